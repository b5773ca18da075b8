/*
 * Returns the screen size in pixels as {width, height}. When statusBar is false it uses the
 * display metrics; when true it uses the full physical size, read through reflection.
 */
package com.pelrirex.basemodule.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {

    @SuppressLint("ObsoleteSdkInt")
    public static int[] getScreenSize(Context context, boolean statusBar) {
        int[] size = new int[2];
        try {
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            int widthPixels = metrics.widthPixels;
            int heightPixels = metrics.heightPixels;
            if (!statusBar) {
                size[0] = widthPixels;
                size[1] = heightPixels;
                return size;
            }
            int realWidth = widthPixels;
            int realHeight = heightPixels;
            // API 14 to 16 use getRawWidth and getRawHeight, and API 17 and up use getRealSize;
            // below 14 the metrics values are kept.
            if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {
                realWidth = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                realHeight = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            }
            if (Build.VERSION.SDK_INT >= 17) {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", new Class[]{Point.class}).invoke(display, new Object[]{realSize});
                realWidth = realSize.x;
                realHeight = realSize.y;
            }
            size[0] = realWidth;
            size[1] = realHeight;
        } catch (Exception e) {

        }
        // Any failure, such as a missing reflected method, is swallowed; since size is filled only
        // at the end of each path, the result is then {0, 0}.
        return size;
    }


}
