/*
 * Builds the header shown above the coin transaction list: the user's avatar, the current coin
 * balance, the running total, a tab group and a task link. The account data is held in the
 * inherited presenter field, which setAccount replaces before re-rendering through initData, so
 * the header can be built first and filled once the account arrives. Tab changes are turned into
 * filter type values 0, 1 or 2 and passed to the registered TabChangeListener. Clicking the task
 * link posts a TaskEvent and finishes the hosting Activity.
 */
package com.pelrirex.toursales.ui.my.duobi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.api.service.UserRepository;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.toursales.DuoBiAccountInfo;
import com.pelrirex.basemodule.widget.CircleImageView;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.BaseWidget;
import com.pelrirex.toursales.ui.main.event.TaskEvent;

import org.greenrobot.eventbus.EventBus;

public class DuoBiHeadHolder extends BaseWidget<DuoBiAccountInfo> {
    private TextView totalDuoBiText;
    private TextView totalText;
    private RadioGroup tabGroup;
    private CircleImageView headerImage;
    private final Context context;
    /**
     * Receives filter changes from onTabChecked; it is not null-checked, so setTabListener must be
     * called before the user can change a tab.
     */
    TabChangeListener listener;

    public interface TabChangeListener {
        void onAllSelected(int type);

        void onIncomeSelected(int type);

        void onSpendSelected(int type);
    }

    protected DuoBiHeadHolder(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void initView() {
        headerImage = (CircleImageView) findView(R.id.ivHeaderDb);
        totalText = (TextView) findView(R.id.tvTotalDb);
        totalDuoBiText = (TextView) findView(R.id.tvTotalDuoBi);
        tabGroup = (RadioGroup) findView(R.id.rgDuoBi);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initData() {
        // The account is null until setAccount supplies one, for example when the owner first
        // builds the header with setAccount(null), so nothing is bound until then.
        if (presenter != null) {
            Glide.with(context)
                    .load(UserRepository.getInstance().getUser().user.avatar)
                    .placeholder(R.drawable.default_header)
                    .error(R.drawable.default_header)
                    .into(headerImage);
            totalText.setText(presenter.gold_amount);
            totalDuoBiText.setText("\u7d2f\u8ba1\u83b7\u5f97\uff1a" + presenter.all_gold_amount + " \u591a\u5e01");
        }
    }

    @SuppressLint({"NonConstantResourceId"})
    @Override
    protected void setListener() {
        // The click is throttled before it posts the event, so quick repeated taps do not post
        // several TaskEvents or finish twice.
        throttleClicks(findView(R.id.tvToTask)).subscribe(o -> onTaskClick(o));
        tabGroup.setOnCheckedChangeListener((group, checkedId) -> onTabChecked(group, checkedId));
    }

    private void onTaskClick(Object o) {
        // The event is posted before the Activity is finished, and the Activity is taken from the
        // task link's context, which must be an Activity or the cast fails.
        EventBus.getDefault().post(new TaskEvent());
        ((Activity) findView(R.id.tvToTask).getContext()).finish();
    }

    //"0:全部 1:获得多币 2:使用多币 默认 全部
    @SuppressLint("NonConstantResourceId")
    private void onTabChecked(RadioGroup group, int checkedId) {
        // Switches on the group's currently checked button rather than the callback argument; an
        // id outside the three tabs, such as -1 when the selection is cleared, is ignored.
        switch (group.getCheckedRadioButtonId()) {
            case R.id.rbDuoBiAll:
                listener.onAllSelected(0);
                break;
            case R.id.rbDuoBiIncome:
                listener.onIncomeSelected(1);
                break;
            case R.id.rbDuoBiSpend:
                listener.onSpendSelected(2);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_duobi_head;
    }

    /**
     * Replacing the account and calling initData again is how the header refreshes, for example
     * when the first page of the list is reloaded.
     */
    public void setAccount(DuoBiAccountInfo accountInfo) {
        this.presenter = accountInfo;
        initData();
    }

    public void setTabListener(TabChangeListener tabListener) {
        this.listener = tabListener;
    }
}
