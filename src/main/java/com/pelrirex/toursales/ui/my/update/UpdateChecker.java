/*
 * Configures and launches app update flows on top of AllenVersionChecker, using an AppVersion the
 * caller already holds in place of the version-check response. checkUpdate and downloadUpdate each
 * build a request against ApiConfig.getUpdateUrl() and answer its success callback with UIData
 * built from that AppVersion. They then attach notification settings and custom dialogs from the
 * private factory methods before executeMission starts the flow. checkUpdate uses the force-update
 * dialog and a ForceUpdateListener. downloadUpdate uses the plain content dialog and a download
 * path on external storage.
 */
package com.pelrirex.toursales.ui.my.update;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.text.Html;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.NotificationBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.CustomDownloadFailedListener;
import com.allenliu.versionchecklib.v2.callback.CustomDownloadingDialogListener;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;

import com.pelrirex.api.manager.model.AppVersion;
import com.pelrirex.basemodule.util.DisplayUtils;
import com.pelrirex.toursales.R;

import lib.common.core.util.ApiConfig;

/**
 * @描述：自定义更新dialog
 */

public class UpdateChecker {

    /**
     * A single shared builder; each call to checkUpdate or downloadUpdate replaces it, so only the
     * most recent flow is referenced.
     */
    private static DownloadBuilder updateManager;

    private static CustomVersionDialogListener createContentDialog() {
        return new CustomVersionDialogListener() {
            @Override
            public Dialog getCustomVersionDialog(Context context, UIData updateInfo) {
                // Html.fromHtml renders the update content as HTML, so tags in AppVersion.content
                // show as formatting rather than literal text.
                UpdateDialog dialog = new UpdateDialog(context, R.style.fullscreen_dialog, R.layout.custom_dialog_one_layout);
                TextView tvContent = dialog.findViewById(R.id.tvContent);
                String strContent = updateInfo.getContent();
                tvContent.setText(Html.fromHtml(strContent));
                return dialog;
            }
        };
    }

    private static CustomDownloadFailedListener createFailedDialog() {
        return new CustomDownloadFailedListener() {
            @Override
            public Dialog getCustomDownloadFailed(Context context, UIData updateInfo) {
                UpdateDialog dialog = new UpdateDialog(context, R.style.fullscreen_dialog, R.layout.custom_download_failed_layout);
                LinearLayout linearLayout = dialog.findViewById(R.id.llDownloadFailed);
                // The layout takes the first and second values of the screen size as its width and
                // height, so the failure view covers the screen.
                int[] screenSize = DisplayUtils.getScreenSize(context, true);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenSize[0], screenSize[1]);
                linearLayout.setLayoutParams(layoutParams);
                return dialog;
            }
        };
    }

    private static CustomDownloadingDialogListener createProgressDialog(final Context appContext) {
        return new CustomDownloadingDialogListener() {
            @Override
            public Dialog getCustomDownloadingDialog(Context context, int max, UIData updateInfo) {
                // Only creates the dialog; updateUI fills in the progress later.
                UpdateDialog dialog = new UpdateDialog(context, R.style.fullscreen_dialog, R.layout.custom_download_layout);
                return dialog;
            }

            @Override
            public void updateUI(Dialog dialog, int progress, UIData filesize) {
                // The views are looked up on every progress update. The value goes both to the bar
                // and into the versionchecklib_progress string, formatted with the context
                // captured when the listener was created. For example, progress 40 sets the bar to
                // 40 and formats 40 into that string.
                TextView tvProgress = dialog.findViewById(R.id.tv_progress);
                ProgressBar pb = dialog.findViewById(R.id.pb);
                pb.setProgress(progress);
                tvProgress.setText(appContext.getString(R.string.versionchecklib_progress, progress));
            }
        };
    }

    private static CustomVersionDialogListener createForceDialog() {
        return new CustomVersionDialogListener() {
            @Override
            public Dialog getCustomVersionDialog(Context context, UIData updateInfo) {
                // Built the same way as the content dialog, but with the force-update layout and
                // its tvForceContent view.
                UpdateDialog dialog = new UpdateDialog(context, R.style.fullscreen_dialog, R.layout.dlg_update_force);
                TextView tvContent = dialog.findViewById(R.id.tvForceContent);
                String strContent = updateInfo.getContent();
                tvContent.setText(Html.fromHtml(strContent));
                return dialog;
            }
        };
    }

    private static NotificationBuilder buildUpdateConfig(AppVersion appVersion) {
        // Download notification with the ringtone on, the launcher icon, and the update content as
        // its text.
        return NotificationBuilder.create()
                .setRingtone(true)
                .setIcon(R.mipmap.ic_launcher)
                .setTicker("安装新版本")
                .setContentTitle("新版本下载")
                .setContentText(appVersion.content);
    }

    private static UIData buildUpdateInfo(AppVersion appVersion) {
        // Title, download address and content all come from the caller's AppVersion.
        UIData updateInfo = UIData.create();
        updateInfo.setTitle(appVersion.title);
        updateInfo.setDownloadUrl(appVersion.update_url);
        updateInfo.setContent(appVersion.content);
        return updateInfo;
    }

    public static void checkUpdate(final Context context, final AppVersion appVersion, ForceUpdateListener onUpdateListener) {
        updateManager = AllenVersionChecker.getInstance().requestVersion()
                .setRequestUrl(ApiConfig.getUpdateUrl())
                .request(new RequestVersionListener() {

                    @Override
                    public UIData onRequestVersionSuccess(DownloadBuilder updateBuilder, String currentVersion) {
                        // The response of the version request is not read; the dialogs show the
                        // AppVersion passed to checkUpdate, whatever the server returns.
                        return buildUpdateInfo(appVersion);
                    }

                    @Override
                    public void onRequestVersionFailure(String checkURL) {

                    }
                });
        updateManager.setNotificationBuilder(buildUpdateConfig(appVersion));
        updateManager.setShowNotification(true);
        updateManager.setCustomDownloadFailedListener(createFailedDialog());
        // 强制升级
        updateManager.setCustomVersionDialogListener(createForceDialog());
        //设置安装包下载进度展示
        updateManager.setCustomDownloadingDialogListener(createProgressDialog(context));
        // The force listener is set on the builder before executeMission, which runs last, after
        // every other setting is in place.
        updateManager.setForceUpdateListener(onUpdateListener).executeMission(context);
    }

    public static void downloadUpdate(final Context context, final AppVersion appVersion) {
        updateManager = AllenVersionChecker.getInstance().requestVersion()
                .setRequestUrl(ApiConfig.getUpdateUrl())
                .request(new RequestVersionListener() {

                    @Override
                    public UIData onRequestVersionSuccess(DownloadBuilder updateBuilder, String currentVersion) {
                        return buildUpdateInfo(appVersion);
                    }

                    @Override
                    public void onRequestVersionFailure(String checkURL) {

                    }
                });
        // Downloads go to a TourSales folder at the external storage root; checkUpdate does not
        // set a path.
        updateManager.setDownloadAPKPath(Environment.getExternalStorageDirectory() + "/TourSales/");
        updateManager.setCustomVersionDialogListener(createContentDialog());
        updateManager.setCustomDownloadFailedListener(createFailedDialog());
        //设置安装包下载进度展示
        updateManager.setCustomDownloadingDialogListener(createProgressDialog(context));
        updateManager.setNotificationBuilder(buildUpdateConfig(appVersion));
        updateManager.setShowNotification(true);
        updateManager.executeMission(context);
    }

}
