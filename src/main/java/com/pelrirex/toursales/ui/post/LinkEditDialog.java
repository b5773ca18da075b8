/*
 * Collects one link or line of text in a dialog with the BottomSheetDialog style. The constructor
 * chooses which of two edit boxes is visible and supplies the title, the starting text and the
 * hint. On confirm, the trimmed text of the visible box goes to the LinkConfirmListener and the
 * dialog closes. Empty input shows the hint as a toast and keeps the dialog open.
 */
package com.pelrirex.toursales.ui.post;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.widget.WithClearEditText;

import java.util.Objects;

public class LinkEditDialog extends DialogFragment {

    private final String title, link, hint;
    private final boolean singleLine;
    private LinkConfirmListener listener;

    /**
     * Leaves title, link and hint null and selects the multi-line box.
     */
    public LinkEditDialog() {
        this(null, null, null, false);
    }

    public LinkEditDialog(String title, String link, String hint, boolean singleLine) {
        this.title = title;
        this.link = link;
        this.hint = hint;
        this.singleLine = singleLine;
    }

    /**
     * Both boxes receive the same hint and text, so either one is ready whichever singleLine
     * selects; only one is ever visible.
     */
    private void initView(View view, String title, String link, String hint, boolean singleLine) {
        TextView sure = view.findViewById(R.id.tvLinkSure);
        TextView titleView = view.findViewById(R.id.tvLinkTitle);
        WithClearEditText linkEdit = view.findViewById(R.id.etH5Link);
        WithClearEditText singleLineEdit = view.findViewById(R.id.etSingleH5Link);

        titleView.setText(title);
        linkEdit.setVisibility(singleLine ? View.GONE : View.VISIBLE);
        singleLineEdit.setVisibility(singleLine ? View.VISIBLE : View.GONE);

        linkEdit.setHint(hint);
        linkEdit.setText(link);
        singleLineEdit.setHint(hint);
        singleLineEdit.setText(link);

        sure.setOnClickListener(v -> onSureClick(singleLine, singleLineEdit, hint, linkEdit, v));
        view.findViewById(R.id.ivClose)
                .setOnClickListener(this::onCloseClick);
    }

    /**
     * Without a listener nothing is validated and the dialog just dismisses. With one,
     * whitespace-only input such as "  " trims to "", so the hint is shown as a toast and the
     * early return skips dismiss().
     */
    private void onSureClick(boolean singleLine, WithClearEditText singleLineEdit, String hint, WithClearEditText linkEdit, View v) {
        if (listener != null) {
            if (singleLine) {
                if (TextUtils.isEmpty(Objects.requireNonNull(singleLineEdit.getText()).toString().trim())) {
                    ToastUtil.showAppToast(hint);
                    return;
                }
                listener.onConfirm(singleLineEdit.getText().toString().trim());
            } else {
                if (TextUtils.isEmpty(Objects.requireNonNull(linkEdit.getText()).toString().trim())) {
                    ToastUtil.showAppToast(hint);
                    return;
                }
                listener.onConfirm(linkEdit.getText().toString().trim());
            }
        }
        dismiss();
    }

    private void onCloseClick(View v) {
        dismiss();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialog);
        // One the system makes again after a restart has lost its caller's data and listener, so it
        // closes.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_h5link_edit, container, false);
        initView(view, title, link, hint, singleLine);
        return view;
    }

    /**
     * Receives the trimmed, non-empty text of whichever box was visible.
     */
    public interface LinkConfirmListener {
        void onConfirm(String link);
    }

    public void setListener(LinkConfirmListener listener) {
        this.listener = listener;
    }
}
