/*
 * Shows a full-screen popup with a poster image and five buttons: share to a WeChat friend, share
 * to the WeChat timeline, share to Weibo, download, or close. The constructor sizes the image,
 * builds the views, then shows the window centred over the given parent view. initViews fills the
 * shared ShareInfo with the poster URL before any click can happen. Every button handler ends by
 * calling dismissPopup, which also releases the window so later calls do nothing.
 */
package com.pelrirex.toursales.ui.find.poster;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.basemodule.util.DisplayUtils;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.bridge.BridgeUtils;
import com.pelrirex.toursales.util.ImageSaver;
import com.pelrirex.toursales.widget.RoundImageView;
import com.pelrirex.toursales.wxapi.model.ShareInfo;
import com.pelrirex.toursales.wxapi.model.ShareType;
import com.pelrirex.toursales.wxapi.share.ShareHelper;

public class PosterSharePopup {

    /**
     * Built in the constructor before initViews runs, because initViews applies it to the poster
     * image view.
     */
    LinearLayout.LayoutParams imageParams;
    /**
     * Set to null by dismissPopup after the first dismissal, which turns any further dismiss call
     * into a no-op.
     */
    private PopupWindow popupWindow;
    /**
     * Shared by the share handlers; initViews marks it as a poster and sets its image URL once per
     * popup.
     */
    private final ShareInfo shareInfo = new ShareInfo();

    //设置弹窗
    public PosterSharePopup(Activity activity, View parentView, TypeConverInfo info) {
        // Width is the first value from getScreenSize minus 260, and the height is width times 9 /
        // 5 in integer math; for a first value of 1080 this gives 820 by 1476.
        int imageWidth = DisplayUtils.getScreenSize(activity, true)[0] - 260;
        int imageHeight = imageWidth * 9 / 5;
        imageParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
        popupWindow = new PopupWindow(activity);
        View contentView = View.inflate(activity, R.layout.dialog_poster_create, null);
        initViews(activity, contentView, info);

        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A PopupWindow needs a background drawable for outside touches and the back key to
        // dismiss it on older Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.ActionSheetDialogStyle);
        popupWindow.setContentView(contentView);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Keeps the activity window fully opaque, the same alpha that onDismiss restores.
        setWindowAlpha(activity, 1f);
        popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
        // Registered after showing; it runs on every dismissal, whether from an outside touch, the
        // back key or dismissPopup.
        popupWindow.setOnDismissListener(() -> onDismiss(activity));
    }

    private void initViews(Activity activity, View contentView, TypeConverInfo info) {
        RoundImageView riv = contentView.findViewById(R.id.ricPosterCreate);
        RelativeLayout wx = contentView.findViewById(R.id.rlPTWx);
        RelativeLayout pyq = contentView.findViewById(R.id.rlPTPyq);
        RelativeLayout wb = contentView.findViewById(R.id.rlPTWb);
        RelativeLayout download = contentView.findViewById(R.id.rlPTDownload);
        ImageView close = contentView.findViewById(R.id.ivPTClose);
        riv.setLayoutParams(imageParams);

        // Glide loads the poster URL into the rounded view and falls back to the default square
        // drawable if loading fails.
        Glide.with(activity)
                .load(info.posterImg)
                .error(R.drawable.ic_default_1_1)
                .into(riv);

        shareInfo.isPoster = true;
        shareInfo.imgUrl = info.posterImg;

        wx.setOnClickListener(v -> {
            shareToFriend(activity, v);
        });
        pyq.setOnClickListener(v -> {
            shareToTimeline(activity, v);
        });
        wb.setOnClickListener(v -> {
            shareToWeibo(activity, v);
        });
        download.setOnClickListener(v -> {
            downloadPoster(activity, info, v);
        });

        close.setOnClickListener(v -> {
            onCloseClicked(v);
        });
    }

    private void shareToFriend(Activity activity, View v) {
        // 微信好友
        ShareHelper.shareWxImageUrl(activity, shareInfo, ShareType.SHARE_TYPE_FRIEND.getType());
        dismissPopup();
    }

    private void shareToTimeline(Activity activity, View v) {
        // 微信朋友圈
        ShareHelper.shareWxImageUrl(activity, shareInfo, ShareType.SHARE_TYPE_TIMELINE.getType());
        dismissPopup();
    }

    private void shareToWeibo(Activity activity, View v) {
        // 微博
        if (BridgeUtils.isWeiboInstalled(activity)) {
            ShareHelper.shareWeiboPhoto(activity, shareInfo);
        } else {
            ToastUtil.showAppToast("请安装新浪微博APP");
        }
        dismissPopup();
    }

    private void downloadPoster(Activity activity, TypeConverInfo info, View v) {
        /* 下载图片 */
        ImageSaver.downloadImage(activity, info.posterImg);
        dismissPopup();
    }

    private void onCloseClicked(View v) {
        // 关闭
        dismissPopup();
    }

    /**
     * Restores full window opacity; by the time the listener runs the window is no longer showing,
     * so the nested dismissPopup does not dismiss it again.
     */
    private void onDismiss(Activity activity) {
        setWindowAlpha(activity, 1);
        dismissPopup();
    }

    /**
     * Changes the alpha of the whole activity window through its layout attributes; 1 means fully
     * opaque.
     */
    public void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    public void dismissPopup() {
        // The null and isShowing checks make repeated calls harmless once the window is closed or
        // released.
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
}
