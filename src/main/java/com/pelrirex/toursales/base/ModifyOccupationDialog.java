/*
 * Shows a bottom-sheet popup with a title and two buttons whose texts come from the caller, and
 * hides the cancel button when its text is empty. Confirm only notifies the listener given to
 * setConfirmListener and leaves the popup open. Cancel and a tap on the background filter close
 * it. The popup is already showing when the constructor returns, so confirm clicks do nothing
 * until the listener is set.
 */
package com.pelrirex.toursales.base;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelrirex.toursales.R;

public class ModifyOccupationDialog {
    private PopupWindow popupWindow;
    private View.OnClickListener cancelClickListener;
    private OnConfirmListener confirmListener;

    public ModifyOccupationDialog(Activity activity, View view, String str1, String str2, String str3) {
        popupWindow = new PopupWindow(activity);
        View inflate = View.inflate(activity, R.layout.dialog_modify_zhiye, null);
        ((TextView) inflate.findViewById(R.id.tvTop)).setText(str1);
        inflate.findViewById(R.id.tvCancel).setVisibility(TextUtils.isEmpty(str2) ? View.GONE : View.VISIBLE);
        ((TextView) inflate.findViewById(R.id.tvCancel)).setText(str2);
        ((TextView) inflate.findViewById(R.id.tvNext)).setText(str3);

        bindButtons(activity, inflate);

        // -1 width is MATCH_PARENT and -2 height is WRAP_CONTENT; gravity 80 below is
        // Gravity.BOTTOM, which pins the sheet to the bottom edge.
        popupWindow.setWidth(-1);
        popupWindow.setHeight(-2);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.ActionSheetDialogAnimation);
        popupWindow.setContentView(inflate);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        setWindowAlpha(activity, 1.0f);
        popupWindow.showAtLocation(view, 80, 0, 0);
        popupWindow.setOnDismissListener(() -> onDismissed(activity));
    }

    private void bindButtons(Activity activity, View view) {
        view.findViewById(R.id.tvNext).setOnClickListener(v -> onConfirmClick(v));
        view.findViewById(R.id.tvCancel).setOnClickListener(v -> onCancelClick(v));
        view.findViewById(R.id.rlBgFilter).setOnClickListener(v -> onBackgroundClick(v));
    }

    private void onConfirmClick(View v) {
        if (confirmListener != null) {
            confirmListener.onConfirm();
        }
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    /**
     * Runs the optional cancel listener before dismissing, so that listener still sees the popup
     * open.
     */
    private void onBackgroundClick(View view) {
        if (cancelClickListener != null) {
            cancelClickListener.onClick(view);
        }
        dismiss();
    }

    private void onDismissed(Activity activity) {
        setWindowAlpha(activity, 1.0f);
        dismiss();
    }

    //设置背景阴影
    public void setWindowAlpha(Activity activity, float flaot) {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = flaot;
        activity.getWindow().setAttributes(layoutParams);
    }


    /**
     * Nulling the field makes repeated calls no-ops, and the popup cannot be reused afterwards.
     */
    public void dismiss() {
        if ((popupWindow != null) && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }


    /**
     * Replaces any earlier listener; null turns the confirm button into a no-op.
     */
    public void setConfirmListener(OnConfirmListener listener) {
        confirmListener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }


}
