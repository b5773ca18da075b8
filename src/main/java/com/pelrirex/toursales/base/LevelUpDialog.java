/*
 * Shows a full-screen popup that announces a membership level upgrade, centred on the anchor view
 * as soon as it is constructed. The constructor inflates the layout and calls bindLevel, which
 * styles the dialog by comparing levelBean.level_no with four VipLevel types and then wires the
 * confirm and close views. Each button notifies the optional listener and then dismisses. Every
 * dismissal runs onDismissed, which resets the window alpha and clears the popup. Because the
 * popup is already visible when the constructor returns, a listener set afterwards only receives
 * clicks made after setListener.
 */
package com.pelrirex.toursales.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.ui.my.view.VipLevel;

public class LevelUpDialog {
    /**
     * Becomes null after the first successful dismiss, so that later dismiss calls do nothing.
     */
    private PopupWindow popup;

    private LevelUpListener listener;


    /**
     * The activity's window alpha is reset here and again when the popup is dismissed.
     */
    public LevelUpDialog(Activity activity, View anchor, User.UserInfo.LevelBean levelBean) {
        this.popup = new PopupWindow(activity);
        View view = View.inflate(activity, R.layout.dialog_update_level, null);
        bindLevel(activity, view, levelBean);
        // 设置宽度
        this.popup.setWidth(RadioGroup.LayoutParams.MATCH_PARENT);
        // 设置高度
        this.popup.setHeight(RadioGroup.LayoutParams.MATCH_PARENT);
        // A non-null background lets the PopupWindow handle outside touches and the back key
        // itself, so it can close without either button.
        this.popup.setBackgroundDrawable(new BitmapDrawable());
        // 设置动画
        this.popup.setAnimationStyle(R.style.ActionSheetDialogStyle);
        this.popup.setContentView(view);
        // 设置可以点击
        this.popup.setOutsideTouchable(true);
        this.popup.setFocusable(true);
        // Alpha 1 keeps the activity behind fully opaque. onDismissed writes the same value, so
        // the screen never stays dimmed.
        this.setBackgroundAlpha(activity, 1);

        // The popup is shown before the dismiss listener is attached. This is harmless because the
        // listener only runs when the popup closes.
        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        // The lambda captures this activity so that the alpha is restored on the same window that
        // was adjusted.
        popup.setOnDismissListener(() -> onDismissed(activity));
    }

    @SuppressLint("SetTextI18n")
    private void bindLevel(final Activity activity, View view, User.UserInfo.LevelBean levelBean) {
        LinearLayout llLevelBg = view.findViewById(R.id.llLevelBg);
        TextView tvUpdateLevel = view.findViewById(R.id.tvUpdateLevel);
        ImageView ivLevelleft = view.findViewById(R.id.ivLevelLeft);
        ImageView ivLevelCenter = view.findViewById(R.id.ivLevelCenter);
        ImageView ivLevelRight = view.findViewById(R.id.ivLevelRight);
        TextView tvNormalTeQuan = view.findViewById(R.id.tvNormalTeQuan);

        // Only one branch applies. For example, a level_no equal to JIN_LEVEL's type gets the jin
        // background, icons and button, and the title "升级为" followed by that level's name. A
        // level_no matching none of the four leaves the layout's default look and text.
        if (levelBean.level_no == VipLevel.YIN_LEVEL.getType()) {
            llLevelBg.setBackgroundResource(R.drawable.img_upgrade_yin);
            tvUpdateLevel.setText("升级为" + VipLevel.YIN_LEVEL.getName());
            ivLevelleft.setImageResource(R.drawable.icon_upgrade_yin_left);
            ivLevelCenter.setImageResource(R.drawable.icon_upgrade_yin_center);
            ivLevelRight.setImageResource(R.drawable.icon_upgrade_yin_right);
            tvNormalTeQuan.setBackgroundResource(R.drawable.shape_btn_yin);
        } else if (levelBean.level_no == VipLevel.JIN_LEVEL.getType()) {
            llLevelBg.setBackgroundResource(R.drawable.img_upgrade_jin);
            tvUpdateLevel.setText("升级为" + VipLevel.JIN_LEVEL.getName());
            ivLevelleft.setImageResource(R.drawable.icon_upgrade_jin_left);
            ivLevelCenter.setImageResource(R.drawable.icon_upgrade_jin_center);
            ivLevelRight.setImageResource(R.drawable.icon_upgrade_jin_right);
            tvNormalTeQuan.setBackgroundResource(R.drawable.shape_btn_jin);
        } else if (levelBean.level_no == VipLevel.QIAN_LEVEL.getType()) {
            llLevelBg.setBackgroundResource(R.drawable.img_upgrade_qian);
            tvUpdateLevel.setText("升级为" + VipLevel.QIAN_LEVEL.getName());
            ivLevelleft.setImageResource(R.drawable.icon_upgrade_qian_left);
            ivLevelCenter.setImageResource(R.drawable.icon_upgrade_qian_center);
            ivLevelRight.setImageResource(R.drawable.icon_upgrade_qian_right);
            tvNormalTeQuan.setBackgroundResource(R.drawable.shape_btn_qian);
        } else if (levelBean.level_no == VipLevel.FU_LEVEL.getType()) {
            llLevelBg.setBackgroundResource(R.drawable.img_upgrade_fu);
            tvUpdateLevel.setText("升级为" + VipLevel.FU_LEVEL.getName());
            ivLevelleft.setImageResource(R.drawable.icon_upgrade_fu_left);
            ivLevelCenter.setImageResource(R.drawable.icon_upgrade_fu_center);
            ivLevelRight.setImageResource(R.drawable.icon_upgrade_fu_right);
            tvNormalTeQuan.setBackgroundResource(R.drawable.shape_btn_fu);
        }

        if (tvNormalTeQuan != null) {
            tvNormalTeQuan.setOnClickListener(this::onConfirmClick);
        }
        // clBack is the close control. It reports close rather than onConfirm.
        view.findViewById(R.id.clBack).setOnClickListener(this::onCloseClick);
    }

    /**
     * The listener is notified before dismiss, so its handler runs while the popup is still
     * showing.
     */
    private void onConfirmClick(View view) {
        if (listener != null) {
            listener.onConfirm();
        }
        dismiss();
    }

    private void onCloseClick(View view) {
        if (listener != null) {
            listener.close();
        }
        dismiss();
    }

    /**
     * Reached on every way the popup closes: the buttons, the back key or an outside touch.
     */
    private void onDismissed(Activity activity) {
        setBackgroundAlpha(activity, 1);
        dismiss();
    }


    /**
     * 设置添加屏幕的背景透明度
     */
    public void setBackgroundAlpha(final Activity activity, float alpha) {
        // The window's current attributes are read, only alpha is changed, and setAttributes is
        // called so the change takes effect. Alpha ranges from 0 (transparent) to 1 (opaque).
        WindowManager.LayoutParams lp = activity.getWindow()
                .getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }


    /**
     * Safe to call repeatedly. The reference is cleared only when the popup was showing, so a
     * popup that is not showing stays referenced.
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
     * May be replaced or set to null at any time, because each callback checks for null first.
     */
    public void setListener(LevelUpListener listener) {
        this.listener = listener;
    }

    /**
     * onConfirm comes from the confirm button and close comes from the clBack view. Both fire just
     * before the popup dismisses.
     */
    public interface LevelUpListener {
        /**
         * 点击升级
         */
        void onConfirm();


        /**
         * 关闭
         */
        void close();
    }
}
