/*
 * Shows one poll's details and per-option progress, and lets the user open the voting page, edit
 * its settings or end it. init asks LookPresenter to load the forms, and lookSuc stores the result
 * in formsInfo, fills the header views and builds the option list. Settings edits go to
 * EditPollSetActivity under request code 0x11 and come back through onActivityResult, which
 * updates formsInfo. Ending the poll calls publishPoll; on success, editPollSuc marks the poll
 * closed and posts an AllBroPageInfo event.
 */
package com.pelrirex.toursales.ui.poll;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrirex.api.manager.toursales.FormsInfo;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.basemodule.dialog.DialogHelper;
import com.pelrirex.basemodule.dialog.RemindDialog;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.bridge.browser.AllBroPageInfo;
import com.pelrirex.toursales.bridge.browser.BrowserByX5Activity;
import com.pelrirex.toursales.util.NavigationUtil;
import com.pelrirex.basemodule.base.TitleBar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class LookActivity extends WithTokenBaseTitleBarActivity<LookPresenter>
        implements LookView, EditPollView {

    TextView checkStyleView;

    TextView titleView;

    TextView timeView;

    TextView numView;

    TextView submitView;

    TextView modifyView;

    TextView finishView;

    RecyclerView progressList;

    LinearLayout modifyLayout;

    TextView finishedView;

    String blogNo;

    /**
     * Null until lookSuc runs. Every click handler and onActivityResult skip their work while it
     * is null.
     */
    FormsInfo formsInfo;

    String circleNo;

    String toolCreateNo;

    /**
     * Creates a new layout manager and adapter on every call, replacing any earlier list. total is
     * passed to LookAdapter together with the options.
     */
    private void showProgress(List<FormsInfo.ListBean> l, int total){
        LinearLayoutManager lm = new LinearLayoutManager(this);
        progressList.setLayoutManager(lm);
        LookAdapter ad = new LookAdapter(l, total);
        progressList.setAdapter(ad);

        ad.setListener(new LookAdapter.OnVoteClickListener() {
            @Override
            public void onVoteClick(String url) {
                // An option with an empty url opens nothing. Any other url opens
                // BrowserByX5Activity with the url under the key URL.
                if (TextUtils.isEmpty(url)) return;

                Bundle b = new Bundle();
                b.putString("URL", url);
                NavigationUtil.startActivityWithBundle(
                        LookActivity.this,
                        BrowserByX5Activity.class,
                        b
                );
            }
        });
    }

    /**
     * Shows exactly one of two things: the modify-and-end row or the finished label.
     */
    private void setFinished(boolean finishState){
        modifyLayout.setVisibility(finishState ? View.GONE : View.VISIBLE);
        finishedView.setVisibility(finishState ? View.VISIBLE : View.GONE);
    }

    @Override
    public void editPollSuc() {
        setFinished(true);

        // Marks the cached poll closed with the same value that lookSuc tests, 2, so the local
        // copy matches the screen without a reload.
        formsInfo.main.is_close = 2;

        ToastUtil.showAppToast("结束投票～");

        EventBus.getDefault().post(
                new AllBroPageInfo("结束投票", null, 24)
        );
    }

    @Override
    public void getExtra() {
        super.getExtra();
        blogNo = getIntent().getStringExtra("BLOG_NO");
        circleNo = getIntent().getStringExtra("CIRCLE_NO");
        toolCreateNo = getIntent().getStringExtra("TOOL_CREATE_NO");
    }

    @Override
    public void init() {
        checkStyleView = (TextView) findView(R.id.tvCheckStyle);
        titleView = (TextView) findView(R.id.tvTitle);
        timeView = (TextView) findView(R.id.tvTime);
        numView = (TextView) findView(R.id.tvNum);
        submitView = (TextView) findView(R.id.tvSubmit);
        modifyView = (TextView) findView(R.id.tvModify);
        finishView = (TextView) findView(R.id.tvFinish);
        progressList = (RecyclerView) findView(R.id.rvProgress);
        presenter.loadForms(blogNo, toolCreateNo);
        modifyLayout = (LinearLayout) findView(R.id.llModifyAndFinsh);
        finishedView = (TextView) findView(R.id.tvFinished);
    }

    @Override
    public void initTitleBar(TitleBar t) {
        t.setRightText("查看投票");
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void lookSuc(FormsInfo i) {
        formsInfo = i;
        // Header text comes straight from i.main; who and created_date are joined into one line.
        titleView.setText(i.main.title);
        checkStyleView.setText(i.main.checkbox_txt);
        timeView.setText(i.main.who + " 发起, " + i.main.created_date);
        numView.setText(i.main.use_num + " 人已投");

        // A close flag of 2 hides the modify row and shows the finished label; any other value
        // shows the row.
        setFinished(i.main.is_close == 2);

        // use_num must parse as a decimal int, or parseInt throws NumberFormatException. Example:
        // "12" gives the adapter a total of 12.
        showProgress(i.list, Integer.parseInt(i.main.use_num));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null data intent is ignored before the request code is checked.
        if (data == null) return;

        if (requestCode == 0x11){
            // Reads the same keys EditPollSetActivity returns; missing values fall back to 1.
            int is_o = data.getIntExtra("is_open", 1);
            int is_j = data.getIntExtra("is_join", 1);

            if (formsInfo != null){
                formsInfo.main.is_open = is_o;
                formsInfo.main.is_join = is_j;
            }
        }
    }

    @Override
    public void setListener() {
        clickView(modifyView)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (formsInfo == null) return;
                        Bundle b = new Bundle();
                        b.putString("CIRCLE_NO", circleNo);
                        b.putString("TOOL_CREATE_NO", toolCreateNo);
                        // Passes the current settings so the edit screen starts from them and
                        // returns them under request code 0x11.
                        b.putInt("is_open", formsInfo.main.is_open);
                        b.putInt("is_join", formsInfo.main.is_join);
                        NavigationUtil.launchActivity(
                                LookActivity.this,
                                EditPollSetActivity.class,
                                b,
                                0x11
                        );
                    }
                });

        clickView(finishView)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (formsInfo == null) return;
                        // Asks for confirmation first. Only onConfirm sends the request, using the
                        // stored open and join settings; cancel does nothing.
                        DialogHelper.showYesNo(
                                LookActivity.this,
                                "是否结束投票？",
                                new RemindDialog.RemindListener() {
                                    @Override
                                    public void onConfirm() {
                                        presenter.publishPoll(
                                                circleNo,
                                                toolCreateNo,
                                                formsInfo.main.is_open,
                                                formsInfo.main.is_join
                                        );
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                }
                        );
                    }
                });

        clickView(submitView)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (formsInfo == null) return;
                        Bundle b = new Bundle();
                        // Opens the poll's vote_url in BrowserByX5Activity under the key URL.
                        b.putString("URL", formsInfo.main.vote_url);
                        NavigationUtil.startActivityWithBundle(
                                LookActivity.this,
                                BrowserByX5Activity.class,
                                b
                        );
                    }
                });
    }

    @Override
    public LookPresenter getPresenter() {
        return new LookPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_look;
    }
}
