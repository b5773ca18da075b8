/*
 * Runs a certification step: it prefills name, company, job and department from the cached user,
 * and locks the name when the loaded AuthDetails show a certificate or card under review or
 * approved. Submitting is a chain: submitAuth validates the inputs and calls submitConvertFull,
 * success then uploads the single proof image with uploadCert, and uploadSuc stores company and
 * job, opens ZhiYeAuthThiActivity and posts UpdateMyInfoEvent. The image path lives in imageList,
 * which onActivityResult fills or clears. The entrance value is forwarded and decides where back
 * goes.
 */
package com.pelrirex.toursales.ui.my.zhiye;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.service.UserRepository;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.api.manager.toursales.AuthDetails;
import com.pelrirex.api.manager.toursales.CertInfo;
import com.pelrirex.api.manager.toursales.CompanyJobList;
import com.pelrirex.api.manager.toursales.TypeListInfo;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.UpdateMyInfoEvent;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.engine.ImageLoaderEngine;
import com.pelrirex.toursales.ui.account.CheckNameActivity;
import com.pelrirex.toursales.ui.account.presenter.AuthPresenter;
import com.pelrirex.toursales.ui.account.view.AuthView;
import com.pelrirex.toursales.ui.account.view.JobNameType;
import com.pelrirex.toursales.ui.find.PicturePreviewActivity;
import com.pelrirex.toursales.ui.find.view.CertificateType;
import com.pelrirex.toursales.ui.find.view.DisplayMode;
import com.pelrirex.toursales.ui.main.MainActivity;
import com.pelrirex.toursales.ui.my.view.AuthStatus;
import com.pelrirex.toursales.ui.my.view.EntranceForm;
import com.pelrirex.toursales.util.CommonUtils;
import com.pelrirex.toursales.util.NavigationUtil;
import com.pelrirex.toursales.widget.WithClearEditText;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class ZhiYeAuthFirstActivity extends WithTokenBaseTitleBarActivity<AuthPresenter> implements AuthView {

    private TextView nextButton;

    private LinearLayout companyNameLayout;
    private TextView companyNameText;
    private LinearLayout jobLayout;
    private TextView jobText;
    private WithClearEditText nameEdit;
    private WithClearEditText deptEdit;
    private LinearLayout zhiYeLayout;
    private ImageView zhiYeImage;

    /**
     * Path handed to uploadCert; success sets it from the first entry of imageList.
     */
    private String imagePath;
    /**
     * Compressed path of the chosen proof image; it is cleared before each add, so it holds zero
     * or one entry, and submitAuth refuses to submit while it is empty.
     */
    private ArrayList<String> imageList = new ArrayList<>();
    /**
     * Request code for the preview screen; being final with a constant initializer is what lets it
     * serve as a case label in onActivityResult, and it must differ from
     * PictureConfig.CHOOSE_REQUEST.
     */
    private final int previewRequestCode = 16;
    /**
     * Cached user read in getExtra; initData copies its company, job, real name and dept into the
     * form.
     */
    private User.UserInfo userInfo;
    /**
     * Screen this one was opened from, read from the FORM_ENTRANCE extra; it is forwarded to the
     * next step and checked in onBackPressed, where null behaves like any value other than
     * FORM_INPER.
     */
    private EntranceForm entranceForm;
    /**
     * Latest AuthDetails given to certInfo; initData reads it to decide whether the name may be
     * edited.
     */
    private AuthDetails authDetails;
    @Override
    public AuthPresenter getPresenter() {
        return new AuthPresenter(this);
    }

    @Override
    public void getExtra() {
        super.getExtra();
        // Read once when extras are taken; initData later uses its fields directly.
        userInfo = UserRepository.getInstance().getUser().user;
        entranceForm = (EntranceForm) getIntent().getSerializableExtra("FORM_ENTRANCE");
    }

    @Override
    public void init() {
        // The answer arrives through certInfo, which fills the form via initData using the views
        // found below.
        presenter.loadAuthDetails();
        nextButton = (TextView) findView(R.id.tvNext);

        companyNameLayout = (LinearLayout) findView(R.id.llCompanyName);
        companyNameText = (TextView) findView(R.id.tvCompanyName);

        jobLayout = (LinearLayout) findView(R.id.llJob);
        jobText = (TextView) findView(R.id.tvJob);

        nameEdit = (WithClearEditText) findView(R.id.etName);
        deptEdit = (WithClearEditText) findView(R.id.etDept);
        zhiYeLayout = (LinearLayout) findView(R.id.llZhiYe);
        zhiYeImage = (ImageView) findView(R.id.ivZhiYe);
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText(getString(R.string.zhiye_auth));
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public void setListener() {

        // Next runs validation and, when it passes, starts the submit-then-upload chain.
        clickView(nextButton).subscribe(new Action1() {
            @Override
            public void call(Object o) {
               submitAuth();
            }
        });

        clickView(companyNameLayout).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                // Opens CheckNameActivity in company mode; the company text on this screen changes
                // through updateCurPage or initData.
                Bundle bundle = new Bundle();
                bundle.putSerializable("CHECK_NAME",JobNameType.COMPANY_NAME);
                NavigationUtil.startActivityWithBundle(ZhiYeAuthFirstActivity.this, CheckNameActivity.class,bundle);
            }
        });

        clickView(jobLayout).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                // Same screen opened in job mode.
                Bundle bundle = new Bundle();
                bundle.putSerializable("CHECK_NAME",JobNameType.JOB_NAME);
                NavigationUtil.startActivityWithBundle(ZhiYeAuthFirstActivity.this, CheckNameActivity.class,bundle);
            }
        });

        clickView(zhiYeLayout).subscribe(new Action1() {
            @Override
            public void call(Object o) {

                // Single-image gallery picker with camera and compression; its result comes back
                // to onActivityResult under PictureConfig.CHOOSE_REQUEST.
                PictureSelector.create(ZhiYeAuthFirstActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .loadImageEngine(ImageLoaderEngine.getInstance()).maxSelectNum(1)
                        .minSelectNum(1).imageSpanCount(3)
                        .selectionMode(PictureConfig.SINGLE)
                        .previewImage(true).isCamera(true).isZoomAnim(true)
                        .compress(true).showCropFrame(false)
                        .showCropGrid(false).freeStyleCropEnabled(true).minimumCompressSize(100)
                        .forResult(PictureConfig.CHOOSE_REQUEST);

            }
        });

        clickView(zhiYeImage).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                // Tapping the shown image opens a preview of imageList at index 0 in delete mode;
                // the result returns under previewRequestCode carrying the cert type, so
                // onActivityResult can clear the image.
                Bundle bundle = new Bundle();
                bundle.putSerializable("IMAGE_LIST", imageList);
                bundle.putInt("POSITION", 0);
                bundle.putString("TYPE", CertificateType.CERT_ZHIYE_TYPE.getType());
                bundle.putSerializable("PREVIEW_TYPE", DisplayMode.SHOW_DELETE);
                NavigationUtil.launchActivity(ZhiYeAuthFirstActivity.this, PicturePreviewActivity.class, bundle, previewRequestCode);
            }
        });
    }

    /**
     * Checks real name, company, job and then image in that order, showing a toast for the first
     * one missing and stopping; each text is trimmed, so only spaces count as missing, while
     * department is optional and may be sent empty.
     */
    private void submitAuth(){

        if (TextUtils.isEmpty(nameEdit.getText().toString().trim())){
            ToastUtil.showAppToast("请输入真实姓名!");
            return;
        }

        if (TextUtils.isEmpty(companyNameText.getText().toString().trim())){
            ToastUtil.showAppToast("请选择所在公司!");
            return;
        }

        if (TextUtils.isEmpty(jobText.getText().toString().trim())){
            ToastUtil.showAppToast("请选择职位/岗位!");
            return;
        }

        if (imageList.isEmpty()){
            ToastUtil.showAppToast("请上传职业证明图片！");
            return;
        }

        // Sends the trimmed values with 0 and an empty string as the fixed second and last
        // arguments; the image is not part of this call and is only uploaded once success fires.
        presenter.submitConvertFull(nameEdit.getText().toString().trim(),0,
                companyNameText.getText().toString().trim(),
                jobText.getText().toString().trim(),deptEdit.getText().toString().trim(),"");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_zhiyeauth_first;
    }

    @Override
    public void success(TypeConverInfo info) {
        // Takes the one path submitAuth required and uploads it as cert type 1; with an empty path
        // no upload starts, so the move to the next step in uploadSuc is not reached from here.
        imagePath = imageList.get(0);
        if (!TextUtils.isEmpty(imagePath))
            presenter.uploadCert(1,imagePath);
    }

    @Override
    public void uploadSuc(CertInfo info) {
        // Writes the submitted company and job to UserRepository before moving on.
        UserRepository.getInstance().setCompanyInfo(0, companyNameText.getText().toString().trim(), jobText.getText().toString().trim());
        Bundle bundle = new Bundle();
        // Forwards the same entrance value to ZhiYeAuthThiActivity.
        bundle.putSerializable("FORM_ENTRANCE", entranceForm);
        NavigationUtil.startActivityWithBundle(this,ZhiYeAuthThiActivity.class,bundle);
        // Notifies UpdateMyInfoEvent subscribers on EventBus after the next screen is started.
        EventBus.getDefault().post(new UpdateMyInfoEvent());
    }

    public void typeListSuc(TypeListInfo typeListInfo) {

    }

    /**
     * EventBus handler for a chosen CompanyJob: a null event is ignored, a non-empty company_name
     * sets only the company, and otherwise a non-empty jobs_name sets the job, so an event with
     * both set updates only the company and one with neither changes nothing.
     */
    @Subscribe
    public void updateCurPage(CompanyJobList.CompanyJob job) {

        if (job == null)
            return;

        if (!TextUtils.isEmpty(job.company_name)) {
            companyNameText.setText(job.company_name);
        } else if (!TextUtils.isEmpty(job.jobs_name)) {
            jobText.setText(job.jobs_name);
        }

    }

    @Override
    public void certInfo(AuthDetails authDetails) {
        this.authDetails = authDetails;
        initData();
    }

    private void initData(){

        // The name becomes read-only when the cert or the card status is AUTHING (1) or AUTHED
        // (3); for example cert 2 with card 3 still locks it through the card. Without a
        // certificate the field is enabled, and with statuses of only 0 or 2 it keeps its current
        // state.
        if (authDetails != null  && authDetails.certificate != null ) {

            AuthDetails.CertificateBean.AuthDetail zhiyeDetail = authDetails.certificate.cert;
            if (zhiyeDetail != null && authDetails.certificate.card != null) {

                if (zhiyeDetail.status==AuthStatus.AUTHING.getType() || zhiyeDetail.status==AuthStatus.AUTHED.getType() ||
                        authDetails.certificate.card.status==AuthStatus.AUTHING.getType() ||
                        authDetails.certificate.card.status==AuthStatus.AUTHED.getType() ){
                    nameEdit.setEnabled(false);
                }
            } else if (zhiyeDetail != null) {
                if (zhiyeDetail.status==AuthStatus.AUTHING.getType() || zhiyeDetail.status==AuthStatus.AUTHED.getType()){
                    nameEdit.setEnabled(false);
                }
            }

             // Checked on its own as well, so a card under review or approved locks the name even
             // when cert is null.
             AuthDetails.CertificateBean.AuthDetail bankDetail = authDetails.certificate.card;

            if (bankDetail!=null && ( bankDetail.status==AuthStatus.AUTHING.getType() || bankDetail.status==AuthStatus.AUTHED.getType()) ){
                nameEdit.setEnabled(false);
            }

        }else {
            nameEdit.setEnabled(true);
        }


        // Prefill runs after the lock decision; name and dept are passed with a limit of 8.
        companyNameText.setText(userInfo.company_name);
        jobText.setText(userInfo.jobs);
        CommonUtils.setTextWithMaxLength(nameEdit, userInfo.real_name, 8);
        CommonUtils.setTextWithMaxLength(deptEdit, userInfo.dept, 8);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Takes the first selected item's compressed path, swaps the picker layout for the
            // image, and replaces imageList so it holds only this path; a null Intent changes
            // nothing.
            case PictureConfig.CHOOSE_REQUEST:
                if (data != null) {
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    zhiYeLayout.setVisibility(View.GONE);
                    zhiYeImage.setVisibility(View.VISIBLE);
                    Glide.with(this).load(selectList.get(0).getCompressPath()).error(R.drawable.ic_default_1_1).into(zhiYeImage);
                    imageList.clear();
                    imageList.add(0,selectList.get(0).getCompressPath());
                }
                break;
            // When the preview returns TYPE equal to the cert type, the image is dropped and the
            // picker layout is shown again, so submitAuth will ask for a new image.
            case previewRequestCode :
                if (data!=null){
                    String type = data.getStringExtra("TYPE");
                    if (type.equals(CertificateType.CERT_ZHIYE_TYPE.getType())) {
                        imageList.clear();
                        zhiYeImage.setVisibility(View.GONE);
                        zhiYeLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // From FORM_INPER, back opens MainActivity before closing; from anywhere else, or with no
        // entrance value, it just closes. The title bar's left button calls finish directly and
        // skips this.
        if (EntranceForm.FORM_INPER==entranceForm){
            NavigationUtil.startActivity(this,MainActivity.class);
            finish();
        }else {
            finish();
        }
    }
}
