/*
 * Inflates the subclass layout, wraps it in a vertical LinearLayout with an optional status bar
 * strip, and runs a fixed startup order: getExtra, setContentView, init, initData2, setListener.
 * Permission checks send both the already-granted path and the system callback into
 * handlerPermissionResult, which subclasses override. The class also keeps one lazily created
 * loading dialog and offers throttled click streams tied to the activity lifecycle.
 */
package com.pelrirex.basemodule;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelrirex.basemodule.listview.loading.ProgressDialog;
import com.pelrirex.basemodule.model.LayoutInitializer;
import com.pelrirex.basemodule.util.SystemUtils;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import rx.Observable;
import com.jakewharton.rxbinding.view.RxView;
import com.trello.rxlifecycle.android.ActivityEvent;

public abstract class BaseActivity extends RxAppCompatActivity implements LayoutInitializer {
    /**
     * Static, so every subclass instance shares one worker thread, and submitted tasks run one at
     * a time.
     */
    protected static ExecutorService ioExecutor = Executors.newSingleThreadExecutor();

    private View contentView;
    private Bundle savedInstanceState;

    private ProgressDialog loadingDialog;

    /**
     * 权限能力相关
     **/
    public boolean checkDangerousPermissions(String[] permissions) {
        // Below API 23, permissions are granted at install time. A permission that is not granted,
        // or for which a rationale should be shown, makes the result false; an empty array gives
        // true.
        if (Build.VERSION.SDK_INT < 23)
            return true;

        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.shouldShowRequestPermissionRationale(this, p)) {
                return false;
            }
        }
        return true;
    }

    public void requestDangerousPermissions(String[] permissions, int requestCode) {
        // When the check passes, handlerPermissionResult runs synchronously with granted true and
        // no system dialog appears.
        if (checkDangerousPermissions(permissions)) {
            handlerPermissionResult(requestCode, true);
        } else {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array means the request was interrupted, so hasAll is false.
        boolean hasAll = grantResults.length > 0;
        // Stops at the first denial, so results of granted, denied, granted leave hasAll false.
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                hasAll = false;
                break;
            }
        }
        if (!handlerPermissionResult(requestCode, hasAll)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Subclasses return true to consume a result; false lets the framework handle it.
     */
    public boolean handlerPermissionResult(int requestCode, boolean granted) {
        return false;
    }

    public Bundle getSavedInstanceState() {
        return savedInstanceState;
    }

    public StatusBarConfig getStatusBar() {
        return new StatusBarConfig(true, ColorIds.colorId);
    }

    public void getExtra() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtils.setLightStatusBar(this, true);
        this.savedInstanceState = savedInstanceState;
        // Runs before inflation, so values read here are ready for the layout and for init.
        getExtra();

        // With a null parent, the layout params of the XML root are dropped; setContentView
        // supplies match-parent ones.
        contentView = LayoutInflater.from(this).inflate(getLayoutId(), null);
        setContentView(contentView);


        init();
        initData2(savedInstanceState);
        setListener();
    }

    @Override
    public void setContentView(View view) {
        // Any view set here is wrapped, and StatusBarCompat may insert a view of status bar height
        // above it.
        ViewGroup.LayoutParams rootParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(rootParam);
        rootLayout.addView(view, rootParam);


        //setup statusBar
        StatusBarCompat.setupStatusBar(this, rootLayout, getStatusBar());
        super.setContentView(rootLayout);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    public Observable clickView(View view) {
        // Only the first click in each 500 ms window passes, so taps at 0, 300 and 600 ms emit at
        // 0 and 600. Emissions stop when the activity is destroyed.
        return RxView.clicks(view)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(ActivityEvent.DESTROY));
    }

    public void showLoadingDialog() {
        showLoadingDialog(getString(StringIds.loadingText), false);
    }

    public void showLoadingDialog(String msg) {
        showLoadingDialog(msg, false);
    }

    public void showLoadingDialog(String msg, boolean cancelable) {
        // The dialog is built once, so the message and cancelable flag of the first call stay for
        // all later calls.
        if (loadingDialog == null) {
            loadingDialog = ProgressDialog.create(this, msg, cancelable);
        }

        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }

    public void closeLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /**
     * <V extends View>:参数为View或View的派生类;
     * V:根据传入的泛型类型，决定了方法的返回值为该类型;
     * @param “id”: 控件的name，例如 R.id.xxx
     */
    protected <V extends View> V findView(int id) {
        // Searches only the inflated layout. The cast is unchecked, so a mismatched V fails where
        // the caller uses the result.
        return (V) contentView.findViewById(id);
    }


    @Override
    protected void onDestroy() {
        closeLoadingDialog();
        loadingDialog = null;
        super.onDestroy();
    }

    protected View getContentView() {
        return contentView;
    }

    @Override
    public abstract int getLayoutId();

    @Override
    public abstract void init();

    @Override
    public abstract void setListener();

    protected void initData2(Bundle savedInstanceState) {
    }
}
