/*
 * Shows short toasts through one shared Toast. It reuses that Toast, so a new message replaces the
 * current text instead of queuing another toast.
 */
package com.pelrirex.basemodule;

import android.content.Context;
import android.widget.Toast;

import common.util.AppConfig;

public class ToastUtil {
    private static Toast toast;

    public static void showToast(Context context, String msg) {
        try {
            // Null, empty or whitespace-only messages show nothing.
            if (msg == null || msg.trim().length() == 0) {
                return;
            }

            if (toast == null)
                toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
            else {
                toast.setText(msg);
                toast.setDuration(Toast.LENGTH_SHORT);
            }
            toast.show();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void showAppToast(String msg) {
        // Relies on AppConfig, which BaseApp.onCreate initialises with the application before any
        // activity runs.
        showToast(AppConfig.getContext(), msg);
    }
}
