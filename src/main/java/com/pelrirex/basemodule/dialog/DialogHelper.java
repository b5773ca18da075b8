/*
 * Static shortcuts that fill a RemindDialog or DuoBiDialog data object and show the dialog. They
 * cover a notice, a yes/no prompt and a one-button prompt with a listener.
 */
package com.pelrirex.basemodule.dialog;

import android.content.Context;

import common.util.AppConfig;
import com.pelrirex.basemodule.StringIds;

public class DialogHelper {


    public static void showDuoBi(Context context, String title, String content, DuoBiDialog.ConfirmListener listener) {
        DuoBiDialog.show(context, new DuoBiDialog.DuoBiInfo(title, content), listener);
    }

    public static void showNotice(Context context, String content) {
        // The text goes into the title slot and message stays null, so the message row is hidden.
        // The one button uses the configured notice label.
        RemindDialog.RemindData rd = new RemindDialog.RemindData(content, AppConfig.getString(StringIds.noticeButton), null);
        rd.singleButton = true;
        RemindDialog.showMessage(context, rd);
    }


    /**
     * 提醒，可取消
     */
    public static void showYesNo(Context context, String content, RemindDialog.RemindListener listener) {
        // With both labels present and singleButton false, the two-button layout is used: "否"
        // calls onCancel and "是" calls onConfirm.
        RemindDialog.RemindData rd = new RemindDialog.RemindData(content, "否", "是");
        rd.singleButton = false;
        RemindDialog.showMessageWithListener(context, rd, listener);
    }

    public static void showNoticeWithCallback(Context context, String content, final RemindDialog.RemindListener listener) {
        RemindDialog.RemindData rd = new RemindDialog.RemindData(content, AppConfig.getString(StringIds.noticeButton), null);
        rd.singleButton = true;
        RemindDialog.showMessageWithListener(context, rd, listener);
    }
}
