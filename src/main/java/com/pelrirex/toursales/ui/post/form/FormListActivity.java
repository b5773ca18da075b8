/*
 * Shows a published form's header and every submitted answer as a table with a locked header row
 * and column, and offers two actions: writing a new entry or exporting the answers. getExtra reads
 * the circle, blog and tool-create numbers from the intent. init then asks the presenter for the
 * list, and the presenter answers through formList, which fills the header texts and builds the
 * table. The write button forwards the same three numbers to FormWriteActivity. The export button
 * asks the presenter for a file, which export then opens. Type-24 events reaching refresh reload
 * the list.
 */
package com.pelrirex.toursales.ui.post.form;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrirex.api.manager.toursales.ExportForm;
import com.pelrirex.api.manager.toursales.FormListInfo;
import com.pelrirex.api.manager.toursales.FormsInfo;
import com.pelrirex.api.manager.toursales.GroupInfo;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.bridge.browser.AllBroPageInfo;
import com.pelrirex.toursales.ui.post.presenter.FormPresenter;
import com.pelrirex.toursales.ui.post.publish.FormView;
import com.pelrirex.toursales.util.NavigationUtil;
import com.rmondjone.locktableview.LockTableView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class FormListActivity extends WithTokenBaseTitleBarActivity<FormPresenter> implements FormView {

    private TextView nameView;
    private TextView timeView;
    private TextView writeButton;
    private TextView excelButton;
    private RelativeLayout contentLayout;

    /**
     * Request keys read from the intent in getExtra. All three go to the list load and are
     * forwarded to the write screen, while export uses only blogNo and toolCreateNo.
     */
    private String circleNo;
    private String toolCreateNo;
    private String blogNo;

    @Override
    public void launchForm() {

    }

    @Override
    public void writeForm(FormsInfo formsInfo) {

    }

    @Override
    public void pubInfo(GroupInfo text) {

    }

    @Override
    public void commit() {

    }

    @Override
    public void export(ExportForm exportForm) {
        //跳转至excel
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");

        // The export result carries the file as a URI string, and ACTION_VIEW hands that URI to
        // whichever installed app can open it.
        Uri content_url = Uri.parse(exportForm.file);
        intent.setData(content_url);
        startActivity(intent);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void formList(FormListInfo formListInfo) {
        // The header is filled only when the response has a main part; without one, the texts keep
        // their previous values.
        if (formListInfo.main != null) {
            nameView.setText(formListInfo.main.title);
            timeView.setText(formListInfo.main.who + "  " + formListInfo.main.created_date + "  " + formListInfo.main.use_num + "人已填");
        }
        // Row 0 of list is treated as the header, so its attr_value entries become column titles.
        // Rows from index 1 on become data rows, with each cell taking the item's attr_value.
        if (!formListInfo.list.isEmpty()) {
            ArrayList<ArrayList<String>> tableDatas = new ArrayList<>();

            //第一行设置属性名
            ArrayList<String> firstLines = new ArrayList<>();
            for (int i = 0; i < formListInfo.list.get(0).size(); i++) {
                firstLines.add(formListInfo.list.get(0).get(i).attr_value);
            }
            tableDatas.add(firstLines);

            //添加数据
            if (formListInfo.list.size() > 1) {
                for (int i = 1; i < formListInfo.list.size(); i++) {
                    ArrayList<String> contentLines = new ArrayList<>();
                    for (int j = 0; j < formListInfo.list.get(i).size(); j++) {
                        contentLines.add(formListInfo.list.get(i).get(j).attr_value);
                    }
                    tableDatas.add(contentLines);
                }
            } else {
                // With only the header row, three rows of single spaces are added so the table
                // still shows a body. A 4-column header gives 1 header row plus 3 rows of 4 " "
                // cells.
                for (int i = 0; i < 3; i++) {
                    ArrayList<String> contentLines = new ArrayList<>();
                    for (int j = 0; j < formListInfo.list.get(0).size(); j++) {
                        contentLines.add(" ");
                    }
                    tableDatas.add(contentLines);
                }
            }


            //构建tableView
            LockTableView tableView = new LockTableView(this, contentLayout, tableDatas);
            //配置表格
            tableView.setLockFristColumn(true).setLockFristRow(true)
                    .setMaxColumnWidth(120).setMinColumnWidth(120).setMinRowHeight(30)
                    .setMaxRowHeight(160)
                    .setTextViewSize(13).setFristRowBackGroudColor(R.color.color_eee)
                    .setTableHeadTextColor(R.color.color_333333).setTableContentTextColor(R.color.color_333333)
                    .setCellPadding(6)
                    .setNullableString("")
                    .setTableViewListener((positionX, positionY) -> {
                        String pos = "[" + positionX + "][" + positionY + "]";
                    }).setTableViewRangeListener(new LockTableView.OnTableViewRangeListener() {
                @Override
                public void onLeft(HorizontalScrollView view) {

                }

                @Override
                public void onRight(HorizontalScrollView view) {

                }
            }).setOnItemClickListenter((item, position) -> {
                String pos = "" + position;
            }).setOnItemSeletor(R.color.white).show();


            // Pull-to-refresh and load-more are switched off on the table's scroll view, so new
            // data arrives only through presenter loads.
            tableView.getTableScrollView().setPullRefreshEnabled(false);
            tableView.getTableScrollView().setLoadingMoreEnabled(false);
            tableView.getTableScrollView().setRefreshProgressStyle(4);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_form_detail;
    }

    @Override
    public void init() {
        // Uses the three numbers set by getExtra, so those must already be read when init runs.
        presenter.loadFormList(circleNo, blogNo, toolCreateNo);
        nameView = findView(R.id.tvFormListName);
        timeView = findView(R.id.tvFormListTime);
        writeButton = findView(R.id.tvFormListWrite);
        excelButton = findView(R.id.tvFormListExcel);
        contentLayout = findView(R.id.llContent);
    }

    @Override
    public FormPresenter getPresenter() {
        return new FormPresenter(this);
    }

    @Override
    public void getExtra() {
        super.getExtra();
        // These are the same intent keys that goWrite puts in its bundle and FormWriteActivity
        // reads back.
        circleNo = getIntent().getStringExtra("CIRCLE_NO");
        toolCreateNo = getIntent().getStringExtra("TOOL_CREATE_NO");
        blogNo = getIntent().getStringExtra("BLOG_NO");
    }

    @Override
    public void setListener() {
        clickView(writeButton).subscribe(o -> goWrite(o));
        clickView(excelButton).subscribe(o -> exportExcel(o));
    }

    private void goWrite(Object o) {
        Bundle bundle = new Bundle();
        bundle.putString("BLOG_NO", blogNo);
        bundle.putString("CIRCLE_NO", circleNo);
        bundle.putString("TOOL_CREATE_NO", toolCreateNo);
        // Opens the write screen with the same three numbers, so the new entry is submitted
        // against the form this list shows.
        NavigationUtil.startActivityWithBundle(this, FormWriteActivity.class, bundle);
    }

    private void exportExcel(Object o) {
        presenter.exportForm(blogNo, toolCreateNo);
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("填表详情");
    }

    @Subscribe
    public void refresh(AllBroPageInfo allBroPageInfo) {
        // Reloads only for events of type 24, which is the type FormWriteActivity.commit posts.
        // Null events and other types are ignored.
        if (allBroPageInfo != null && allBroPageInfo.getType() == 24) {
            presenter.loadFormList(circleNo, blogNo, toolCreateNo);
        }
    }
}
