/*
 * Shows a full-screen popup asking for the SMS code sent to the current user's phone, which is
 * shown masked. Tapping the code view starts a 60-second countdown and asks the listener to send
 * the code. Submitting checks that the trimmed code is non-empty, stops the countdown, closes the
 * popup and hands the code to the listener. The phone number is read from UserRepository when the
 * views are bound, so a logged-in user must exist. Every close restores the window alpha and
 * clears the popup.
 */
package com.pelrirex.toursales.base;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.api.service.UserRepository;

import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.util.CommonUtils;
import com.pelrirex.toursales.widget.VerifyCodeTextView;
import com.pelrirex.toursales.widget.WithClearEditText;

import java.util.Objects;

public class TiedCardDialog {
    private PopupWindow popup;

    private TiedCardListener listener;


    /**
     * isLiefHealth only controls whether the confirmation label is visible.
     */
    public TiedCardDialog(Activity activity, View view, boolean isLiefHealth) {
        popup = new PopupWindow(activity);
        View viewContainer = View.inflate(activity, R.layout.dialog_auth_tied_card, null);
        bindViews(activity, viewContainer, isLiefHealth);
        // 设置宽度
        popup.setWidth(RadioGroup.LayoutParams.MATCH_PARENT);
        // 设置高度
        popup.setHeight(RadioGroup.LayoutParams.MATCH_PARENT);
        // A non-null background lets the popup handle outside touches and the back key.
        popup.setBackgroundDrawable(new BitmapDrawable());
        // 设置动画
        popup.setAnimationStyle(R.style.ActionSheetDialogStyle);
        popup.setContentView(viewContainer);
        // 设置可以点击
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        // Alpha 1 keeps the activity behind fully opaque.
        setBackgroundAlpha(activity, 1);

        popup.showAtLocation(view, Gravity.CENTER, 0, 0);
        popup.setOnDismissListener(() -> onDismissed(activity));
    }

    private void bindViews(Activity activity, View viewContainer, boolean isLiefHealth) {
        WithClearEditText etSmsCode = viewContainer.findViewById(R.id.etSmsCode);
        TextView tvMobile = viewContainer.findViewById(R.id.tvMobile);
        TextView tvSureLabel = viewContainer.findViewById(R.id.tvSureLabel);
        // The label is hidden when isLiefHealth is true.
        tvSureLabel.setVisibility(isLiefHealth ? View.GONE : View.VISIBLE);
        // UserRepository must already hold a user, or this chain fails while the dialog is being
        // built.
        tvMobile.setText(CommonUtils.maskPhoneNumber(UserRepository.getInstance().getUser().user.phone));
        VerifyCodeTextView verifyCodeTextView = viewContainer.findViewById(R.id.verifyCode);
        verifyCodeTextView.setOnClickListener(v -> onSendCodeClick(verifyCodeTextView, v));
        viewContainer.findViewById(R.id.rlBgFilter).setOnClickListener(this::onBackgroundClick);
        viewContainer.findViewById(R.id.tvSubmit)
                .setOnClickListener(v -> onSubmitClick(etSmsCode, verifyCodeTextView, v));
    }

    private void onSendCodeClick(VerifyCodeTextView verifyCodeTextView, View v) {
        // The countdown starts before the listener runs, so it shows even if sending the code
        // fails.
        verifyCodeTextView.startCountdown(60);
        if (listener != null) {
            listener.onSendCode();
        }
    }

    private void onBackgroundClick(View view) {
        dismiss();
    }

    private void onSubmitClick(WithClearEditText etSmsCode, VerifyCodeTextView verifyCodeTextView, View v) {
        // Objects.requireNonNull throws NullPointerException if the field reports null text.
        // Trimming turns "   " into "".
        String code = Objects.requireNonNull(etSmsCode.getText()).toString().trim();
        // An empty code shows a toast and keeps the dialog open for another try.
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showAppToast("短信验证码不能为空！");
            return;
        }
        // The countdown is cancelled before the popup closes so it does not keep ticking.
        verifyCodeTextView.cancelCountdown();
        dismiss();
        if (listener != null) {
            // The text is read again, and this gives the same trimmed value as code.
            listener.onSubmit(etSmsCode.getText().toString().trim());
        }
    }

    /**
     * Runs on every dismissal path.
     */
    private void onDismissed(Activity activity) {
        setBackgroundAlpha(activity, 1);
        dismiss();
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void setBackgroundAlpha(Activity activity, float alpha) {
        // Changes only alpha (0 to 1) and applies it with setAttributes.
        WindowManager.LayoutParams lp = activity.getWindow()
                .getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Safe to repeat. After the first dismissal of a showing popup, nothing remains to close.
     */
    public void dismiss() {
        if (popup != null) {
            if (popup.isShowing()) {
                popup.dismiss();
                popup = null;
            }
        }
    }

    public void setListener(TiedCardListener listener) {
        this.listener = listener;
    }

    /**
     * onSendCode comes from the code button. onSubmit receives only a non-empty trimmed code.
     */
    public interface TiedCardListener {
        /**
         * 发送验证码事件
         */
        void onSendCode();

        /**
         * 提交事件
         */
        void onSubmit(String code);
    }

}
