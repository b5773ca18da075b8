/*
 * Shows a full-screen, centered popup where the user enters a new mobile number, requests an SMS
 * code for it and confirms the change. The constructor inflates the layout, wires its views
 * through bindViews, shows the window and installs a dismiss handler. The caller registers a
 * ChangeMobileListener through setListener to receive the send-code and confirm events. Checks run
 * before the listener is called, so it only gets a number that is non-empty and passed
 * PhoneValidator, or a non-empty code.
 */
package com.pelrirex.toursales.ui.my.unit;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.util.PhoneValidator;
import com.pelrirex.toursales.widget.VerifyCodeTextView;
import com.pelrirex.toursales.widget.WithClearEditText;

public class ChangeMobileDialog {

    /**
     * Null until setListener is called; both click handlers check it, so clicks that happen before
     * registration reach no listener.
     */
    private ChangeMobileListener listener;

    public interface ChangeMobileListener {
        void onSendCode(String mobile);

        void onConfirm(String mobile, String code);
    }

    /**
     * Set to null by dismissPopup after the first dismissal, so later calls to dismissPopup do
     * nothing.
     */
    private PopupWindow popupWindow;

    public ChangeMobileDialog(Activity context, View parent) {
        popupWindow = new PopupWindow(context);
        View view = View.inflate(context, R.layout.dialog_change_mobile, null);
        bindViews(context, view);

        popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setAnimationStyle(R.style.ActionSheetDialogStyle);
        popupWindow.setContentView(view);
        // 设置点击窗口外边窗口消失
        popupWindow.setOutsideTouchable(true);
        // 设置获得焦点
        popupWindow.setFocusable(true);

        setWindowAlpha(context, 1);
        // The dismiss listener is attached after showing; it applies to each later dismissal,
        // whether from an outside touch or from dismissPopup.
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        // 添加PopupWindow窗口关闭事件，关闭时恢复背景的透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Writes alpha 1 to the activity window, the same value the constructor applied
                // before showing.
                setWindowAlpha(context, 1);
                dismissPopup();
            }
        });
    }

    private void bindViews(Activity context, View view) {
        ImageView ivClose = view.findViewById(R.id.ivClose);
        WithClearEditText etChangeMobile = view.findViewById(R.id.etChangeMobile);
        VerifyCodeTextView verifyCode = view.findViewById(R.id.verifyCode);
        WithClearEditText etChangeCode = view.findViewById(R.id.etChangeCode);
        TextView tvChangeSure = view.findViewById(R.id.tvChangeSure);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });
        verifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = etChangeMobile.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtil.showAppToast("请输入手机号码！");
                    return;
                }
                // Empty input is already rejected above with a toast. A non-empty number then
                // either starts a 60-second countdown on the code button and notifies the
                // listener, or shows the format error string. The countdown starts even when no
                // listener is set.
                if (PhoneValidator.isValidMobile(context, phoneNumber)) {
                    // 开始倒计时
                    verifyCode.startCountdown(60);
                    if (listener != null) {
                        listener.onSendCode(phoneNumber);
                    }
                } else {
                    ToastUtil.showAppToast(context.getString(R.string.error_regist_getcode_phone_error));

                }
            }
        });
        tvChangeSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the code is checked here; the mobile number is read again at this point and
                // passed on as typed, after trimming.
                String smsCode = etChangeCode.getText().toString().trim();
                if (TextUtils.isEmpty(smsCode)) {
                    ToastUtil.showAppToast("请输入验证码！");
                    return;
                }
                if (listener != null) {
                    listener.onConfirm(etChangeMobile.getText().toString().trim(), smsCode);
                    // The countdown is cancelled only when a listener received the confirm call.
                    verifyCode.cancelCountdown();
                }
            }
        });
    }

    /**
     * 设置窗口的透明度
     *
     * @param background 透明度[0.0-1.0]
     */
    public void setWindowAlpha(Activity context, float background) {
        // Changes the attributes of the activity's own window, so the value applies to the whole
        // activity behind the popup; the documented range is 0.0 to 1.0.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = background;
        context.getWindow().setAttributes(lp);
    }

    /**
     * 关闭PopupWindow窗口
     */
    public void dismissPopup() {
        // The isShowing guard and the null assignment make repeated calls harmless; once
        // dismissed, this instance holds no window, so a new dialog must be constructed to show it
        // again.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public void setListener(ChangeMobileListener listener) {
        this.listener = listener;
    }
}
