/*
 * About page that sets its title text and shows the app version from AppConfig.VERSION_NAME; it
 * registers no listeners.
 */
package com.pelrirex.toursales.ui.my;

import android.widget.TextView;

import common.util.AppConfig;

import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;

/**
 * 关于我们
 */
@SuppressWarnings("all")
public class AboutActivity extends WithTokenBaseTitleBarActivity {

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("关于我们");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void init() {
        TextView tvAppVersionName = findView(R.id.tvAppVersionName);
        // The label is the version name with a leading "V", set once when the page initializes.
        tvAppVersionName.setText("V" + AppConfig.VERSION_NAME);
    }

    @Override
    public void setListener() {
    }
}
