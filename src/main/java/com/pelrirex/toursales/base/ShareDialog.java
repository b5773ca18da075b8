/*
 * Shows a share menu sheet pinned to the bottom of the anchor's window, full width and as tall as
 * its content. Its only input is the anchor, whose context is cast both to Activity and to
 * BaseFuncActivity, so it must be both. The six option rows forward their clicks to the listener
 * without closing the menu. Only the background view, the back key, an outside touch or an
 * explicit dismiss() closes it. Each close restores the window alpha and clears the popup.
 */
package com.pelrirex.toursales.base;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.pelrirex.basemodule.base.BaseFuncActivity;
import com.pelrirex.toursales.R;

public class ShareDialog {
    private PopupWindow popup;
    private ShareListener listener;

    /**
     * Everything is derived from the anchor's context, and the menu is shown before the
     * constructor returns.
     */
    public ShareDialog(View anchor) {
        this.popup = new PopupWindow(anchor.getContext());
        View view = View.inflate(anchor.getContext(), R.layout.dialog_share_bottom, null);
        // Buttons are bound before the view becomes the popup's content.
        bindButtons(view);
        // 设置宽度
        this.popup.setWidth(RadioGroup.LayoutParams.MATCH_PARENT);
        // 设置高度
        this.popup.setHeight(RadioGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background lets the popup handle outside touches and the back key.
        this.popup.setBackgroundDrawable(new BitmapDrawable());
        // 设置动画
        this.popup.setAnimationStyle(R.style.ActionSheetDialogAnimation);
        this.popup.setContentView(view);
        // 设置可以点击
        this.popup.setOutsideTouchable(true);
        this.popup.setFocusable(true);
        // Alpha 1 leaves the activity fully opaque, the same value restored on dismiss.
        this.setBackgroundAlpha((Activity) anchor.getContext(), 1);

        // Gravity.BOTTOM with zero offsets places the menu flush with the bottom of the window.
        popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        popup.setOnDismissListener(() -> onDismissed(anchor));
    }

    /**
     * Apart from the background view, each row uses the activity's clickView stream. The cast
     * throws ClassCastException unless the context is a BaseFuncActivity.
     */
    private void bindButtons(View view) {
        view.findViewById(R.id.rlBgFilter)
                .setOnClickListener(this::onBackgroundClick);
        ((BaseFuncActivity) view.getContext()).clickView(view.findViewById(R.id.llWeChat))
                .subscribe(o -> this.onWeChatClick(o));
        ((BaseFuncActivity) view.getContext()).clickView(view.findViewById(R.id.llWeChatPyq))
                .subscribe(o -> this.onTimelineClick(o));
        ((BaseFuncActivity) view.getContext()).clickView(view.findViewById(R.id.llSina))
                .subscribe(o -> this.onSinaClick(o));
        ((BaseFuncActivity) view.getContext()).clickView(view.findViewById(R.id.llCopyLink))
                .subscribe(o -> this.onCopyLinkClick(o));
        ((BaseFuncActivity) view.getContext()).clickView(view.findViewById(R.id.llSystem))
                .subscribe(o -> this.onSystemClick(o));
        ((BaseFuncActivity) view.getContext()).clickView(view.findViewById(R.id.llSave))
                .subscribe(o -> this.onSaveClick(o));
    }

    private void onBackgroundClick(View view) {
        dismiss();
    }

    /**
     * None of the option handlers dismisses the menu. The listener decides whether to call
     * dismiss().
     */
    private void onWeChatClick(Object o) {
        if (listener != null) {
            listener.onWeChatShare();
        }
    }

    private void onTimelineClick(Object o) {
        if (listener != null) {
            listener.onTimelineShare();
        }
    }

    private void onSinaClick(Object o) {
        if (listener != null) {
            listener.onSinaShare();
        }
    }

    private void onCopyLinkClick(Object o) {
        if (listener != null) {
            listener.onCopyLink();
        }
    }

    private void onSystemClick(Object o) {
        if (listener != null) {
            listener.onSystemShare();
        }
    }

    private void onSaveClick(Object o) {
        if (listener != null) {
            listener.onSave();
        }
    }

    /**
     * Called for every way the popup closes, so the alpha is always restored.
     */
    private void onDismissed(View anchor) {
        setBackgroundAlpha((Activity) anchor.getContext(), 1);
        dismiss();
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void setBackgroundAlpha(final Activity activity, float alpha) {
        // Only alpha is changed, and setAttributes applies the modified copy.
        WindowManager.LayoutParams lp = activity.getWindow()
                .getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Idempotent, because the reference is cleared after the first dismissal of a showing popup.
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
     * Every callback checks for null, so leaving this unset just ignores clicks.
     */
    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    public interface ShareListener {
        /**
         * 微信好友分享事件
         */
        void onWeChatShare();

        /**
         * 朋友圈分享事件
         */
        void onTimelineShare();

        /**
         * 微博分享事件
         */
        void onSinaShare();

        /**
         * 复制链接事件
         */
        void onCopyLink();

        /**
         * 系统分享事件
         */
        void onSystemShare();

        /**
         * 保存图片事件
         */
        void onSave();

    }
}
