/*
 * Reads QR codes from the camera, or decodes one from a picked image, and routes the text. A board
 * code with the ddqrcode marker opens a user's home page, a login-check link opens the PC login
 * confirmation, and any other text opens in the in-app browser. The camera runs from onStart to
 * onStop, and ZXingView reports results to this activity as its delegate. Both input paths end in
 * handleScanResult, which vibrates, navigates, turns the flashlight off and closes the screen.
 */
package com.pelrirex.toursales.ui.post.scan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.api.service.UserRepository;

import lib.common.util.log.Logger;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.basemodule.base.BaseTitleBarActivity;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.bridge.browser.BrowserByX5Activity;
import com.pelrirex.toursales.engine.ImageLoaderEngine;
import com.pelrirex.toursales.ui.my.HomePageActivity;
import com.pelrirex.toursales.ui.my.view.ViewAngle;
import com.pelrirex.toursales.util.NavigationUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ScanActivity extends BaseTitleBarActivity implements QRCodeView.Delegate {
    private ZXingView zxingView;
    private TextView lightButton, photoButton;
    /**
     * Flashlight state kept here and read by the brightness callback and handleScanResult.
     */
    private boolean lightOn;

    private void onLightClick(Object obj) {
        if (!lightOn) {
            zxingView.openFlashlight();
            lightOn = true;
        } else {
            zxingView.closeFlashlight();
            lightOn = false;
        }
    }

    private void onPhotoClick(Object obj) {
        // Opens the picker for a single image with compression on; request code 188 is matched in
        // onPhotoSelected.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(ImageLoaderEngine.getInstance())
                .maxSelectNum(1) // 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(3) // 每行显示个数 int
                .selectionMode(2)// 多选 or 单选 int
                .previewImage(true)// 是否可预览图片 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false

                .imageFormat(".png")// 拍照保存图片格式后缀
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .compress(true)// 是否压缩 true or false
                .forResult(188);
    }


    @Override
    public void init() {
        zxingView = (ZXingView) findView(R.id.zxingView);
        lightButton = (TextView) findView(R.id.tvOpenLight);
        photoButton = (TextView) findView(R.id.tvChoosePhoto);
        zxingView.setDelegate(this);
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("扫一扫");
    }


    @SuppressLint("StaticFieldLeak")
    private void onPhotoSelected(int requestCode, int resultCode, Intent data) {
        // Any result other than 188, or one without data, is ignored. Only the first selected item
        // is used, since the picker allows one.
        if (requestCode == 188 && data != null) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            LocalMedia localMedia = selectList.get(0);
            // Decoding runs off the main thread; the result comes back on the main thread in
            // onPostExecute.
            new AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... params) {
                    // Decodes from the compressed path, which is why the picker sets
                    // compress(true).
                    return QRCodeDecoder.syncDecodeQRCode(localMedia.getCompressPath());
                }

                @Override
                protected void onPostExecute(String result) {
                    // A null or empty result means no code was found, and the screen stays open.
                    if (TextUtils.isEmpty(result)) {
                        ToastUtil.showAppToast("未发现二维码");
                    } else {
                        handleScanResult(result);
                    }
                }
            }.execute();
        }
    }

    @SuppressLint("MissingPermission")
    private void vibrate2() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrates for 200 ms; the SuppressLint only silences lint and grants no permission.
        vibrator.vibrate(200);
    }

    public void handleScanResult(String code) {
        vibrate2();
        String url;
        Bundle bundle = new Bundle();
        // Checked first, so any text with this marker is treated as a board code. The lookbehind
        // takes the digits right after "/board/": for "/board/123?sence=ddqrcode", m.group() is
        // "123".
        if (code.contains("?sence=ddqrcode")) {
            Pattern p = Pattern.compile("(?<=/board/)[0-9]+");
            Matcher m = p.matcher(code);
            // With no number, scanning restarts and the method returns early, skipping the
            // flashlight shutoff and finish so the user can try again.
            if (!m.find()) {
                ToastUtil.showAppToast("无法识别该二维码");
                zxingView.startSpotAndShowRect();
                return;
            }
            User.UserInfo userInfo = new User.UserInfo();
            userInfo.no = m.group();

            // Matching the logged-in user's number shows the page from the owner's angle; any
            // other number shows it as a visitor.
            if (m.group().equals(UserRepository.getInstance().getUser().user.no)) {
                bundle.putSerializable("ANGLE", ViewAngle.SUBJECT_ANGLE);// 以自己的角度展示首页
            } else {
                bundle.putSerializable("ANGLE", ViewAngle.OBJECTIVE_ANGLE);
            }

            bundle.putSerializable("USERINFO", userInfo);
            NavigationUtil.startActivityWithBundle(this, HomePageActivity.class, bundle);
        } else if (code.contains("login/check_token_login")) {
            // Missing query parameters come back as null and are passed to
            // PcLoginBySaoCodeActivity as they are.
            Uri uri = Uri.parse(code);
            bundle.putString("LOGIN_TOKEN", uri.getQueryParameter("token"));
            bundle.putString("LOGIN_UUID", uri.getQueryParameter("uuid"));
            bundle.putString("LOGIN_TIME", uri.getQueryParameter("time"));
            bundle.putString("FROM", uri.getQueryParameter("from"));
            NavigationUtil.startActivityWithBundle(ScanActivity.this, PcLoginBySaoCodeActivity.class, bundle);
        } else {
            Uri uri = Uri.parse(code);
            // detailView links open their redirect_url parameter instead of the scanned text; url
            // is null if that parameter is absent.
            if (code.contains("/circles/detailView")) {
                url = uri.getQueryParameter("redirect_url");
                bundle.putSerializable("URL", url);
            } else {
                bundle.putSerializable("URL", code);
            }
            NavigationUtil.startActivityWithBundle(ScanActivity.this, BrowserByX5Activity.class, bundle);
        }
        // Reached by all three routes, so the flash is off before the screen closes.
        if (lightOn) {
            zxingView.closeFlashlight();
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result passes through here; onPhotoSelected filters for request 188.
        onPhotoSelected(requestCode, resultCode, data);
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // In the dark the button is shown in its tap-to-light state. In the light it is hidden
        // unless the flash is on, in which case it shows the tap-to-close state.
        if (isDark) {
            lightButton.setVisibility(View.VISIBLE);
            lightButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_sdt_normal, 0, 0);
            lightButton.setText("轻触照亮");
        } else {
            if (!lightOn) {
                lightButton.setVisibility(View.GONE);
            } else {
                lightButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_sdt_press, 0, 0);
                lightButton.setText("轻触关闭");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the scanner view before the activity is torn down.
        zxingView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Logger.e("ScanActivity", "打开相机出错！！！");
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Logger.d("ScanActivity", "扫码成功");
        // The camera result takes the same route as a decoded gallery image.
        handleScanResult(result);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The camera is started on every onStart and stopped in onStop, so it runs only while the
        // screen is visible.
        zxingView.startCamera();
        zxingView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        zxingView.stopCamera();
        super.onStop();
    }

    @Override
    public void setListener() {
        clickView(lightButton).subscribe(obj -> onLightClick(obj));
        clickView(photoButton).subscribe(obj -> onPhotoClick(obj));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan;
    }
}
