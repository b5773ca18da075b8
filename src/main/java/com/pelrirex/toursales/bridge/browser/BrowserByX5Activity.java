/*
 * Hosts a Tencent X5 web page inside a title bar screen and connects the page to native features.
 * The page address comes from the "URL" extra; when that is empty, a fixed news page is chosen
 * from a ddnews deep link. After loading, init registers the bridge handlers. "openSoon" goes
 * through the presenter to a package dialog and the order editor. "readUploadMsg" opens the
 * picture selector, and its result returns to the page through writeUploadMsg. Long presses on
 * images save them. Page info pushed by X5RegisterHandler is kept in pageInfo, drives the title
 * bar, and is read by both title bar click handlers and by text-to-speech. EventBus events can
 * reload or close the page and start share requests.
 */
package com.pelrirex.toursales.bridge.browser;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import api.base.SerialBase;

import app.api.service.UserRepository;

import lib.common.util.log.Logger;

import com.pelrirex.api.manager.toursales.OrderTaoCanInfo;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.basemodule.util.SystemUtils;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.bridge.JsCallback;
import com.pelrirex.toursales.engine.ImageLoaderEngine;
import com.pelrirex.toursales.ui.discover.dialog.TaoCanDialog;
import com.pelrirex.toursales.ui.share.SharePresenter;
import com.pelrirex.toursales.ui.distribution.model.PackageInfo;
import com.pelrirex.toursales.ui.distribution.view.DistributionView;
import com.pelrirex.toursales.ui.find.view.AppPageInfo;
import com.pelrirex.toursales.ui.market.CheckQuoTeActivity;
import com.pelrirex.toursales.ui.market.MainQuoTeInfo;
import com.pelrirex.toursales.ui.market.view.MarketPageType;
import com.pelrirex.toursales.ui.my.order.OrderEditActivity;
import com.pelrirex.toursales.util.FileUtils;
import com.pelrirex.toursales.util.ImageSaver;
import com.pelrirex.toursales.util.NavigationUtil;
import com.pelrirex.toursales.wxapi.model.ShareInfo;
import com.pelrirex.toursales.wxapi.share.ShareHelper;
import com.pelrirex.toursales.wxapi.share.ShareWeiboCallback;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.sina.weibo.sdk.openapi.IWBAPI;

public class BrowserByX5Activity extends WithTokenBaseTitleBarActivity<SharePresenter> implements DistributionView, TextToSpeech.OnInitListener {


    /**
     * Stored by initTitleBar; the bridge callbacks and click handlers below all draw on it.
     */
    private TitleBar titleBar;
    private X5WebView webView;
    /**
     * Created by handleReadUploadMsg, then completed and sent back to the page by
     * handlePictureResult.
     */
    private X5UploadImage uploadImage;
    private String url;
    /**
     * Stays null until the first onPageInfo callback, so both title bar click handlers do nothing
     * before that.
     */
    private AppPageInfo pageInfo;
    private TextToSpeech tts;

    @Override
    public void init() {
        webView = (X5WebView) findView(R.id.x5WebView);
        // A non-empty url from the extra wins; a null or empty one lets the intent data decide
        // what, if anything, is loaded.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else {
            openDeepLink();
        }
        // Handlers are looked up by name only when a message from JS is handled, so registering
        // them after loadUrl is issued still catches calls from the loaded page.
        setupBridge();
    }

    private void openDeepLink() {
        // Loads the headline page only for a ddnews URI; a missing intent, missing data or any
        // other scheme leaves the web view without a page.
        if (getIntent() == null || getIntent().getData() == null) {
            return;
        }

        Uri uri = getIntent().getData();
        String scheme = uri.getScheme();

        if (TextUtils.isEmpty(scheme) || !"ddnews".equals(scheme)) {
            // 非 ddnews scheme 不处理
            return;
        }

        // 提取查询参数
        String tab = uri.getQueryParameter("tab");
        String subtab = uri.getQueryParameter("subtab");

        // Both parameters must match: a query of tab=find&subtab=news loads the page, while
        // tab=find alone loads nothing.
        if ("find".equals(tab) && "news".equals(subtab)) {
            webView.loadUrl("https://m.news.example/headlines/index");
        }
    }

    private void setupBridge() {
        // openSoon is registered first, then X5RegisterHandler is attached with its page-info and
        // search callbacks, then the remaining handlers.
        registerOpenSoonHandler();

        new X5RegisterHandler(this, webView).setCallback2(new X5RegisterHandler.Callback2() {
            @Override
            public void onPageInfo(AppPageInfo pageInfo) {
                // Kept for handleRightClick, handleLeftClick and the share text built by the
                // presenter.
                BrowserByX5Activity.this.pageInfo = pageInfo;
                titleBar.getTitleView().setVisibility(View.VISIBLE);
                // appPage 25 adds a drawable to the right of the title, 26 shows the page title in
                // the app colour, and other values only make the title visible.
                if ((pageInfo.appPage == 25)) {
                    titleBar.setTitleDrawableRight(R.drawable.ic_titlebar_right_333);
                } else if ((pageInfo.appPage == 26)) {
                    titleBar.setTitle(pageInfo.title);
                    titleBar.setTitleColor(R.color.main_app_color);
                }

                // The right view gets the play drawable only when the page extra has a non-empty
                // title, and never for the phone number 13000000000. With no user loaded, the
                // drawable is left as it was.
                User user = UserRepository.getInstance().getUser();
                if (user != null && user.user != null) {
                    if (TextUtils.isEmpty(user.user.phone)) {
                        ((TextView) (titleBar.getRightView())).
                                setCompoundDrawablesWithIntrinsicBounds(0, 0, pageInfo.extra == null || TextUtils.isEmpty(pageInfo.extra.title) ? 0 : R.drawable.ic_yp_play, 0);
                    } else {
                        if ("13000000000".equals(user.user.phone)) {
                            ((TextView) (titleBar.getRightView())).
                                    setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        } else {
                            ((TextView) (titleBar.getRightView())).
                                    setCompoundDrawablesWithIntrinsicBounds(0, 0, pageInfo.extra == null || TextUtils.isEmpty(pageInfo.extra.title) ? 0 : R.drawable.ic_yp_play, 0);
                        }

                    }
                }

            }

            @Override
            public void onId(String str) {
                // Turns the title bar into a search box: the right view is hidden and str becomes
                // the hint, or an empty hint when str is empty.
                titleBar.getRightView().setVisibility(View.GONE);
                EditText editText = titleBar.getSearchInput();
                editText.setVisibility(View.VISIBLE);
                editText.setHint(TextUtils.isEmpty(str) ? "" : str);
                editText.setOnEditorActionListener((v, actionId, event) -> {
                    boolean result = false;
                    // Only the IME search action is consumed; other actions return false so
                    // default handling continues.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        KeyWord key;
                        // An empty query falls back to the hint, which is also written into the
                        // field with the cursor at its end. For example, with hint "Tokyo" and
                        // nothing typed, a KeyWord holding "Tokyo" is sent.
                        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                            key = new KeyWord(editText.getHint().toString().trim());
                            editText.setText(editText.getHint().toString().trim());
                            editText.setSelection(editText.getText().toString().trim().length());
                        } else {
                            key = new KeyWord(editText.getText().toString().trim());
                        }

                        // The keyword goes to the page's setSortListByAndroid as a JSON object
                        // literal built by Gson; the script's result is ignored.
                        webView.evaluateJavascript("javascript:setSortListByAndroid(" +
                                new Gson().toJson(key) + ")", value -> {
                        });
                        SystemUtils.hideKeyboard(v);
                        result = true;
                    }
                    return result;
                });

            }
        });

        registerBridgeHandlers();
    }

    /**
     * Carries the search text to the page; Gson turns its keyWord field into the argument of
     * setSortListByAndroid.
     */
    public static class KeyWord extends SerialBase {
        private String keyWord;

        public KeyWord(String keyWord) {
            this.keyWord = keyWord;
        }

        public String getKeyWord() {
            return keyWord;
        }

        public void setKeyWord(String keyWord) {
            this.keyWord = keyWord;
        }
    }

    private void registerOpenSoonHandler() {
        webView.registerHandler("openSoon", this::openPackage);
    }

    private void registerBridgeHandlers() {
        webView.registerHandler("readUploadMsg", this::handleReadUploadMsg);
        // Long presses on image hits pass the image URL to save.
        webView.setLongCallBack(this::save);
    }

    public void save(String imgUrl) {
        ImageSaver.downloadImage(this, imgUrl);
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        this.titleBar = titleBar;
        // The title view click leads to handleRightClick and the right view click to
        // handleLeftClick. This activity is the TextToSpeech init listener, so onInit sets the
        // language once the engine is ready.
        this.clickView(titleBar.getTitleView()).
                subscribe(click -> handleRightClick(click));
        tts = new TextToSpeech(this, this);
        this.clickView(titleBar.getRightView()).
                subscribe(click -> handleLeftClick(click));
    }

    @Override
    public SharePresenter getPresenter() {
        return new SharePresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_head_lines;
    }

    @Override
    public void setListener() {
        // The received page title is shown as the title bar's right text, not its title; the
        // page-finished callback does nothing here.
        webView.setOnX5WebViewListener(new X5WebView.PageListener() {
            @Override
            public void onTitleReceived(String title) {
                titleBar.setRightText(title);

            }

            @Override
            public void onPageFinished2() {


            }
        });
    }


    @Override
    public int getDefaultTitleBarLayout() {
        return R.layout.titlebar_web;
    }

    @Override
    public void getExtra() {
        super.getExtra();
        // May be null when the extra is absent, which sends init to the deep-link branch.
        url = getIntent().getStringExtra("URL");

    }

    @Subscribe
    public void closeAllPage(AllBroPageInfo result) {
        if (result != null) {
            int type = result.getType();
            switch (type) {
                case 24:
                    webView.reload();
                    break;
                case 38:
                    finish();
                    break;
                default:
                    if (url != null && url.equals(result.getUrl())) {
                        finish();
                    }
                    break;
            }
        }
    }

    @Subscribe
    public void sharePresenter(ShareInfo toview) {
        // Only events with a non-empty blogNo start a request. eventType 0 shares the blog for the
        // current user id, 1 and 2 share to circles, 4 asks for a reward with 1, and other types
        // are ignored.
        if (toview != null && !TextUtils.isEmpty(toview.blogNo)) {
            switch (toview.eventType) {
                case 0:
                    presenter.requestShareBlog(UserRepository.getInstance().getUserId(), toview.blogNo, toview.type);
                    break;
                case 1:
                case 2:
                    presenter.requestShareCircles(toview.blogNo);
                    break;
                case 4:
                    presenter.requestShareReward(toview.blogNo, 1);
                    break;
            }
        }
    }

    private void handleRightClick(Object click) {
        if (pageInfo == null) {
            return;
        }


        // Chosen by pageInfo.id. Id 1 opens CheckQuoTeActivity unless the extra reports
        // has_circles as 0, which only shows a toast. Id 2 opens the extra's jump_url in a new
        // browser screen. Any other id calls setSortListByAndroid with no argument and posts
        // MainQuoTeInfo.
        if ("1".equals(pageInfo.id)) {
            if (pageInfo.extra != null && pageInfo.extra.has_circles == 0) {
                ToastUtil.showAppToast("请先加圈才能发布信息！");
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("CHECK_QUO_TE", MarketPageType.WEB_PAGE_IN);
            NavigationUtil.startActivityWithBundle(this, CheckQuoTeActivity.class, bundle);
        } else if ("2".equals(pageInfo.id)) {
            if (pageInfo.extra == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("URL", this.pageInfo.extra.jump_url);
            NavigationUtil.startActivityWithBundle(this, BrowserByX5Activity.class, bundle);
        } else {
            webView.evaluateJavascript("javascript:setSortListByAndroid()", value -> {
            });
            EventBus.getDefault().post(new MainQuoTeInfo());
        }
    }

    private void handleLeftClick(Object click) {


        if (pageInfo == null) {
            return;
        }

        // Speaks text the presenter builds from pageInfo; QUEUE_FLUSH drops anything still being
        // spoken.
        tts.speak(presenter.buildShareText(pageInfo), TextToSpeech.QUEUE_FLUSH, null);
    }

    @Override
    public void onInit(int status) {
        // On success the language is set to Simplified Chinese. Missing data or an unsupported
        // language shows a toast instead. A failed engine start is silent.
        if (status == TextToSpeech.SUCCESS) {
            int result = tts.setLanguage(Locale.SIMPLIFIED_CHINESE);
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                ToastUtil.showAppToast("数据异常！");
            } else {
                tts.setLanguage(Locale.SIMPLIFIED_CHINESE);
            }
        }
    }

    @Override
    public void shareBlog() {

    }

    @Override
    public void shareCircles() {

    }

    @Override
    public void shareReward() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and shuts down the speech engine, then clears the field so that a second call does
        // nothing.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
    }

    private void handlePictureResult(Intent data, int requestCode) {
        // Every result is first offered to the Weibo API so share callbacks are delivered.
        IWBAPI shareApi = ShareHelper.createWeiboApi(this);
        if (shareApi != null) {
            shareApi.doResultIntent(data, new ShareWeiboCallback());
        }
        // Only a CHOOSE_REQUEST with data continues. It needs uploadImage from handleReadUploadMsg
        // and at least one selected item, which the selector's single-pick settings ask for.
        if ((PictureConfig.CHOOSE_REQUEST == requestCode) && (data != null)) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            String path = selectList.get(0).getCompressPath();
            uploadImage.param2 = path;
            if (!TextUtils.isEmpty(selectList.get(0).getFileName())) {
                uploadImage.param3 = selectList.get(0).getFileName();
            } else {
                // With no file name, one is made from the current time in milliseconds between
                // IMG_ and .jpg.
                uploadImage.param3 = "IMG_" + System.currentTimeMillis() + ".jpg";
            }

            byte[] data2 = FileUtils.readBytes(FileUtils.getFile(path));
            // The compressed file's bytes are encoded before being placed in the JSON, since the
            // page only receives text.
            uploadImage.param4 = FileUtils.encodeBytes(data2);

            String option = new Gson().toJson(uploadImage);
            Logger.debug("PictureSelector===", option);
            webView.evaluateJavascript("javascript:writeUploadMsg(" + option + ")", value -> {
            });

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // evaluateJavascript has to run on the UI thread; runOnUiThread runs the handler there,
        // immediately if already on it.
        runOnUiThread(() -> {
            handlePictureResult(data, requestCode);
        });

    }


// ------------------------------------JS 调用 ------------------------------------

    /**
     * 马上开通
     */
    private void openPackage(String data, JsCallback callback) {
        // Parses the page's JSON into PackageInfo and asks the presenter for packages; the answer
        // returns in orderTaoCan. A null parse, as Gson gives for empty data, is only logged.
        PackageInfo info = new Gson().fromJson(data, PackageInfo.class);
        if (info != null) {
            presenter.requestOrderTaoCan(info);
        } else {
            Logger.error("BrowserByX5Activity", "马上开通交互失败");
        }
    }

    @Override
    public void orderTaoCan(OrderTaoCanInfo taoCan, PackageInfo packageInfo) {
        // Picking an option in the dialog opens OrderEditActivity with the original PackageInfo
        // and the chosen TaoCanInfo.
        TaoCanDialog dialog = new TaoCanDialog(this, taoCan);
        dialog.show();
        dialog.setPickListener((taoCan1, selectindex) -> {
            openOrderEdit(packageInfo, taoCan1, selectindex);

        });
    }

    private void openOrderEdit(PackageInfo packageInfo, OrderTaoCanInfo.TaoCanInfo taoCan, int selectindex) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("PACKAGE_INFO", packageInfo);
        bundle.putSerializable("ORDER_TAOCAN", taoCan);
        NavigationUtil.startActivityWithBundle(this, OrderEditActivity.class, bundle);
    }

    /**
     * 上传给 web 图片等资料
     */
    private void handleReadUploadMsg(String msg, JsCallback callback) {
        // A non-empty message is parsed and kept in uploadImage for handlePictureResult; the
        // gallery opens only when parsing produced an object.
        if (!TextUtils.isEmpty(msg)) {
            uploadImage = new Gson().fromJson(msg, X5UploadImage.class);
            if (uploadImage != null) {
                fetchPhoto();
            }
        }
    }

    public void passCard(String cardNo) {
        presenter.requestStoreCardPass(cardNo, true);
    }

    /**
     * 拍照
     */
    public void fetchPhoto() {
        // Opens the gallery, with the camera shown, for exactly one image. The image is cropped
        // with a free-style frame starting at 1:1 and compressed with a minimumCompressSize of
        // 100. The result returns through onActivityResult with CHOOSE_REQUEST.
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                .loadImageEngine(ImageLoaderEngine.getInstance())
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .isCamera(true)
                .isZoomAnim(true)
                .withAspectRatio(1, 1)
                .compress(true)
                .showCropFrame(false)
                .showCropGrid(false)
                .freeStyleCropEnabled(true)
                .showCropFrame(true)
                .enableCrop(true)
                .isDragFrame(true)
                .minimumCompressSize(100)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }
}
