package com.pelrirex.toursales.ui.launch;

import android.content.Intent;

import com.pelrirex.api.manager.toursales.TokenInfo;
import com.pelrirex.basemodule.StatusBarConfig;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseFuncActivity;
import com.pelrirex.toursales.service.X5Service;
import com.pelrirex.toursales.util.NavigationUtil;

/**
 * 启动页
 */
public class LaunchActivity extends WithTokenBaseFuncActivity<LaunchPresenter> implements LaunchView {


    @Override
    public void init() {
        // Launch runs in order: token info, then constants, then the guide screen. Each step waits
        // for the previous callback. The X5 core is loaded meanwhile, ahead of the first web page.
        startService(new Intent(this, X5Service.class));
        presenter.loadTokenInfo();
    }

    private void navigateToGuide() {
        NavigationUtil.startActivity(this, HomeGuideActivity.class);
        // Finish so that pressing back from the guide does not return to the launch screen.
        finish();
    }

    @Override
    public void callBackToken(TokenInfo tokenInfo) {
        presenter.loadConstant();
    }

    @Override
    public void constant() {
        navigateToGuide();
    }

    @Override
    public void setListener() {
    }

	@Override
	public LaunchPresenter getPresenter() {
		return new LaunchPresenter(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_launch;
	}

    @Override
    public StatusBarConfig getStatusBar() {
        return new StatusBarConfig(true, R.color.color_06090f);
    }
}
