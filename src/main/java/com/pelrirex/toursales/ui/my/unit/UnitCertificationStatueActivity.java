/*
 * Displays the state of the user's unit certification and routes the main button to the action
 * that matches that state. init binds the views and asks CertPresenter for the certificate.
 * certInfo stores the result in authDetails, and initData styles the header, icons, texts and
 * button for one of four AuthStatus values, then requests the company type list. typeListSuc maps
 * the stored company_type code to a display name. The click handlers read the same authDetails,
 * and the support link comes from the cached token info.
 */
package com.pelrirex.toursales.ui.my.unit;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.api.service.TokenService;
import app.api.service.UserRepository;

import com.pelrirex.api.manager.model.SmsCode;
import com.pelrirex.api.manager.toursales.AuthDetails;
import com.pelrirex.api.manager.toursales.TokenInfo;
import com.pelrirex.api.manager.toursales.TypeInfo;
import com.pelrirex.api.manager.toursales.TypeListInfo;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.bridge.browser.BrowserByX5Activity;
import com.pelrirex.toursales.ui.my.finance.view.ClosePage;
import com.pelrirex.toursales.ui.my.card.CertPresenter;
import com.pelrirex.toursales.ui.my.view.AuthStatus;
import com.pelrirex.toursales.ui.my.view.CertView;
import com.pelrirex.toursales.util.CommonUtils;
import com.pelrirex.toursales.util.NavigationUtil;

import org.greenrobot.eventbus.Subscribe;

public class UnitCertificationStatueActivity extends WithTokenBaseTitleBarActivity<CertPresenter> implements CertView {

    /**
     * Set only by certInfo. onButtonClick returns early while it is null, but initData and
     * typeListSuc read it without a check.
     */
    private AuthDetails authDetails;
    private RelativeLayout headerBg;
    private ImageView statusImage;
    private ImageView authIcon;
    private TextView shopTitle;
    private TextView shopDesc;
    private TextView unitButton;
    private LinearLayout failBottom;
    /**
     * Filled by typeListSuc just before showCompanyType iterates its items.
     */
    private TypeListInfo typeList;
    private TextView companyName;
    private TextView companyTypeView;
    private LinearLayout linkLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_certification_statue_unit;
    }

    @Override
    public void init() {
        headerBg = findView(R.id.rlHeaderBg);
        statusImage = findView(R.id.ivUnitStatue);
        authIcon = findView(R.id.ivAuth);
        shopTitle = findView(R.id.tvShopTitle);
        shopDesc = findView(R.id.tvShopDes);
        unitButton = findView(R.id.tvUnitBtn);
        failBottom = findView(R.id.llFailBottom);
        companyName = findView(R.id.tvUnitCompany);
        companyTypeView = findView(R.id.tvUnitCompanyType);
        linkLayout = findView(R.id.llUnitLink);
        // Starts the chain: loadCertInfo leads to certInfo, which calls initData, which in turn
        // calls loadTypeList.
        presenter.loadCertInfo();
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("单位认证");
    }

    @Override
    public void setListener() {
        // Each click emitted by clickView is passed to the handler, which ignores the emitted
        // object.
        clickView(unitButton).subscribe(this::onButtonClick);
        clickView(failBottom).subscribe(this::onBottomClick);
    }

    @Override
    public CertPresenter getPresenter() {
        return new CertPresenter(this);
    }

    @Override
    public void checkCode(String codeInfo) {

    }

    @Override
    public void certUpload() {

    }

    @SuppressLint("SetTextI18n")
    private void showCompanyType(int code) {
        // The linear search stops at the first entry whose type equals the code. For example, code
        // 2 with items of types 1, 2 and 3 picks the second name. With no match, the label shows
        // the "单位类型:" prefix followed by nothing.
        String typeName = "";
        for (TypeInfo t : typeList.items) {
            if (t.type == code) {
                typeName = t.name;
                break;
            }
        }

        if (companyTypeView != null) {
            companyTypeView.setText("单位类型:" + typeName);
        }
    }

    @Override
    public void getSmsSuc(SmsCode code) {
    }

    @Override
    public void certInfo(AuthDetails authInfo) {
        // Stored before initData so that the later typeListSuc callback can read company_type from
        // it.
        this.authDetails = authInfo;
        initData();
    }

    @Override
    public void typeListSuc(TypeListInfo typeListInfo) {
        // A null list is ignored, leaving the company type label unchanged.
        if (typeListInfo != null) {
            this.typeList = typeListInfo;
            showCompanyType(authDetails.certificate.unit.company_type);
        }
    }

    private void showShopStatus() {
        // The texts depend on shop_id. A positive id means the shop is already open; zero or less
        // means the user is eligible to open one. Only the AUTHED branch of initData calls this
        // method.
        User.UserInfo userInfo = UserRepository.getInstance().getUser().user;
        if (userInfo != null) {
            shopTitle.setText(userInfo.shop_id > 0 ? "旅业馆已开通" : "恭喜！！你已获得开通旅业馆资格");
            shopDesc.setText(userInfo.shop_id > 0 ? "使用电脑登录进行旅业馆管理" : "使用电脑登录进行资料完善，完成开通最后一步！");
        }
    }

    private void onButtonClick(Object o) {
        if (authDetails == null) {
            return;
        }
        // The status picks the action. AUTHED copies a fixed portal address to the clipboard.
        // AUTH_REFUSE and AUTH_DEFAULT open UnitCertificationActivity with the whole AuthDetails
        // under the MY_MESSAGE_INFO key. AUTHING opens the support page. Any other value does
        // nothing.
        if (authDetails.certificate.unit.status == AuthStatus.AUTHED.getType()) {
            CommonUtils.copyToClipboard(this, "https://www.portal.example");
        } else if (authDetails.certificate.unit.status == AuthStatus.AUTH_REFUSE.getType()
                || authDetails.certificate.unit.status == AuthStatus.AUTH_DEFAULT.getType()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("MY_MESSAGE_INFO", authDetails);
            NavigationUtil.startActivityWithBundle(this, UnitCertificationActivity.class, bundle);
        } else if (authDetails.certificate.unit.status == AuthStatus.AUTHING.getType()) {
            // The support page opens only if cached token info exists and its dd_kefu_circles
            // value is non-empty; that value goes to BrowserByX5Activity under the URL key.
            TokenInfo tokenInfo = TokenService.getInstance().getCachedTokenInfo();
            if (tokenInfo != null && !TextUtils.isEmpty(tokenInfo.constant.dd_kefu_circles)) {
                Bundle bundle = new Bundle();
                bundle.putString("URL", tokenInfo.constant.dd_kefu_circles);
                NavigationUtil.startActivityWithBundle(this, BrowserByX5Activity.class, bundle);
            }
        }
    }

    private void onBottomClick(Object o) {
        // Same support-page lookup as the AUTHING case of onButtonClick; it is reached from the
        // bottom bar, which initData makes visible only for AUTH_REFUSE.
        TokenInfo tokenInfo = TokenService.getInstance().getCachedTokenInfo();
        if (tokenInfo != null && !TextUtils.isEmpty(tokenInfo.constant.dd_kefu_circles)) {
            Bundle bundle = new Bundle();
            bundle.putString("URL", tokenInfo.constant.dd_kefu_circles);
            NavigationUtil.startActivityWithBundle(this, BrowserByX5Activity.class, bundle);
        }
    }

    private void initData() {
        companyName.setText(authDetails.certificate.unit.company_name);
        // A status that matches none of the four branches leaves the views as inflated, apart from
        // the company name, and still triggers the type list load below.
        if (authDetails.certificate.unit.status == AuthStatus.AUTHED.getType()) {
            headerBg.setBackgroundResource(R.color.main_app_color);
            statusImage.setImageResource(R.drawable.ic_unit_auth_suc);
            linkLayout.setVisibility(View.VISIBLE);
            authIcon.setImageResource(R.drawable.ic_certified);
            showShopStatus();
            unitButton.setText("复制");
            unitButton.setBackgroundResource(R.drawable.shape_24c873_border);
            unitButton.setTextColor(getResources().getColor(R.color.main_app_color));
            failBottom.setVisibility(View.GONE);
        } else if (authDetails.certificate.unit.status == AuthStatus.AUTH_DEFAULT.getType()) {
            headerBg.setBackgroundResource(R.color.main_app_color);
            statusImage.setImageResource(R.drawable.ic_unit_auth_fail);
            linkLayout.setVisibility(View.GONE);
            authIcon.setImageResource(R.drawable.ic_un_auth);
            shopTitle.setText("很抱歉，您尚未认证");
            shopDesc.setText("马上提交资料认证");
            unitButton.setText("认证");
            unitButton.setBackgroundResource(R.drawable.shape_24c873_border);
            unitButton.setTextColor(getResources().getColor(R.color.main_app_color));
            statusImage.setBackgroundResource(R.drawable.ic_un_auth);
            failBottom.setVisibility(View.GONE);
        } else if (authDetails.certificate.unit.status == AuthStatus.AUTH_REFUSE.getType()) {
            headerBg.setBackgroundResource(R.color.color_b3b3);
            statusImage.setImageResource(R.drawable.ic_unit_auth_fail);
            linkLayout.setVisibility(View.GONE);
            authIcon.setImageResource(R.drawable.ic_auth_fail);
            shopTitle.setText("很抱歉，认证失败");
            // The audit reason from the certificate is shown as the description in place of fixed
            // text.
            shopDesc.setText(authDetails.certificate.unit.audit_reason);
            unitButton.setText("重新认证");
            unitButton.setBackgroundResource(R.drawable.shape_24c873_border);
            unitButton.setTextColor(getResources().getColor(R.color.main_app_color));
            failBottom.setVisibility(View.VISIBLE);
        } else if (authDetails.certificate.unit.status == AuthStatus.AUTHING.getType()) {
            headerBg.setBackgroundResource(R.color.color_ff8132);
            statusImage.setImageResource(R.drawable.ic_unit_authing);
            linkLayout.setVisibility(View.GONE);
            authIcon.setImageResource(R.drawable.ic_authing);
            shopTitle.setText("资料正在审核");
            // The other branches write the shop texts directly; only AUTHED derives them from the
            // user's shop_id.
            shopDesc.setText("若认证和审核过程中遇到问题，请");
            unitButton.setText("联系客服");
            unitButton.setBackgroundResource(R.drawable.shape_24c873_border);
            unitButton.setTextColor(getResources().getColor(R.color.main_app_color));
            failBottom.setVisibility(View.GONE);
        }
        // Runs after whichever branch was taken, so the company type label is requested for every
        // status.
        presenter.loadTypeList();
    }

    @Subscribe
    public void closePage(ClosePage closePage) {
        // Any non-null ClosePage event delivered to this subscriber finishes the activity.
        if (closePage != null) {
            finish();
        }
    }
}
