/*
 * Customer service screen: tapping the phone row dials the number shown in tvPhone, and tapping
 * the email row copies the shown address to the clipboard.
 */
package com.pelrirex.toursales.ui.account;

import android.widget.TextView;

import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.util.CommonUtils;

public class ClientServiceActivity extends WithTokenBaseTitleBarActivity {

    private TextView tvPhone, tvEmail;

    @Override
    public int getLayoutId() {
        return R.layout.activity_client_service;
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("客服");
    }

    @Override
    public void setListener() {
        clickView(findView(R.id.rlCallPhone)).subscribe(this::onCallClicked);
        clickView(findView(R.id.rlSendEmail)).subscribe(this::onEmailClicked);
    }

    @Override
    public void init() {
        tvPhone = (TextView) findView(R.id.tvPhone);
        tvEmail = (TextView) findView(R.id.tvEmail);
    }

    private void onCallClicked(Object object) {
        // Both actions use the trimmed text on screen, so changing the layout's text changes what
        // is dialled or copied.
        CommonUtils.dialPhone(this, tvPhone.getText().toString().trim());
    }

    private void onEmailClicked(Object object) {
        CommonUtils.copyToClipboard(this, tvEmail.getText().toString().trim());
    }

}
