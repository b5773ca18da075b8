/*
 * A single-button dialog that shows a title, a content text and a confirm button. A caller uses
 * the static show method, which stores the data and the listener on a new instance before showing
 * it. bindView then reads that data during onCreate. A tap on the button dismisses the dialog and
 * then calls the optional ConfirmListener.
 */
package com.pelrirex.basemodule.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelrirex.basemodule.LayoutIds;
import com.pelrirex.basemodule.ViewIds;

public class DuoBiDialog extends BaseAnimDialog {
    TextView titleView;
    TextView contentView;
    TextView confirmButton;
    protected DuoBiInfo info;
    protected ConfirmListener listener;

    protected DuoBiDialog(Context context) {
        super(context);
    }

    public static DuoBiDialog show(Context context, DuoBiInfo info, final ConfirmListener listener) {
        DuoBiDialog dialog = new DuoBiDialog(context);
        // Both fields must be set before show(), because bindView reads info while the dialog is
        // first created.
        dialog.listener = listener;
        dialog.info = info;
        dialog.show();
        return dialog;
    }

    @Override
    @SuppressLint("InflateParams")
    public View createView(LayoutInflater inflater) {
        View v = inflater.inflate(LayoutIds.duoBiDialog, null);
        return v;
    }

    @Override
    protected void bindView(View v) {
        this.titleView = v.findViewById(ViewIds.duoBiTitle);
        this.titleView.setText(info.title);

        this.contentView = v.findViewById(ViewIds.duoBiContent);
        this.contentView.setText(info.content);

        this.confirmButton = v.findViewById(ViewIds.duoBiConfirm);
        this.confirmButton.setText(info.buttonText);
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so a listener that opens
                // another dialog does not stack it over this one.
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

    }

    public interface ConfirmListener {
        void onConfirm();
    }

    public static class DuoBiInfo {
        public String title;
        public String content;
        public String buttonText;

        public DuoBiInfo(String title, String content) {
            // The default button label is "知道了" when no name is given.
            this(title, content, "知道了");
        }

        public DuoBiInfo(String title, String content, String btnName) {
            this.title = title;
            this.content = content;
            this.buttonText = btnName;
        }

    }
}
