/*
 * Exposes native actions to JavaScript running in an X5WebView by registering named handlers as
 * soon as the object is constructed. Each handler takes the page's string payload, parses it as
 * JSON with Gson or JSONObject, and then shows a share or notice dialog, starts an activity, posts
 * EventBus events, or passes data to the optional Callback2. Share handlers store the parsed
 * ShareInfo in the ShareInfoHolder singleton before sharing, so that holder reflects the latest
 * request. None of the handlers uses its second lambda argument, so nothing is returned to the
 * page.
 */
package com.pelrirex.toursales.bridge.browser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.api.service.UserRepository;
import lib.common.util.log.Logger;

import com.pelrirex.api.manager.toursales.GLRecordList;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.basemodule.base.BaseFuncActivity;
import com.pelrirex.basemodule.base.DestoryWithBarPageEvent;
import com.pelrirex.basemodule.dialog.DialogHelper;
import com.pelrirex.toursales.bridge.AppGalleryInfo;
import com.pelrirex.toursales.bridge.BridgeUtils;
import com.pelrirex.toursales.bridge.comment.CommentPublisher;
import com.pelrirex.toursales.bridge.minibrowser.AppByX5Activity;
import com.pelrirex.toursales.bridge.model.BridgeShareType;
import com.pelrirex.toursales.bridge.model.CommentInfo;
import com.pelrirex.toursales.ui.discover.dialog.ShareDialog;
import com.pelrirex.toursales.ui.city.PleaseCheckCityActivity;
import com.pelrirex.toursales.ui.find.PicturePreviewActivity;
import com.pelrirex.toursales.ui.find.view.AppPageInfo;
import com.pelrirex.toursales.ui.find.view.CertificateType;
import com.pelrirex.toursales.ui.find.view.DisplayMode;
import com.pelrirex.toursales.ui.main.event.CircleEvent;
import com.pelrirex.toursales.ui.main.event.FindEvent;
import com.pelrirex.toursales.ui.main.event.HeadLineEvent;
import com.pelrirex.toursales.ui.main.event.MarketEvent;
import com.pelrirex.toursales.ui.main.event.TaskEvent;
import com.pelrirex.toursales.ui.market.CheckQuoTeActivity;
import com.pelrirex.toursales.ui.market.PublisherQuoTeActivity;
import com.pelrirex.toursales.ui.market.TotoCodeActivity;
import com.pelrirex.toursales.ui.market.online.OnlineMsgActivity;
import com.pelrirex.toursales.ui.market.view.MarketPageType;
import com.pelrirex.toursales.ui.message.SystemListActivity;
import com.pelrirex.toursales.ui.my.CertificationActivity;
import com.pelrirex.toursales.ui.my.EditMingPianActivity;
import com.pelrirex.toursales.ui.my.HomePageActivity;
import com.pelrirex.toursales.ui.my.finance.OpenAccountActivity;
import com.pelrirex.toursales.ui.my.prize.GameSponsorActivity;
import com.pelrirex.toursales.ui.my.prize.PrizeDetailActivity;
import com.pelrirex.toursales.ui.my.prize.SponsorActivity;
import com.pelrirex.toursales.ui.my.prize.WinningRecordActivity;
import com.pelrirex.toursales.ui.my.view.AuthStatus;
import com.pelrirex.toursales.ui.my.view.EntranceForm;
import com.pelrirex.toursales.ui.my.view.ViewAngle;
import com.pelrirex.toursales.ui.my.zhiye.ZhiYeAuthFirstActivity;
import com.pelrirex.toursales.ui.my.zhiye.ZhiYeAuthStatusActivity;
import com.pelrirex.toursales.ui.poll.LookActivity;
import com.pelrirex.toursales.ui.poll.PollActivity;
import com.pelrirex.toursales.ui.post.form.FormListActivity;
import com.pelrirex.toursales.ui.post.form.FormWriteActivity;
import com.pelrirex.toursales.ui.post.form.ReleaseFormActivity;
import com.pelrirex.toursales.ui.reply.ReplyListActivity;
import com.pelrirex.toursales.util.CommonUtils;
import com.pelrirex.toursales.util.ImageSaver;
import com.pelrirex.toursales.util.NavigationUtil;
import com.pelrirex.toursales.wxapi.ShareInfoHolder;
import com.pelrirex.toursales.wxapi.model.ShareInfo;
import com.pelrirex.toursales.wxapi.model.ShareType;
import com.pelrirex.toursales.wxapi.share.ShareHelper;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * X5注册事件管理
 */

public class X5RegisterHandler {

    /**
     * Serves as the context for every dialog, toast and navigation; a few handlers cast it, so
     * those ones need the host to be a BrowserByX5Activity or a BaseFuncActivity.
     */
    private final Activity activity;
    private final X5WebView webView;
    /**
     * Optional; while it is null, jumpAppPage cases 25, 26 and 37 do nothing.
     */
    private Callback2 callback2;

    public void setCallback2(Callback2 callback2) {
        this.callback2 = callback2;
    }

    /**
     * Registration happens inside the constructor, so handlers are live as soon as it returns;
     * webView must be non-null because its title is logged first.
     */
    public X5RegisterHandler(Activity activity, X5WebView webView) {
        Logger.log("X5RegisterHandler", "X5RegisterHandler( " + webView.getTitle() + " )");
        this.activity = activity;
        this.webView = webView;
        registerAll();
    }

    /***********
     * 分享逻辑
     ************/
    private void registerPosterShare() {
        Logger.log("X5RegisterHandler", "Register posterShare Success!");
        // Empty payloads are ignored, and a payload without linkUrl only shows a toast; otherwise
        // the request is marked as a poster and stored in the holder before any branch runs, even
        // the ones that end at the install check or only log.
        webView.registerHandler("posterShare", (data, function) -> {
            if (!TextUtils.isEmpty(data)) {
                ShareInfo shareInfo = new Gson().fromJson(data, ShareInfo.class);
                if (TextUtils.isEmpty(shareInfo.linkUrl)) {
                    ToastUtil.showAppToast("无分享内容，请知悉！");
                    return;
                }
                shareInfo.isPoster = true;
                ShareInfoHolder.getInstance().setShareInfo(shareInfo);
                // The share type picks the channel: the two values compared first call the image
                // share with different ShareType values, the third needs the BridgeUtils install
                // check, HAI_BAO is only logged, and any other value falls back to the
                // ShareDialog.
                if (BridgeShareType.WECHAT_FRIEND.getType() == shareInfo.type) {
                    ShareHelper.shareWxImageUrl(activity, shareInfo, ShareType.SHARE_TYPE_FRIEND.getType());
                } else if (BridgeShareType.WECHAT_PENG_YOU_QUAN.getType() == shareInfo.type) {
                    ShareHelper.shareWxImageUrl(activity, shareInfo, ShareType.SHARE_TYPE_TIMELINE.getType());
                } else if (BridgeShareType.XIN_LANG.getType() == shareInfo.type) {
                    if (BridgeUtils.isWeiboInstalled(activity)) {
                        ShareHelper.shareWeiboPhoto(activity, shareInfo);
                    } else {
                        ToastUtil.showAppToast("请安装新浪微博APP");
                    }
                } else if (BridgeShareType.HAI_BAO.getType() == shareInfo.type) {
                    Logger.log("X5RegisterHandler", "BridgeSTypeEnum.HAI_BAO");
                } else {
                    ShareDialog shareDialog = new ShareDialog(activity, shareInfo);
                    // The dialog's comment listener is wired to webView.loadUrl, so whatever
                    // string the dialog hands back is loaded in this page.
                    shareDialog.setCommentListener(webView::loadUrl);
                    shareDialog.show();
                }
            }
        });
    }

    private void registerNewShare() {
        Logger.log("X5RegisterHandler", "Register newShare Success!");
        // Unlike posterShare, this handler does not check the payload or the type; it copies
        // linkUrl into miniShareUrl, stores the info, posts the ShareInfo itself on the EventBus,
        // and always shows the dialog.
        webView.registerHandler("newShare", (data, function) -> {
            ShareInfo shareInfo = new Gson().fromJson(data, ShareInfo.class);
            shareInfo.miniShareUrl = shareInfo.linkUrl;
            ShareInfoHolder.getInstance().setShareInfo(shareInfo);
            ShareDialog shareDialog = new ShareDialog(activity, shareInfo);
            shareDialog.setCommentListener(webView::loadUrl);
            EventBus.getDefault().post(shareInfo);
            shareDialog.show();
        });
    }

    private void registerDonTaiZan() {
        Logger.log("X5RegisterHandler", "Register donTaiZan Success!");
        // The raw payload text goes straight to the notice dialog without being parsed.
        webView.registerHandler("donTaiZan", (data, function) -> {
            DialogHelper.showNotice(activity, data);
        });
    }

    private void registerDongTaiShare() {
        Logger.log("X5RegisterHandler", "Register dongTaiShare Success!");
        // Works like posterShare but shares a web page instead of an image and fills miniShareUrl
        // instead of isPoster; the ShareInfo is posted on the EventBus only after a share helper
        // was actually called, so a failed install check posts nothing.
        webView.registerHandler("dongTaiShare", (data, function) -> {
            if (!TextUtils.isEmpty(data)) {
                ShareInfo shareInfo = new Gson().fromJson(data, ShareInfo.class);
                if (TextUtils.isEmpty(shareInfo.linkUrl)) {
                    ToastUtil.showAppToast("无分享内容，请知悉！");
                    return;
                }
                shareInfo.miniShareUrl = shareInfo.linkUrl;
                ShareInfoHolder.getInstance().setShareInfo(shareInfo);

                if (BridgeShareType.WECHAT_FRIEND.getType() == shareInfo.type) {
                    ShareHelper.shareWxWeb(activity, shareInfo, ShareType.SHARE_TYPE_FRIEND.getType());
                    EventBus.getDefault().post(shareInfo);
                } else if (BridgeShareType.WECHAT_PENG_YOU_QUAN.getType() == shareInfo.type) {
                    ShareHelper.shareWxWeb(activity, shareInfo, ShareType.SHARE_TYPE_TIMELINE.getType());
                    EventBus.getDefault().post(shareInfo);
                } else if (BridgeShareType.XIN_LANG.getType() == shareInfo.type) {
                    if (BridgeUtils.isWeiboInstalled(activity)) {
                        ShareHelper.shareWeiboWeb(activity, shareInfo);
                        EventBus.getDefault().post(shareInfo);
                    } else {
                        ToastUtil.showAppToast("请安装新浪微博APP");
                    }
                } else if (BridgeShareType.HAI_BAO.getType() == shareInfo.type) {
                    Logger.log("X5RegisterHandler", "BridgeSTypeEnum.HAI_BAO");
                } else {
                    ShareDialog shareDialog = new ShareDialog(activity, shareInfo);
                    shareDialog.setCommentListener(webView::loadUrl);
                    shareDialog.show();
                }
            }
        });
    }

    private void registerDongTaiFollow() {
        Logger.log("X5RegisterHandler", "Register dongTaiFollow Success!");
        webView.registerHandler("dongTaiFollow", (data, function) -> {
        });
    }

    private void registerOpenAppGallery() {
        Logger.log("X5RegisterHandler", "Register openAppGallery Success!");
        // The parsed gallery becomes the PicturePreviewActivity extras: the image list, the
        // starting index from pos, a fixed NORMAL_TYPE and SHOW mode, and the link URL.
        webView.registerHandler("openAppGallery", (data, function) -> {
            if (!TextUtils.isEmpty(data)) {
                AppGalleryInfo appGalleryInfo = new Gson().fromJson(data, AppGalleryInfo.class);
                Bundle extras = new Bundle();
                extras.putSerializable("IMAGE_LIST", appGalleryInfo.list);
                extras.putInt("POSITION", appGalleryInfo.pos);
                extras.putString("TYPE", CertificateType.NORMAL_TYPE.getType());
                extras.putSerializable("PREVIEW_TYPE", DisplayMode.SHOW);
                extras.putString("LINK_URL", appGalleryInfo.linkUrl);
                NavigationUtil.startActivityWithBundle(activity, PicturePreviewActivity.class, extras);
            }
        });
    }

    private void registerMiniAppShare() {
        Logger.log("X5RegisterHandler", "Register miniAppShare Success!");
        webView.registerHandler("miniAppShare", (data, function) -> {
            // The whole ShareInfo is passed on as a Serializable extra and is not put in
            // ShareInfoHolder, unlike the other share handlers.
            ShareInfo shareInfo = new Gson().fromJson(data, ShareInfo.class);
            Bundle extras = new Bundle();
            extras.putSerializable("SHARE_INFO", shareInfo);
            NavigationUtil.startActivityWithBundle(activity, AppByX5Activity.class, extras);
        });
    }

    private void registerSavePoster() {
        Logger.log("X5RegisterHandler", "Register savePoster Success!");
        webView.registerHandler("savePoster", (data, function) -> {
            ShareInfo shareInfo = new Gson().fromJson(data, ShareInfo.class);
            // Only imgUrl is read from the payload; when it is empty nothing is downloaded.
            if (!TextUtils.isEmpty(shareInfo.imgUrl)) {
                saveImage(shareInfo.imgUrl);
            }
        });
    }

    private void registerDingDongPosterShare() {
        Logger.log("X5RegisterHandler", "Register dingDongPosterShare Success!");
        // Marks the info as a poster like posterShare, but there is no linkUrl check and no type
        // dispatch: the dialog is always shown.
        webView.registerHandler("dingDongPosterShare", (data, function) -> {
            if (!TextUtils.isEmpty(data)) {
                ShareInfo shareInfo = new Gson().fromJson(data, ShareInfo.class);
                shareInfo.isPoster = true;
                ShareInfoHolder.getInstance().setShareInfo(shareInfo);

                ShareDialog shareDialog = new ShareDialog(activity, shareInfo);
                shareDialog.setCommentListener(webView::loadUrl);
                shareDialog.show();
            }
        });
    }

    private void registerDingDongGoodsShare() {
        Logger.log("X5RegisterHandler", "Register dingDongGoodsShare Success!");
        // Copies linkUrl into miniShareUrl as newShare does, but posts no EventBus event and skips
        // empty payloads.
        webView.registerHandler("dingDongGoodsShare", (data, function) -> {
            if (!TextUtils.isEmpty(data)) {
                ShareInfo shareInfo = new Gson().fromJson(data, ShareInfo.class);
                shareInfo.miniShareUrl = shareInfo.linkUrl;
                ShareInfoHolder.getInstance().setShareInfo(shareInfo);

                ShareDialog shareDialog = new ShareDialog(activity, shareInfo);
                shareDialog.setCommentListener(webView::loadUrl);
                shareDialog.show();
            }
        });
    }

    private void registerCallPhone() {
        Logger.log("X5RegisterHandler", "Register callPhone Success!");
        webView.registerHandler("callPhone", (data, function) -> {
            if (!TextUtils.isEmpty(data)) {
                try {
                    // The payload must be an object with a "phone" string; malformed JSON or a
                    // missing key throws JSONException, which is printed, and nothing is dialled.
                    JSONObject jsonObject = new JSONObject(data);
                    String call = jsonObject.getString("phone");
                    CommonUtils.dialPhone(activity, call);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 短视频评论
     */
    private void registerComment() {
        Logger.log("X5RegisterHandler", "Register comment Success!");
        webView.registerHandler("comment", (data, function) -> {
            if (!TextUtils.isEmpty(data)) {
                CommentInfo commentInfo = new Gson().fromJson(data, CommentInfo.class);
                // A CommentPublisher is built from the parsed CommentInfo for every non-empty
                // payload and shown at once.
                CommentPublisher commentPublisher = new CommentPublisher(activity, commentInfo);
                commentPublisher.show();
            }
        });
    }

    /**
     * 跳转App页面
     */
    private void registerJumpAppPage() {
        Logger.log("X5RegisterHandler", "Register jumpAppPage Success!");
        // appPage chooses the target, id is a general-purpose string (a URL, a number to parse, or
        // a user number depending on the case), and extra holds any other fields; a value with no
        // matching case does nothing.
        webView.registerHandler("jumpAppPage", (data, function) -> {
            AppPageInfo appPageInfo = new Gson().fromJson(data, AppPageInfo.class);
            // Read once before the switch, but only case 10 uses it.
            User.UserInfo userInfo = UserRepository.getInstance().getUser().user;
            // One Bundle is shared by all cases; each case fills only the keys its target activity
            // reads.
            Bundle extras = new Bundle();
            switch (appPageInfo.appPage) {
                case 1://任务页面
                    // The task event is posted before DestoryWithBarPageEvent, so listeners see
                    // the tab switch first.
                    EventBus.getDefault().post(new TaskEvent());
                    EventBus.getDefault().post(new DestoryWithBarPageEvent());
                    break;
                case 3:// 圈子页面
                    EventBus.getDefault().post(new CircleEvent());
                    EventBus.getDefault().post(new HeadLineEvent(1));
                    // Unlike case 16, which only posts CircleEvent, this case also posts a
                    // headline event and finishes the current page.
                    activity.finish();
                    break;
                case 4:// 优采-商情页
                    EventBus.getDefault().post(new MarketEvent(1, "优采-商情页"));
                    break;
                case 5://资讯-首页
                    EventBus.getDefault().post(new FindEvent());
                    EventBus.getDefault().post(new HeadLineEvent(1));
                    break;
                case 10:// 我的-职业认证
                    // Users whose is_auth is the default or the refused status go to the first
                    // step of the flow, marked as coming from FORM_MY; every other status goes to
                    // the status page, and the current page finishes either way.
                    if (AuthStatus.AUTH_DEFAULT.getType() == userInfo.is_auth || AuthStatus.AUTH_REFUSE.getType() == userInfo.is_auth) {
                        extras.putSerializable("FORM_ENTRANCE", EntranceForm.FORM_MY);
                        NavigationUtil.startActivityWithBundle(activity, ZhiYeAuthFirstActivity.class, extras);
                    } else {
                        NavigationUtil.startActivity(activity, ZhiYeAuthStatusActivity.class);
                    }
                    activity.finish();
                    break;
                case 11:// 我的-个人信息
                    NavigationUtil.startActivity(activity, EditMingPianActivity.class);
                    activity.finish();
                    break;
                case 15:// 首页
                    // Posts the same code 24 as cases 23, 39 and 24, together with the destroy and
                    // circle events, then finishes.
                    EventBus.getDefault().post(new DestoryWithBarPageEvent());
                    EventBus.getDefault().post(new CircleEvent());
                    EventBus.getDefault().post(new AllBroPageInfo("15 页面", null, 24));
                    activity.finish();
                    break;
                case 16:// 圈子-首页
                    EventBus.getDefault().post(new CircleEvent());
                    break;
                // 在新页面打开链接
                case 17:
                case 18:
                case 19:
                case 21:
                    // For these four values id holds a URL, which opens in a new
                    // BrowserByX5Activity after DestoryWithBarPageEvent is posted.
                    EventBus.getDefault().post(new DestoryWithBarPageEvent());
                    extras.putString("URL", appPageInfo.id);
                    NavigationUtil.startActivityWithBundle(activity, BrowserByX5Activity.class, extras);
                    break;
                case 20:// 资讯-资讯精选
                    EventBus.getDefault().post(new FindEvent());
                    EventBus.getDefault().post(new HeadLineEvent(2));
                    break;
                case 22:// 资讯-视频
                    EventBus.getDefault().post(new FindEvent());
                    EventBus.getDefault().post(new HeadLineEvent(3));
                    break;
                case 23:
                case 39:
                    // Posts the code-24 event but keeps the current page, whereas case 24 posts
                    // the same code and then finishes.
                    EventBus.getDefault().post(new AllBroPageInfo("23 页面", null, 24));
                    break;
                case 24: // 返回app首页
                    EventBus.getDefault().post(new AllBroPageInfo("24 页面", null, 24));
                    activity.finish();
                    break;
                case 25:
                case 26:
                    // Both values hand the whole parsed object to the host, which tells them apart
                    // by pageInfo.appPage.
                    if (callback2 != null) {
                        callback2.onPageInfo(appPageInfo);
                    }
                    break;
                case 27: // 优采-分销页
                    EventBus.getDefault().post(new MarketEvent(2, "分销页"));
                    break;
                case 28: // 表格下单
                    extras.putString("CIRCLE_NO", appPageInfo.id);
                    // Reads appPageInfo.extra, so the payload has to include an extra object for
                    // this case and for cases 29, 30, 33, 43, 46, 47, 50 and 51.
                    extras.putString("TOOL_NO", appPageInfo.extra.tool_no);
                    NavigationUtil.startActivityWithBundle(activity, ReleaseFormActivity.class, extras);
                    break;
                case 29: // 表格发布
                    extras.putString("BLOG_NO", appPageInfo.id);
                    extras.putString("CIRCLE_NO", appPageInfo.extra.circles_no);
                    extras.putString("TOOL_CREATE_NO", appPageInfo.extra.tool_create_no);
                    NavigationUtil.startActivityWithBundle(activity, FormWriteActivity.class, extras);
                    break;
                case 30: // 表格发布列表
                    extras.putString("BLOG_NO", appPageInfo.id);
                    extras.putString("CIRCLE_NO", appPageInfo.extra.circles_no);
                    extras.putString("TOOL_CREATE_NO", appPageInfo.extra.tool_create_no);
                    NavigationUtil.startActivityWithBundle(activity, FormListActivity.class, extras);
                    break;
                case 31: // 优采-线上订单报价中心
                    extras.putSerializable("CHECK_QUO_TE", MarketPageType.WEB_PAGE_IN);
                    NavigationUtil.startActivityWithBundle(activity, CheckQuoTeActivity.class, extras);
                    break;
                case 32: // 优采-线上订单发布报价
                    // The id string is stored with putSerializable rather than putString under
                    // BIZ_INFO_NO, so the target has to read it back as a Serializable.
                    extras.putSerializable("BIZ_INFO_NO", appPageInfo.id);
                    NavigationUtil.startActivityWithBundle(activity, PublisherQuoTeActivity.class, extras);
                    activity.finish();
                    break;
                case 33: // 优采-线上商品咨询
                    extras.putString("FROM_ID", appPageInfo.extra.member_id);
                    extras.putString("PRODUCT_ID", appPageInfo.id);
                    extras.putBoolean("CAN_REPLY", true);
                    NavigationUtil.startActivityWithBundle(activity, OnlineMsgActivity.class, extras);
                    break;
                case 34: // 商城消息-回复列表
                    extras.putSerializable("APP_PAGE_INFO", appPageInfo);
                    NavigationUtil.startActivityWithBundle(activity, ReplyListActivity.class, extras);
                    break;
                case 35: // 重新加载页面
                    // Reloads the current page in place, with no navigation.
                    webView.reload();
                    break;
                case 36: // 切换城市
                    NavigationUtil.launchActivity(activity, PleaseCheckCityActivity.class, null, 18);
                    break;
                case 37:
                    if (callback2 != null) {
                        // Only the id string reaches the host here, unlike cases 25 and 26, which
                        // pass the whole object.
                        callback2.onId(appPageInfo.id);
                    }
                    break;
                case 38: // 优采-优采页
                    EventBus.getDefault().post(new MarketEvent(0, "优采-优采页"));
                    // Posts the market event with tab 0 and then an AllBroPageInfo that carries 38
                    // rather than 24.
                    EventBus.getDefault().post(new AllBroPageInfo("优采-优采页", null, 38));
                    break;
                case 40:
                    NavigationUtil.startActivity(activity, TotoCodeActivity.class);
                    break;
                case 41: // 消息-各级消息页面
                    // id must be an integer string, for example "2" gives CURRENT_TAB 2;
                    // non-numeric text throws NumberFormatException out of the handler, and cases
                    // 42 and 47 parse the same way.
                    extras.putInt("CURRENT_TAB", Integer.parseInt(appPageInfo.id));
                    NavigationUtil.startActivityWithBundle(activity, SystemListActivity.class, extras);
                    break;
                case 42: // 发起赞助
                    extras.putInt("TAB", Integer.parseInt(appPageInfo.id));
                    NavigationUtil.startActivityWithBundle(activity, SponsorActivity.class, extras);
                    activity.finish();
                    break;
                case 43: // 发放奖品
                    // Builds a record from three extra fields so the detail page can be opened
                    // without a list; luck_record_no is stored as the record's no.
                    GLRecordList.GLRecord glRecord = new GLRecordList.GLRecord();
                    glRecord.circles_no = appPageInfo.extra.circles_no;
                    glRecord.game_setting_no = appPageInfo.extra.game_setting_no;
                    glRecord.no = appPageInfo.extra.luck_record_no;
                    extras.putSerializable("GLRECORD", glRecord);
                    NavigationUtil.startActivityWithBundle(activity, PrizeDetailActivity.class, extras);
                    activity.finish();
                    break;
                case 44: // 短信
                    // id is appended to "smsto:", so an id of "123" gives "smsto:123", and
                    // ACTION_SENDTO opens a messaging app with that recipient.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + appPageInfo.id));
                    activity.startActivity(intent);
                    break;
                case 45: // 活动赞助
                    extras.putString("CIRCLES_GAME_NO", appPageInfo.id);
                    NavigationUtil.startActivityWithBundle(activity, GameSponsorActivity.class, extras);
                    break;
                case 46: // 圈商之星活动中奖纪录
                    extras.putString("CIRCLES_NO", appPageInfo.extra.circles_no);
                    extras.putString("GAME_SETTING_NO", appPageInfo.extra.game_setting_no);
                    NavigationUtil.startActivityWithBundle(activity, WinningRecordActivity.class, extras);
                    break;
                case 47: // 实名、公司认证
                    // TYPE comes from id parsed as an integer, and CONTENT is the free text from
                    // extra.
                    extras.putInt("TYPE", Integer.parseInt(appPageInfo.id));
                    extras.putString("CONTENT", appPageInfo.extra.content);
                    NavigationUtil.startActivityWithBundle(activity, CertificationActivity.class, extras);
                    break;
                // The host activity must be a BrowserByX5Activity for this cast; any other host
                // throws ClassCastException.
                case 48:
                    ((BrowserByX5Activity) activity).passCard(appPageInfo.id);
                    break;
                case 49: // 开户
                    NavigationUtil.startActivity(activity, OpenAccountActivity.class);
                    break;
                case 50: // 问卷调查-发起调查
                    extras.putString("CIRCLE_NO", appPageInfo.id);
                    extras.putString("TOOL_NO", appPageInfo.extra.tool_no);
                    NavigationUtil.startActivityWithBundle(activity, PollActivity.class, extras);
                    break;
                case 51: // 问卷调查-列表页
                    extras.putString("CIRCLE_NO", appPageInfo.extra.circles_no);
                    extras.putString("BLOG_NO", appPageInfo.id);
                    extras.putString("TOOL_CREATE_NO", appPageInfo.extra.tool_create_no);
                    NavigationUtil.startActivityWithBundle(activity, LookActivity.class, extras);
                    break;
                // 个人首页
                case 8:
                    // Only the user number is set on the new UserInfo, so the home page receives
                    // just the identifier.
                    User.UserInfo userInfo2 = new User.UserInfo();
                    userInfo2.no = appPageInfo.id;
                    // If id equals the signed-in user's no the page opens with SUBJECT_ANGLE,
                    // otherwise with OBJECTIVE_ANGLE; the stored no must be non-null because
                    // equals is called on it.
                    if (UserRepository.getInstance().getUser().user.no.equals(appPageInfo.id)) {
                        extras.putSerializable("ANGLE", ViewAngle.SUBJECT_ANGLE);
                    } else {
                        extras.putSerializable("ANGLE", ViewAngle.OBJECTIVE_ANGLE);
                    }
                    extras.putSerializable("USERINFO", userInfo2);
                    NavigationUtil.startActivityWithBundle(activity, HomePageActivity.class, extras);
                    break;
            }
        });
    }

    private void registerPostBlog() {
        Logger.log("X5RegisterHandler", "Register postBlog Success!");
        // The raw payload is passed with request value 1 to checkCameraPermissions, so the host
        // has to extend BaseFuncActivity.
        webView.registerHandler("postBlog", (data, function) -> {
            ((BaseFuncActivity) activity).checkCameraPermissions(1, data);
        });
    }

    /**
     * Called once, from the constructor; a handler method has no effect until it is added to this
     * list, and the page can call only the names registered here.
     */
    private void registerAll() {
        registerOpenAppGallery();
        registerPostBlog();
        registerDongTaiFollow();
        registerDongTaiShare();
        registerDonTaiZan();
        registerNewShare();
        registerMiniAppShare();
        registerSavePoster();
        registerPosterShare();
        registerCallPhone();
        registerJumpAppPage();
        registerComment();
        registerDingDongGoodsShare();
        registerDingDongPosterShare();
    }

    /*******
     * 保存图片
     * @param url
     */
    public void saveImage(String url) {
        // Public, so callers outside the bridge can start the same download with the handler's
        // activity as context.
        ImageSaver.downloadImage(activity, url);
    }

    /**
     * Carries the two jumpAppPage results that are handed to the host instead of handled here:
     * onPageInfo for cases 25 and 26, and onId for case 37.
     */
    public interface Callback2 {
        void onPageInfo(AppPageInfo pageInfo);

        void onId(String id);
    }
}
