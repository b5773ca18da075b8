/*
 * Title-less dialog that plays a frame animation while it is shown. create builds the dialog,
 * stores the cancelable flag and shows it. The first show runs onCreate, which inflates the
 * layout, finds the image and applies the flag, and show then starts the image's
 * AnimationDrawable.
 */
package com.pelrirex.basemodule.listview.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.pelrirex.basemodule.LayoutIds;
import com.pelrirex.basemodule.StyleIds;
import com.pelrirex.basemodule.ViewIds;

public class ProgressDialog extends Dialog {

    boolean cancelable;
    private AnimationDrawable animation;
    private ImageView imageView;

    protected ProgressDialog(Context context) {
        super(context, StyleIds.secondaryStyleId);
    }

    /**
     * cancelable is set before show() because onCreate, which runs during the first show, reads
     * it.
     */
    public static ProgressDialog create(Context context, String message, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.cancelable = cancelable;
        dialog.show();
        return dialog;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.progressDialog);
        imageView = (ImageView) findViewById(ViewIds.progressImage);
        setCancelable(cancelable);
    }

    @Override
    public void show() {
        super.show();
        // The drawable is looked up once, after super.show() has run onCreate and set imageView;
        // it must be an AnimationDrawable or the cast fails.
        if (animation == null) {
            animation = (AnimationDrawable) imageView.getDrawable();
        }
        animation.start();
    }
}
