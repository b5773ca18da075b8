/*
 * Form for opening or editing the demand settings: a license-range text, an intro text and a set
 * of tags. getExtra reads the mode from the "MINDED" extra. In SET_MINDED mode, initData asks the
 * presenter for the saved texts and tags, which come back through getMyMessageSuccess and
 * receptionTag. Tags are shown as chips in a flexbox RecyclerView, and selectedTags mirrors the
 * chips for the tag dialog and for submitting. A successful submit finishes this page, opens
 * AlreadyOpenActivity and posts ClosePage so the intro page closes too.
 */
package com.pelrirex.toursales.ui.my.demand;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.api.manager.toursales.BusinessList;
import com.pelrirex.api.manager.toursales.Impression;
import com.pelrirex.api.manager.toursales.MicroBlogUpImage;
import com.pelrirex.api.manager.toursales.MyMessageInfo;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.SelectTagDialog;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.ui.my.adapter.FilterSelectAdapter;
import com.pelrirex.toursales.ui.my.card.ProfilePresenter;
import com.pelrirex.toursales.ui.my.finance.view.ClosePage;
import com.pelrirex.toursales.ui.my.view.EditCarEvent;
import com.pelrirex.toursales.ui.my.view.MyInfoView;
import com.pelrirex.toursales.util.EditTextValidator;
import com.pelrirex.toursales.util.NavigationUtil;
import com.pelrirex.toursales.widget.WithClearEditText;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.gson.Gson;

import api.base.SerialBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscription;

public class EditMindedActivity extends WithTokenBaseTitleBarActivity<ProfilePresenter> implements MyInfoView {

    WithClearEditText licenseRangeInput, introInput;
    TextView addTagButton, openButton;
    MindedType mindedType;
    SelectTagDialog tagDialog;
    RecyclerView tagRecyclerView;
    Subscription rxSubscription;

    /**
     * Wrapper that gives each tag a title field for the JSON built in submitTags.
     */
    public static class Item extends SerialBase {

        private String title;

        public Item(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    //移除标签
    private void removeTag(List addTagList, FilterSelectAdapter filterSelectAdapter, int first, BusinessList.BusinessInfo item) {
        // Runs when a chip is tapped. It drops the chip from the displayed list, refreshes the
        // adapter and shows the add button again. It then rebuilds selectedTags from that list, so
        // the two stay equal.
        addTagList.remove(item);
        filterSelectAdapter.notifyDataSetChanged();
        addTagButton.setVisibility(View.VISIBLE);

        selectedTags.clear();
        selectedTags.addAll(addTagList);
    }

    /**
     * Requests business tags first; getBusinessTag fills the dialog once the presenter answers and
     * tagDialog is set.
     */
    private void showTagDialog(Object o) {
        presenter.loadBusinessTags();

        tagDialog = new SelectTagDialog("添加收客单标签", presenter);
        tagDialog.show(getSupportFragmentManager(), "SelectTagDialog");
        tagDialog.setListener(new SelectTagDialog.TagSelectListener() {
            public void onTagChecked(boolean checked, BusinessList.BusinessInfo tagInfo) {
            }
        });
    }

    /**
     * Tags currently shown as chips. The list is replaced as a whole when chips are rebuilt or
     * removed; it is read by submitTags and handed to the dialog.
     */
    final List<BusinessList.BusinessInfo> selectedTags = new ArrayList<>();

    private void submitTags(Object o) {
        List<Item> list = new ArrayList<>();
        for (BusinessList.BusinessInfo business : selectedTags) {
            list.add(new Item(business.name));
        }

        // Each tag becomes an Item, so Gson writes one object per tag with its name in title; tags
        // A and B give two objects. Both texts are trimmed, and requireNonNull throws if a field
        // returns null text. With no tags, only the toast shows.
        if (list.size() > 0) {
            presenter.receptionOpenAuth(Objects.requireNonNull(licenseRangeInput.getText()).toString().trim(),
                    Objects.requireNonNull(introInput.getText()).toString().trim(), new Gson().toJson(list));
        } else {
            ToastUtil.showAppToast("请选择标签!");
        }
    }

    private void initData() {
        // Edit mode loads the saved texts and tags. Any other mode, including a null one, only
        // labels the button for opening.
        if (MindedType.SET_MINDED == mindedType) {
            presenter.loadMyMessage();
            presenter.loadReceptionTag();
            openButton.setText("保存修改");
        } else {
            openButton.setText("马上开通");
        }
    }

    @Subscribe
    public void YeWuTagInfo(EditCarEvent carEvent) {
        // A null event or an empty list is ignored, which keeps the current chips.
        if (null != carEvent) {
            if (null != carEvent.list && carEvent.list.size() > 0) {
                // The add button hides once more than two tags are shown: 3 tags give GONE, 2 give
                // VISIBLE.
                addTagButton.setVisibility(carEvent.list.size() > 2 ? View.GONE : View.VISIBLE);
                initSKDRecycleView(carEvent.list);
            }
        }
    }

    @Override
    public void getBusinessTag(BusinessList info) {
        // Runs only after showTagDialog has created the dialog. selectedTags is passed so the
        // dialog can tell which tags are already chosen.
        if (tagDialog != null) {
            List<BusinessList.BusinessInfo> infoList = new ArrayList<>(info.items);
            // A custom entry with type 9999 is appended to a fresh copy, so info.items itself
            // stays as received.
            BusinessList.BusinessInfo customInfo = new BusinessList.BusinessInfo();
            customInfo.name = "自定义";
            customInfo.type = 9999;
            infoList.add(customInfo);
            tagDialog.setupSkdList(infoList, selectedTags);
        }
    }

    @Override
    public void getExtra() {
        super.getExtra();
        // A missing extra leaves mindedType null, which initData treats the same as OPEN_MINDED.
        this.mindedType = (MindedType) getIntent().getSerializableExtra("MINDED");
    }

    @Override
    public void getMyMessageSuccess(MyMessageInfo result) {
        // A null result or info leaves the fields untouched; an empty value clears the field.
        if (result != null && result.info != null) {
            this.licenseRangeInput.setText(!TextUtils.isEmpty(result.info.reception_license_range) ? result.info.reception_license_range : "");
            this.introInput.setText(!TextUtils.isEmpty(result.info.reception_intro) ? result.info.reception_intro : "");
        }
    }

    @Override
    public void init() {
        addTagButton = (TextView) findView(R.id.tvAddTag);
        tagRecyclerView = (RecyclerView) findView(R.id.rvSKDTag);
        licenseRangeInput = (WithClearEditText) findView(R.id.etReceptionLicenseRange);
        introInput = (WithClearEditText) findView(R.id.etDemandDesValue);
        openButton = (TextView) findView(R.id.tvOpenMinded);
        // The returned subscription is kept so onDestroy can unsubscribe it. initData runs last
        // because it writes openButton's text.
        rxSubscription = EditTextValidator.enableWhenAllFilled(openButton, licenseRangeInput, introInput);
        initData();
    }

    /**
     * Rebuilds the chip row on each call: a wrapping row flexbox layout, one new BusinessInfo per
     * name and a fresh adapter. selectedTags is replaced by the new list. Called from both
     * receptionTag and the EditCarEvent handler.
     */
    public void initSKDRecycleView(List<String> tagList) {
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setAlignItems(AlignItems.STRETCH);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        this.tagRecyclerView.setLayoutManager(layoutManager);
        this.tagRecyclerView.setClipToPadding(false);

        List<BusinessList.BusinessInfo> addTagList = new ArrayList<>();
        for (String name : tagList) {
            addTagList.add(new BusinessList.BusinessInfo(name));
        }
        FilterSelectAdapter filterSelectAdapter = new FilterSelectAdapter(this, addTagList, 2);
        tagRecyclerView.setAdapter(filterSelectAdapter);

        selectedTags.clear();
        selectedTags.addAll(addTagList);

        filterSelectAdapter.setListener((pos, item) -> removeTag(addTagList, filterSelectAdapter, pos, item));
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("收客单");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != rxSubscription) {
            rxSubscription.unsubscribe();
        }
    }

    @Override
    public void receptionOpenAuthSuc(TypeConverInfo info) {
        // A null info or an empty member_no counts as no success: nothing closes and no toast
        // shows.
        if (null != info && !TextUtils.isEmpty(info.member_no)) {
            finish();
            if (MindedType.SET_MINDED == mindedType) ToastUtil.showAppToast("修改成功！");
            else ToastUtil.showAppToast("开通成功！");

            NavigationUtil.startActivity(EditMindedActivity.this, AlreadyOpenActivity.class);

            //关闭开通收客单页
            ClosePage closePage = new ClosePage();
            // OpenMindedActivity finishes when it receives ClosePage, so the intro page does not
            // stay under the new list page.
            EventBus.getDefault().post(closePage);
        }
    }

    @Override
    public void receptionTag(Impression impression) {
        // Collects each impress string from the presenter's reply and shows them; the same
        // more-than-two rule hides the add button.
        List<String> tagList = new ArrayList<>();
        for (Impression.ImpressionBean bean : impression.items) {
            tagList.add(bean.impress);
        }
        addTagButton.setVisibility(tagList.size() > 2 ? View.GONE : View.VISIBLE);
        initSKDRecycleView(tagList);
    }

    @Override
    public void setListener() {
        clickView(addTagButton).subscribe(this::showTagDialog);
        clickView(openButton).subscribe(this::submitTags);
    }

    @Override
    public ProfilePresenter getPresenter() {
        return new ProfilePresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_demand_set;
    }

    @Override
    public void upload(MicroBlogUpImage result) {
    }

    @Override
    public void updateHeaderAndNickName(String image, String nickname) {
    }

    @Override
    public void addUserInfoSuc(TypeConverInfo data) {
    }

    @Override
    public void delete(int position) {
    }
}
