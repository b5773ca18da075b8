/*
 * Final confirmation screen of the certification flow. The submit button and the title-bar back
 * action both end in finishAuth. finishAuth broadcasts a page-destroy event and a profile-refresh
 * event, marks the cached auth status as under review, and starts MainActivity when the flow was
 * entered from FORM_INPER. A second button opens the customer-service page from the cached token
 * constants.
 */
package com.pelrirex.toursales.ui.my.zhiye;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.api.service.TokenService;
import app.api.service.UserRepository;

import com.pelrirex.api.manager.toursales.AuthDetails;
import com.pelrirex.api.manager.toursales.TokenInfo;
import com.pelrirex.basemodule.base.DestoryWithBarPageEvent;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.UpdateMyInfoEvent;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.bridge.browser.BrowserByX5Activity;
import com.pelrirex.toursales.ui.main.MainActivity;
import com.pelrirex.toursales.ui.my.card.CertInfoPresenter;
import com.pelrirex.toursales.ui.my.view.AuthStatus;
import com.pelrirex.toursales.ui.my.view.CertConstantView;
import com.pelrirex.toursales.ui.my.view.EntranceForm;
import com.pelrirex.toursales.util.NavigationUtil;

import org.greenrobot.eventbus.EventBus;

public class ZhiYeAuthThiActivity extends WithTokenBaseTitleBarActivity<CertInfoPresenter>
        implements CertConstantView {

    private EntranceForm formEntrance;

    private TextView tvSubmit;

    @Override
    public void getExtra() {
        super.getExtra();
        formEntrance = (EntranceForm) getIntent().getSerializableExtra("FORM_ENTRANCE");
    }

    @Override
    public void init() {
        // The result goes to constant(), which is empty; the customer-service button reads the
        // cached token info instead.
        presenter.loadConstant();

        tvSubmit = (TextView) findView(R.id.tvSubmit);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_zhiyeauth_thi;
    }

    @Override
    public void initTitleBar(final TitleBar titleBar) {
        // The left button is hidden, but its click handler is still wired to finishAuth.
        titleBar.setLeftVisible(false);
        titleBar.setRightText("提交成功");
        titleBar.setLeftClickListener(view -> {

                onTitleBarBack(view);

        });
    }

    @Override
    public void setListener() {
        clickView(tvSubmit)
                .subscribe(o -> {
                    onSubmitClick(o);
                });

        clickView(findView(R.id.llSubBack))
                .subscribe(o -> {
                    openCustomerService(o);
                });
    }

    private void onSubmitClick(Object o) {
        finishAuth();
    }

    /**
     * This method does not call finish() itself; it only posts the events, updates the cache and
     * may start MainActivity.
     */
    private void finishAuth() {
        EventBus.getDefault().post(new DestoryWithBarPageEvent());
        EventBus.getDefault().post(new UpdateMyInfoEvent());
        // The cached status is set to AUTHING here, without waiting for a server reply.
        UserRepository.getInstance().setAuthStatus(AuthStatus.AUTHING.getType());
        // Other entrances get only the events and no navigation.
        if (formEntrance == EntranceForm.FORM_INPER) {
            NavigationUtil.startActivity(this, MainActivity.class);
        }
    }

    private void onTitleBarBack(View view) {
        finishAuth();
    }

    /**
     * Does nothing when no token info is cached or the customer-service URL is empty.
     */
    private void openCustomerService(Object o) {
        TokenInfo info = TokenService.getInstance().getCachedTokenInfo();
        if (info != null && !TextUtils.isEmpty(info.constant.dd_kefu_circles)) {
            Bundle bundle = new Bundle();
            bundle.putString("URL", info.constant.dd_kefu_circles);
            NavigationUtil.startActivityWithBundle(this, BrowserByX5Activity.class, bundle);
        }
    }

    @Override
    public void constant(TokenInfo.Constant info) {
    }

    @Override
    public void certInfo(AuthDetails authDetails) {

    }

    @Override
    public CertInfoPresenter getPresenter() {
        return new CertInfoPresenter(this);
    }
}
