/*
 * Screen for creating a fill-in form and publishing it to a group. It starts with three numbered
 * question rows edited through FormAdapter, loads the groups through the presenter and preselects
 * the first, and lets the user pick another group in CircleActivity. On release it checks the
 * description, the name and every row's title, packs the rows as JSON and asks the presenter to
 * launch the form. The presenter's launchForm callback then shows success, posts an event and
 * closes the screen.
 */
package com.pelrirex.toursales.ui.post.form;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.base.SerialBase;

import lib.common.util.log.Logger;

import com.pelrirex.api.manager.toursales.ExportForm;
import com.pelrirex.api.manager.toursales.FormListInfo;
import com.pelrirex.api.manager.toursales.FormsInfo;
import com.pelrirex.api.manager.toursales.GroupInfo;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.bridge.browser.AllBroPageInfo;
import com.pelrirex.toursales.ui.post.adapter.FormAdapter;
import com.pelrirex.toursales.ui.post.check.CircleActivity;
import com.pelrirex.toursales.ui.post.presenter.FormPresenter;
import com.pelrirex.toursales.ui.post.publish.FormView;
import com.pelrirex.toursales.util.NavigationUtil;
import com.pelrirex.toursales.widget.WithClearEditText;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class ReleaseFormActivity extends WithTokenBaseTitleBarActivity<FormPresenter> implements FormView {

    private TextView sendCircleView;
    GroupInfo groupInfo;
    GroupInfo.GroupsBean selectedGroup;

    private TextView addFormView;
    private TextView releaseView;

    private RecyclerView formRecycler;
    private FormAdapter formAdapter;

    /**
     * Starts as the CIRCLE_NO extra and is replaced by the selected group's no whenever a group is
     * chosen.
     */
    private String circleNo;

    /**
     * Request code for the group picker; results carrying any other code are ignored.
     */
    final int requestCode = 0x10;

    /**
     * The rows shown by formAdapter. The adapter writes edits into these beans, so this list is
     * exactly what gets submitted.
     */
    private final List<FormBean> formItems = new ArrayList<>();

    private WithClearEditText descriptionEdit;
    private WithClearEditText nameEdit;

    private String toolNo;

    @Override
    public void getExtra() {
        super.getExtra();
        circleNo = getIntent().getStringExtra("CIRCLE_NO");
        toolNo = getIntent().getStringExtra("TOOL_NO");
    }

    @Override
    public void export(ExportForm exportForm) {

    }

    @Override
    public void init() {
        sendCircleView = findView(R.id.tvSendCircle);
        descriptionEdit = findView(R.id.etFormContent);
        nameEdit = findView(R.id.etFormName);
        formRecycler = findView(R.id.rvForm);
        addFormView = findView(R.id.tvAddForm);
        releaseView = findView(R.id.tvReleaseForm);


        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        formRecycler.setLayoutManager(layoutManager);
        // Three rows to start with. Each label carries its 1-based order number, a pattern that
        // later additions and renumbering keep.
        formItems.add(new FormBean("第1项"));
        formItems.add(new FormBean("第2项"));
        formItems.add(new FormBean("第3项"));

        formAdapter = new FormAdapter(this, formItems);
        formRecycler.setAdapter(formAdapter);


        // The reply arrives in pubInfo, which preselects a group.
        presenter.loadPubInfo(circleNo);
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("发起填表");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_release_form;
    }

    @Override
    public FormPresenter getPresenter() {
        return new FormPresenter(this);
    }

    @Override
    public void setListener() {
        clickView(sendCircleView)
                .subscribe(this::openCircleSelect);
        clickView(addFormView)
                .subscribe(this::addFormItem);
        // The row tap listener is attached only if init has already built formAdapter.
        if (formAdapter != null) {
            formAdapter.setListener(this::showFormTypeDialog);
        }

        clickView(releaseView)
                .subscribe(this::submitForm);
    }

    @SuppressLint("SetTextI18n")
    private void selectGroup(boolean isDefault) {
        // After the picker returns, the first group marked isCheck becomes the selection; if none
        // is marked, the previous selection stays.
        if (!isDefault) {
            for (GroupInfo.GroupsBean bean : groupInfo.groups) {
                if (bean.isCheck) {
                    selectedGroup = bean;
                    break;
                }
            }
        } else {
            // With no groups, nothing is selected and the label and circleNo keep their values.
            // Otherwise the first group is marked checked inside groupInfo, which is the object
            // later handed to the picker.
            if (groupInfo.groups == null || groupInfo.groups.isEmpty()) return;
            groupInfo.groups.get(0).isCheck = true;
            selectedGroup = groupInfo.groups.get(0);
        }

        circleNo = selectedGroup.no;

        // A null or empty title shows an empty pair of quotes after the prefix.
        sendCircleView.setText("发布至" + "\"" + (TextUtils.isEmpty(selectedGroup.title) ? "" : selectedGroup.title) + "\"");
    }

    private void openCircleSelect(Object object) {
        final Bundle bundle = new Bundle();
        bundle.putSerializable("GROUP_INFO", groupInfo);

        // Asks the picker for a single choice; the chosen GroupInfo comes back in onActivityResult
        // under the same key.
        bundle.putBoolean("IS_SUPPORT_MUL", false);

        NavigationUtil.launchActivity(this, CircleActivity.class, bundle, requestCode);
    }

    private void addFormItem(Object object) {
        // Caps the form at 10 rows. With 3 rows, orderNum is 4, the new bean goes to index 3, and
        // only that index is announced as inserted.
        if (formItems.size() < 10) {
            int orderNum = formItems.size() + 1;
            formItems.add(formItems.size(), new FormBean("第" + orderNum + "项"));
            formAdapter.notifyItemInserted(formItems.size() - 1);
        } else {
            ToastUtil.showAppToast("最多允许10项！");
        }
    }

    private void showFormTypeDialog(FormBean formBean, int position) {
        FormTypeDialog typeDialog = new FormTypeDialog(this, formBean);
        typeDialog.show();

        typeDialog.setListener(new FormTypeDialog.TypeActionListener() {
            @Override
            public void onTypeChosen(FormTypeDialog.TypeBean typeBean) {
                // Stores the chosen type on the row; it is sent later as the type of that row's
                // FormValue.
                formBean.inputType = typeBean.type;
                typeBean.isCheck = true;

                // Redraws just this row.
                formAdapter.notifyItemChanged(position, formBean);
            }

            @Override
            public void onDeleteRequested(FormBean formBean) {

                // At least one row must remain, so deleting the only row shows a toast instead.
                if (formItems.size() == 1) {
                    ToastUtil.showAppToast("表格至少要有一项！");
                    return;
                }

                // Rows are matched by name, which the renumbering below keeps unique.
                for (int current = 0; current < formItems.size(); current++) {
                    if (formItems.get(current).name.equals(formBean.name)) {
                        formItems.remove(current);
                        formAdapter.notifyItemRemoved(current);
                    }
                }

                // Renumber the remaining items
                for (int current = 0; current < formItems.size(); current++) {
                    // Example: deleting the second of three rows leaves two rows relabelled 1 and
                    // 2, so the next addFormItem continues at 3.
                    formItems.get(current).name = "第" + (current + 1) + "项";
                    formAdapter.notifyItemChanged(current, formItems.get(current));
                }
            }
        });
    }

    private void submitForm(Object object) {
        final String formDescription = Objects.requireNonNull(descriptionEdit.getText()).toString().trim();
        final String formName = Objects.requireNonNull(nameEdit.getText()).toString().trim();

        // Checks run in this order: description, name, then each row. They stop at the first
        // failure with a toast.
        if (TextUtils.isEmpty(formDescription)) {
            ToastUtil.showAppToast("请填写填表的描述说明！");
            return;
        }

        if (TextUtils.isEmpty(formName)) {
            ToastUtil.showAppToast("请填写表格名称！");
            return;
        }

        final List<FormValue> formValues = new ArrayList<>();
        formValues.clear();

        for (int current = 0; current < formItems.size(); current++) {
            // A row counts as filled once its content, the title typed in FormAdapter, is
            // non-empty; one empty row aborts the whole submit.
            if (TextUtils.isEmpty(formItems.get(current).content)) {
                ToastUtil.showAppToast("请填写" + formItems.get(current).name + "标题！");
                return;
            } else {
                formValues.add(new FormValue(formItems.get(current).inputType, formItems.get(current).content));
            }
        }

        // Gson turns the list into a JSON array with one object per row, holding its type and
        // value, in row order.
        String formContent = new Gson().toJson(formValues);

        Logger.log("FormContent", formContent);

        // circleNo is the selected group's no, or the original extra if no group was ever
        // selected.
        presenter.launchForm(circleNo, toolNo, formDescription, formName, formContent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode != this.requestCode) {
            return;
        }

        // A result without data leaves the current selection unchanged.
        if (data == null) {
            return;
        }

        groupInfo = (GroupInfo) data.getSerializableExtra("GROUP_INFO");

        selectGroup(false);
    }

    @Override
    public void launchForm() {
        ToastUtil.showAppToast("创建成功！");
        // Notifies EventBus subscribers before the screen closes.
        EventBus.getDefault().post(new AllBroPageInfo("", null, 24));
        finish();
    }

    @Override
    public void pubInfo(GroupInfo groupInfo) {
        // A null reply leaves the screen without a group selection.
        if (groupInfo != null) {
            ReleaseFormActivity.this.groupInfo = groupInfo;
            ReleaseFormActivity.this.selectGroup(true);
        }
    }

    @Override
    public void formList(FormListInfo formListInfo) {
    }

    @Override
    public void commit() {
    }

    @Override
    public void writeForm(FormsInfo formsInfo) {
    }

    /**
     * One submitted row: type is the row's inputType and value is its content.
     */
    static class FormValue extends SerialBase {
        public FormValue(int type, String value) {
            this.type = type;
            this.value = value;
        }

        public int type;
        public String value;

    }
}
