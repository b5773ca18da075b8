// Stand-in for CheckVersionLib v2's DownloadBuilder (AllenCC, not served). executeMission asks requestUrl for the latest
// version, hands the answer to the RequestVersionListener and shows the version dialog for the UIData it returns; on
// commit it downloads UIData's download URL into the APK folder (progress dialog and notification), then opens the
// package installer; a failed download shows the failed dialog (retry / cancel). Turning down the version or failed
// dialog calls the ForceUpdateListener, if one is set. Requests go through OkHttp. An app's own dialogs are wired
// through views with the library's ids (versionchecklib_version_dialog_commit / _cancel,
// versionchecklib_failed_dialog_retry / _cancel), found by name in the app's resources.
package com.allenliu.versionchecklib.v2.builder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.allenliu.versionchecklib.v2.callback.CustomDownloadFailedListener;
import com.allenliu.versionchecklib.v2.callback.CustomDownloadingDialogListener;
import com.allenliu.versionchecklib.v2.callback.CustomVersionDialogListener;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadBuilder {
    /** Carries the version request and the download. */
    public static OkHttpClient client = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final int NOTIFICATION_ID = 0x7e57;

    private final String requestUrl;
    private final RequestVersionListener requestListener;
    private NotificationBuilder notificationBuilder = NotificationBuilder.create();
    private boolean showNotification = true;
    private CustomDownloadFailedListener failedListener;
    private CustomVersionDialogListener versionDialogListener;
    private CustomDownloadingDialogListener downloadingListener;
    private ForceUpdateListener forceUpdateListener;
    private String downloadAPKPath;
    private Context context;
    private UIData uiData;

    DownloadBuilder(String requestUrl, RequestVersionListener requestListener) {
        this.requestUrl = requestUrl;
        this.requestListener = requestListener;
    }

    public DownloadBuilder setNotificationBuilder(NotificationBuilder notificationBuilder) {
        this.notificationBuilder = notificationBuilder;
        return this;
    }

    public DownloadBuilder setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public DownloadBuilder setCustomDownloadFailedListener(CustomDownloadFailedListener listener) {
        failedListener = listener;
        return this;
    }

    public DownloadBuilder setCustomVersionDialogListener(CustomVersionDialogListener listener) {
        versionDialogListener = listener;
        return this;
    }

    public DownloadBuilder setCustomDownloadingDialogListener(CustomDownloadingDialogListener listener) {
        downloadingListener = listener;
        return this;
    }

    public DownloadBuilder setForceUpdateListener(ForceUpdateListener listener) {
        forceUpdateListener = listener;
        return this;
    }

    public DownloadBuilder setDownloadAPKPath(String downloadAPKPath) {
        this.downloadAPKPath = downloadAPKPath;
        return this;
    }

    /**
     * Unlike the library, which hands the builder to its own service to run the check and shows
     * its dialogs in its own activities, this stub sends the request straight through OkHttp and
     * shows every dialog on the given context.
     */
    public void executeMission(Context context) {
        this.context = context;
        client.newCall(new Request.Builder().url(requestUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> requestListener.onRequestVersionFailure(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                boolean ok = response.isSuccessful();
                MAIN.post(() -> {
                    if (!ok) {
                        requestListener.onRequestVersionFailure(body);
                        return;
                    }
                    uiData = requestListener.onRequestVersionSuccess(DownloadBuilder.this, body);
                    if (uiData != null) {
                        show(versionDialogListener == null ? null : versionDialogListener.getCustomVersionDialog(context, uiData),
                                "versionchecklib_version_dialog_commit", "versionchecklib_version_dialog_cancel", () -> download());
                    }
                });
            }
        });
    }

    private void show(Dialog custom, String commitId, String cancelId, Runnable onCommit) {
        Dialog dialog = custom != null ? custom : new AlertDialog.Builder(context).setTitle(uiData.getTitle())
                .setMessage(uiData.getContent())
                .setPositiveButton(android.R.string.ok, (d, w) -> onCommit.run())
                .setNegativeButton(android.R.string.cancel, (d, w) -> turnedDown()).create();
        dialog.setOnCancelListener(d -> turnedDown());
        if (custom != null) {
            click(dialog, commitId, onCommit);
            click(dialog, cancelId, () -> turnedDown());
        }
        dialog.show();
    }

    private void click(Dialog dialog, String idName, Runnable action) {
        View view = dialog.findViewById(context.getResources().getIdentifier(idName, "id", context.getPackageName()));
        if (view != null) {
            view.setOnClickListener(v -> {
                dialog.dismiss();
                action.run();
            });
        }
    }

    private void turnedDown() {
        if (forceUpdateListener != null) {
            forceUpdateListener.onShouldForceUpdate();
        }
    }

    private void download() {
        Dialog dialog = downloadingListener == null ? null : downloadingListener.getCustomDownloadingDialog(context, 0, uiData);
        if (dialog != null) {
            dialog.setCancelable(false);
            dialog.show();
        }
        String name = Uri.parse(uiData.getDownloadUrl()).getLastPathSegment();
        File file = new File(downloadAPKPath != null ? downloadAPKPath : context.getCacheDir().getPath(),
                name != null && name.endsWith(".apk") ? name : context.getPackageName() + ".apk");
        client.newCall(new Request.Builder().url(uiData.getDownloadUrl()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> finished(dialog, null));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    file.getParentFile().mkdirs();
                    long total = body.contentLength(), done = 0;
                    int last = -1;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            if (percent != last) {
                                last = percent;
                                MAIN.post(() -> progress(dialog, percent));
                            }
                        }
                    }
                    MAIN.post(() -> finished(dialog, file));
                } catch (IOException e) {
                    MAIN.post(() -> finished(dialog, null));
                }
            }
        });
    }

    private void progress(Dialog dialog, int percent) {
        if (dialog != null) {
            downloadingListener.updateUI(dialog, percent, uiData);
        }
        if (!showNotification) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("versionchecklib", "update", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, "versionchecklib");
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(notificationBuilder.icon).setTicker(notificationBuilder.ticker)
                .setContentTitle(notificationBuilder.contentTitle).setContentText(notificationBuilder.contentText)
                .setProgress(100, percent, false).setOnlyAlertOnce(true);
        if (notificationBuilder.ringtone) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    /** file is the downloaded APK, or null when the download failed. */
    private void finished(Dialog dialog, File file) {
        if (dialog != null) {
            dialog.dismiss();
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        if (file == null) {
            show(failedListener == null ? null : failedListener.getCustomDownloadFailed(context, uiData),
                    "versionchecklib_failed_dialog_retry", "versionchecklib_failed_dialog_cancel", () -> download());
            return;
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }
}
