/*
 * Base for centered alert dialogs whose content view a subclass builds and binds. The subclass
 * supplies createView and bindView, and onCreate calls them in that order before installing the
 * view. onCreate then sizes the window to full width and content height.
 */
package com.pelrirex.basemodule.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.pelrirex.basemodule.StyleIds;

public abstract class BaseAnimDialog extends AlertDialog {

    protected Context context;

    protected BaseAnimDialog(Context context) {
        // Without an explicit theme, the primary style is used.
        this(context, StyleIds.primaryStyleId);
    }

    protected BaseAnimDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;


    }

    protected abstract View createView(LayoutInflater inflater);

    protected abstract void bindView(View v);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs in onCreate, which runs on the first show(), so any subclass field that
        // bindView reads must be set before show() is called.
        View v = createView(LayoutInflater.from(context));
        bindView(v);
        setContentView(v);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);

        // Zero offsets, MATCH_PARENT width and WRAP_CONTENT height give a dialog that spans the
        // screen width, centered vertically and only as tall as its content.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;

        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height =ViewGroup.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);
    }
}
