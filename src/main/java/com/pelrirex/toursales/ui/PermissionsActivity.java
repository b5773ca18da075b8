/*
 * Asks for a caller-given set of runtime permissions and reports the outcome as an activity
 * result. Callers launch it through the static startActivityForResult, which stores the array in
 * the intent. Each resume checks that array and either finishes with PERMISSIONS_GRANTED or
 * requests what is missing. A denial shows a non-cancellable dialog whose buttons either end with
 * PERMISSIONS_DENIED or open the app's system settings, and the shouldRequest flag keeps the
 * resume after a denial from asking again at once.
 */
package com.pelrirex.toursales.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.pelrirex.toursales.R;
import com.pelrirex.toursales.util.PermissionChecker;

public class PermissionsActivity extends Activity {

  /**
   * Intent key for the requested permission array; the static launcher writes it and onCreate
   * refuses to start without it.
   */
  private static final String EXTRA_PERMISSIONS =
      "com.example.permission.extra_permission";

  /**
   * Also used as the request code for requestPermissions, which onRequestPermissionsResult checks
   * before accepting a grant.
   */
  public static final int PERMISSIONS_GRANTED = 0; // 权限授权
  public static final int PERMISSIONS_DENIED = 1; // 权限拒绝

  public static final String[] PERMISSIONS = {
      Manifest.permission.RECORD_AUDIO,
      Manifest.permission.MODIFY_AUDIO_SETTINGS,
      Manifest.permission.CAMERA,
      Manifest.permission.WRITE_EXTERNAL_STORAGE,
      Manifest.permission.READ_EXTERNAL_STORAGE,
      Manifest.permission.READ_PHONE_STATE,
      Manifest.permission.READ_CONTACTS,
      Manifest.permission.WRITE_CONTACTS,
      Manifest.permission.SEND_SMS,
      Manifest.permission.ACCESS_FINE_LOCATION
  };
  private PermissionChecker permissionChecker;
  /**
   * True means the next onResume should check and request; a denial sets it false so the resume
   * right after the system dialog only re-arms it.
   */
  private boolean shouldRequest;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Starting this screen with a plain intent, without the permissions extra, crashes it here.
    if (getIntent() == null || !getIntent().hasExtra(EXTRA_PERMISSIONS)) {
      throw new RuntimeException(
          "PermissionsActivity需要使用静态startActivityForResult" + "方法启动!");
    }

    setContentView(R.layout.activity_permissions);
    permissionChecker = new PermissionChecker(this);
    shouldRequest = true;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    // Any other request code, or any denied entry, is treated as a refusal and leads to the help
    // dialog.
    if (requestCode == PERMISSIONS_GRANTED && allGranted(grantResults)) {
      shouldRequest = true;
      finishGranted();
    } else {
      shouldRequest = false;
      showPermissionDialog();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (shouldRequest) {
      final String[] permissions = getRequestedPermissions();
      // When nothing is missing, the activity finishes with PERMISSIONS_GRANTED without showing
      // any prompt.
      if (permissionChecker.anyPermissionDenied(permissions)) {
        requestPermissions(permissions);
      } else {
        finishGranted();
      }
    } else {
      // Skips one check, so coming back later, e.g. from the settings screen, runs the full check
      // again.
      shouldRequest = true;
    }
  }

  private void finishGranted() {
    setResult(PERMISSIONS_GRANTED);
    finish();
  }

  private String[] getRequestedPermissions() {
    final Intent intent = getIntent();
    return intent.getStringArrayExtra(EXTRA_PERMISSIONS);
  }

  /**
   * An empty results array, as from an interrupted request, counts as not granted.
   */
  private boolean allGranted(int[] grantResults) {
    if (grantResults.length == 0) {
      return false;
    }
    // Example: results {PERMISSION_GRANTED, PERMISSION_DENIED} stop at the second entry and return
    // false.
    for (final int grantResult : grantResults) {
      if (grantResult == PackageManager.PERMISSION_DENIED) {
        return false;
      }
    }
    return true;
  }

  private void onQuitClicked(DialogInterface dialog, int which) {
    setResult(PERMISSIONS_DENIED);
    finish();
  }

  private void onSettingsClicked(DialogInterface dialog, int which) {
    openAppSettings();
  }

  private void requestPermissions(String... permissions) {
    ActivityCompat.requestPermissions(this, permissions, PERMISSIONS_GRANTED);
  }

  private void showPermissionDialog() {
    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.help);
    builder.setMessage(R.string.string_help_text);
    builder.setNegativeButton(R.string.quit, (dialog, which) -> onQuitClicked(dialog, which));
    builder.setPositiveButton(R.string.settings, (dialog, which) -> onSettingsClicked(dialog,which));
    // Not cancellable, so the user must pick quit or settings; back cannot dismiss it.
    builder.setCancelable(false);
    builder.show();
  }

  /**
   * 打开 APP 的详情设置
   */
  private void openAppSettings() {
    // Opens the system details page for this package; no result is set here, and the check reruns
    // on a later resume.
    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    Uri uri = Uri.parse("package:" + getPackageName());
    intent.setData(uri);
    startActivity(intent);
  }

  /**
   * 跳转到当前界面
   *
   * @param activity 跳转前界面
   * @param code 请求吗
   * @param permissions 请求的权限
   */
  public static void startActivityForResult(Activity activity, int code,
      String... permissions) {
    // The caller receives PERMISSIONS_GRANTED or PERMISSIONS_DENIED as the result code for the
    // given request code.
    Intent intent = new Intent(activity, PermissionsActivity.class);
    intent.putExtra(PermissionsActivity.EXTRA_PERMISSIONS, permissions);
    ActivityCompat.startActivityForResult(activity, intent, code, null);
  }

}
