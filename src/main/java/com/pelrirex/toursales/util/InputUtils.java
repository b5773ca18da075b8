package com.pelrirex.toursales.util;

import android.app.Activity;
import android.view.View;

import com.pelrirex.basemodule.util.SystemUtils;

public class InputUtils {

    /**
     * Hides the soft keyboard of the focused view; does nothing when no view has focus.
     */
    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            SystemUtils.forceHideKeyboard(focus);
        }
    }
}
