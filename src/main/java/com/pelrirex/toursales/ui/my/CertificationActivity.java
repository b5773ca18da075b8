/*
 * Certification centre page that shows the state of three certifications and routes each tap to a
 * status page or an entry flow. init asks the presenter for the user's AuthDetails. The reply
 * arrives in certInfo, which fills the ZhiYe, unit and verified labels and keeps the details for
 * the click handlers. When opened with TYPE 2, the page instead forwards straight into the unit
 * certification flow and finishes itself. EventBus events reload the details or close the page.
 */
package com.pelrirex.toursales.ui.my;

import android.os.Bundle;
import android.widget.TextView;

import com.pelrirex.api.manager.toursales.AuthDetails;
import com.pelrirex.api.manager.toursales.TokenInfo;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.ui.my.card.CertInfoPresenter;
import com.pelrirex.toursales.ui.my.finance.view.ClosePage;
import com.pelrirex.toursales.ui.my.unit.UnitCertificationActivity;
import com.pelrirex.toursales.ui.my.unit.UnitCertificationStatueActivity;
import com.pelrirex.toursales.ui.my.verified.PreviewActivity;
import com.pelrirex.toursales.ui.my.verified.UploadActivity;
import com.pelrirex.toursales.ui.my.view.AuthStatus;
import com.pelrirex.toursales.ui.my.view.CertConstantView;
import com.pelrirex.toursales.ui.my.zhiye.ZhiYeAuthFirstActivity;
import com.pelrirex.toursales.ui.my.zhiye.ZhiYeAuthStatusActivity;
import com.pelrirex.toursales.util.NavigationUtil;

import org.greenrobot.eventbus.Subscribe;

/**
 * 认证中心页面
 */
@SuppressWarnings("unused")
public class CertificationActivity extends WithTokenBaseTitleBarActivity<CertInfoPresenter> implements CertConstantView {
    /**
     * Read from the TYPE extra, 0 when absent; only the value 2 changes behaviour, in certInfo.
     */
    private int pageType;
    /**
     * Text from the CONTENT extra, null when absent; it is passed on only in the TYPE 2 redirect.
     */
    private String content;
    /**
     * Replaced on each certInfo reply and sent whole to the entry flows.
     */
    private AuthDetails authDetails;
    private TextView certZhiYeView, certUnitView, verifiedView;

    @Override
    public void getExtra() {
        super.getExtra();
        pageType = getIntent().getIntExtra("TYPE", 0);
        content = getIntent().getStringExtra("CONTENT");
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("认证中心");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_certification;
    }

    @Override
    public void init() {
        certZhiYeView = findView(R.id.tvCertZhiYe);
        certUnitView = findView(R.id.tvCertUnit);
        verifiedView = findView(R.id.tvVerified);
        presenter.loadCertInfo();
    }

    @Override
    public void setListener() {
        clickView(findView(R.id.rlCertZhiYe)).subscribe(this::onZhiYeClick);//职业认证
        clickView(findView(R.id.rlCertUnit)).subscribe(this::onUnitClick);//单位认证
        clickView(findView(R.id.rlVerified)).subscribe(this::onVerifiedClick);//实名认证
    }

    /**
     * All three handlers do nothing until certInfo has set authDetails, which is null before the first
     * load. An existing record of that kind opens its status page. Otherwise the full details go
     * to the entry flow under "MY_MESSAGE_INFO".
     */
    private void onVerifiedClick(Object o) {
        if (authDetails == null) return;
        // The real-name record is certificate.cert; the other two handlers check unit and card the
        // same way.
        if (authDetails.certificate != null && authDetails.certificate.cert != null) {
            NavigationUtil.startActivity(this, PreviewActivity.class);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("MY_MESSAGE_INFO", authDetails);
            NavigationUtil.startActivityWithBundle(this, UploadActivity.class, bundle);
        }
    }

    private void onUnitClick(Object o) {
        if (authDetails == null) return;
        if (authDetails.certificate != null && authDetails.certificate.unit != null) {
            NavigationUtil.startActivity(this, UnitCertificationStatueActivity.class);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("MY_MESSAGE_INFO", authDetails);
            NavigationUtil.startActivityWithBundle(this, UnitCertificationActivity.class, bundle);
        }
    }

    private void onZhiYeClick(Object o) {
        if (authDetails == null) return;
        if (authDetails.certificate != null && authDetails.certificate.card != null) {
            NavigationUtil.startActivity(this, ZhiYeAuthStatusActivity.class);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("MY_MESSAGE_INFO", authDetails);
            NavigationUtil.startActivityWithBundle(this, ZhiYeAuthFirstActivity.class, bundle);
        }
    }

    @Override
    public CertInfoPresenter getPresenter() {
        return new CertInfoPresenter(this);
    }

    /**
     * initData runs before the field is stored. With TYPE 2, the bundle carries both the details
     * and CONTENT for the entry page.
     */
    @Override
    public void certInfo(AuthDetails authDetail) {
        initData(authDetail);
        this.authDetails = authDetail;
        if (pageType == 2) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("MY_MESSAGE_INFO", authDetail);//传入认证详情
            bundle.putString("CONTENT", content);//传入文字
            if (authDetail.certificate != null && authDetail.certificate.unit != null) {
                // Status is compared with AuthStatus codes. A unit record that is under review or
                // approved opens the status page without the bundle; any other status goes to the
                // entry page with the bundle.
                if (authDetail.certificate.unit.status == AuthStatus.AUTHING.getType() || authDetail.certificate.unit.status == AuthStatus.AUTHED.getType()) {//证书审核中或已认证，进入证书审核中界面
                    NavigationUtil.startActivity(this, UnitCertificationStatueActivity.class);
                } else {//没有认证或审核失败
                    NavigationUtil.startActivityWithBundle(this, UnitCertificationActivity.class, bundle);
                }
            } else {
                NavigationUtil.startActivityWithBundle(this, UnitCertificationActivity.class, bundle);
            }
            // Finishing after either start removes this page, so going back skips it.
            finish();
        } else {
            initData(authDetail);
        }
    }

    /**
     * Precondition: authDetail is non-null, and when certificate is null, info must be non-null
     * too, because both are dereferenced.
     */
    public void initData(AuthDetails authDetail) {
        // With a certificate block, card, unit and cert set the ZhiYe, unit and verified labels
        // respectively.
        if (authDetail.certificate != null) {
            applyStatus(authDetail.certificate.card, certZhiYeView);
            applyStatus(authDetail.certificate.unit, certUnitView);
            applyStatus(authDetail.certificate.cert, verifiedView);
        } else {
            //职业认证
            if (authDetail.info.is_auth == AuthStatus.AUTHING.getType()) {
                // Without a certificate block, only the ZhiYe label reads a status, from
                // info.is_auth, using the same three-way mapping as applyStatus; the unit and
                // verified labels show 去认证.
                certZhiYeView.setText("认证中");
            } else if (authDetail.info.is_auth == AuthStatus.AUTHED.getType()) {//不可认证
                certZhiYeView.setText("已认证");
                //改变字体颜色
                certZhiYeView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                certZhiYeView.setBackgroundResource(R.color.white);
                certZhiYeView.setTextColor(getResources().getColor(R.color.color_f98605));
            } else {
                certZhiYeView.setText("去认证");
            }
            //单位认证
            certUnitView.setText("去认证");
            //实名认证
            verifiedView.setText("去认证");
        }
    }

    @Override
    public void constant(TokenInfo.Constant constant) {

    }

    /**
     * Maps one record to its label. Null, or any status other than AUTHING or AUTHED, shows 去认证.
     * AUTHING shows 认证中. AUTHED shows 已认证 with the icons cleared, a white background and
     * color_f98605 text.
     */
    private void applyStatus(AuthDetails.CertificateBean.AuthDetail detail, TextView views) {
        if (detail != null) {
            if (detail.status == AuthStatus.AUTHING.getType()) {
                views.setText("认证中");
            } else if (detail.status == AuthStatus.AUTHED.getType()) {
                views.setText("已认证");
                //改变字体颜色
                views.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                views.setBackgroundResource(R.color.white);
                views.setTextColor(getResources().getColor(R.color.color_f98605));
            } else {
                // These branches set only the text, so styling applied by an earlier AUTHED pass
                // on the same view stays.
                views.setText("去认证");
            }
        } else {
            views.setText("去认证");
        }
    }

    /**
     * Any non-null ClosePage posted on the bus finishes this page.
     */
    @Subscribe
    public void closePage(ClosePage closePage){
        if(closePage != null){
            finish();
        }
    }

    @Subscribe
    public void refresh(AuthDetails authDetails) {
        if (authDetails != null) {
            presenter.loadCertInfo();
        }
    }
}
