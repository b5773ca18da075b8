/*
 * Lets the user pick or shoot one image as proof material, previews it, and uploads it through
 * presenter.loadCertResult. When the upload succeeds, success(CertInfo) opens ZhiYeAuthThiActivity
 * and passes FORM_ENTRANCE along. The chosen path is kept in imagePath between onActivityResult
 * and the submit click, and submitting is refused until an image has been picked.
 */
package com.pelrirex.toursales.ui.my.zhiye;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.api.manager.toursales.AuthDetails;
import com.pelrirex.api.manager.toursales.CertInfo;
import com.pelrirex.api.manager.toursales.TypeListInfo;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.engine.ImageLoaderEngine;
import com.pelrirex.toursales.ui.my.card.CertResultPresenter;
import com.pelrirex.toursales.ui.my.view.CertSuccessView;
import com.pelrirex.toursales.ui.my.view.EntranceForm;
import com.pelrirex.toursales.util.NavigationUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import rx.functions.Action1;

public class ZhiYeAuthSecondActivity extends WithTokenBaseTitleBarActivity<CertResultPresenter>
        implements CertSuccessView {

    private EntranceForm formEntrance;

    private ImageView ivUpload;
    private TextView tvSubmit ;

    /**
     * Compressed path of the picked image, set in onActivityResult. It stays null until then,
     * which is what makes submit show the toast.
     */
    private String imagePath ;

    @Override
    public void getExtra() {
        super.getExtra();
        formEntrance = (EntranceForm) getIntent().getSerializableExtra("FORM_ENTRANCE");
    }

    @Override
    public void init() {
        ivUpload = (ImageView) findView(R.id.ivUpload);
        tvSubmit = (TextView) findView(R.id.tvSubmit);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_zhiyeauth_second;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText(getString(R.string.zhiye_auth));
    }

    @Override
    public CertResultPresenter getPresenter() {
        return new CertResultPresenter(this);
    }

    @Override
    public void setListener() {

        clickView(ivUpload)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // Exactly one image in single mode, camera allowed, compressed output. The
                        // result comes back to onActivityResult under CHOOSE_REQUEST.
                        PictureSelector.create(ZhiYeAuthSecondActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .loadImageEngine(ImageLoaderEngine.getInstance())
                                .maxSelectNum(1)
                                .minSelectNum(1)
                                .imageSpanCount(3)
                                .selectionMode(PictureConfig.SINGLE)
                                .previewImage(true)
                                .isCamera(true)
                                .isZoomAnim(true)
                                .setOutputCameraPath("/" + "TourSales")
                                .withAspectRatio(3, 2)
                                .compress(true)
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                    }
                });
        clickView(tvSubmit)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (!TextUtils.isEmpty(imagePath)) {
                            presenter.loadCertResult(1, imagePath);
                        } else {
                            ToastUtil.showAppToast("请选择任一材料上传！");
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and non-null data are checked before the result is read.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && data != null) {
            List<LocalMedia> files = PictureSelector.obtainMultipleResult(data);
            // Only the first entry is used because maxSelectNum is 1. The compressed path is taken
            // because compress(true) was requested.
            imagePath = files.get(0).getCompressPath();
            // Show the picked image at a 3:2 ratio, as wide as the submit button
            int ww = tvSubmit.getWidth();
            // Integer math with the multiply first. For example, a 600 px button gives a height of
            // 400, and 601 gives 1202/3 = 400.
            int hh = ww * 2/3;
            LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(ww, hh);
            ivUpload.setLayoutParams(imgParams);
            Glide.with(this).load(imagePath).into(ivUpload);
        }
    }

    @Override
    public void certInfo(AuthDetails info) {

    }

    @Override
    public void uploadSuc(CertInfo certInfo) {

    }

    /**
     * This overload handles the upload result; the TypeConverInfo overload below is left empty.
     */
    @Override
    public void success(CertInfo info) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("FORM_ENTRANCE", formEntrance);
        NavigationUtil.startActivityWithBundle(this, ZhiYeAuthThiActivity.class, bundle);
    }

    @Override
    public void success(TypeConverInfo info) {

    }

    public void typeListSuc(TypeListInfo info) {

    }
}
