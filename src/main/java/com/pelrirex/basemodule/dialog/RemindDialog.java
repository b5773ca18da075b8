/*
 * Reminder dialog built on BaseDialog. It shows a title, an optional message and either one or two
 * buttons, chosen from a RemindData. The static show methods set data and listener before show(),
 * because layout choice and binding read data during onCreate. getLayoutId and bindButtons use the
 * same condition, so the confirm button is only looked up in the layout that contains it. The
 * cancel button calls onCancel and the confirm button calls onConfirm, each after dismissing.
 */
package com.pelrirex.basemodule.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelrirex.basemodule.LayoutIds;
import com.pelrirex.basemodule.ViewIds;
import com.pelrirex.basemodule.util.DimensionUtils;

public class RemindDialog extends BaseDialog {

    protected RemindListener listener;
    protected RemindData data;
    /**
     * Shared key listener that consumes the first back press and passes repeated back events, and
     * all other keys, on to the default handling.
     */
    public static DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

            // A repeat count of 0 marks the initial key-down. Returning true for it stops the back
            // key from cancelling the dialog.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    };


    protected RemindDialog(Context context) {
        super(context, false);
    }

    protected RemindDialog(Context context, boolean cancelOnClick) {
        super(context, cancelOnClick);
    }

    /**
     * 设置 title
     */
    private void bindTitle(View v) {
        TextView titleView = v.findViewById(ViewIds.remindTitle);
        titleView.setTextSize(DimensionUtils.scaleTextSize(context, 40.0F));
        titleView.setText(data.title);
    }

    public static RemindDialog showMessage(Context context, final RemindData data) {
        return showMessageWithListener(context, data, null);
    }

    /**
     * No cancelOnClick is given here, so taps on the backdrop do not dismiss this dialog.
     */
    public static RemindDialog showMessageWithListener(Context context, final RemindData data, final RemindListener listener) {
        RemindDialog dialog = new RemindDialog(context);
        dialog.listener = listener;
        dialog.data = data;
        dialog.show();
        return dialog;
    }

    public static RemindDialog showMessageCancelable(Context context, final RemindData data, final RemindListener listener, boolean cancelOnClick) {
        RemindDialog dialog = new RemindDialog(context, cancelOnClick);
        dialog.data = data;
        dialog.listener = listener;
        // The key listener and the non-cancelable flag are set before show(). The caller chooses
        // whether backdrop taps dismiss the dialog.
        dialog.setOnKeyListener(keyListener);
        dialog.setCancelable(false);

        dialog.show();
        return dialog;
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        View v = inflater.inflate(getLayoutId(), null);
        bindContent(v);
        return v;
    }

    @Override
    protected void bindContent(View v) {
        bindMessage(v);
        bindButtons(v);
        bindTitle(v);
    }

    public int getLayoutId() {
        // For example, showNotice passes a null confirmText, so it gets the one-button layout even
        // if singleButton were false.
        if (data.singleButton || data.confirmText == null) {
            return LayoutIds.remindDialogOneButton;
        }

        return LayoutIds.remindDialogTwoButtons;
    }

    public void bindButtons(View v) {
        TextView cancelButton = v.findViewById(ViewIds.remindCancel);
        // The cancel button exists in both layouts, so it is always bound. It carries the single
        // button's label in the one-button case.
        cancelButton.setText(data.cancelText);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        // This condition matches getLayoutId. Going further in the one-button layout would look up
        // a confirm view that is not there.
        if (data.singleButton || data.confirmText == null) {
            return;
        }

        TextView confirmButton = v.findViewById(ViewIds.remindConfirm);
        confirmButton.setText(data.confirmText);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    public void bindMessage(View v) {
        TextView messageView = v.findViewById(ViewIds.remindMessage);
        // A null message hides both the message text and its divider, which leaves only the title
        // and the buttons.
        v.findViewById(ViewIds.remindMessageDivider).setVisibility(data.message == null ? View.GONE : View.VISIBLE);
        messageView.setVisibility(data.message == null ? View.GONE : View.VISIBLE);
        if (data.message != null) {
            messageView.setText(data.message);

        }
    }

    public interface RemindListener {
        void onConfirm();

        void onCancel();
    }

    public static class RemindData {
        public String title;
        public String message;
        public String confirmText;
        public String cancelText;
        public boolean singleButton = false;


        /**
         * This constructor leaves message null, so dialogs built with it show no message row.
         */
        public RemindData(String title, String cancelText, String confirmText) {
            this.title = title;
            this.cancelText = cancelText;
            this.confirmText = confirmText;
        }

        public RemindData(String message, String title, String cancelText, String confirmText) {
            this.message = message;
            this.title = title;
            this.cancelText = cancelText;
            this.confirmText = confirmText;
        }
    }
}
