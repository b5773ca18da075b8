/*
 * Small system helpers: the status bar icon style, the device brand, and hiding the soft keyboard
 * for a view's window.
 */
package com.pelrirex.basemodule.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 系统属性工具类
 */

public class SystemUtils {
    public static void setLightStatusBar(Activity activity, boolean isLight) {
        View decorView = activity.getWindow().getDecorView();
        // setSystemUiVisibility replaces the whole flag set, so in both branches any other system
        // UI flags on the decor view are cleared.
        if (isLight) {
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(option);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    public static String getBrand(){
        return Build.BRAND;
    }

    public static void forceHideKeyboard(View view){
        InputMethodManager inputMethodManager =
                    (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED; hideKeyboard
        // passes 0 instead.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void hideKeyboard(View v){
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }


}
