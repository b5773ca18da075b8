/*
 * Lets the user fill in one form and submit the answers. getExtra reads the circle, blog and
 * tool-create numbers, and init asks the presenter for the form. The form comes back through
 * writeForm, which fills the header and a field list shown by FormWriteAdapter. Taps reported by
 * the adapter open a date or time picker, and the picked value is written into that field's
 * attr_value. submit turns every field into an attr_id/value pair and sends them as JSON. commit
 * shows a toast, posts the type-24 event that FormListActivity reloads on, and closes the screen.
 */
package com.pelrirex.toursales.ui.post.form;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.base.SerialBase;

import lib.common.util.log.Logger;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;

import com.pelrirex.api.manager.toursales.ExportForm;
import com.pelrirex.api.manager.toursales.FormListInfo;
import com.pelrirex.api.manager.toursales.FormsInfo;
import com.pelrirex.api.manager.toursales.GroupInfo;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.bridge.browser.AllBroPageInfo;
import com.pelrirex.toursales.ui.post.adapter.FormWriteAdapter;
import com.pelrirex.toursales.ui.post.presenter.FormPresenter;
import com.pelrirex.toursales.ui.post.publish.FormView;
import com.pelrirex.toursales.util.DateUtil;
import com.pelrirex.toursales.util.InputUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FormWriteActivity extends WithTokenBaseTitleBarActivity<FormPresenter> implements FormView {

    private TextView nameView;
    private TextView timeView;
    private TextView commitButton;
    private RecyclerView contentRecycler;

    private String circleNo;
    private String toolCreateNo;
    private String blogNo;

    /**
     * Set by writeForm and read by submit; it is null until the form has loaded.
     */
    private FormsInfo formsInfo;
    /**
     * Created only in writeForm when the list is non-empty. setTime and setDate use it to redraw a
     * single row.
     */
    private FormWriteAdapter adapter;

    @Override
    public void launchForm() {

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void writeForm(FormsInfo formsInfo) {
        //展示数据
        this.formsInfo = formsInfo;
        if (formsInfo.main != null) {
            nameView.setText(formsInfo.main.title);
            timeView.setText(formsInfo.main.who + "  " + formsInfo.main.created_date + "  " + formsInfo.main.use_num + "人已填");
        }
        // With an empty list no adapter is set, so no field can be tapped and no picker opens.
        if (!formsInfo.list.isEmpty()) {
            contentRecycler.setLayoutManager(new LinearLayoutManager(this));
            adapter = new FormWriteAdapter(this, formsInfo.list);
            contentRecycler.setAdapter(adapter);
            adapter.setListener((listBean, position) -> pickAttr(listBean, position));
        }
    }

    /**
     * Type 3 gets the date picker and every other type gets the time picker. The keyboard is
     * hidden first so it does not stay open over the picker.
     */
    private void pickAttr(FormsInfo.ListBean listBean, int position) {
        InputUtils.hideKeyboard(this);
        if (listBean.type == 3) {
            fetchDate(listBean, position);
        } else {
            fetchTime(listBean, position);

        }
    }


    @Override
    public void pubInfo(GroupInfo text) {

    }

    @Override
    public void commit() {
        ToastUtil.showAppToast("提交成功！");
        // Type 24 is what FormListActivity.refresh checks for, so the list screen reloads to
        // include this new entry.
        EventBus.getDefault().post(new AllBroPageInfo("填表页面", null, 24));
        finish();
    }

    @Override
    public void export(ExportForm exportForm) {

    }

    @Override
    public void formList(FormListInfo formListInfo) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_form_write;
    }

    @Override
    public void init() {
        presenter.writeForm(blogNo, toolCreateNo);
        nameView = findView(R.id.tvFormName);
        timeView = findView(R.id.tvFormTime);
        commitButton = findView(R.id.tvFormCommit);
        contentRecycler = findView(R.id.rvFormContent);
    }

    @Override
    public FormPresenter getPresenter() {
        return new FormPresenter(this);
    }

    @Override
    public void getExtra() {
        super.getExtra();
        circleNo = getIntent().getStringExtra("CIRCLE_NO");
        toolCreateNo = getIntent().getStringExtra("TOOL_CREATE_NO");
        blogNo = getIntent().getStringExtra("BLOG_NO");
    }

    @Override
    public void setListener() {
        clickView(commitButton).subscribe(o -> submit(o));
    }

    /**
     * formsInfo comes from writeForm. Pressing submit earlier has no list to send, so it does
     * nothing.
     */
    private void submit(Object o) {
        if (formsInfo == null) {
            return;
        }
        List<ContentBean> contentBeans = new ArrayList<>();
        // Builds one ContentBean per field, in list order. Fields with attr_id 5 and 7 and values
        // "a" and "b" give [{"attr_id":5,"value":"a"},{"attr_id":7,"value":"b"}]. Gson leaves out
        // null fields by default, so an unfilled field becomes {"attr_id":5}.
        for (int i = 0; i < formsInfo.list.size(); i++) {
            contentBeans.add(new ContentBean(formsInfo.list.get(i).attr_id, formsInfo.list.get(i).attr_value));
        }
        String contents = new Gson().toJson(contentBeans);
        Logger.log("contents=======", contents);
        presenter.submitForm(circleNo, blogNo, toolCreateNo, contents);
    }

    /**
     * Its field names become the JSON keys built in submit, so renaming either field changes what
     * is sent.
     */
    public static class ContentBean extends SerialBase {
        public int attr_id;
        public String value;

        public ContentBean(int attr_id, String value) {
            this.attr_id = attr_id;
            this.value = value;
        }
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("填表");
    }


    public void fetchDate(FormsInfo.ListBean listBean, int position) {
        // There is no setType call here, so the picker shows the library's default columns.
        // Picking a value calls setDate for the same field and row.
        final TimePickerView build = new TimePickerBuilder(this, (date, v) -> setDate(listBean, position, date, v))
                .setTitleText(listBean.attr_name)
                .setItemVisibleCount(7)
                .setLineSpacingMultiplier(2.0f)
                .isAlphaGradient(true)
                .build();
        build.show();
        final Dialog mDialog = build.getDialog();
        // The picker is restyled only when it has a dialog: full width with no side margins,
        // pinned to the bottom, sliding in, and with the background dimmed to 0.3.
        if (null != mDialog) {
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            build.getDialogContainerLayout().setLayoutParams(params);
            final Window dialogWindow = mDialog.getWindow();
            if (null != dialogWindow) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setDimAmount(0.3f);
            }
        }
    }

    public void fetchTime(FormsInfo.ListBean listBean, int position) {
        // The setType flags are year, month, day, hours, minutes and seconds, so only the hour and
        // minute wheels are shown. The result goes to setTime.
        final TimePickerView build = new TimePickerBuilder(this, (date, v) -> setTime(listBean, position, date, v))
                .setTitleText(listBean.attr_name)
                .setType(new boolean[]{false, false, false, true, true, false})
                .setItemVisibleCount(7)
                .setLineSpacingMultiplier(2.0f)
                .isAlphaGradient(true)
                .build();
        build.show();
        final Dialog mDialog = build.getDialog();
        if (null != mDialog) {
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            build.getDialogContainerLayout().setLayoutParams(params);
            final Window dialogWindow = mDialog.getWindow();
            if (null != dialogWindow) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setDimAmount(0.3f);
            }
        }
    }

    /**
     * Stores the picked time as text on the tapped bean, then redraws only that row with the bean
     * as payload. submit reads attr_value from formsInfo.list, the list handed to the adapter in
     * writeForm.
     */
    private void setTime(FormsInfo.ListBean listBean, int position, Date date1, View v) {
        //设置时间
        listBean.attr_value = DateUtil.formatTime(date1);
        adapter.notifyItemChanged(position, listBean);
    }

    /**
     * Same as setTime, but stores the date as formatted by DateUtil.formatDate.
     */
    private void setDate(FormsInfo.ListBean listBean, int position, Date date1, View v) {
        listBean.attr_value = DateUtil.formatDate(date1);
        adapter.notifyItemChanged(position, listBean);
    }
}
