/*
 * Form for real-name verification: name, ID number and photos of both sides of the ID card. The
 * submit button's enabled state follows the two text fields through EditTextValidator. A submit
 * needs a front photo, goes through a SubmitDialog confirmation, and is sent by the CertPresenter.
 * Photos come from PictureSelector under request code 188, and isReverse records which slot the
 * result fills. Tapping a chosen photo opens PicturePreviewActivity, whose result clears that
 * slot. On upload success certUpload closes any PreviewActivity through ClosePage, opens a new one
 * and finishes this screen.
 */
package com.pelrirex.toursales.ui.my.verified;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.model.SmsCode;
import com.pelrirex.api.manager.toursales.AuthDetails;
import com.pelrirex.api.manager.toursales.TypeListInfo;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.engine.ImageLoaderEngine;
import com.pelrirex.toursales.ui.find.PicturePreviewActivity;
import com.pelrirex.toursales.ui.find.view.CertificateType;
import com.pelrirex.toursales.ui.find.view.DisplayMode;
import com.pelrirex.toursales.ui.my.finance.view.ClosePage;
import com.pelrirex.toursales.ui.my.card.CertPresenter;
import com.pelrirex.toursales.ui.my.view.AuthStatus;
import com.pelrirex.toursales.ui.my.view.CertView;
import com.pelrirex.toursales.util.EditTextValidator;
import com.pelrirex.toursales.util.NavigationUtil;
import com.pelrirex.toursales.widget.WithClearEditText;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class UploadActivity extends WithTokenBaseTitleBarActivity<CertPresenter> implements CertView {

    WithClearEditText realNameInput;
    WithClearEditText idCardInput;
    LinearLayout frontCardLayout;
    LinearLayout reverseCardLayout;
    Button submitBtn;
    /**
     * Subscription that ties the button to the inputs; it is released in onDestroy so the
     * validator stops observing after the activity is gone.
     */
    Subscription inputSubscription;
    ImageView frontCardImage;
    ImageView reverseCardImage;
    /**
     * Compressed file paths from the picker, or null when no photo is chosen. Only the front path
     * is sent by submitCert; the reverse path is used only for display and preview.
     */
    String frontImagePath;
    String reverseImagePath;
    /**
     * Comes from PreviewActivity's "MY_MESSAGE_INFO" extra. When it is absent, the name field
     * stays editable and starts out empty.
     */
    private AuthDetails details;
    /**
     * The picker result carries no slot information, so this flag is set before the picker opens
     * and read again in onActivityResult.
     */
    boolean isReverse;
    /**
     * Value 16, kept apart from the picker's 188 so that onActivityResult can tell the two results
     * apart. Being final with a constant initializer lets it serve as a switch case label.
     */
    final int previewRequestCode = 0x10;//预览跳转requestCode

    @Override
    public int getLayoutId() {
        return R.layout.activity_verified_upload;
    }

    @Override
    public CertPresenter getPresenter() {
        return new CertPresenter(this);
    }

    @Override
    public void getExtra() {
        super.getExtra();
        details = (AuthDetails) getIntent().getSerializableExtra("MY_MESSAGE_INFO");
    }

    @Override
    public void init() {
        realNameInput = (WithClearEditText) findView(R.id.wcetRealName);
        idCardInput = (WithClearEditText) findView(R.id.wcetIdCard);
        frontCardLayout = (LinearLayout) findView(R.id.llFrontIdCard);
        reverseCardLayout = (LinearLayout) findView(R.id.llReverseIdCard);
        submitBtn = (Button) findView(R.id.btnSubmit);
        frontCardImage = (ImageView) findView(R.id.ivFrontIdCard);
        reverseCardImage = (ImageView) findViewById(R.id.ivReverseIdCard);

        // Ties submitBtn's enabled state to the name and ID inputs; the returned Subscription must
        // be kept to be released later.
        inputSubscription = EditTextValidator.enableWhenAllFilled(submitBtn, realNameInput, idCardInput);
        // Relies on details having been read from the intent by getExtra.
        refreshSubmitState();
    }

    /**
     * Locks the name field when either certificate record is under review or approved. With both
     * records present, cert is checked first and card second. For example, cert refused and card
     * AUTHED still locks the field through the card branch. When no status matches, setEnabled is
     * not called and the layout default stays; with no details or no certificate, the field is
     * enabled explicitly.
     */
    private void refreshSubmitState() {
        if (details != null) {
            if (details.certificate != null) {
                if (details.certificate.cert != null && details.certificate.card != null) {
                    //cert或card正在审核或已通过则名字无法修改
                    if (details.certificate.cert.status == AuthStatus.AUTHING.getType() || details.certificate.cert.status == AuthStatus.AUTHED.getType()) {
                        realNameInput.setEnabled(false);
                    } else if (details.certificate.card.status == AuthStatus.AUTHING.getType() || details.certificate.card.status == AuthStatus.AUTHED.getType()) {
                        realNameInput.setEnabled(false);
                    }
                } else if (details.certificate.card != null) {
                    //card正在审核或已通过则名字无法修改
                    if (details.certificate.card.status == AuthStatus.AUTHING.getType() || details.certificate.card.status == AuthStatus.AUTHED.getType()) {
                        realNameInput.setEnabled(false);
                    }
                } else {
                    if (details.certificate.cert != null) {
                        //cert正在审核或已通过则名字无法修改
                        if (details.certificate.cert.status == AuthStatus.AUTHING.getType() || details.certificate.cert.status == AuthStatus.AUTHED.getType()) {
                            realNameInput.setEnabled(false);
                        }
                    }
                }
            } else {
                realNameInput.setEnabled(true);
            }
        } else {
            realNameInput.setEnabled(true);
        }

        //顺便回显一下名字
        if (details != null) {
            // The stored name is prefilled whether or not the field is locked, so a locked field
            // shows the name that was already submitted.
            realNameInput.setText(details.info.real_name);
        }
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("身份认证");
    }

    @Override
    public void setListener() {
        clickView(frontCardLayout).subscribe(click -> onFrontCardClick(click));
        clickView(reverseCardLayout).subscribe(click -> onReverseCardClick(click));
        clickView(submitBtn).subscribe(click -> onSubmitClick(click));
        clickView(frontCardImage).subscribe(click -> onFrontPreview(click));
        clickView(reverseCardImage).subscribe(click -> onReversePreview(click));
    }

    private void onFrontCardClick(Object click) {
        // false selects the front slot and true the reverse slot; openPictureSelector keeps the
        // flag for the result.
        openPictureSelector(false);
    }

    private void onReverseCardClick(Object click) {
        openPictureSelector(true);
    }

    private void submitCert() {
        ArrayList<String> certPaths = new ArrayList<String>();
        certPaths.add(frontImagePath);
        // Only the front photo path goes into the list, and both texts are trimmed the same way as
        // the confirmation dialog shows them.
        presenter.uploadCert(certPaths, 0, null,
                realNameInput.getText().toString().trim(), null, null,
                idCardInput.getText().toString().trim(), 4);

    }

    private void onSubmitClick(Object click) {
        // Only the front photo is required; a missing reverse photo does not block submitting.
        if (TextUtils.isEmpty(frontImagePath)) {
            ToastUtil.showAppToast("请上传身份证正面");
        } else {
            // The dialog shows itself in its constructor; the listener is set right after, before
            // the user can tap submit.
            SubmitDialog dialog = new SubmitDialog(submitBtn,
                    realNameInput.getText().toString().trim(),
                    idCardInput.getText().toString().trim());
            dialog.setSubmitListener(() -> {
                // On success the presenter calls certUpload, which handles navigation.
                submitCert();
            });
        }
    }

    private void onFrontPreview(Object click) {
        // Nothing is previewed until a photo exists for the slot, because the image view is only
        // made visible once a photo is picked.
        if (TextUtils.isEmpty(frontImagePath)) {
            return;
        }
        ArrayList<String> list = new ArrayList<>();
        list.add(frontImagePath);
        Bundle bundle = new Bundle();
        bundle.putSerializable("IMAGE_LIST", list);
        bundle.putInt("POSITION", 0);
        // TYPE is sent so the preview can return it and onActivityResult can clear the right slot
        // after a delete.
        bundle.putString("TYPE", CertificateType.FRONT_ID_CARD.getType());
        bundle.putSerializable("PREVIEW_TYPE", DisplayMode.SHOW_DELETE);

        // The result comes back under previewRequestCode; both previews share this code and are
        // told apart by TYPE.
        NavigationUtil.launchActivity(this, PicturePreviewActivity.class, bundle, previewRequestCode);
    }

    private void onReversePreview(Object click) {
        if (TextUtils.isEmpty(reverseImagePath)) {
            return;
        }

        ArrayList<String> list = new ArrayList<>();
        list.add(reverseImagePath);
        Bundle bundle = new Bundle();
        bundle.putSerializable("IMAGE_LIST", list);
        bundle.putInt("POSITION", 0);
        bundle.putString("TYPE", CertificateType.REVERSE_ID_CARD.getType());
        bundle.putSerializable("PREVIEW_TYPE", DisplayMode.SHOW_DELETE);

        NavigationUtil.launchActivity(this, PicturePreviewActivity.class, bundle, previewRequestCode);
    }

    @Override
    public void getSmsSuc(SmsCode code) {

    }

    @Override
    public void typeListSuc(TypeListInfo info) {

    }

    @Override
    public void certInfo(AuthDetails details) {

    }

    @Override
    public void certUpload() {
        // Finishes the PreviewActivity that launched this screen, and any other screen subscribed
        // to ClosePage, before a fresh PreviewActivity is started, which reloads the new status.
        EventBus.getDefault().post(new ClosePage());
        ToastUtil.showAppToast("提交成功");
        // An empty AuthDetails is posted as an event for other EventBus subscribers.
        EventBus.getDefault().post(new AuthDetails());

        NavigationUtil.startActivity(this, PreviewActivity.class);
        finish();
    }

    @Override
    public void checkCode(String msg) {

    }

    private void openPictureSelector(boolean isReverse) {
        // Must be set before the picker starts, since the result for either slot arrives under the
        // same request code.
        this.isReverse = isReverse;
        // Allows single image selection only (at most and at least 1), with the camera offered and
        // compression on, so the result's compressed path is what gets displayed and uploaded. 188
        // must match the case in onActivityResult.
        PictureSelector.create(this)
                //全部.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(ImageLoaderEngine.getInstance())
                //最大图片选择数量
                .maxSelectNum(1)
                //最小选择数量
                .minSelectNum(1)
                //每行显示个数
                .imageSpanCount(3)
                //单选或多选
                .selectionMode(1)
                //是否可预览图片
                .previewImage(true)
                //是否显示拍照按钮
                .isCamera(true)
                //图片列表点击 缩放效果
                .isZoomAnim(true)
                //是否压缩
                .compress(true)
                //是否显示裁剪框
                .showCropFrame(false)
                //是否显示裁剪矩形网格
                .showCropGrid(false)
                //是否裁剪自由因子
                .freeStyleCropEnabled(true)
                .minimumCompressSize(100)
                .forResult(188);
    }

    /**
     * 更新上传状态
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; a null data Intent skips both branches, so a picker or
        // preview closed without a result changes nothing.
        switch (requestCode) {
            case 188:
                if (data != null) {
                    // The first element is read because the picker allows exactly one image.
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (isReverse) {
                        // The placeholder layout and the image view swap visibility, so only one
                        // of them shows for a slot at a time; the preview result swaps them back.
                        reverseCardLayout.setVisibility(View.GONE);
                        reverseCardImage.setVisibility(View.VISIBLE);
                        Glide.with(this)
                                .load(selectList.get(0).getCompressPath())
                                .error(R.drawable.ic_default_1_1)
                                .into(reverseCardImage);
                        reverseImagePath = selectList.get(0).getCompressPath();
                    } else {
                        frontCardLayout.setVisibility(View.GONE);
                        frontCardImage.setVisibility(View.VISIBLE);
                        Glide.with(this)
                                .load(selectList.get(0).getCompressPath())
                                .error(R.drawable.ic_default_1_1)
                                .into(frontCardImage);
                        frontImagePath = selectList.get(0).getCompressPath();
                    }
                }
                break;
            case previewRequestCode:
                if (data != null) {

                    // TYPE echoes the value sent in onFrontPreview or onReversePreview, and
                    // clearing a slot puts its picker layout back.
                    String type = data.getStringExtra("TYPE");
                    if (type.equals(CertificateType.FRONT_ID_CARD.getType())) {
                        frontImagePath = null;
                        frontCardImage.setVisibility(View.GONE);
                        frontCardLayout.setVisibility(View.VISIBLE);
                    } else if (type.equals(CertificateType.REVERSE_ID_CARD.getType())) {
                        reverseImagePath = null;
                        reverseCardImage.setVisibility(View.GONE);
                        reverseCardLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the input validator so it stops observing the views after the activity is
        // destroyed.
        if (inputSubscription != null) {
            inputSubscription.unsubscribe();
        }
    }

}
