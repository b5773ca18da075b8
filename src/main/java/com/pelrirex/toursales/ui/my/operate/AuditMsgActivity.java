/*
 * Reviews one certification request at a time. The intent supplies an audit, its id goes to the
 * presenter, and idAuthDetailSuc fills the text lines by cert_type, shows the first attached file
 * in a WebView and rebuilds the three-choice status grid. The shared fields audit, fileIndex and
 * statuses are reset on each detail load, and file paging, the status choice and submission all
 * read them. Submitting calls loadAuditDetail with the checked status and the reason text.
 * idAuthDetailAuditSuc then either loads next_audit_id into the same screen or posts SearchInfo
 * and closes.
 */
package com.pelrirex.toursales.ui.my.operate;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrirex.api.manager.toursales.AuditList;
import com.pelrirex.api.manager.toursales.DetailAudit;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.basemodule.util.DisplayUtils;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.widget.WithClearEditText;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AuditMsgActivity extends WithTokenBaseTitleBarActivity<IdAuthDetailPresenter> implements IdAuthDetailView {
    TextView line1Text;
    TextView line2Text;
    TextView line3Text;
    TextView line4Text;
    TextView line5Text;

    TextView timeText;
    TextView expandText;

    TextView lastButton;
    TextView nextButton;
    TextView posText;

    TextView backPageView;
    TextView nextPageView;

    WithClearEditText reasonEdit;
    RecyclerView statusList;
    WebView webView;

    LinearLayout picCheckLayout;

    /**
     * Replaced by each successful detail load; next_audit_id and status are always read from
     * whichever audit was bound last.
     */
    AuditList.Audit audit;
    /**
     * Full screen height in pixels, the baseline listenKeyboardLayout uses to measure how much the
     * keyboard covers.
     */
    int screenHeight;
    View submitView;
    /**
     * Zero-based index into audit.cert_files of the file shown in the WebView.
     */
    int fileIndex;
    /**
     * Rebuilt by initStatusList. After selectStatus exactly one entry is checked, and submitAudit
     * sends that one.
     */
    List<AuditStatus> statuses;

    @Override
    public IdAuthDetailPresenter getPresenter() {
        return new IdAuthDetailPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_audit_msg;
    }

    @Override
    public void getExtra() {
        super.getExtra();
        audit = (AuditList.Audit) getIntent().getSerializableExtra("AUDIT");
    }

    @Override
    public void init() {
        // Index 1 of the returned size array is taken as the height.
        screenHeight = DisplayUtils.getScreenSize(this, true)[1];

        line1Text = (TextView) findView(R.id.tvLine);
        line2Text = (TextView) findView(R.id.tvLine1);
        line3Text = (TextView) findView(R.id.tvLine2);
        line4Text = (TextView) findView(R.id.tvLine3);
        line5Text = (TextView) findView(R.id.tvLine4);

        timeText = (TextView) findView(R.id.tvTime);
        expandText = (TextView) findView(R.id.tvShouQi);

        lastButton = (TextView) findView(R.id.tvLast);
        posText = (TextView) findView(R.id.tvPos);
        nextButton = (TextView) findView(R.id.tvNext);

        backPageView = (TextView) findView(R.id.tvBackPage);
        nextPageView = (TextView) findView(R.id.tvNextPage);

        statusList = (RecyclerView) findView(R.id.recyclerView);
        reasonEdit = (WithClearEditText) findView(R.id.etReason);
        webView = (WebView) findView(R.id.webView);
        initWebSettings();

        picCheckLayout = (LinearLayout) findView(R.id.llPicCheck);

        // The intent extra must hold an audit; only its id is used until the full detail arrives.
        presenter.loadIdAuthDetail(audit.id);
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        // cert_type values 4, 1 and 3 each get their own heading; any other value leaves the right
        // text unset.
        if (audit.cert_type == 4) {
            titleBar.setRightText("实名认证");
        } else if (audit.cert_type == 1) {
            titleBar.setRightText("职业认证");
        } else if (audit.cert_type == 3) {
            titleBar.setRightText("单位认证");
        }
        // The title slot doubles as the submit button and is visible only while status is 1. It is
        // stored so that setListener and selectStatus can reach it.
        titleBar.setTitleVisible(audit.status == 1);
        titleBar.setTitle("提交");
        submitView = titleBar.getTitleView();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void setListener() {
        // Each touch registers a keyboard watcher. Returning false leaves the touch to the edit
        // text, so it still takes focus.
        reasonEdit.setOnTouchListener((view, event) -> {
            listenKeyboardLayout();
            return false;
        });

        webView.setOnTouchListener((view, event) -> {
            // While a gesture is in progress the parent is told not to intercept, so the page can
            // be panned and zoomed inside the scroll view; ACTION_UP hands control back.
            webView.requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP);
            return false;
        });

        clickView(expandText).subscribe(this::toggleExpand);

        clickView(backPageView).subscribe(this::closePage);

        clickView(nextPageView).subscribe(this::nextAudit);

        clickView(lastButton).subscribe(this::prevFile);

        clickView(nextButton).subscribe(this::nextFile);

        clickView(submitView).subscribe(this::submitAudit);
    }

    private void scrollToBottomDelayed() {
        Runnable runnable = this::scrollToBottom;
        // Observable.empty() emits nothing, so only its completion matters. The completion is
        // delayed about 100 ms and delivered on the main thread, so the scroll runs after the
        // layout change that triggered it.
        Observable.empty().delay(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(o -> {
                }, e -> {
                }, () -> postToUi(runnable));
    }

    /**
     * 监测虚拟键盘布局，键盘弹起时滚动到底部
     **/
    private void listenKeyboardLayout() {
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                // 获取当前界面可视部分
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // 此处就是用来找到键盘弹起来的时候root的变化的值，来判断键盘是否弹起
                int heightDifference = screenHeight - (r.bottom - r.top);
                // Example: a screenHeight of 1920 and a visible frame of 1000 give 920, which is
                // above 640, so the keyboard counts as shown. A frame of 1850 gives 70 and is
                // ignored.
                boolean visible = heightDifference > screenHeight / 3;
                if (visible) {//键盘显示才滚动
                    scrollToBottomDelayed();

                    // 防止多次调用
                    if (Build.VERSION.SDK_INT >= 16) {
                        // removeOnGlobalLayoutListener exists from API 16; older levels only have
                        // removeGlobalOnLayoutListener.
                        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            }
        });
    }

    private void initStatusList() {
        // A fresh list and adapter on each call drop any choice made for the previous audit.
        statuses = new ArrayList<>();
        AuditStatus pending = new AuditStatus(1, "待审核", false);
        statuses.add(pending);
        AuditStatus pass = new AuditStatus(3, "通过", true);
        statuses.add(pass);
        AuditStatus refuse = new AuditStatus(2, "拒绝", false);
        statuses.add(refuse);
        // Three columns put all three choices in one row, in the order pending, pass, refuse.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        statusList.setLayoutManager(layoutManager);
        AuditStatusAdapter adapter = new AuditStatusAdapter(statuses);
        statusList.setAdapter(adapter);
        // The listener captures this adapter so that selectStatus can redraw it after changing the
        // checked flags.
        adapter.setListener(status -> selectStatus(adapter, status));
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSettings() {
        // JavaScript, zoom, wide viewport and overview mode together let a certificate page fit
        // the view width and then be zoomed.
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
    }

    @Override
    public void idAuthDetailSuc(AuditList.Audit data) {
        if (data != null) {
            audit = data;
            // fileIndex is reset before bindFile so that a new audit always opens on its first
            // file.
            fileIndex = 0;

            timeText.setText(audit.created_date);
            if (audit.cert_type == 4) {
                bindRealNameInfo(audit);
            } else if (audit.cert_type == 1) {
                bindJobInfo(audit);
            } else if (audit.cert_type == 3) {
                bindUnitInfo(audit);
            }

            updateStatusVisibility(audit);

            bindFile(audit);

            // The reason field is cleared and hidden because the rebuilt grid does not start on
            // refuse.
            reasonEdit.setText("");
            reasonEdit.setVisibility(View.GONE);

            initStatusList();
            // Pass is preselected again, so submit is shown again for status 1.
            if (audit.status == 1) {
                submitView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void scrollToBottom() {
        ((ScrollView) findView(R.id.scrollView)).fullScroll(ScrollView.FOCUS_DOWN);
    }

    private void postToUi(Runnable runnable) {
        // Called on the main thread by scrollToBottomDelayed, so runOnUiThread runs the runnable
        // at once.
        runOnUiThread(runnable);
    }

    private void selectStatus(AuditStatusAdapter adapter, AuditStatus data) {
        // Statuses are matched by their code, so the entry whose code equals the tapped one
        // becomes the only checked entry.
        for (AuditStatus status : statuses) {
            if (data.getStatus() == status.getStatus()) {
                status.setChecked(true);

                // 拒绝时需要填写原因，待审核时不能提交
                reasonEdit.setVisibility(data.getStatus() == 2 ? View.VISIBLE : View.GONE);
                // INVISIBLE rather than GONE keeps the space of the title bar. Example: tapping
                // refuse shows both the reason field and submit, while tapping pending hides both.
                submitView.setVisibility(data.getStatus() == 1 ? View.INVISIBLE : View.VISIBLE);
            } else {
                status.setChecked(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void prevFile(Object o) {
        // bindFile hides the previous and next buttons at the ends, which keeps fileIndex between
        // 0 and file_num - 1.
        fileIndex--;
        bindFile(audit);
    }

    private void nextFile(Object o) {
        fileIndex++;
        bindFile(audit);
    }

    private void submitAudit(Object o) {
        // Without an audit id nothing is sent.
        if (TextUtils.isEmpty(audit.id)) {
            return;
        }
        // Only the first checked status is sent, with the trimmed reason; if none is checked
        // nothing happens. The text of the edit field must be non-null, or requireNonNull throws.
        for (AuditStatus status : statuses) {
            if (status.isChecked()) {
                presenter.loadAuditDetail(audit.id, status.getStatus(), Objects.requireNonNull(reasonEdit.getText()).toString().trim());
                break;
            }
        }
    }

    private void toggleExpand(Object o) {
        // The label text itself holds the state. When it reads the collapse text, line3Text to
        // line5Text are hidden; any other text shows them.
        if ("收起".equals(expandText.getText().toString().trim())) {
            expandText.setText("展开");
            line3Text.setVisibility(View.GONE);
            line4Text.setVisibility(View.GONE);
            line5Text.setVisibility(View.GONE);
        } else {
            expandText.setText("收起");
            line3Text.setVisibility(View.VISIBLE);
            line4Text.setVisibility(View.VISIBLE);
            line5Text.setVisibility(View.VISIBLE);
        }
    }

    private void closePage(Object o) {
        finish();
    }

    @Override
    public void idAuthDetailAuditSuc(DetailAudit data) {
        // Null data or an empty or "0" next_audit_id ends the run. SearchInfo is posted so
        // OperateManagerActivity.reloadPage refreshes its counts.
        if (data == null || TextUtils.isEmpty(audit.next_audit_id) || "0".equals(audit.next_audit_id)) {
            EventBus.getDefault().post(new SearchInfo());
            finish();
        } else {
            // The server's audit_reason is shown as a toast before the next audit replaces this
            // one through idAuthDetailSuc.
            ToastUtil.showAppToast(data.audit_reason);
            presenter.loadIdAuthDetail(audit.next_audit_id);
        }
    }

    private void nextAudit(Object o) {
        // An empty next id ends the run the same way a finished audit does: SearchInfo is posted
        // and the screen closes. A value of 0 instead keeps the screen open with a toast.
        if (TextUtils.isEmpty(audit.next_audit_id)) {
            EventBus.getDefault().post(new SearchInfo());
            finish();
            return;
        }
        if ("0".equals(audit.next_audit_id)) {
            // 如果是最后一条不能点下一页
            ToastUtil.showAppToast("当前是最后一条");
        } else {
            presenter.loadIdAuthDetail(audit.next_audit_id);
        }
    }

    @SuppressLint("SetTextI18n")
    private void bindJobInfo(AuditList.Audit audit) {
        // Empty parts become empty strings but the space between them is always kept. For example,
        // a job with no company gives the job text plus a trailing space.
        String line1 = (TextUtils.isEmpty(audit.jobs) ? "" : audit.jobs) + " " + (TextUtils.isEmpty(audit.company_name) ? "" : audit.company_name);
        line1Text.setText(line1);

        String line2 = (TextUtils.isEmpty(audit.real_name) ? "" : audit.real_name) + " " + (TextUtils.isEmpty(audit.mobile) ? "" : audit.mobile);
        line2Text.setText(line2);

        // Job audits use only two lines, so the extra lines and the expand toggle are hidden.
        line3Text.setVisibility(View.GONE);
        line4Text.setVisibility(View.GONE);
        line5Text.setVisibility(View.GONE);
        expandText.setVisibility(View.GONE);
    }

    private void updateStatusVisibility(AuditList.Audit audit) {
        statusList.setVisibility(audit.status == 1 ? View.VISIBLE : View.GONE);
    }

    @SuppressLint("SetTextI18n")
    private void bindUnitInfo(AuditList.Audit audit) {
        line1Text.setText(TextUtils.isEmpty(audit.company_name) ? "" : audit.company_name);
        // Unit audits skip line2Text and put contact, certifier, and the certifier's company and
        // job on line3Text to line5Text; contact_info must be non-null.
        line2Text.setVisibility(View.GONE);
        line3Text.setText("联系人：" + (TextUtils.isEmpty(audit.contact_info.real_name) ? "" : audit.contact_info.real_name) + " " + (TextUtils.isEmpty(audit.contact_info.mobile) ? "" : audit.contact_info.mobile));
        line4Text.setText("认证人：" + audit.real_name + " " + audit.mobile);
        line5Text.setText("                 " + audit.audit_company_name + " " + audit.audit_jobs);
        line3Text.setVisibility(View.VISIBLE);
        line4Text.setVisibility(View.VISIBLE);
        line5Text.setVisibility(View.VISIBLE);
        // The lines start expanded, so the label gets the collapse text and the first tap on it
        // hides them.
        expandText.setText("收起");
    }

    @SuppressLint("SetTextI18n")
    private void bindRealNameInfo(AuditList.Audit audit) {
        // Name, ID-card number and phone fill the first three lines.
        line1Text.setText("姓名：" + (TextUtils.isEmpty(audit.real_name) ? "" : audit.real_name));
        line2Text.setText("身份证号码：" + (TextUtils.isEmpty(audit.id_card) ? "" : audit.id_card));
        line3Text.setText("手机号：" + (TextUtils.isEmpty(audit.mobile) ? "" : audit.mobile));

        line4Text.setVisibility(View.GONE);
        line5Text.setVisibility(View.GONE);
        expandText.setVisibility(View.GONE);
    }

    @SuppressLint("SetTextI18n")
    private void bindFile(AuditList.Audit audit) {
        // The paging controls appear only when there is more than one file.
        picCheckLayout.setVisibility(audit.file_num > 1 ? View.VISIBLE : View.GONE);

        // cert_files must hold at least file_num URLs for the current index to be valid.
        webView.loadUrl(audit.cert_files.get(fileIndex));
        lastButton.setVisibility((fileIndex == 0) ? View.INVISIBLE : View.VISIBLE);
        nextButton.setVisibility((fileIndex + 1 == audit.file_num) ? View.INVISIBLE : View.VISIBLE);
        // Example: fileIndex 1 with file_num 3 shows 2/3 with both buttons visible; at index 2 the
        // next button turns invisible.
        posText.setText((fileIndex + 1) + "/" + audit.file_num);
    }
}
