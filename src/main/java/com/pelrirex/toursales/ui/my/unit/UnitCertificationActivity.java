/*
 * Collects the details for a unit certification request and submits them through CertPresenter.
 * getExtra reads the AuthDetails and an optional preset name from the intent. init binds the views
 * and prefills the fields from those extras while the presenter loads the type list, which
 * typeListSuc turns into picker names. Two single-image slots, business licence and other, are
 * filled through the picture selector and emptied through the preview screen, and both routes meet
 * in onActivityResult. Submission checks the fields in order and sends the images with the chosen
 * type id. certUpload then broadcasts events, opens the status screen and finishes.
 */
package com.pelrirex.toursales.ui.my.unit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.model.SmsCode;
import com.pelrirex.api.manager.toursales.AuthDetails;
import com.pelrirex.api.manager.toursales.TypeInfo;
import com.pelrirex.api.manager.toursales.TypeListInfo;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.ui.find.PicturePreviewActivity;
import com.pelrirex.toursales.ui.find.view.CertificateType;
import com.pelrirex.toursales.ui.find.view.DisplayMode;
import com.pelrirex.toursales.ui.my.card.CertPresenter;
import com.pelrirex.toursales.ui.my.finance.view.ClosePage;
import com.pelrirex.toursales.ui.my.view.CertView;
import com.pelrirex.toursales.util.NavigationUtil;
import com.pelrirex.toursales.widget.WithClearEditText;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;

/**
 * 提交单位审核
 */
public class UnitCertificationActivity extends WithTokenBaseTitleBarActivity<CertPresenter> implements CertView {

    private RelativeLayout unitTypeLayout;
    private TextView unitTypeText;
    private WithClearEditText unitNameEdit;

    private WithClearEditText unitEmailEdit;
    private LinearLayout businessLicenseLayout, otherLicenseLayout;
    private ImageView businessLicenseImage, otherLicenseImage;
    /**
     * Request code for opening the preview screen. onActivityResult matches it with case 16,
     * because its parameter of the same name hides this field.
     */
    private final int requestCode = 16;
    /**
     * Each list holds at most one compressed image path: a gallery result clears the list before
     * adding, and a delete from the preview screen clears it.
     */
    private final ArrayList<String> businessImages = new ArrayList<>();
    private final ArrayList<String> otherImages = new ArrayList<>();

    /**
     * Set just before the gallery opens, so onActivityResult knows which slot the shared result
     * code 188 belongs to.
     */
    private boolean isBusinessLicense;
    private TypeListInfo typeList;
    /**
     * Holds the names in the same order as typeList.items. It stays null until a non-empty type
     * list arrives, and while it is null the picker cannot open.
     */
    private String[] unitTypeNames;
    private TextView unitPhoneText;
    private TextView changePhoneText;
    private TextView userNameText;

    private ChangeMobileDialog codeDialog;

    private AuthDetails authDetails;
    private String extraContent;

    @Override
    public int getLayoutId() {
        return R.layout.activity_certification_unit;
    }

    @Override
    public void getExtra() {
        super.getExtra();
        // initData reads authDetails.info with no null check, so the intent must carry
        // MY_MESSAGE_INFO.
        authDetails = (AuthDetails) getIntent().getSerializableExtra("MY_MESSAGE_INFO");
        extraContent = getIntent().getStringExtra("CONTENT");
    }

    @Override
    public void init() {
        unitTypeLayout = (RelativeLayout) findView(R.id.rlUnitType);
        unitTypeText = (TextView) findView(R.id.tvUnitType);
        unitNameEdit = (WithClearEditText) findView(R.id.etUnitName);
        userNameText = (TextView) findView(R.id.tvUnitUserName);
        unitPhoneText = (TextView) findView(R.id.etUnitPhone);
        unitEmailEdit = (WithClearEditText) findView(R.id.etUnitEmail);

        businessLicenseLayout = (LinearLayout) findView(R.id.llYingYe);
        otherLicenseLayout = (LinearLayout) findView(R.id.llOther);
        businessLicenseImage = (ImageView) findView(R.id.ivYingYe);
        otherLicenseImage = (ImageView) findView(R.id.ivOther);
        changePhoneText = (TextView) findView(R.id.tvUnitChangePhone);
        initData();

    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("单位认证");
    }

    private void initData() {
        // The type list loads asynchronously, so tapping the unit type row does nothing until
        // typeListSuc has stored the names.
        presenter.loadTypeList();
        // A non-empty CONTENT extra fixes the unit name and locks the field; otherwise the saved
        // company name is shown and stays editable.
        if (!TextUtils.isEmpty(extraContent)) {
            unitNameEdit.setText(extraContent);
            unitNameEdit.setEnabled(false);
        }else {
            unitNameEdit.setEnabled(true);
            unitNameEdit.setText(TextUtils.isEmpty(authDetails.info.company_name) ? "" : authDetails.info.company_name);
        }
        // Null or empty saved values are shown as blank text rather than the word null.
        userNameText.setText(TextUtils.isEmpty(authDetails.info.real_name) ? "" : authDetails.info.real_name);
        unitPhoneText.setText(TextUtils.isEmpty(authDetails.info.phone) ? "" : authDetails.info.phone);
        unitEmailEdit.setText(TextUtils.isEmpty(authDetails.info.email) ? "" : authDetails.info.email);
    }

    @Override
    public void setListener() {

        // Each upload layout opens the gallery and each thumbnail opens the preview.
        // onActivityResult shows only one of each pair at a time, so a tap either picks or
        // previews.
        clickView(unitTypeLayout).subscribe(this::showUnitTypePicker);
        clickView(businessLicenseLayout).subscribe(this::pickBusinessLicense);
        clickView(otherLicenseLayout).subscribe(this::pickOtherLicense);
        clickView(businessLicenseImage).subscribe(this::previewBusinessLicense);
        clickView(otherLicenseImage).subscribe(this::previewOtherLicense);
        clickView(changePhoneText).subscribe(this::showCodeDialog);
        clickView(findView(R.id.tvUnitCommit)).subscribe(this::submitCertification);
    }

    private void showUnitTypePicker(Object unused) {
        if (unitTypeNames == null) return;
        // The picker has one column built from unitTypeNames, so only the first index in the
        // callback is used.
        OptionsPickerView unitTypePicker = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> onUnitTypeSelected(options1, option2, options3, v)).setCancelColor(getResources().getColor(R.color.color_999)).setSubmitColor(getResources().getColor(R.color.colorPrimaryDark)).setTitleText("单位类型").setTitleColor(getResources().getColor(R.color.main_black_color)).setDividerColor(getResources().getColor(R.color.color_ccc)).setTextColorCenter(getResources().getColor(R.color.main_black_color)).setContentTextSize(20).setSubCalSize(16).setTitleSize(20).build();
        unitTypePicker.setPicker(Arrays.asList(unitTypeNames));
        unitTypePicker.show();
    }

    private void onUnitTypeSelected(int options1, int option2, int options3, View v) {
        String type = "";
        // saveTypeList only ever builds non-empty arrays, but this guard still keeps an empty
        // array from being indexed.
        if (unitTypeNames.length > 0) {
            type = unitTypeNames[options1];
        }
        unitTypeText.setText(type);
    }

    private void pickBusinessLicense(Object unused) {
        isBusinessLicense = true;
        // Opens a single-image pick from the gallery or camera with compression on. The result
        // comes back in onActivityResult under request code 188.
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage()).loadImageEngine(com.pelrirex.toursales.engine.ImageLoaderEngine.getInstance()).maxSelectNum(1).minSelectNum(1).imageSpanCount(3).selectionMode(1).previewImage(true).isCamera(true).isZoomAnim(true).compress(true).showCropFrame(false).showCropGrid(false).freeStyleCropEnabled(true).minimumCompressSize(100).forResult(188);
    }

    private void pickOtherLicense(Object unused) {
        isBusinessLicense = false;
        // Uses the same settings as the business licence pick plus a drag frame. The flag cleared
        // above sends the result to the other slot.
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage()).loadImageEngine(com.pelrirex.toursales.engine.ImageLoaderEngine.getInstance()).maxSelectNum(1).minSelectNum(1).imageSpanCount(3).selectionMode(1).previewImage(true).isCamera(true).isZoomAnim(true).compress(true).showCropFrame(false).showCropGrid(false).freeStyleCropEnabled(true).isDragFrame(true).minimumCompressSize(100).forResult(188);
    }

    private void previewBusinessLicense(Object unused) {
        Bundle bundle = new Bundle();
        // The preview screen gets this slot's list, start index 0, the slot's type tag and delete
        // mode. It returns the tag as TYPE, so onActivityResult knows which slot to clear.
        bundle.putSerializable("IMAGE_LIST", businessImages);
        bundle.putInt("POSITION", 0);
        bundle.putString("TYPE", CertificateType.CERT_YINGYE_TYPE.getType());
        bundle.putSerializable("PREVIEW_TYPE", DisplayMode.SHOW_DELETE);
        NavigationUtil.launchActivity(this, PicturePreviewActivity.class, bundle, requestCode);
    }

    private void previewOtherLicense(Object unused) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("IMAGE_LIST", otherImages);
        bundle.putInt("POSITION", 0);
        bundle.putString("TYPE", CertificateType.CERT_OTHER_TYPE.getType());
        bundle.putSerializable("PREVIEW_TYPE", DisplayMode.SHOW_DELETE);
        NavigationUtil.launchActivity(this, PicturePreviewActivity.class, bundle, requestCode);
    }

    private void showCodeDialog(Object unused) {
        // Each tap builds a new dialog and keeps it in a field. checkCode dismisses it later, so
        // it relies on this method having run first.
        codeDialog = new ChangeMobileDialog(this, changePhoneText);
        codeDialog.setListener(new ChangeMobileDialog.ChangeMobileListener() {
            @Override
            public void onSendCode(String mobile) {
                // The SMS result comes back through getSmsSuc, and the confirmation comes back
                // through checkCode.
                presenter.requestSmsCode(mobile);
            }

            @Override
            public void onConfirm(String mobile, String code) {
                presenter.verifyCode(mobile, code);
            }
        });

    }

    private void submitCertification(Object v) {
        // The checks run in this order and stop at the first failure with a toast: type, name,
        // business image, phone, email. The other image is optional.
        if (TextUtils.isEmpty(unitTypeText.getText().toString())) {
            ToastUtil.showAppToast("请选择单位类型！");
            return;
        }
        if (TextUtils.isEmpty(unitNameEdit.getText().toString())) {
            ToastUtil.showAppToast("请填写单位名称！");
            return;
        }
        if (businessImages.isEmpty()) {
            ToastUtil.showAppToast("请上传证明材料！");
            return;
        }
        if (TextUtils.isEmpty(unitPhoneText.getText().toString())) {
            ToastUtil.showAppToast("请填写电话！");
            return;
        }
        if (TextUtils.isEmpty(unitEmailEdit.getText().toString())) {
            ToastUtil.showAppToast("请填写邮箱！");
            return;
        }
        // The business image always goes to index 0. Adding at index 1 is valid only because the
        // check above guarantees index 0 is filled. For example, both slots set gives [business,
        // other], and only business gives [business].
        ArrayList<String> images = new ArrayList<>();
        if (!businessImages.isEmpty())
            images.add(0, businessImages.get(0));
        if (!otherImages.isEmpty())
            images.add(1, otherImages.get(0));
        // The type name shown in the picker is turned back into its id, and only the email is
        // trimmed. The last two arguments are fixed at null and 3.
        presenter.uploadCert(images, findTypeId(unitTypeText.getText().toString()), unitNameEdit.getText().toString(), userNameText.getText().toString(), unitPhoneText.getText().toString(), unitEmailEdit.getText().toString().trim(), null, 3);
    }

    /**
     * Scans typeList.items in full and returns the type of the last item whose name equals the
     * text. It returns 0 when no name matches.
     */
    private int findTypeId(String name) {
        int type = 0;
        for (TypeInfo item : typeList.items) {
            if (item.name.equals(name)) type = item.type;
        }
        return type;
    }

    @Override
    public void getSmsSuc(SmsCode smsCode) {
        // Shows the returned code in a toast only when the response has a non-empty code.
        if (smsCode != null && !TextUtils.isEmpty(smsCode.code)) {
            ToastUtil.showAppToast(smsCode.code);
        }
    }

    @Override
    public void checkCode(String code) {
        // Writes the string the presenter delivers after verification into the phone field, then
        // closes the dialog made by showCodeDialog.
        unitPhoneText.setText(code);
        codeDialog.dismissPopup();
    }

    @Override
    public void certUpload() {
        ToastUtil.showAppToast("提交成功");
        // Broadcasts a blank AuthDetails, opens the status screen, broadcasts ClosePage, then
        // finishes this screen, in that order.
        EventBus.getDefault().post(new AuthDetails());
        NavigationUtil.startActivity(this, UnitCertificationStatueActivity.class);
        EventBus.getDefault().post(new ClosePage());
        finish();
    }

    @Override
    public CertPresenter getPresenter() {
        // Each call creates a new presenter bound to this activity.
        return new CertPresenter(this);
    }

    @Override
    public void certInfo(AuthDetails authDetails) {

    }

    @Override
    public void typeListSuc(TypeListInfo typeListInfo) {
        // A null response leaves any earlier list and names untouched.
        if (typeListInfo != null) {
            typeList = typeListInfo;
            saveTypeList(typeListInfo);
        }
    }

    private void saveTypeList(TypeListInfo typeListInfo) {
        List<TypeInfo> types = typeListInfo.items;
        // A null or empty item list leaves unitTypeNames as it was, so the picker stays closed if
        // no list has loaded yet.
        if (types != null && types.size() > 0) {
            unitTypeNames = new String[types.size()];
            for (int i = 0; i < types.size(); i++) {
                unitTypeNames[i] = types.get(i).name;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 188:
                if (data == null) break;
                // Only the first selection is used. Its compressed path feeds both the thumbnail,
                // which falls back to the default drawable on error, and the stored list.
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if (isBusinessLicense) {
                    // Hiding the upload layout and showing the thumbnail switches taps on this
                    // slot from picking to previewing.
                    businessLicenseLayout.setVisibility(View.GONE);
                    businessLicenseImage.setVisibility(View.VISIBLE);
                    Glide.with(this).load(selectList.get(0).getCompressPath()).error(R.drawable.ic_default_1_1).into(businessLicenseImage);
                    businessImages.clear();
                    businessImages.add(0, selectList.get(0).getCompressPath());
                } else {
                    otherLicenseLayout.setVisibility(View.GONE);
                    otherLicenseImage.setVisibility(View.VISIBLE);
                    Glide.with(this).load(selectList.get(0).getCompressPath()).error(R.drawable.ic_default_1_1).into(otherLicenseImage);
                    otherImages.clear();
                    otherImages.add(0, selectList.get(0).getCompressPath());
                }
                break;
            case 16:
                // Without data, both slots are left as they are.
                if (data != null) {
                    String type = data.getStringExtra("TYPE");
                    // The returned TYPE tag picks the slot to empty. Showing the upload layout
                    // again lets a new image be picked, and a tag that matches neither slot
                    // changes nothing.
                    if (type.equals(CertificateType.CERT_OTHER_TYPE.getType())) {
                        //删除
                        otherImages.clear();
                        otherLicenseImage.setVisibility(View.GONE);
                        otherLicenseLayout.setVisibility(View.VISIBLE);

                    } else if (type.equals(CertificateType.CERT_YINGYE_TYPE.getType())) {
                        //删除
                        businessImages.clear();
                        businessLicenseImage.setVisibility(View.GONE);
                        businessLicenseLayout.setVisibility(View.VISIBLE);
                    }


                }
                break;
        }
    }
}
