/*
 * Themed Dialog that shows the given layout and closes when the user touches outside it.
 */
package com.pelrirex.toursales.ui.my.update;

import android.app.Dialog;
import android.content.Context;

/**
 * @描述：自定义的dialog
 */

public class UpdateDialog extends Dialog {

    public UpdateDialog(Context context, int theme, int layoutId) {
        super(context, theme);
        setContentView(layoutId);
        setCanceledOnTouchOutside(true);
    }

}
