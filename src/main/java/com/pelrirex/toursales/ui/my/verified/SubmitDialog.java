/*
 * Full-screen popup that shows the entered name and ID number so the user can confirm them before
 * the ID data is submitted. The constructor builds the popup and displays it at once, centred on
 * the given view. The caller registers a SubmitListener afterwards, and a submit tap is forwarded
 * only if a listener is set at that moment. Tapping the close icon or the background closes it,
 * and a submit tap leaves it open.
 */
package com.pelrirex.toursales.ui.my.verified;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelrirex.toursales.R;

/**
 * Describe: 提交认证信息的dialog
 */
public class SubmitDialog {

    /**
     * Set to null by dismiss, so later dismiss calls do nothing.
     */
    private PopupWindow popup;
    private SubmitListener listener;

    public SubmitDialog(View parentView, String realName, String idCard) {
        popup = new PopupWindow(parentView.getContext());
        View view = View.inflate(parentView.getContext(), R.layout.dialog_verified_submit, null);
        bindViews(view, realName, idCard);
        popup.setWidth(WindowManager.LayoutParams.MATCH_PARENT); // 宽
        popup.setHeight(WindowManager.LayoutParams.MATCH_PARENT); // 高
        // A non-null background drawable is what lets a PopupWindow react to outside touches and
        // the back key on older Android versions.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setAnimationStyle(R.style.ActionSheetDialogStyle);
        popup.setContentView(view);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        setWindowAlpha((Activity) parentView.getContext(), 1.0f);
        //居中弹出
        popup.showAtLocation(parentView, Gravity.CENTER, 0, 0);
        // The dismiss listener covers closing by outside touch or back key as well as the explicit
        // close paths.
        popup.setOnDismissListener(() -> onDismiss(parentView));
    }

    @SuppressLint("SetTextI18n")
    private void bindViews(View view, String realName, String idCard) {
        // The close icon and the dimmed background both only dismiss, and neither calls the
        // listener.
        view.findViewById(R.id.ivClosePage).setOnClickListener(v -> onCloseClick(v));
        view.findViewById(R.id.rlBgFilter).setOnClickListener(v -> onBgClick(v));
        TextView realNameTv = view.findViewById(R.id.tvRealName);
        realNameTv.setText("姓名：" + realName);
        TextView idCardTv = view.findViewById(R.id.tvIdCard);
        idCardTv.setText("身份证号：" + idCard);
        view.findViewById(R.id.btnSubmit).setOnClickListener(v -> onSubmitClick(v));
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onBgClick(View view) {
        dismiss();
    }

    /**
     * Submitting does not close the popup; closing is left to the close paths or to the caller.
     */
    private void onSubmitClick(View view) {
        if (listener != null) {
            listener.onSubmit();
        }
    }

    private void onDismiss(View view) {
        setWindowAlpha((Activity) view.getContext(), 1.0f);
        dismiss();
    }

    /**
     * The popup view's context must be an Activity, or the casts that call this method fail with
     * ClassCastException.
     */
    public void setWindowAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Acts only while the popup is showing, then drops the reference, so repeated calls are
     * harmless.
     */
    public void dismiss() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            popup = null;
        }
    }

    public interface SubmitListener {
        void onSubmit();
    }

    public void setSubmitListener(SubmitListener listener) {
        this.listener = listener;
    }

}
