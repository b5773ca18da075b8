/*
 * Shows an image in a full-screen, centred popup with share and download buttons, and the
 * constructor builds and shows it at once. initViews sizes the image, loads img into it with Glide
 * and subscribes each button through the host BaseFuncActivity's clickView. Sharing captures what
 * the image view currently draws into a bitmap and passes it to ShareHelper. Download hands the
 * url and the captured bitmap to the ShareListener, and tapping the background filter dismisses
 * the popup.
 */
package com.pelrirex.toursales.ui.my.demand.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import lib.common.util.log.Logger;

import com.bumptech.glide.Glide;
import com.pelrirex.basemodule.BaseActivity;
import com.pelrirex.basemodule.base.BaseFuncActivity;
import com.pelrirex.basemodule.util.DisplayUtils;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.widget.RoundImageView;
import com.pelrirex.toursales.wxapi.model.ShareType;
import com.pelrirex.toursales.wxapi.share.ShareHelper;

public class SharePopup {
    private PopupWindow popup;
    private ShareListener shareListener;

    public SharePopup(Activity activity, View anchor, String img) {
        popup = new PopupWindow(activity);
        View contentView = View.inflate(activity, R.layout.dialog_already_open, null);
        initViews(activity, contentView, img);
        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // On older platform versions, dismissing on outside touches relies on a background being
        // set.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setAnimationStyle(R.style.ActionSheetDialogStyle);
        popup.setContentView(contentView);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        // An alpha of 1 leaves the window undimmed; the dismiss path sets the same value.
        setWindowAlpha(activity, 1f);
        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        popup.setOnDismissListener(() -> onDismiss(activity));
    }

    /**
     * Draws the view at its current size, so it captures the placeholder if Glide has not
     * finished; createBitmap throws if the view has zero width or height, as before layout.
     */
    private Bitmap captureView(RoundImageView view) {
        int width = view.getWidth();
        int height = view.getHeight();
        Logger.log("QRCodeDialog", "截图区域 width=" + width + ", height=" + height);
        Bitmap bitmap = Bitmap.createBitmap(width,
                height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    @SuppressLint("SetTextI18n")
    private void initViews(Activity activity, View contentView, String img) {
        // Example: a first screen-size value of 1080 gives 880 px wide and 880 * 412 / 414 = 875
        // px high after integer division.
        int screenWidth = DisplayUtils.getScreenSize(activity, true)[0] - 200;
        int height = screenWidth * 412 / 414;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, height);

        RoundImageView img_ImageView = contentView.findViewById(R.id.ivImg);
        img_ImageView.setLayoutParams(params);
        Glide.with(activity)
                .load(img)
                .placeholder(R.drawable.ic_default_1_1)
                .error(R.drawable.ic_default_1_1)
                .into(img_ImageView);
        contentView.findViewById(R.id.rlBgFilter).setOnClickListener(this::onFilterClick);
        // The activity must be a BaseFuncActivity, or this cast throws ClassCastException.
        BaseActivity baseFuncActivity = (BaseFuncActivity) activity;
        // Every emission captures a fresh bitmap at that moment; the emitted object itself is not
        // used.
        baseFuncActivity.clickView(contentView.findViewById(R.id.ivWeChatPyq))
                .subscribe(object -> shareToTimeline(activity, img_ImageView, object));

        baseFuncActivity.clickView(contentView.findViewById(R.id.ivSina))
                .subscribe(object -> shareToSina(activity, img_ImageView, object));

        baseFuncActivity.clickView(contentView.findViewById(R.id.ivWeChat))
                .subscribe(object -> shareToWeChat(activity, img_ImageView, object));

        baseFuncActivity.clickView(contentView.findViewById(R.id.ivDownLoad))
                .subscribe(object -> downloadImage(activity, img, img_ImageView, object));

    }

    private void onFilterClick(View object) {
        dismiss();
    }

    //分享到朋友圈
    private void shareToTimeline(Activity activity, RoundImageView img_ImageView, Object object) {
        ShareHelper.shareWxBitmap(activity, captureView(img_ImageView), ShareType.SHARE_TYPE_TIMELINE.getType());
    }

    // 分享到新浪微博
    private void shareToSina(Activity activity, RoundImageView img_ImageView, Object object) {
        ShareHelper.shareWeiboImage(activity, captureView(img_ImageView));
    }

    //分享到微信
    private void shareToWeChat(Activity activity, RoundImageView img_ImageView, Object object) {
        ShareHelper.shareWxBitmap(activity, captureView(img_ImageView), ShareType.SHARE_TYPE_FRIEND.getType());
    }

    private void saveImage(final String img, RoundImageView img_ImageView) {
        // shareListener must be set before the download button is tapped; it receives the original
        // url together with the captured bitmap.
        shareListener.onImageReady(img, captureView(img_ImageView));
    }

    private void downloadImage(Activity activity, String img, RoundImageView img_ImageView, Object object) {
        // runOnUiThread runs the capture immediately when already on the UI thread and otherwise
        // posts it there.
        activity.runOnUiThread(() -> saveImage(img, img_ImageView));
    }

    private void onDismiss(Activity activity) {
        setWindowAlpha(activity, 1f);
        dismiss();
    }

    //设置屏幕背景透明效果
    public void setWindowAlpha(Activity activity, float f) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = f;
        activity.getWindow().setAttributes(lp);
    }

    public void dismiss() {
        // Acts only while the popup is showing, then drops the reference so later calls do
        // nothing.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            popup = null;
        }
    }

    public void setShareListener(ShareListener listener) {
        this.shareListener = listener;
    }

    public interface ShareListener {
        /**
         * path receives the image url given to the constructor.
         */
        void onImageReady(String path, Bitmap bitmap);

    }
}
