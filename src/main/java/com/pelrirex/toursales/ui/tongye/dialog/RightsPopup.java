/*
 * Shows a full-screen centred popup with a title and one confirm button as soon as it is
 * constructed. Confirm calls the optional listener and then dismisses. A tap on the background
 * layer dismisses only when dismissOnOutsideTap is true. Every dismissal sets the window alpha
 * back to 1. The listener is read at click time, so setListener still works after construction
 * even though the popup is already showing.
 */
package com.pelrirex.toursales.ui.tongye.dialog;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrirex.toursales.R;

public class RightsPopup {

    private TextView confirmButton;
    private PopupWindow popup;
    private ConfirmListener listener;

    public RightsPopup(Activity activity, View anchor, String title, String buttonText, boolean dismissOnOutsideTap) {
        popup = new PopupWindow(activity);
        View layout = View.inflate(activity, R.layout.dialog_tongye_quanyi, null);
        bindViews(activity, layout, title, buttonText, dismissOnOutsideTap);

        // -1 is MATCH_PARENT, so the content fills the screen in both directions.
        popup.setWidth(-1);
        popup.setHeight(-1);
        // A background drawable lets outside touches and the back key close the popup on older
        // platform versions.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setAnimationStyle(R.style.ActionSheetDialogStyle);
        popup.setContentView(layout);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        // Alpha 1.0 means the activity behind is not dimmed.
        setWindowAlpha(activity, 1.0f);
        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        // Registered after showing; the listener runs however the popup closes.
        popup.setOnDismissListener(() -> onDismiss(activity));
    }

    private void bindViews(Activity activity, View root, String contentText, String buttonText, boolean dismissOnOutsideTap) {
        final RelativeLayout rlBgFilter = root.findViewById(R.id.rlBgFilter);
        final TextView tvTongYeDialogTitle = root.findViewById(R.id.tvTongYeDialogTitle);
        confirmButton = root.findViewById(R.id.btnTongYeDialog);

        tvTongYeDialogTitle.setText(contentText);
        confirmButton.setText(buttonText);
        confirmButton.setOnClickListener(this::onConfirmClick);
        rlBgFilter.setOnClickListener(view -> onLayoutClick(dismissOnOutsideTap, view));
    }

    private void onConfirmClick(View view) {
        if (listener != null) {
            listener.onConfirm();
        }
        dismiss();
    }

    private void onLayoutClick(boolean dismissOnOutsideTap, View view) {
        if (dismissOnOutsideTap) {
            dismiss();
        }
    }

    /**
     * By this point the popup is no longer showing, so dismiss() leaves it as is.
     */
    private void onDismiss(Activity activity) {
        setWindowAlpha(activity, 1.0f);
        dismiss();
    }

    public void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.alpha = alpha;
        activity.getWindow().setAttributes(attributes);
    }

    public void dismiss() {
        // popup is set to null after the first close, so later calls do nothing.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            popup = null;
        }
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
