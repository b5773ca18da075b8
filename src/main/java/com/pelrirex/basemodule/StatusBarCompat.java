package com.pelrirex.basemodule;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import lib.common.util.log.Logger;
import com.pelrirex.basemodule.util.SystemUtils;

public class StatusBarCompat {
    @SuppressLint("ObsoleteSdkInt")
    public static void setupStatusBar(Activity activity, LinearLayout rootLayout,
                               StatusBarConfig statusBarConfig) {
        // Does nothing when disabled or below API 19. The color field is a resource id, resolved
        // to a color here.
        if (statusBarConfig.enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            rootLayout.addView(createStatusBarView(activity, activity.getResources().getColor(statusBarConfig.color)), 0);

            applyStatusBarStrategy(activity, statusBarConfig);
        }
    }

    /**
     * 添加一个view作为statusBar
     */
    private static View createStatusBarView(Activity activity, @ColorInt int color) {
        // 绘制一个和状态栏一样高的矩形
        int statusBarHeight = getStatusBarHeight(activity);
        View statusBarView = new View(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                statusBarHeight);
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(color);
        return statusBarView;
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's own status_bar_height dimension by name; if it is absent, the id
        // is 0 and the height stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    public static void setMiuiDarkText(Activity activity, boolean isDarkText) {
        // Finds the flag constant and the setExtraFlags method by reflection. With darkFlag as the
        // mask, passing darkFlag sets the bit and passing 0 clears it. A missing class, field or
        // method is logged and leaves the window unchanged.
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            int darkFlag;
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(activity.getWindow(), isDarkText ? darkFlag : 0, darkFlag);
        } catch (Exception e) {
            Logger.error("StatusBarCompat", "setStatusBarTextColorBlack(" + e + ")");
        }
    }

    /**
     * 设置状态栏透明，并使用深色文字
     */
    @SuppressLint("NewApi")
    public static void setTransparentStatusBar(Activity activity) {
        // The layout flags let content extend under the status bar, where the inserted strip sits.
        // The light-status-bar flag asks for dark icons, and the transparent color lets the strip
        // show through.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    private static void applyStatusBarStrategy(Activity activity, StatusBarConfig statusBarConfig) {
        Logger.info("StatusBarCompat", "手机型号：" + SystemUtils.getBrand());
        // The brand is lower-cased. The first branch matches by substring, so any brand containing
        // the letters mi takes it, while the second branch needs exact equality.
        String phoneModel = SystemUtils.getBrand().toLowerCase();

        if (phoneModel.contains("mi")) {
            setMiuiDarkText(activity, true);
        } else if ("huawei".equals(phoneModel)) {
            Logger.info("StatusBarCompat", "华为手机");
        } else {
            setTransparentStatusBar(activity);
        }
    }
}
