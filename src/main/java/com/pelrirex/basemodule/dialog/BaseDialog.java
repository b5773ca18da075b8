/*
 * Base for full-screen dialogs that put a subclass's content inside a shared root layout. onCreate
 * asks the subclass for its content view and binds it. It then inflates the root, inserts the
 * content into the root's content container and installs the root as the dialog view. Taps on the
 * root's outside and background views reach onClick, which dismisses the dialog only when
 * cancelOnClick was passed in.
 */
package com.pelrirex.basemodule.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.pelrirex.basemodule.LayoutIds;
import com.pelrirex.basemodule.StyleIds;
import com.pelrirex.basemodule.ViewIds;

import java.util.Objects;

public abstract class BaseDialog extends AlertDialog implements View.OnClickListener {
    protected Context context;
    /**
     * When true, a tap on the outside or background views of the root layout dismisses the dialog;
     * when false, those taps are consumed and ignored.
     */
    private boolean cancelOnClick;

    protected BaseDialog(Context context, boolean cancelOnClick) {
        super(context, StyleIds.quaternaryStyleId);
        this.cancelOnClick = cancelOnClick;
        this.context = context;

    }

    public abstract View createContentView(LayoutInflater inflater);

    @SuppressLint("InflateParams")
    public View createView(LayoutInflater inflater) {
        View v = inflater.inflate(LayoutIds.dialogRoot, null);
        return v;
    }

    protected abstract void bindContent(View v);

    @Override
    public void onClick(View v) {
        if (cancelOnClick) {
            dismiss();
        }
    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        Objects.requireNonNull(window);
        // A window feature has to be requested before any content is set, so this call must stay
        // ahead of setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View contentView = createContentView(inflater);
        bindContent(contentView);
        View v = createView(inflater);

        // Both views are looked up by id, so the root layout must contain them, and also the
        // content container, or these lines throw a NullPointerException.
        v.findViewById(ViewIds.dialogOutside).setOnClickListener(this);
        v.findViewById(ViewIds.dialogBackground).setOnClickListener(this);

        final LinearLayout linearLayout = v.findViewById(ViewIds.dialogContent);
        linearLayout.addView(contentView, layoutparams);
        setContentView(v, layoutparams);
        //点击键盘返回键和点击dialog外的地方dialog都可以消失掉
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        //设置dialog大小

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;

        // The window fills the whole screen with no dim behind it, so the root layout draws its
        // own backdrop and the content container is placed inside it.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.alpha = 1.0f;
        lp.dimAmount = 0f;
        getWindow().setWindowAnimations(StyleIds.tertiaryStyleId);
        getWindow().setAttributes(lp);
    }
}
