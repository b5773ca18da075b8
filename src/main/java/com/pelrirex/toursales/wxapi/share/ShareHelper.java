/*
 * Shares web pages and images to WeChat and Weibo through their SDKs. Each share method first
 * rebuilds a static SDK handle (registerWxApi or initWeibo). It then builds the message on a new
 * thread, because Glide's submit().get() blocks and Glide refuses to run it on the main thread.
 * When an image URL is loaded, both Glide listener callbacks finish the message and send it; the
 * failure callback falls back to the launcher icon, so a share is attempted either way. Weibo
 * sends cast the context to Activity, so callers must pass an Activity there.
 */
package com.pelrirex.toursales.wxapi.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import lib.common.util.log.Logger;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.wxapi.model.ShareInfo;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.UUID;
import android.app.Activity;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class ShareHelper {

    /**
     * Replaced by each registerWxApi call and read by the send steps, so it must be set before any
     * sendReq.
     */
    private static IWXAPI wxApi;

    /**
     * Replaced by createWeiboApi or initWeibo; every Weibo send reads whatever instance was set
     * last.
     */
    private static IWBAPI weiboApi;

    /**
     * Encodes the bitmap as PNG; PNG is lossless, so the quality value 90 is ignored and the bytes
     * keep every pixel. A null bitmap throws here.
     */
    public static byte[] bitmapToBytes(Bitmap bmp) {
        byte[] result = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 90, baos);
        result = baos.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect, so the already copied bytes are
            // unaffected if this throws.
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Does the same setup as initWeibo but also returns the new handle, which is stored in the
     * static field as well.
     */
    public static IWBAPI createWeiboApi(Context context) {
        // Auth info is built from the app key, a redirect URL and the comma-separated permission
        // scope list.
        AuthInfo mAuthInfo = new AuthInfo(context, "YOUR_WEIBO_APP_KEY",
                "http://www.sina.com", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        weiboApi = WBAPIFactory.createWBAPI(context); //创建微博 SDK 接口实例
        weiboApi.registerApp(context, mAuthInfo);   //注册到新浪微博客户端
        weiboApi.setLoggerEnable(true);                //打开调试日志
        return weiboApi;
    }

    /**
     * Creates a new WeChat handle with signature checking on and registers the app id. A missing
     * client only triggers a toast; callers still go on and send.
     */
    public static void registerWxApi(Context context){
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
        wxApi.registerApp("YOUR_WX_APP_ID");
        if(!wxApi.isWXAppInstalled()){
            ToastUtil.showAppToast("未安装微信客户端，无法使用微信分享");
        }
    }

    /**
     * Rebuilds the static Weibo handle on every call, so each share starts from a freshly
     * registered instance.
     */
    public static void initWeibo(Context context){
        AuthInfo mAuthInfo = new AuthInfo(context, "YOUR_WEIBO_APP_KEY",
                "http://www.sina.com", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

        weiboApi = WBAPIFactory.createWBAPI(context); //创建微博 SDK 接口实例
        weiboApi.registerApp(context, mAuthInfo);   //注册到新浪微博客户端
        weiboApi.setLoggerEnable(true);                //打开调试日志
    }

    /**
     * Shares a web page card whose thumbnail comes from info.imgUrl. The page link is
     * info.linkUrl, and the title and description come from info.title and info.content.
     */
    public static void shareWeiboWeb(Context context, ShareInfo info){
        ShareHelper.initWeibo(context);
        // Created outside the lambda so the listener callbacks on the worker thread can fill and
        // send it.
        WeiboMultiMessage weiboRequest = new WeiboMultiMessage();
        Runnable runnable = ()->{
            WebpageObject webpage = new WebpageObject();
            // A random UUID gives each shared page object its own identifier.
            webpage.identify = UUID.randomUUID().toString();
            webpage.title = info.title;
            webpage.description = info.content;
            // Blocks the worker thread until Glide finishes. Returning false from the listener
            // keeps Glide's own result handling, so the future still completes or fails
            // afterwards.
            try {
                Glide.with(context)
                        .asBitmap()
                        .load(info.imgUrl)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                // On load failure the launcher icon is used unscaled as the
                                // thumbnail, and the share still goes out.
                                Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                                webpage.thumbData = ShareHelper.bitmapToBytes(thumb);
                                webpage.actionUrl = info.linkUrl;
                                webpage.defaultText = "分享网页";
                                weiboRequest.mediaObject = webpage;
                                ShareHelper.weiboApi.shareMessage((Activity) context, weiboRequest, true);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                Logger.debug("ShareHelper","size: "+resource.getWidth()+","+resource.getHeight());
                                // Forced to 200x120 whatever the source aspect ratio, e.g. an
                                // 800x800 image becomes 200x120.
                                Bitmap thump = Bitmap.createScaledBitmap(resource, 200, 120, true);
                                webpage.thumbData = ShareHelper.bitmapToBytes(thump);
                                webpage.actionUrl = info.linkUrl;
                                webpage.defaultText = "分享网页";
                                weiboRequest.mediaObject = webpage;
                                ShareHelper.weiboApi.shareMessage((Activity) context, weiboRequest, true);
                                return false;
                            }
                        }).submit().get();
            }catch (Exception e) {
                Logger.error("ShareHelper", "shareWBWeb:" + e);
            }
        };
        new Thread(runnable).start(); ;
    }

    /**
     * Shares an image fetched from info.imgUrl as a Weibo picture post. The message objects are
     * created inside the thread, unlike the web variant.
     */
    public static void shareWeiboPhoto(Context context, ShareInfo info){
        ShareHelper.initWeibo(context);
        Runnable runnable = ()-> {
            WeiboMultiMessage weiboRequest = new WeiboMultiMessage();
            ImageObject imageObject = new ImageObject();
            try {
                Glide.with(context)
                        .asBitmap()
                        .load(info.imgUrl)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                // The fallback icon is sent at its own size, without the resize
                                // applied to loaded images.
                                Bitmap thump = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                                imageObject.imageData = ShareHelper.bitmapToBytes(thump);
                                weiboRequest.imageObject = imageObject;
                                ShareHelper.weiboApi.shareMessage((Activity) context, weiboRequest, true);
                                return false;
                            }
                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                // A loaded image is stretched or shrunk to exactly 500x800 before
                                // encoding.
                                Bitmap thump = Bitmap.createScaledBitmap(resource, 500, 800, true);
                                imageObject.imageData = ShareHelper.bitmapToBytes(thump);
                                weiboRequest.imageObject = imageObject;
                                ShareHelper.weiboApi.shareMessage((Activity) context, weiboRequest, true);
                                return false;
                            }
                        }).submit().get();
            } catch (Exception e) {
                Logger.error("ShareHelper", "shareWBPhoto:" + e);
            }
        };
        new Thread(runnable).start(); ;
    }

    /**
     * Shares an existing bitmap as-is. The handle is initialised inside the worker thread, which
     * still comes before the send.
     */
    public static void shareWeiboImage(Context context, Bitmap bitmap){
        Runnable runnable = ()-> {
            ShareHelper.initWeibo(context);
            WeiboMultiMessage weiboRequest = new WeiboMultiMessage();
            ImageObject imageObject = new ImageObject();
            // The whole bitmap is encoded as PNG with no downscaling, so large bitmaps give large
            // payloads.
            imageObject.imageData = ShareHelper.bitmapToBytes(bitmap);
            weiboRequest.imageObject = imageObject;
            ShareHelper.weiboApi.shareMessage((Activity) context, weiboRequest, true);
        };
        new Thread(runnable).start();
    }

    @SuppressLint("CheckResult")
    public static void shareWxImageUrl(Context context, ShareInfo info, int sendTo){
        ShareHelper.registerWxApi(context);
        Runnable runnable = ()-> {
            try {
                Glide.with(context)
                        .asBitmap()
                        .load(info.imgUrl)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                // On failure the launcher icon, scaled to 120x150, serves as both
                                // the shared image and its thumbnail.
                                Bitmap resource = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                                Bitmap thump = Bitmap.createScaledBitmap(resource, 120, 150, true);
                                WXImageObject imageObject = new WXImageObject(thump);
                                WXMediaMessage message = new WXMediaMessage();
                                message.mediaObject = imageObject;
                                message.thumbData = ShareHelper.bitmapToBytes(thump);
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                // The transaction id is the current millisecond count with ".img"
                                // appended, so requests sent in different milliseconds differ.
                                req.transaction = System.currentTimeMillis() + ".img";
                                req.message = message;
                                req.scene = sendTo;
                                ShareHelper.wxApi.sendReq(req);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                // The full loaded bitmap is shared. Only the thumbnail bytes are
                                // reduced to 120x150.
                                WXImageObject imageObject = new WXImageObject(resource);
                                Bitmap thump = Bitmap.createScaledBitmap(resource, 120, 150, true);
                                WXMediaMessage message = new WXMediaMessage();
                                message.mediaObject = imageObject;
                                message.thumbData = ShareHelper.bitmapToBytes(thump);
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                req.transaction = System.currentTimeMillis() + ".img";
                                req.message = message;
                                req.scene = sendTo;
                                ShareHelper.wxApi.sendReq(req);
                                return false;
                            }
                        }).submit().get();
            } catch (Exception e) {
                // Failures are printed to the stack trace only, unlike the other methods that use
                // Logger.
                e.printStackTrace();
            }
        };
        new Thread(runnable).start(); ;
    }

    /**
     * Sends a ready bitmap as a WeChat image with no thumbnail data. Registration happens inside
     * the thread before sendReq.
     */
    public static void shareWxBitmap(Context context, Bitmap bitmap, int sendTo){
        Runnable runnable = ()-> {
            ShareHelper.registerWxApi(context);
            WXImageObject imageObject = new WXImageObject(bitmap);
            WXMediaMessage message = new WXMediaMessage();
            message.mediaObject = imageObject;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = System.currentTimeMillis() + ".img";
            req.message = message;
            req.scene = sendTo;
            ShareHelper.wxApi.sendReq(req);
        };
        new Thread(runnable).start(); ;
    }

    @SuppressLint("CheckResult")
    public static void shareWxWeb(Context context, ShareInfo info, int sendTo){
        ShareHelper.registerWxApi(context);
        Runnable runnable = ()-> {
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = info.miniShareUrl;
            WXMediaMessage message = new WXMediaMessage(webpageObject);
            message.title = info.title;
            message.description = info.content;
            // A null or empty image URL skips Glide and goes straight to the launcher icon branch.
            if(!TextUtils.isEmpty(info.imgUrl)) {
                try {
                    Glide.with(context)
                            .asBitmap()
                            .load(info.imgUrl)
                            .listener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    // The launcher icon is used unscaled as the thumbnail when the
                                    // image cannot be loaded.
                                    Bitmap thump = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                                    message.thumbData = ShareHelper.bitmapToBytes(thump);
                                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                                    req.transaction = System.currentTimeMillis() + ".img";
                                    req.message = message;
                                    req.scene = sendTo;
                                    ShareHelper.wxApi.sendReq(req);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    // A loaded image is squeezed to a 120x120 square, so
                                    // non-square images are distorted.
                                    Bitmap thump = Bitmap.createScaledBitmap(resource, 120, 120, true);
                                    message.thumbData = ShareHelper.bitmapToBytes(thump);
                                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                                    req.transaction = System.currentTimeMillis() + ".img";
                                    req.message = message;
                                    req.scene = sendTo;
                                    ShareHelper.wxApi.sendReq(req);
                                    return false;
                                }
                            }).submit().get();
                } catch (Exception e) {
                    Logger.error("ShareHelper", "shareWeb:" + e);
                }
            }else{
                // With no image URL the launcher icon is the thumbnail and the request is sent at
                // once, without blocking.
                Bitmap thump = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                message.thumbData = ShareHelper.bitmapToBytes(thump);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = System.currentTimeMillis() + ".img";
                req.message = message;
                req.scene = sendTo;
                ShareHelper.wxApi.sendReq(req);
            }
        };
        new Thread(runnable).start(); ;
    }
}
