package com.pelrirex.toursales.ui.my.update;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.text.Html;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import b.a.a.f.b.b_2;
import b.a.a.f.b.c_2;
import b.a.a.f.b.e_2;
import b.a.a.f.c.a_2;
import b.a.a.f.c.d_2;
import b.a.a.f.c.f_2;
import b.a.a.f.c.h;

import com.pelrirex.api.manager.model.AppVersion;
import com.pelrirex.basemodule.util.DisplayUtils;
import com.pelrirex.toursales.R;

/**
 * @描述：自定义更新dialog
 */

public class UpdateChecker {

    private static b_2 updateManager;

    private static d_2 createContentDialog() {
        return new d_2() {
            @Override
            public Dialog a(Context context, e_2 updateInfo) {
                UpdateDialog dialog = new UpdateDialog(context, R.style.fullscreen_dialog, R.layout.custom_dialog_one_layout);
                TextView tvContent = dialog.findViewById(R.id.tvContent);
                String strContent = updateInfo.b();
                tvContent.setText(Html.fromHtml(strContent));
                return dialog;
            }
        };
    }

    private static a_2 createFailedDialog() {
        return new a_2() {
            @Override
            public Dialog a(Context context, e_2 updateInfo) {
                UpdateDialog dialog = new UpdateDialog(context, R.style.fullscreen_dialog, R.layout.custom_download_failed_layout);
                LinearLayout linearLayout = dialog.findViewById(R.id.llDownloadFailed);
                int[] screenSize = DisplayUtils.getScreenSize(context, true);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenSize[0], screenSize[1]);
                linearLayout.setLayoutParams(layoutParams);
                return dialog;
            }
        };
    }

    private static b.a.a.f.c.b_2 createProgressDialog(final Context appContext) {
        return new b.a.a.f.c.b_2() {
            @Override
            public Dialog a(Context context, int max, e_2 updateInfo) {
                UpdateDialog dialog = new UpdateDialog(context, R.style.fullscreen_dialog, R.layout.custom_download_layout);
                return dialog;
            }

            @Override
            public void b(Dialog dialog, int progress, e_2 filesize) {
                TextView tvProgress = dialog.findViewById(R.id.tv_progress);
                ProgressBar pb = dialog.findViewById(R.id.pb);
                pb.setProgress(progress);
                tvProgress.setText(appContext.getString(R.string.versionchecklib_progress, progress));
            }
        };
    }

    private static d_2 createForceDialog() {
        return new d_2() {
            @Override
            public Dialog a(Context context, e_2 updateInfo) {
                UpdateDialog dialog = new UpdateDialog(context, R.style.fullscreen_dialog, R.layout.dlg_update_force);
                TextView tvContent = dialog.findViewById(R.id.tvForceContent);
                String strContent = updateInfo.b();
                tvContent.setText(Html.fromHtml(strContent));
                return dialog;
            }
        };
    }

    private static c_2 buildUpdateConfig(AppVersion appVersion) {
        return c_2.a()
                .j(true)
                .i(R.mipmap.ic_launcher)
                .k("安装新版本")
                .h("新版本下载")
                .g(appVersion.content);
    }

    private static e_2 buildUpdateInfo(AppVersion appVersion) {
        e_2 updateInfo = e_2.a();
        updateInfo.g(appVersion.title);
        updateInfo.f(appVersion.update_url);
        updateInfo.e(appVersion.content);
        return updateInfo;
    }

    public static void checkUpdate(final Context context, final AppVersion appVersion, f_2 onUpdateListener) {
        updateManager = b.a.a.f.a_2.b().c()
                .g("https://www.portal.example")
                .f(new h() {

                    @Override
                    public e_2 b(b_2 updateBuilder, String currentVersion) {
                        return buildUpdateInfo(appVersion);
                    }

                    @Override
                    public void a(String checkURL) {

                    }
                });
        updateManager.J(buildUpdateConfig(appVersion));
        updateManager.K(true);
        updateManager.E(createFailedDialog());
        // 强制升级
        updateManager.G(createForceDialog());
        //设置安装包下载进度展示
        updateManager.F(createProgressDialog(context));
        updateManager.I(onUpdateListener).c(context);
    }

    public static void downloadUpdate(final Context context, final AppVersion appVersion) {
        updateManager = b.a.a.f.a_2.b().c()
                .g("https://www.portal.example")
                .f(new h() {

                    @Override
                    public e_2 b(b_2 updateBuilder, String currentVersion) {
                        return buildUpdateInfo(appVersion);
                    }

                    @Override
                    public void a(String checkURL) {

                    }
                });
        updateManager.H(Environment.getExternalStorageDirectory() + "/TourSales/");
        updateManager.G(createContentDialog());
        updateManager.E(createFailedDialog());
        //设置安装包下载进度展示
        updateManager.F(createProgressDialog(context));
        updateManager.J(buildUpdateConfig(appVersion));
        updateManager.K(true);
        updateManager.c(context);
    }

}
