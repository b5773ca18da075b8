/*
 * Confirms a PC login started by scanning a code. getExtra reads the token, uuid, time and source
 * that ScanActivity puts in its bundle. Confirm sends them through PcLoginPresenter, and cancel
 * simply closes the screen. When the presenter reports success, the screen shows a toast and
 * finishes.
 */
package com.pelrirex.toursales.ui.post.scan;

import android.widget.TextView;

import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.basemodule.base.BaseTitleBarActivity;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.ui.post.presenter.PcLoginPresenter;
import com.pelrirex.toursales.ui.post.publish.PcLoginView;

public class PcLoginBySaoCodeActivity extends BaseTitleBarActivity<PcLoginPresenter> implements PcLoginView {
    /**
     * Each value stays null if its extra is missing; they are forwarded as they are.
     */
    private String loginToken, loginUuid, loginTime, fromSource;
    private TextView confirmButton, cancelButton;

    private void onCancelClick(Object obj) {
        finish();
    }

    private void onConfirmClick(Object obj) {
        presenter.loginBySaoCode(loginToken, loginUuid, loginTime, fromSource);
    }

    @Override
    public void getExtra() {
        super.getExtra();
        // These keys must match the ones ScanActivity uses when it builds the bundle.
        loginToken = getIntent().getStringExtra("LOGIN_TOKEN");
        loginUuid = getIntent().getStringExtra("LOGIN_UUID");
        loginTime = getIntent().getStringExtra("LOGIN_TIME");
        fromSource = getIntent().getStringExtra("FROM");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_app_auth_login;
    }

    @Override
    public void init() {
        // Both buttons are looked up here and used by setListener to wire the clicks.
        confirmButton = (TextView) findView(R.id.tvRegAndLogin);
        cancelButton = (TextView) findView(R.id.tvCancelLogin);
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
    }

    /**
     * Called by PcLoginPresenter only after loginByToken succeeds.
     */
    @Override
    public void pcLoginBySaoCode() {
        ToastUtil.showAppToast("PC登录成功！");
        finish();
    }

    @Override
    public void setListener() {
        clickView(cancelButton).subscribe(obj -> onCancelClick(obj));
        // Each confirm tap sends a new login request; nothing here blocks a repeat tap while one
        // is pending.
        clickView(confirmButton).subscribe(obj -> onConfirmClick(obj));
    }

    @Override
    public PcLoginPresenter getPresenter() {
        return new PcLoginPresenter(this);
    }
}
