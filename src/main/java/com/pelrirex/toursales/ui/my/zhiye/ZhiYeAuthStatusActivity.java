/*
 * Shows the user's current professional certification state and offers the next action for it.
 * init asks the presenter for the cert info and the constants. certInfo fills the profile header,
 * stores the AuthDetails and calls updateMy, which styles the page for the card status and sets
 * the action button's text. The action button then branches on the same status: an authed user
 * either goes to find peers through EventBus events or opens the circle-creation URL, a refused
 * user restarts at ZhiYeAuthFirstActivity, and a user under review opens the customer-service
 * page. The two shortcut buttons post tab events and close this page.
 */
package com.pelrirex.toursales.ui.my.zhiye;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.api.service.TokenService;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.toursales.AuthDetails;
import com.pelrirex.api.manager.toursales.TokenInfo;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.basemodule.widget.CircleImageView;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.bridge.browser.BrowserByX5Activity;
import com.pelrirex.toursales.ui.main.event.CircleEvent;
import com.pelrirex.toursales.ui.main.event.FindEvent;
import com.pelrirex.toursales.ui.main.event.HeadLineEvent;
import com.pelrirex.toursales.ui.main.event.MarketEvent;
import com.pelrirex.toursales.ui.my.card.CertInfoPresenter;
import com.pelrirex.toursales.ui.my.finance.view.ClosePage;
import com.pelrirex.toursales.ui.my.view.AuthStatus;
import com.pelrirex.toursales.ui.my.view.CertConstantView;
import com.pelrirex.toursales.util.NavigationUtil;

import org.greenrobot.eventbus.EventBus;

public class ZhiYeAuthStatusActivity extends WithTokenBaseTitleBarActivity<CertInfoPresenter>
        implements CertConstantView {
    /**
     * Null until certInfo arrives, so the action button does nothing before the first response.
     */
    private AuthDetails authDetails;
    private ImageView ivStatus, ivAuth;
    private RelativeLayout rlHeaderBg;
    private CircleImageView ivHeader;
    private TextView tvName, tvJob, tvCompany, tvA, tvB, tvC, tvAction;
    private TextView tvAZSCircle, tvAZSBusiness, tvBottom;
    private LinearLayout llBottom;

    @Override
    public void init() {
        tvAZSCircle = (TextView) findView(R.id.tvAZSCircle);
        tvAZSBusiness = (TextView) findView(R.id.tvAZSBusiness);
        rlHeaderBg = (RelativeLayout) findView(R.id.rlHeaderBg);
        ivStatus = (ImageView) findView(R.id.ivZhiYeStatue);
        ivHeader = (CircleImageView) findView(R.id.ivHeader);
        tvName = (TextView) findView(R.id.tvName);
        ivAuth = (ImageView) findView(R.id.ivAuth);
        tvJob = (TextView) findView(R.id.tvJob);
        tvCompany = (TextView) findView(R.id.tvCompany);
        tvA = (TextView) findView(R.id.tvAZSOne);
        tvB = (TextView) findView(R.id.tvAZSTwo);
        tvC = (TextView) findView(R.id.tvAZSThree);
        tvAction = (TextView) findView(R.id.tvZhiYeBtn);
        tvBottom = (TextView) findView(R.id.tvZhiYeBottom);
        llBottom = (LinearLayout) findView(R.id.llZhiYeBottom);
        presenter.loadCertInfo();
        presenter.loadConstant();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_zhiyeauth_status;
    }

    @Override
    public CertInfoPresenter getPresenter() {
        return new CertInfoPresenter(this);
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText(getString(R.string.zhiye_auth));
    }

    @Override
    public void setListener() {
        clickView(tvAZSCircle)
                .subscribe(o -> {
                    openCircle(o);
                });

        clickView(tvAZSBusiness)
                .subscribe(o -> {
                    openMarket(o);
                });

        clickView(tvAction)
                .subscribe(o -> {
                    if (authDetails != null) {

                        // All branches here read the status from authDetails, the same field
                        // updateMy used to set up the page.
                        if (authDetails.certificate.card.status ==
                                AuthStatus.AUTHED.getType()) {
                            // In the authed state the button text chosen by updateMy picks the
                            // action: "找同行" (create_circles is 0) posts navigation events, and any
                            // other text opens circles_create_url in the browser.
                            if ("找同行".equals(tvAction.getText().toString().trim())) {
                                // ClosePage is posted before the find and headline events, asking
                                // listening pages to close first.
                                EventBus.getDefault().post(new ClosePage());
                                EventBus.getDefault().post(new FindEvent());
                                EventBus.getDefault().post(new HeadLineEvent(1));
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("URL", authDetails.info.circles_create_url);
                                NavigationUtil.startActivityWithBundle(this, BrowserByX5Activity.class, bundle);
                            }
                            // Only the authed branch closes this page; the refused and
                            // under-review branches leave it on the stack.
                            finish();
                        } else if (authDetails.certificate.card.status ==
                                AuthStatus.AUTH_REFUSE.getType()) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("MY_MESSAGE_INFO", authDetails);
                            // The whole AuthDetails is handed to the first step under
                            // MY_MESSAGE_INFO.
                            NavigationUtil.startActivityWithBundle(this, ZhiYeAuthFirstActivity.class, bundle);

                        } else if (authDetails.certificate.card.status ==
                                AuthStatus.AUTHING.getType()) {

                            // Same lookup as openCustomerService: nothing happens when no token
                            // info is cached or the customer-service URL is empty.
                            TokenInfo info = TokenService.getInstance().getCachedTokenInfo();
                            if (info != null && !TextUtils.isEmpty(info.constant.dd_kefu_circles)) {
                                Bundle bundle = new Bundle();
                                bundle.putString("URL", info.constant.dd_kefu_circles);
                                NavigationUtil.startActivityWithBundle(this, BrowserByX5Activity.class, bundle);
                            }
                        }
                    }
                });

        clickView(tvBottom)
                .subscribe(o -> {
                    openCustomerService(o);
                });
    }

    @Override
    public void constant(TokenInfo.Constant constant) {

    }

    /**
     * Posts CircleEvent, closes this page, then posts ClosePage so other listening pages close as
     * well. The parameter is unused.
     */
    private void openCircle(Object o){
        EventBus.getDefault().post(new CircleEvent());

        finish();
        EventBus.getDefault().post(new ClosePage());
    }

    private void openMarket(Object o){
        // Same pattern as openCircle, but it posts a MarketEvent.
        EventBus.getDefault().post(new MarketEvent(1, "优采-商情页"));

        finish();
        EventBus.getDefault().post(new ClosePage());
    }

    private void openCustomerService(Object o) {
        TokenInfo info = TokenService.getInstance().getCachedTokenInfo();
        if (info != null && !TextUtils.isEmpty(info.constant.dd_kefu_circles)) {
            Bundle bundle = new Bundle();
            bundle.putString("URL", info.constant.dd_kefu_circles);
            NavigationUtil.startActivityWithBundle(this, BrowserByX5Activity.class, bundle);
        }
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void certInfo(AuthDetails info) {
        this.authDetails = info;
        // The header is filled for every status; updateMy then applies the status-specific look.
        Glide.with(this).load(info.info.avatar).into(ivHeader);
        tvName.setText(info.info.real_name);
        tvJob.setText(info.info.jobs);
        tvCompany.setText(info.info.company_name + " " + info.info.dept);
        // authDetails is assigned above, before this call, because updateMy reads the status from
        // that field.
        updateMy(info.info);
    }

    /**
     * The status comes from the authDetails field, and the parameter only supplies create_circles.
     * A status matching none of the four branches leaves the layout as it was.
     */
    public void updateMy(User.UserInfo info) {

        //已认证
        if (authDetails.certificate.card.status == AuthStatus.AUTHED.getType()) {
            rlHeaderBg.setBackgroundResource(R.color.main_app_color);
            ivStatus.setImageResource(R.drawable.ic_idcard_auth_suc);
            tvA.setText("你已成为认证的可信同行");
            tvB.setText("在多多平台，将会有更多机会匹配到你");
            ivAuth.setImageResource(R.drawable.ic_certified);
            //底部提示栏
            llBottom.setVisibility(View.GONE);

            // create_circles 0 gives the find-peers text plus the two shortcut buttons; any other
            // value gives the create-circle text and hides them.
            if(info.create_circles==0) {
                tvC.setText("现在去逛逛");
                tvAction.setText("找同行");
                tvAZSCircle.setVisibility(View.VISIBLE);
                tvAZSBusiness.setVisibility(View.VISIBLE);
            }else{
                tvC.setText("现在可以创建你自己的圈子啦");
                tvAction.setText("去创建");
                tvAZSCircle.setVisibility(View.GONE);
                tvAZSBusiness.setVisibility(View.GONE);
            }
            //未认证
        } else if (authDetails.certificate.card.status == AuthStatus.AUTH_DEFAULT.getType()) {
            //底部提示栏
            llBottom.setVisibility(View.GONE);
            ivAuth.setBackgroundResource(R.drawable.ic_un_auth);
        } else if (authDetails.certificate.card.status == AuthStatus.AUTH_REFUSE.getType()) {
            //认证失败:显示失败提示和失败原因
            rlHeaderBg.setBackgroundResource(R.color.color_b3b3);
            ivStatus.setImageResource(R.drawable.ic_idcard_auth_fail);
            tvA.setText("很抱歉，认证失败");
            // The server's audit reason replaces the second line so the user sees why the request
            // was refused.
            tvB.setText(authDetails.certificate.card.audit_reason);
            tvC.setText("");
            tvAction.setText("重新认证");
            ivAuth.setImageResource(R.drawable.ic_auth_fail);
            //底部提示栏
            llBottom.setVisibility(View.VISIBLE);

            tvAZSCircle.setVisibility(View.GONE);
            tvAZSBusiness.setVisibility(View.GONE);
        } else if (authDetails.certificate.card.status == AuthStatus.AUTHING.getType()) {
            //认证中
            rlHeaderBg.setBackgroundResource(R.color.color_ff8132);
            ivStatus.setImageResource(R.drawable.ic_idcard_authing);
            tvA.setText("资料正在审核");
            // This sentence is cut off because the action button below, set to the
            // customer-service text, completes it.
            tvB.setText("若认证和审核过程中遇到问题，请");
            tvC.setText("");
            tvAction.setText("联系客服");
            ivAuth.setImageResource(R.drawable.ic_authing);
            //底部提示栏
            llBottom.setVisibility(View.GONE);
            tvAZSCircle.setVisibility(View.GONE);
            tvAZSBusiness.setVisibility(View.GONE);
        }
    }
}
