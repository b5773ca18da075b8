/*
 * Lets the user pick the circles a post goes to. The GroupInfo arrives as the "GROUP_INFO" extra
 * and is returned under the same key with its isCheck flags updated. While whetherToOpen is false,
 * tapping a row checks only that circle and returns at once. While it is true, check icons toggle
 * up to three circles, and the title-bar text returns the choice. Switching between the two modes
 * clears every check.
 */
package com.pelrirex.toursales.ui.post.check;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.service.UserRepository;

import com.pelrirex.api.manager.toursales.GroupInfo;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;

public class CircleActivity extends WithTokenBaseTitleBarActivity {

    private RecyclerView rvList;
    private TextView tvNum;
    private ImageView ivToggle;

    private GroupAdapter adapter;
    private TitleBar titleBar;

    private GroupInfo groupInfo;

    /**
     * Read from UserRepository in getExtra and used only to decide whether the usage count is
     * shown.
     */
    User.UserInfo userInfo;
    boolean supportMultiple;

    private void initList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvList.setLayoutManager(layoutManager);
        adapter = new GroupAdapter(groupInfo.groups, groupInfo.whetherToOpen);
        rvList.setAdapter(adapter);
    }

    private void initServiceInfo() {
        GroupInfo.ServiceInfo serviceInfo = groupInfo.service_info;
        if (serviceInfo != null) {
            // The count is hidden when level_no is 4. Otherwise a positive today_num shows the
            // free uses left, for example 2 gives "(可免费使用2次)", and a zero or negative value shows
            // the duo_gold_num cost. When service_info is null, tvNum keeps its layout state.
            tvNum.setVisibility(userInfo.level != null && userInfo.level.level_no == 4 ? View.GONE : View.VISIBLE);
            tvNum.setText(serviceInfo.today_num > 0 ? "(可免费使用" + serviceInfo.today_num + "次)" : "(消耗" + serviceInfo.duo_gold_num + "多币)");
        }
        ivToggle.setImageResource(groupInfo.whetherToOpen ? R.mipmap.ic_open : R.mipmap.ic_close);
    }

    /**
     * The adapter holds its own copy of the flag, so it must be set here as well. Clearing every
     * isCheck stops selections made in one mode from carrying into the other.
     */
    private void setWhetherToOpen(boolean whetherToOpen) {
        groupInfo.whetherToOpen = whetherToOpen;
        adapter.setWhetherToOpen(whetherToOpen);
        ivToggle.setImageResource(groupInfo.whetherToOpen ? R.mipmap.ic_open : R.mipmap.ic_close);
        for (GroupInfo.GroupsBean group : groupInfo.groups) {//清空所有勾选
            group.isCheck = false;
        }
    }

    /**
     * The order matters: the flag changes first, then the title, then notifyDataSetChanged, so
     * rows rebind with the new check-icon visibility.
     */
    private void toggleAll() {
        setWhetherToOpen(!groupInfo.whetherToOpen);
        setTitleBar();
        adapter.notifyDataSetChanged();
    }

    private void onToggleClick(Object ignored) {
        runOnUiThread(this::toggleAll);
    }

    private void onDoneClick(View view) {
        checked();
    }

    /**
     * Returns the same GroupInfo object, whose groups now carry the chosen isCheck flags, and
     * closes the screen.
     */
    public void checked() {
        Intent intent = new Intent();
        intent.putExtra("GROUP_INFO", groupInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void getExtra() {
        super.getExtra();
        groupInfo = (GroupInfo) getIntent().getSerializableExtra("GROUP_INFO");
        userInfo = UserRepository.getInstance().getUser().user;
        supportMultiple = getIntent().getBooleanExtra("IS_SUPPORT_MUL", false);
    }

    @Override
    public void init() {
        rvList = (RecyclerView) findView(R.id.rvCircleCheck);
        tvNum = (TextView) findView(R.id.tvCircleCheckNum);
        ivToggle = (ImageView) findView(R.id.ivWhetherToOpen);
        findView(R.id.rlCircleCheckBottom).setVisibility(supportMultiple ? View.VISIBLE : View.GONE);

        initServiceInfo();
        initList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_circle_check;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("选择圈子");
        this.titleBar = titleBar;
        setTitleBar();
    }

    @Override
    public void setListener() {
        clickView(ivToggle).subscribe(this::onToggleClick);
        adapter.setListener(new GroupAdapter.OnGroupClickListener() {
            @Override
            public void onGroupClick(GroupInfo.GroupsBean group) {
                // Single-choice mode: every circle whose no equals the tapped one becomes checked
                // and all others are unchecked, then the result is returned immediately.
                for (GroupInfo.GroupsBean oldGroup : groupInfo.groups) {
                    oldGroup.isCheck = oldGroup.no.equals(group.no);
                }
                checked();
            }

            @Override
            public void onCheckClick(GroupInfo.GroupsBean group, int position) {
                // Toggles first, then counts. With three checked, tapping a fourth makes count 4,
                // so the tapped row is unchecked again and the limit toast appears.
                int count = 0;
                for (GroupInfo.GroupsBean oldGroup : groupInfo.groups) {
                    if (oldGroup.no.equals(group.no)) oldGroup.isCheck = !oldGroup.isCheck;
                    if (oldGroup.isCheck) count++;
                }

                if (count > 3) {
                    groupInfo.groups.get(position).isCheck = false;
                    ToastUtil.showAppToast("只能同时发布到三个圈子");
                }
                adapter.notifyDataSetChanged();
            }
        });
        titleBar.setTitleClickListener(this::onDoneClick);
    }

    /**
     * The title doubles as the done button, so it is visible and labelled only in multi-select
     * mode.
     */
    public void setTitleBar() {
        titleBar.setTitleVisible(groupInfo.whetherToOpen);
        titleBar.setTitle(groupInfo.whetherToOpen ? "完成" : "");
    }
}
