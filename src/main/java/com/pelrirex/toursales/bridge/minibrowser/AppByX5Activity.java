/*
 * Hosts a web page in X5MiniWebView under an X5MiniNavigationView toolbar, starting from the link
 * in the ShareInfo passed in the intent. Pages call six named bridge handlers. Five of them turn
 * share JSON into a ShareInfo, store it in ShareInfoHolder and open a ShareDialog whose returned
 * URL is loaded back into the web view. The sixth opens a one-image picker and sends the chosen
 * file back to the page as base64 through writeUploadMsg. Long-pressing an image saves its
 * address, asks for storage permissions and, once they are granted, offers to download the image
 * or decode an inline data URL. EventBus events either restart the activity with the same
 * ShareInfo or close it.
 */
package com.pelrirex.toursales.bridge.minibrowser;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import lib.common.util.log.Logger;

import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.basemodule.dialog.RemindDialog;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseFuncActivity;
import com.pelrirex.toursales.bridge.JsCallback;
import com.pelrirex.toursales.bridge.browser.X5UploadImage;
import com.pelrirex.toursales.engine.ImageLoaderEngine;
import com.pelrirex.toursales.ui.discover.dialog.ShareDialog;
import com.pelrirex.toursales.ui.distribution.model.DistributionModelBase;
import com.pelrirex.toursales.ui.distribution.view.AppX5Event;
import com.pelrirex.toursales.util.FileUtils;
import com.pelrirex.toursales.util.ImageSaver;
import com.pelrirex.toursales.util.NavigationUtil;
import com.pelrirex.toursales.wxapi.ShareInfoHolder;
import com.pelrirex.toursales.wxapi.model.ShareInfo;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AppByX5Activity extends WithTokenBaseFuncActivity {
    /**
     * Requested with request code 0, which is the only code handlerPermissionResult acts on.
     */
    private final static String[] storagePermissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, };
    private X5MiniWebView  webView;
    private X5MiniNavigationView navigationView;

    /**
     * Holds the most recent share dialog; each share request replaces it with a new one.
     */
    private ShareDialog shareDialog;

    /**
     * Set from the intent in getExtra and used for the first page load, the toolbar share button
     * and the bundle passed on restart; the JS share handlers declare their own local ShareInfo,
     * so they leave this field unchanged.
     */
    private ShareInfo shareInfo;

    /**
     * Parsed from the page's readUploadMsg request, then given param3 and param4 in
     * handlePictureResult before being sent back to the page.
     */
    private X5UploadImage x5UploadImage;
    /**
     * Keeps the long-pressed image address across the asynchronous permission request so
     * handlerPermissionResult can pass it to save.
     */
    private String longClickData;



    /**
     * Names here are matched against the handler name in messages that
     * X5MiniWebView.dispatchQueuedMessages parses; registering a name again replaces the earlier
     * handler, and none of these handlers use the callback argument.
     */
    private void registerJsHandlers() {
        webView.registerHandler("posterShare", (data, callback) -> {
            handlePosterShare(data, callback);
        });

        webView.registerHandler("dingDongGoodsShare", (data, callback) -> {
            handleDingDongGoodsShare(data, callback);
        });

        webView.registerHandler("dingDongPosterShare", (data, callback) -> {
            handleDingDongPosterShare(data, callback);
        });

        webView.registerHandler("cusDemCollectShare", (data, callback) -> {
            handleCusDemCollectShare(data, callback);
        });

        webView.registerHandler("groupCollectShare", (data, callback) -> {
            handleGroupCollectShare(data, callback);
        });

        webView.registerHandler("readUploadMsg", (data, callback) -> {
            handleReadUploadMsg(data, callback);
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_toolbar_web;
    }

    @Override
    public void init() {
        // Both views must be bound before initData, which hides the toolbar's left area and loads
        // the first page.
        webView = (X5MiniWebView) findView(R.id.x5MiniWebView);
        navigationView = (X5MiniNavigationView) findView(R.id.x5MiniNavigationView);
        initData();
    }

    @Override
    public void getExtra() {
        super.getExtra();
        // The key "SHARE_INFO" must match the one homePage writes when it restarts this activity.
        shareInfo = (ShareInfo) getIntent().getSerializableExtra("SHARE_INFO");
    }

    @Override
    public void setListener() {
        webView.setOnX5MiniWebViewListener(new X5MiniWebView.WebViewListener() {
            @Override
            public void onPageFinished() {
                Logger.log("X5MiniWebView", "callBackByPageFinished: " + webView.canGoBack());
                // The left toolbar area is shown only while the web view has history to go back
                // to.
                navigationView.setVisibilityLayoutLeft(webView.canGoBack());
            }

            @Override
            public void onTitleReceived(String title) {
                // Empty titles are skipped so the previous title stays visible.
                if (!TextUtils.isEmpty(title)) {
                    navigationView.setWebTitle(title);
                }
            }
        });

        navigationView.setOnNavigationListener(new X5MiniNavigationView.NavigationListener() {


            private void loadUrl(String url) {
                webView.loadUrl(url);
            }

            @Override
            public void onHome() {
                // homePage below subscribes to this event type; it finishes this instance and
                // opens a fresh one on the original link.
                EventBus.getDefault().post(new AppX5Event());
            }

            @Override
            public void onBack() {
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }

            @Override
            public void onShare() {
                // Sharing needs miniShareUrl from the intent's ShareInfo; without it only a toast
                // is shown.
                if (shareInfo != null && !TextUtils.isEmpty(shareInfo.miniShareUrl)) {
                    ShareInfoHolder.getInstance().setShareInfo(shareInfo);
                    shareDialog = new ShareDialog(AppByX5Activity.this, shareInfo);
                    // A URL returned by the dialog's comment listener is opened in this same web
                    // view.
                    shareDialog.setCommentListener(url -> loadUrl(url));
                    shareDialog.show();
                } else {
                    ToastUtil.showAppToast("请提供分享链接!");
                }
            }
        });

        // Receives the image address from X5MiniWebView.handleLongPress.
        webView.setLongCallBack(data -> {
            handleImageLongClick(data);
        });
    }

    /**
     * Marks the parsed share as a poster before showing the dialog; empty data does nothing.
     */
    private void handlePosterShare(String data, JsCallback callback) {
        if (!TextUtils.isEmpty(data)) {
            Gson gson = new Gson();
            ShareInfo shareInfo = gson.fromJson(data, ShareInfo.class);
            shareInfo.isPoster = true;
            ShareInfoHolder.getInstance().setShareInfo(shareInfo);
            shareDialog = new ShareDialog(AppByX5Activity.this, shareInfo);
            shareDialog.setCommentListener(url -> loadUrlAfterPosterShare(url));
            shareDialog.show();
        }
    }

    /**
     * Copies linkUrl into miniShareUrl, so the dialog gets the page link as its share URL.
     */
    private void handleDingDongGoodsShare(String data, JsCallback callback) {
        if (!TextUtils.isEmpty(data)) {
            Gson gson = new Gson();
            ShareInfo shareInfo = gson.fromJson(data, ShareInfo.class);
            shareInfo.miniShareUrl = shareInfo.linkUrl;
            ShareInfoHolder.getInstance().setShareInfo(shareInfo);
            shareDialog = new ShareDialog(AppByX5Activity.this, shareInfo);
            shareDialog.setCommentListener(url -> loadUrlAfterDingDongGoodsShare(url));

            shareDialog.show();
        }
    }

    /**
     * Handled the same way as posterShare: the parsed ShareInfo is flagged isPoster before the
     * dialog opens.
     */
    private void handleDingDongPosterShare(String data, JsCallback callback) {
        if (!TextUtils.isEmpty(data)) {
            Gson gson = new Gson();
            ShareInfo shareInfo = gson.fromJson(data, ShareInfo.class);
            shareInfo.isPoster = true;
            ShareInfoHolder.getInstance().setShareInfo(shareInfo);
            shareDialog = new ShareDialog(AppByX5Activity.this, shareInfo);
            shareDialog.setCommentListener(url -> loadUrlAfterDingDongPosterShare(url));

            shareDialog.show();
        }
    }

    /**
     * Like dingDongGoodsShare, linkUrl becomes miniShareUrl.
     */
    private void handleCusDemCollectShare(String data, JsCallback callback) {
        if (!TextUtils.isEmpty(data)) {
            Gson gson = new Gson();
            ShareInfo shareInfo = gson.fromJson(data, ShareInfo.class);
            shareInfo.miniShareUrl = shareInfo.linkUrl;
            ShareInfoHolder.getInstance().setShareInfo(shareInfo);
            shareDialog = new ShareDialog(AppByX5Activity.this, shareInfo);
            shareDialog.setCommentListener(url -> loadUrlAfterCusDemCollectShare(url));

            shareDialog.show();
        }
    }

    /**
     * Same mapping as the other collect share: linkUrl is copied into miniShareUrl before the
     * dialog opens.
     */
    private void handleGroupCollectShare(String data, JsCallback callback) {
        if (!TextUtils.isEmpty(data)) {
            Gson gson = new Gson();
            ShareInfo shareInfo = gson.fromJson(data, ShareInfo.class);
            shareInfo.miniShareUrl = shareInfo.linkUrl;
            ShareInfoHolder.getInstance().setShareInfo(shareInfo);
            shareDialog = new ShareDialog(AppByX5Activity.this, shareInfo);
            shareDialog.setCommentListener(url -> loadUrlAfterGroupCollectShare(url));

            shareDialog.show();
        }
    }

    /**
     * Gson yields null for input such as the literal JSON null, and the early return keeps the
     * picker from opening without a request to fill in.
     */
    private void handleReadUploadMsg(String data, JsCallback callback) {
        if (!TextUtils.isEmpty(data)) {
            Gson gson = new Gson();
            x5UploadImage = gson.fromJson(data, X5UploadImage.class);
            if (null == x5UploadImage) {
                return;
            }
            // The picked image comes back later through onActivityResult, not through the
            // callback.
            fetchPhoto();
        }
    }

    private void loadUrlAfterPosterShare(String url) {
        webView.loadUrl(url);
    }

    private void loadUrlAfterDingDongGoodsShare(String url) {
        webView.loadUrl(url);
    }

    private void loadUrlAfterDingDongPosterShare(String url) {
        webView.loadUrl(url);
    }

    private void loadUrlAfterCusDemCollectShare(String url) {
        webView.loadUrl(url);
    }

    private void loadUrlAfterGroupCollectShare(String url) {
        webView.loadUrl(url);
    }

    private void initData() {
        // The left area stays hidden until onPageFinished reports history.
        navigationView.setVisibilityLayoutLeft(false);

        // No page is loaded when the intent carried no ShareInfo or its linkUrl is empty.
        if (null != shareInfo) {
            if (!TextUtils.isEmpty(shareInfo.linkUrl)) {
                webView.loadUrl(shareInfo.linkUrl);
            }
        }

        registerJsHandlers();
    }

    @Subscribe
    public void homePage(AppX5Event event) {
        if (event != null) {
            finish();
            Bundle bundle = new Bundle();
            bundle.putSerializable("SHARE_INFO", shareInfo);
            NavigationUtil.startActivityWithBundle(this, AppByX5Activity.class, bundle);
        }
    }

    @Subscribe
    public void exitAppWeb(DistributionModelBase event) {
        if (event != null) {
            finish();
        }
    }

    private void handleImageLongClick(String value) {
        this.longClickData = value;
        checkPermissions();
    }

    public void checkPermissions() {
        // The grant result arrives in handlerPermissionResult with request code 0.
        requestDangerousPermissions(storagePermissions, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results are handled; other request codes are left to the superclass.
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            runOnUiThread(() -> handlePictureResult(data));
        }
    }

    /**
     * Reads the first selected media, since fetchPhoto allows exactly one. It uses the compressed
     * path because compression is on. When there is no file name it falls back to "IMG_" plus the
     * current milliseconds plus ".jpg". The whole file is encoded into param4, and the object is
     * serialized and spliced directly into a writeUploadMsg(...) call, so the page must define
     * that function. The JS result is ignored.
     */
    private void handlePictureResult(Intent data) {
        if (data != null) {
            List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
            LocalMedia media = medias.get(0);
            String path = media.getCompressPath();
            if (!TextUtils.isEmpty(medias.get(0).getFileName())) {
                x5UploadImage.param3 = medias.get(0).getFileName();
            } else {
                x5UploadImage.param3 = "IMG_" + System.currentTimeMillis() + ".jpg";
            }

            byte[] imageData = FileUtils.readBytes(FileUtils.getFile(path));
            x5UploadImage.param4 = FileUtils.encodeBytes(imageData);
            Gson gson = new Gson();
            String jsonParam = gson.toJson(x5UploadImage);
            Logger.log("PictureSelector===", jsonParam);

            webView.evaluateJavascript("javascript:writeUploadMsg(" + jsonParam + ")", value -> {
            });
        }
    }

    /**
     * Allows a single image chosen from the gallery or camera, cropped to a 3:2 ratio and
     * compressed; the result returns under PictureConfig.CHOOSE_REQUEST.
     */
    public void fetchPhoto() {
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                .loadImageEngine(ImageLoaderEngine.getInstance()).maxSelectNum(1).minSelectNum(1).imageSpanCount(3)
                .selectionMode(PictureConfig.SINGLE).previewImage(true).isCamera(true).isZoomAnim(true)
                .withAspectRatio(3, 2).compress(true).circleDimmedLayer(false).showCropFrame(false)
                .showCropGrid(false).forResult(PictureConfig.CHOOSE_REQUEST);
    }

    public void save(String value) {
        RemindDialog.showMessageCancelable(AppByX5Activity.this, new RemindDialog.RemindData("提示", "是否保存当前图片？", "取消", "保存"),
                new RemindDialog.RemindListener() {

                    @Override
                    public void onConfirm() {
                        String preFix = "data:image";
                        if (value.length() < 20) {
                            ImageSaver.downloadImage(AppByX5Activity.this, value);
                            return;
                        }

                        if (!preFix.equals(value.substring(0, 10))) {
                            ImageSaver.downloadImage(AppByX5Activity.this, value);
                        } else {
                            String[] splits = value.split(",");
                            String imageData = splits[1];
                            ImageSaver.saveBase64Image(AppByX5Activity.this, imageData);
                        }

                    }

                    @Override
                    public void onCancel() {
                    }
                }, false);
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and closes the activity only when there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean handlerPermissionResult(int requestCode, boolean results) {
        // On a grant the stored address goes to save. On a denial a dialog offers to ask again,
        // which repeats checkPermissions, or to quit, which finishes the activity. Every code
        // still reaches the superclass.
        switch (requestCode) {
        case 0:
            if (results) {
                save(longClickData);
            } else {
                RemindDialog.showMessageCancelable(this,
                        new RemindDialog.RemindData("申请权限", "多多旅销需要存储、读取权限，需要授权", "退出", "前往授权"),
                        new RemindDialog.RemindListener() {
                            @Override
                            public void onConfirm() {
                                checkPermissions();
                            }

                            @Override
                            public void onCancel() {
                                finish();
                            }
                        }, false);
            }
            break;
        }

        return super.handlerPermissionResult(requestCode, results);
    }
}
