/*
 * Pops up a full-screen text box over an activity and passes what the user submits to one
 * listener. The constructor shows it at once, so the listener and any custom title and hint are
 * set on the object afterwards. The confirm button is throttled and unsubscribes when the activity
 * is destroyed; cancel, outside touch or a submit closes the popup. By default an empty box
 * submits the hint text, and setTexts switches that fallback off.
 */
package com.pelrirex.toursales.ui.reply;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelrirex.toursales.R;
import com.pelrirex.toursales.widget.WithClearEditText;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.Objects;
import java.util.concurrent.TimeUnit;
import com.jakewharton.rxbinding.view.RxView;
import com.trello.rxlifecycle.android.ActivityEvent;

public class ReplyDialog {

    public interface SubmitListener {
        void onSubmit(String strContent);
    }

    private PopupWindow popup;
    private SubmitListener callback;
    private boolean hintSent = true; // the ignore reason's hint is also its default

    /**
     * Shows the popup centred over parent before returning, so nothing the caller sets later is in
     * place for the first frame.
     */
    public ReplyDialog(Activity act, View parent) {
        popup = new PopupWindow(act);
        View contentView = View.inflate(act, R.layout.dialog_reply, null);
        initViews(act, contentView);
        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A background drawable is set so that the outside-touchable setting can close the popup.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setAnimationStyle(R.style.ActionSheetDialogStyle);
        popup.setContentView(contentView);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        setWindowAlpha(act, 1);
        popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
        popup.setOnDismissListener(() -> onDismiss(act));
    }

    private void initViews(Activity act, View contentView) {
        WithClearEditText editText = (WithClearEditText) contentView.findViewById(R.id.wcetContent);
        contentView.findViewById(R.id.tvNotifyCancel).setOnClickListener(this::onCancelClick);
        RxView
                .clicks(contentView.findViewById(R.id.tvNotifySure))
                .throttleFirst(500, TimeUnit.MILLISECONDS) //防快速连击
                .compose(((RxAppCompatActivity) act).bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(aLong -> onSubmitClick(editText, aLong));
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    // An empty input falls back to the hint text; a box with its own texts sends what is typed
    private void onSubmitClick(WithClearEditText editText, Void aVoid) {
        // Example: typed "  ok " gives "ok"; a blank box gives the trimmed hint while hintSent is
        // true, or "" after setTexts.
        String strContent = TextUtils.isEmpty(Objects.requireNonNull(editText.getText()).toString().trim()) ? (hintSent ? editText.getHint().toString().trim() : "") : editText.getText().toString().trim();
        // With no listener set, the click neither closes the popup nor sends anything. With one,
        // the popup closes before the text is handed on.
        if (callback != null) {
            dismiss();
            callback.onSubmit(strContent);
        }
    }

    /**
     * Runs on every close, whatever the cause, and puts the activity window back to full opacity.
     */
    private void onDismiss(Activity act) {
        setWindowAlpha(act, 1);
        dismiss();
    }

    public void setWindowAlpha(Activity act, float alpha) {
        WindowManager.LayoutParams lp = act.getWindow().getAttributes();
        lp.alpha = alpha;
        act.getWindow().setAttributes(lp);
    }

    /**
     * Nulls popup after closing it, so later calls do nothing. setTexts dereferences popup, so it
     * has to run before any dismissal.
     */
    public void dismiss() {
        if (popup != null) {
            if (popup.isShowing()) {
                popup.dismiss();
                popup = null;
            }
        }
    }

    /** A box for another use than the ignore reason (a comment): its own title and hint, sending only what is typed. */
    public ReplyDialog setTexts(String title, String hint) {
        ((TextView) popup.getContentView().findViewById(R.id.tvReplyTitle)).setText(title);
        ((TextView) popup.getContentView().findViewById(R.id.wcetContent)).setHint(hint);
        // From now on a blank box submits an empty string instead of the hint.
        hintSent = false;
        return this;
    }

    public void setSubmitListener(SubmitListener callback) {
        this.callback = callback;
    }

}
