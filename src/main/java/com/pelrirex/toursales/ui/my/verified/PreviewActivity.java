/*
 * Shows the user's real-name verification status and offers the next step for it. init asks the
 * CertPresenter for certificate info, and the presenter answers through certInfo, which keeps the
 * AuthDetails, loads the avatar and lets showStatus pick one of four layouts. The action button
 * reads the kept status again at tap time: a refused or unverified user goes to UploadActivity
 * with the details, and a user under review goes to the customer-service page taken from the
 * cached token info. A ClosePage event finishes the screen; UploadActivity posts one after a
 * successful upload and then opens a fresh PreviewActivity.
 */
package com.pelrirex.toursales.ui.my.verified;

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
import com.pelrirex.api.manager.model.SmsCode;
import com.pelrirex.api.manager.toursales.AuthDetails;
import com.pelrirex.api.manager.toursales.TokenInfo;
import com.pelrirex.api.manager.toursales.TypeListInfo;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.basemodule.widget.CircleImageView;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.bridge.browser.BrowserByX5Activity;
import com.pelrirex.toursales.ui.my.finance.view.ClosePage;
import com.pelrirex.toursales.ui.my.card.CertPresenter;
import com.pelrirex.toursales.ui.my.view.AuthStatus;
import com.pelrirex.toursales.ui.my.view.CertView;
import com.pelrirex.toursales.util.NavigationUtil;

import org.greenrobot.eventbus.Subscribe;

public class PreviewActivity extends WithTokenBaseTitleBarActivity<CertPresenter> implements CertView {
    RelativeLayout headerBg;
    CircleImageView avatar;
    TextView realName;
    ImageView statusIcon;
    TextView idCard;
    ImageView idCardStatusIcon;
    TextView idCardTitle;
    TextView idCardTip;
    TextView idCardBtn;
    LinearLayout failBottom;

    /**
     * Last result from certInfo; it stays null until the presenter answers, so taps made before
     * loading finishes are ignored by onActionClick.
     */
    AuthDetails details;

    @Override
    public int getLayoutId() {
        return R.layout.activity_preview;
    }

    @Override
    public void init() {
        headerBg = (RelativeLayout) findView(R.id.rlHeaderBg);
        avatar = (CircleImageView) findView(R.id.ivMyHeader);
        realName = (TextView) findView(R.id.tvRealName);
        statusIcon = (ImageView) findView(R.id.ivStatue);
        idCard = (TextView) findView(R.id.tvIdCard);
        idCardStatusIcon = (ImageView) findView(R.id.ivIdCarStatue);
        idCardTitle = (TextView) findView(R.id.tvIdCardTitle);
        idCardTip = (TextView) findView(R.id.tvIdCardTip);
        idCardBtn = (TextView) findView(R.id.tvIdCardBtn);
        failBottom = (LinearLayout) findView(R.id.llFailBottom);
        // This is the only request for data on this screen; the answer arrives in certInfo, which
        // fills every view.
        presenter.loadCertInfo();
    }

    @Override
    public void setListener() {
        // The action button does different things per status (see onActionClick), while the bottom
        // bar always leads to customer service.
        clickView(idCardBtn).subscribe(click -> onActionClick(click));
        clickView(failBottom).subscribe(click -> onKefuClick(click));
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("实名认证");
    }

    /**
     * getSmsSuc, typeListSuc, certUpload and checkCode are CertView callbacks that this screen
     * does not use, so they are left empty.
     */
    @Override
    public void getSmsSuc(SmsCode code) {
    }

    @Override
    public void typeListSuc(TypeListInfo info) {
    }

    @Override
    public void certInfo(AuthDetails details) {
        // Stored before the null checks so that onActionClick can test the same object later. If
        // certificate or cert is null, the name, ID number and status views keep their layout
        // defaults.
        this.details = details;
        loadAvatar(details.info.avatar);
        if (details.certificate != null) {
            if (details.certificate.cert != null) {
                // A null or empty ID number is shown as an empty string, and the real name below
                // is handled the same way.
                idCard.setText(TextUtils.isEmpty(details.certificate.cert.id_card) ? "" : details.certificate.cert.id_card);
                realName.setText(TextUtils.isEmpty(details.certificate.cert.real_name) ? "" : details.certificate.cert.real_name);
                showStatus(details.certificate.cert);
            }
        }
    }

    @Override
    public void certUpload() {

    }

    @Override
    public void checkCode(String msg) {

    }

    private void onActionClick(Object click) {
        if (details == null || details.certificate == null || details.certificate.cert == null) return;
        // When the status is AUTHED, showStatus has already hidden this button, so this branch
        // does nothing.
        if (details.certificate.cert.status == AuthStatus.AUTHED.getType()) {
            //完成认证
        } else if (details.certificate.cert.status == AuthStatus.AUTH_REFUSE.getType()
                || details.certificate.cert.status == AuthStatus.AUTH_DEFAULT.getType()) {
            //认证失败
            //跳转重新认证
            Bundle bundle = new Bundle();
            // UploadActivity.getExtra reads this key to prefill the name and to decide whether the
            // name stays editable.
            bundle.putSerializable("MY_MESSAGE_INFO", details);
            NavigationUtil.startActivityWithBundle(this, UploadActivity.class, bundle);
        } else if (details.certificate.cert.status == AuthStatus.AUTHING.getType()) {
            //正在认证
            //跳转客服
            TokenInfo tokenInfo = TokenService.getInstance().getCachedTokenInfo();

            // If no token info is cached or the URL is empty, the tap does nothing; this is the
            // same lookup onKefuClick uses.
            if (tokenInfo != null && !TextUtils.isEmpty(tokenInfo.constant.dd_kefu_circles)) {
                Bundle bundle = new Bundle();
                // BrowserByX5Activity receives the page address under the "URL" key.
                bundle.putString("URL", tokenInfo.constant.dd_kefu_circles);
                NavigationUtil.startActivityWithBundle(this, BrowserByX5Activity.class, bundle);
            }
        }
    }

    /**
     * Reached only from the bottom bar, which showStatus makes visible only in the refused state.
     */
    private void onKefuClick(Object click) {
        //客服
        TokenInfo tokenInfo = TokenService.getInstance().getCachedTokenInfo();

        if (tokenInfo != null && !TextUtils.isEmpty(tokenInfo.constant.dd_kefu_circles)) {
            Bundle bundle = new Bundle();
            bundle.putString("URL", tokenInfo.constant.dd_kefu_circles);
            NavigationUtil.startActivityWithBundle(this, BrowserByX5Activity.class, bundle);
        }
    }

    private void loadAvatar(String url) {
        // Glide ties the request to this activity's lifecycle and shows default_header_b until the
        // image loads or when it fails.
        Glide.with(this)
                .load(url)
                .placeholder(R.drawable.default_header_b)
                .into(avatar);
    }

    /**
     * Maps cert.status to one of four layouts, and every branch sets the button's and bottom bar's
     * visibility, so a later certInfo call fully replaces the earlier state. A status matching
     * none of the four leaves all views unchanged. The button text set here matches what
     * onActionClick does for the same status.
     */
    @SuppressLint("SetTextI18n")
    private void showStatus(AuthDetails.CertificateBean.AuthDetail detail) {
        if (detail.status == AuthStatus.AUTHED.getType()) {
            headerBg.setBackgroundResource(R.color.main_app_color);
            idCardStatusIcon.setImageResource(R.drawable.ic_idcard_auth_suc);
            statusIcon.setImageResource(R.drawable.ic_certified);
            idCardTitle.setText("现在可以参与采购交易啦");
            idCardTip.setText("实名制同业营销服务平台\n放心交易，自由交流");
            idCardBtn.setVisibility(View.GONE);
            failBottom.setVisibility(View.GONE);
        } else if (detail.status == AuthStatus.AUTH_DEFAULT.getType()) {
            headerBg.setBackgroundResource(R.color.color_b3b3);
            idCardStatusIcon.setImageResource(R.drawable.ic_idcard_auth_fail);
            statusIcon.setImageResource(R.drawable.ic_un_auth);
            idCardTitle.setText("很抱歉，您尚未认证");
            idCardTip.setText("马上提交资料认证");
            idCardBtn.setVisibility(View.VISIBLE);
            idCardBtn.setText("认证");
            idCardBtn.setBackgroundResource(R.drawable.shape_24c873_border);
            idCardBtn.setTextColor(getResources().getColor(R.color.main_app_color));
            failBottom.setVisibility(View.GONE);

        } else if (detail.status == AuthStatus.AUTH_REFUSE.getType()) {
            headerBg.setBackgroundResource(R.color.color_b3b3);
            idCardStatusIcon.setImageResource(R.drawable.ic_idcard_auth_fail);
            statusIcon.setImageResource(R.drawable.ic_auth_fail);
            idCardTitle.setText("很抱歉，认证失败");
            // The server's audit reason is shown as is, so a null reason gives an empty tip.
            idCardTip.setText(detail.audit_reason);
            idCardBtn.setVisibility(View.VISIBLE);
            idCardBtn.setText("重新认证");
            idCardBtn.setBackgroundResource(R.drawable.shape_24c873_border);
            idCardBtn.setTextColor(getResources().getColor(R.color.main_app_color));
            // Only the refused state shows the customer-service bar, because the button there is
            // already used for re-verification.
            failBottom.setVisibility(View.VISIBLE);
        } else if (detail.status == AuthStatus.AUTHING.getType()) {
            headerBg.setBackgroundResource(R.color.color_ff8132);
            idCardStatusIcon.setImageResource(R.drawable.ic_idcard_authing);
            statusIcon.setImageResource(R.drawable.ic_authing);
            idCardTitle.setText("资料正在审核");
            // This tip is cut off on purpose: it reads as one sentence that continues into the
            // "contact customer service" button text below.
            idCardTip.setText("若认证和审核过程中遇到问题，请");
            idCardBtn.setVisibility(View.VISIBLE);
            idCardBtn.setText("联系客服");
            idCardBtn.setBackgroundResource(R.drawable.shape_24c873_border);
            idCardBtn.setTextColor(getResources().getColor(R.color.main_app_color));
            failBottom.setVisibility(View.GONE);

        }
    }

    @Override
    public CertPresenter getPresenter() {
        // The presenter gets this activity as its CertView, which is how certInfo is called back.
        return new CertPresenter(this);
    }

    /**
     * Any ClosePage posted on the EventBus finishes this screen; UploadActivity uses this to
     * replace the old status page after a submit.
     */
    @Subscribe
    public void closePage(ClosePage closePage) {
        if (closePage != null) {
            finish();
        }
    }
}
