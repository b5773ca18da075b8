/*
 * Shows a full-screen QR business-card popup centred on the anchor. It is filled from a user's
 * profile, or, when no user is given, shows only a QR image loaded from a URL. The share and
 * download buttons snapshot the llQRContent view into a bitmap through captureView. Sharing hands
 * that bitmap to ShareHelper for the WeChat timeline, Weibo or a WeChat friend, while download
 * passes it with a URL to the listener. The activity must be a BaseFuncActivity, because the
 * button click streams come from its clickView. Dismissal resets the window alpha and clears the
 * popup.
 */
package com.pelrirex.toursales.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lib.common.util.log.Logger;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.base.BaseFuncActivity;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.wxapi.model.ShareType;
import com.pelrirex.toursales.wxapi.share.ShareHelper;

public class QRCodeDialog {
    private PopupWindow popup;

    private QRCodeListener listener;

    /**
     * data may be null. In that case imgUrl alone supplies the QR image and the profile block is
     * hidden.
     */
    public QRCodeDialog(Activity activity, final View anchor, User.UserInfo data, String imgUrl) {
        this.popup = new PopupWindow(activity);
        View view = View.inflate(activity, R.layout.dialog_my_qrcode, null);
        bindLevel(activity, view, data, imgUrl);
        // 设置宽度
        this.popup.setWidth(RadioGroup.LayoutParams.MATCH_PARENT);
        // 设置高度
        this.popup.setHeight(RadioGroup.LayoutParams.MATCH_PARENT);
        // A non-null background lets the popup react to outside touches and the back key.
        this.popup.setBackgroundDrawable(new BitmapDrawable());
        // 设置动画
        this.popup.setAnimationStyle(R.style.ActionSheetDialogStyle);
        this.popup.setContentView(view);
        // 设置可以点击
        this.popup.setOutsideTouchable(true);
        this.popup.setFocusable(true);
        // Alpha 1 leaves the activity behind fully opaque, matching the value restored on
        // dismissal.
        this.setBackgroundAlpha(activity, 1);

        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        // Every way of closing, including the back key, goes through onDismissed.
        popup.setOnDismissListener(() -> onDismissed(activity));
    }
    /**
     * 截取控件视图
     *
     * @param view 要截取的控件
     * @return 控件截图
     */
    private Bitmap captureView(View view) {
        // 获取控件宽高
        int width = view.getWidth();
        // This is the view's current laid-out size. Before layout both values are 0, and
        // Bitmap.createBitmap throws for a zero width or height.
        int height = view.getHeight();
        Logger.log("QRCodeDialog","截图区域 width=" + width + ", height=" + height);
        // 创建对应大小的bitmap
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // 创建绑定图片的画布
        Canvas canvas = new Canvas(bitmap);
        // 绘制
        view.draw(canvas);
        // Returns a new ARGB_8888 bitmap at 4 bytes per pixel. For example, a 1080×1500 view gives
        // about 6.5 MB. The caller or listener receives it.
        return bitmap;

    }

    /**
     * With profile data it fills in the phone, avatar, personal QR code, name, job and company.
     * Without profile data only the QR code from imgUrl is shown.
     */
    @SuppressLint("SetTextI18n")
    private void bindLevel(final Activity activity, View view, final User.UserInfo data, final String imgUrl) {
        final ImageView ivQRHead = view.findViewById(R.id.ivQRHead);
        TextView tvQRName = view.findViewById(R.id.tvQRName);
        TextView tvQRJob = view.findViewById(R.id.tvQRJob);
        TextView tvQRCompany = view.findViewById(R.id.tvQRCompany);
        ImageView ivQrCode = view.findViewById(R.id.ivQrCode);
        RelativeLayout rlQRInfo = view.findViewById(R.id.rlQRInfo);

        TextView tvPhone = view.findViewById(R.id.tvPhone);
        TextView tvAddress = view.findViewById(R.id.tvAddress);
        if (data != null) {
            tvPhone.setText(data.phone);
            rlQRInfo.setVisibility(View.VISIBLE);
            // The same drawable is used as the loading placeholder and the error image, so a
            // failed avatar load still shows the default header.
            Glide.with(activity).load(data.avatar).placeholder(R.drawable.default_header_b).error(R.drawable.default_header_b).into(ivQRHead);
            Glide.with(activity).load(data.personal_qrcode).placeholder(R.drawable.ic_default_1_1).error(R.drawable.ic_default_1_1).into(ivQrCode);

            tvQRName.setText(data.real_name);
            tvQRJob.setText(data.jobs);
            tvQRCompany.setText(data.company_name);

            // The address line appears only when prov_cn is non-empty. It prefers address and
            // otherwise joins province and zone, so prov_cn "A" with zone_cn "B" and an empty
            // address shows "AB".
            if (!TextUtils.isEmpty(data.prov_cn)) {
                tvAddress.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(data.address)) {
                    tvAddress.setText(data.address);
                } else {
                    tvAddress.setText(data.prov_cn + data.zone_cn);
                }
            } else {
                tvAddress.setVisibility(View.GONE);
            }
        } else {
            // Without profile data the info block is hidden and only the QR image from imgUrl is
            // loaded.
            rlQRInfo.setVisibility(View.GONE);
            Glide.with(activity).load(imgUrl).placeholder(R.drawable.ic_default_1_1).error(R.drawable.ic_default_1_1).into(ivQrCode);
        }
        // The four share and download buttons after this are bound through the activity's
        // clickView stream. The cast throws ClassCastException if the activity is not a
        // BaseFuncActivity.
        view.findViewById(R.id.rlBgFilter).setOnClickListener(this::onBackgroundClick);
        ((BaseFuncActivity) activity).clickView(view.findViewById(R.id.ivWeChatPyq)).subscribe(o -> shareToTimeline(activity, view, o));
        ((BaseFuncActivity) activity).clickView(view.findViewById(R.id.ivSina)).subscribe(o -> shareToSina(activity, view, o));
        ((BaseFuncActivity) activity).clickView(view.findViewById(R.id.ivWeChat)).subscribe(o -> shareToFriend(activity, view, o));
        ((BaseFuncActivity) activity).clickView(view.findViewById(R.id.ivDownLoad)).subscribe(o -> onDownloadClick(activity, data, view, imgUrl, o));
    }

    private void onBackgroundClick(View view) {
        dismiss();
    }

    /**
     * The card is captured at click time, so an image Glide has not finished loading appears as
     * its placeholder in the shared bitmap.
     */
    private void shareToTimeline(Activity activity, View view, Object o) {
        ShareHelper.shareWxBitmap(activity, captureView(view.findViewById(R.id.llQRContent)), ShareType.SHARE_TYPE_TIMELINE.getType());
    }

    private void shareToSina(Activity activity, View view, Object o) {
        ShareHelper.shareWeiboImage(activity, captureView(view.findViewById(R.id.llQRContent)));
    }

    private void shareToFriend(Activity activity, View view, Object o) {
        ShareHelper.shareWxBitmap(activity, captureView(view.findViewById(R.id.llQRContent)), ShareType.SHARE_TYPE_FRIEND.getType());
    }

    /**
     * With profile data, the listener is called only when personal_qrcode is non-empty, and it
     * receives that URL. Without profile data, imgUrl is passed as given. A listener must be set
     * before download is tapped.
     */
    private void notifyImageReady(User.UserInfo data, View view, String imgUrl) {
        if (data != null) {
            if (!TextUtils.isEmpty(data.personal_qrcode)) {
                listener.onImageReady(data.personal_qrcode, captureView(view.findViewById(R.id.llQRContent)));
            }
        } else {
            listener.onImageReady(imgUrl, captureView(view.findViewById(R.id.llQRContent)));
        }
    }

    /**
     * captureView draws views, which must happen on the UI thread. runOnUiThread runs at once if
     * the click is already on that thread, and otherwise posts the call to it.
     */
    private void onDownloadClick(Activity activity, User.UserInfo data, View view, String imgUrl, Object o) {
        activity.runOnUiThread(() -> notifyImageReady(data, view, imgUrl));
    }

    /**
     * Runs for every dismissal: it restores full opacity and clears the popup reference.
     */
    private void onDismissed(Activity activity) {
        setBackgroundAlpha(activity, 1);
        dismiss();
    }


    /**
     * 设置添加屏幕的背景透明度
     */
    public void setBackgroundAlpha(final Activity activity, float alpha) {
        // Reads the window attributes, changes alpha (0 to 1), and writes them back so the change
        // takes effect.
        WindowManager.LayoutParams lp = activity.getWindow()
                .getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * onImageReady receives the QR URL chosen by notifyImageReady and a new snapshot of the card.
     */
    public interface QRCodeListener {
        /**
         * 二维码截图已生成
         */
        void onImageReady(String imgUrl, Bitmap bitmap);
    }

    /**
     * Repeated calls do nothing once the popup is cleared. A popup that is not showing keeps its
     * reference.
     */
    public void dismiss() {
        if (popup != null) {
            if (popup.isShowing()) {
                popup.dismiss();
                popup = null;
            }
        }
    }

    /**
     * Must be set before the download button is used.
     */
    public void setListener(QRCodeListener listener) {
        this.listener = listener;
    }
}
