/*
 * Builds the whole fragment view once in onCreate: a vertical LinearLayout root, an optional
 * status bar strip at index 0, then the inflated layout, after which init and setListener run.
 * onCreateView only returns that prebuilt root, so the subclass layout exists before the view is
 * requested. Permission results, the loading dialog and click throttling work as in BaseActivity,
 * with the click stream ending on the fragment's DESTROY event.
 */
package com.pelrirex.basemodule;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.pelrirex.basemodule.listview.loading.ProgressDialog;
import com.pelrirex.basemodule.model.LayoutInitializer;
import com.trello.rxlifecycle.components.support.RxFragment;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import com.jakewharton.rxbinding.view.RxView;
import com.trello.rxlifecycle.android.FragmentEvent;

public abstract class BaseFragment extends RxFragment implements LayoutInitializer {
    private View contentView;

    private LinearLayout rootLayout;

    private ProgressDialog loadingDialog;

    public void initData() {

    }

    public StatusBarConfig getStatusBar() {
        // Unlike the activity default, the strip is off unless a subclass returns an enabled
        // config.
        return new StatusBarConfig(false, ColorIds.colorId);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is inflated, so findView would fail here.
        initData();
        rootLayout = new LinearLayout(getActivity());
        rootLayout.setOrientation(LinearLayout.VERTICAL);


        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        /*
         * 如果版本大于等于4.4并且用户开启沉浸式
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && getStatusBar().enabled) {
            View statusBar = new View(getActivity());
            statusBar.setBackgroundColor(getResources().getColor(getStatusBar().color));
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarCompat.getStatusBarHeight(getActivity()));
            rootLayout.addView(statusBar, 0, params);

        }

        // Inflated with a null parent; the LinearLayout params that follow make it fill the root
        // below the strip.
        contentView = LayoutInflater.from(getActivity()).inflate(getLayoutId(), null);
        rootLayout.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        init();
        setListener();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Ignores the inflater and container and returns the root built in onCreate.
        return rootLayout;
    }

    /**
     * 权限能力相关
     **/
    @Override
    @CallSuper
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Every result must be granted. An empty grantResults array leaves hasAll false.
        boolean hasAll = grantResults.length > 0;
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                hasAll = false;
            }
        }
        // The fragment's default handling runs only when the hook returns false.
        if (!handlerPermissionResult(requestCode, hasAll)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Override and return true to consume a permission result.
     */
    public boolean handlerPermissionResult(int requestCode, boolean granted) {
        return false;
    }

    public Observable clickView(View view) {
        return RxView.clicks(view)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(FragmentEvent.DESTROY));
    }

    public void showLoadingDialog() {
        showLoadingDialog(getString(StringIds.loadingText), false);
    }

    public void showLoadingDialog(String msg, boolean cancelable) {
        // Created once with the first message and cancelable flag; later calls only show it again.
        if (loadingDialog == null) {
            loadingDialog = ProgressDialog.create(getActivity(), msg, cancelable);
        }

        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }

    public void closeLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        closeLoadingDialog();
        super.onDestroy();
    }

    /**
     * <V extends View>:参数为View或View的派生类;
     * V:根据传入的泛型类型，决定了方法的返回值为该类型;
     * @param “id”: 控件的name，例如 R.id.xxx
     */
    protected <V extends View> V findView(int id) {
        // Callable only after onCreate has set contentView; searches the inflated layout, not the
        // strip.
        return contentView.findViewById(id);
    }


}
