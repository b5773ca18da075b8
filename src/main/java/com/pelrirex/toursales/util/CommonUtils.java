/*
 * Static Android helpers that keep no shared state and need no call order; each works only on its
 * arguments and on system services reached through the passed Context or Activity. They turn
 * bitmaps and assets into bytes or text, mask and format strings for display, edit input text in
 * place, and reach the dialer, clipboard, contacts, running tasks and network interfaces.
 */
package com.pelrirex.toursales.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import lib.common.util.log.Logger;

import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.ui.my.view.VipLevel;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.List;

public final class CommonUtils {

    /**
     * bitmap转byte[]
     *
     * @param bitmap  图片
     * @param recycle 是否回收
     * @return byte数组
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean recycle) {
        // PNG is lossless, so the quality value 100 below has no effect and alpha is kept.
        byte[] bytes = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //把bitmap100%高质量压缩 到 output对象里
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // Recycling follows compress, which has already encoded the pixels into baos; afterwards
        // the caller's bitmap can no longer be drawn.
        if (recycle) {
            bitmap.recycle();
        }
        bytes = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * 拨打电话
     *
     * @param activity  当前activity
     * @param phoneNumb 电话号码
     */
    public static void dialPhone(Activity activity, String phoneNumb) {
        // ACTION_DIAL opens the dialer with the number filled in but places no call; the number
        // goes into the URI unencoded.
        Intent intent1 = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNumb);
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent1.setData(data);
        activity.startActivity(intent1);
    }


    /**
     * 设置statusBar模式
     *
     * @param isBarDark ture -> 黑色模式 false->白色模式
     */
    public static void setLightStatusBar(Activity activity, boolean isBarDark) {
        //设置黑色模式
        if (isBarDark) {
            // setSystemUiVisibility replaces the whole flag set, so any earlier fullscreen or
            // navigation flags are cleared; this flag draws dark status icons.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            // SYSTEM_UI_FLAG_VISIBLE is zero, so this clears every flag, the light-status-bar one
            // included.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }


    /**
     * 复制字符串到剪切板
     *
     * @param str 需要复制的字符串
     */
    public static void copyToClipboard(Activity activity, String str) {
        // Null or empty text leaves the clipboard untouched and shows no toast.
        if (TextUtils.isEmpty(str)) {
            return;
        }
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText(null, str);
        cmb.setPrimaryClip(mClipData);
        ToastUtil.showAppToast("已复制成功！");
    }

    /**
     * EditText限制小数点（保留两位）
     */
    public static void limitDecimalPlaces(Editable s) {
        // Edits s in place in three passes; each re-reads s.toString() because an earlier pass may
        // have changed the text.
        if (s == null) {
            return;
        }
        // A leading dot becomes "0.", e.g. ".5" -> "0.5", so later a dot is never at index 0,
        // which the indexOf > 0 test below relies on.
        if (s.toString().startsWith(".")) {
            s.insert(0, "0");
        }
        if (s.toString().contains(".")) {
            // Differing first and last dot positions mean a second dot; the final character is
            // deleted, e.g. "1.2." -> "1.2".
            if (s.toString().lastIndexOf(".") != s.toString().indexOf(".")) {
                s.delete(s.toString().length() - 1, s.toString().length());
            }
        }

        if (s.toString().indexOf(".") > 0) {
            int dotIndex = s.toString().indexOf(".");
            // Digits after the dot, e.g. "12.345": dotIndex 2, count 6 - 2 - 1 = 3.
            int count = s.toString().length() - dotIndex - 1;
            if (count > 2) {
                // Deletes one character, the third decimal, per call: "12.345" -> "12.34".
                s.delete(dotIndex + 3, dotIndex + 4);
            }
        }
    }

    /**
     * 过滤手机号
     */
    public static String maskPhoneNumber(String phoneNumber) {
        // Each run of eleven digits keeps its first three and last four, e.g. 13800001111 ->
        // 138****1111; text without such a run is returned unchanged and null throws
        // NullPointerException.
        return phoneNumber.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    /**
     * 金额显示正常
     */
    public static String formatMoney(double money) {
        // Default HALF_EVEN rounding and default-locale symbols apply, e.g. 5 -> "5.00" and 0.125
        // -> "0.12"; a comma-decimal locale gives "5,00".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String p = decimalFormat.format(money);
        return p;
    }

    /**
     * 读取asset的文件内容
     *
     * @param fileName 文件名
     * @param context  context
     * @return 文件内容
     */
    public static String readAssetFile(Context context, String fileName) {
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try {
            AssetManager asset = context.getAssets();
            reader = new BufferedReader(new InputStreamReader(asset.open(fileName)));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line terminators and lines are joined with nothing between, so
                // "a\nb" reads as "ab".
                sb.append(line);
            }
        } catch (IOException e) {
            // On failure the text read so far is returned, empty if the asset could not be opened.
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * Returns the first non-loopback address in enumeration order, IPv4 or IPv6 from whichever
     * interface lists it first, or null when none exists or listing fails.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().trim();
                    }
                }
            }
        } catch (SocketException ex) {
            Logger.error("Util", ex + "");
        }
        return null;
    }

    /**
     * 身份证脱敏处理
     */
    public static String maskIdNumber(String idCard) {

        if (TextUtils.isEmpty(idCard)) {
            return "";
        }
        int len = idCard.length();
        // Shorter than nine returns "" so at least one character lies hidden between the four kept
        // at each end; an 18-character ID gives 4 + 4 stars + 4 = 12 characters.
        if(len<9){
            return "";
        }
        String idVar = idCard.substring(0, 4) + "****" + idCard.substring(len - 4, len);

        return idVar;
    }

    /**
     * 姓名脱敏处理
     */
    public static String maskName(String name) {

        // Keeps the first character and always appends four stars, e.g. "Abc" -> "A****"; an empty
        // name throws StringIndexOutOfBoundsException and null throws NullPointerException.
        String nameVar = name.substring(0, 1) + "****";

        return nameVar;
    }

    public static boolean isAppOnTop(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Up to 100 tasks are scanned, and any of them, not only the front one, whose base
        // activity belongs to packageName gives true.
        List<ActivityManager.RunningTaskInfo> runningTasksInfo = am.getRunningTasks(100);
        if (runningTasksInfo.size() > 0) {
            for (ActivityManager.RunningTaskInfo info : runningTasksInfo) {
                if (info.baseActivity.getPackageName().equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 查询手机通讯录是否存在指定的手机号
     *
     * @param context
     * @param account 查询的手机号
     */
    public static boolean hasContact(Context context, String account) {
        Cursor cursor = null;
        try {
            String[] PHONES_PROJECTION = new String[]{"display_name"};
            Uri contactData = Uri.parse("content://com.android.contacts/data/phones/filter/" + account);
            cursor = context.getContentResolver().query(contactData, PHONES_PROJECTION, null, null, null);
            // A first row means some contact's number matches account; a null cursor or a failed
            // query, such as a SecurityException without contacts permission, ends in the catch
            // and gives false.
            if (cursor.moveToFirst()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    public static Drawable getLevelIcon(Activity activity, int level) {
        // Any level matching no branch below keeps this default, the same icon as REGISTER_LEVEL.
        Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_level_xiaoduoduo);
        if (level == VipLevel.REGISTER_LEVEL.getType()) {
            drawable = activity.getResources().getDrawable(R.drawable.icon_level_xiaoduoduo);
        } else if (level == VipLevel.YIN_LEVEL.getType()) {
            drawable = activity.getResources().getDrawable(R.drawable.icon_level_yinduoduo);
        } else if (level == VipLevel.JIN_LEVEL.getType()) {
            drawable = activity.getResources().getDrawable(R.drawable.icon_level_jinduoduo);
        } else if (level == VipLevel.QIAN_LEVEL.getType()) {
            drawable = activity.getResources().getDrawable(R.drawable.icon_level_qianduoduo);
        } else if (level == VipLevel.FU_LEVEL.getType()) {
            drawable = activity.getResources().getDrawable(R.drawable.icon_level_fuduoduo);
        }

        return drawable;
    }

    public static void setTextWithMaxLength(EditText edit_remark, String remark, int maxLenth) {
        // Null or empty remark clears the field; longer text is cut to maxLenth characters, e.g.
        // "abcdef" with 4 sets "abcd"; a negative maxLenth throws from substring.
        if (!TextUtils.isEmpty(remark)) {
            if (remark.length() > maxLenth) {
                String remarkText = remark.substring(0, maxLenth);
                edit_remark.setText(remarkText);
            } else {
                edit_remark.setText(remark);
            }
        } else {
            edit_remark.setText("");
        }
    }
}
