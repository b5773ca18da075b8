/*
 * Shows the final profile page with the stored user's avatar, real name and company, and routes to
 * profession certification or the main screen. The FROM_SHANGQING extra switches the page into a
 * certification prompt: the jump row and auth button are hidden, the back button is shown and the
 * label changes. initData reads fromAuthStatus, so getExtra must have run before init.
 */
package com.pelrirex.toursales.ui.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.service.UserRepository;

import com.bumptech.glide.Glide;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseFuncActivity;
import com.pelrirex.toursales.ui.main.MainActivity;
import com.pelrirex.toursales.ui.my.view.AuthStatus;
import com.pelrirex.toursales.ui.my.view.EntranceForm;
import com.pelrirex.toursales.ui.my.zhiye.ZhiYeAuthFirstActivity;
import com.pelrirex.toursales.ui.my.zhiye.ZhiYeAuthStatusActivity;
import com.pelrirex.toursales.util.NavigationUtil;

public class InPerMsgFourActivity extends WithTokenBaseFuncActivity {

    private LinearLayout jumpLayout;
    private TextView jumpText;

    private ImageView headerImage;
    private ImageView backButton;

    private TextView nameText;
    private TextView companyText;

    private TextView authButton;
    private TextView labelText;

    private User user;

    /**
     * Set from the FROM_SHANGQING extra; it selects both the layout in initData and the jump
     * action.
     */
    private boolean fromAuthStatus = false;
    /**
     * Forwarded unchanged to ZhiYeAuthFirstActivity.
     */
    private EntranceForm entrance;

    /**
     * In certification mode this opens certification. Otherwise it opens MainActivity and finishes
     * this page.
     */
    private void onJumpClick(Object object) {
        if (fromAuthStatus) {
            zhiYeAuthod();
        } else {
            NavigationUtil.startActivity(this, MainActivity.class);
            finish();
        }
    }

    private void onAuthClick(Object object) {
        zhiYeAuthod();
    }

    private void onBackClick(Object object) {
        finish();
    }

    /**
     * Reads the stored user each time init runs; an empty avatar, name or company leaves the
     * layout's default for that view.
     */
    private void initData() {
        user = UserRepository.getInstance().getUser();
        if (fromAuthStatus) {
            labelText.setText("完成职业认证，发现更多商机");
            jumpLayout.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);

            authButton.setVisibility(View.GONE);
            jumpText.setText("马上认证");
        }

        if (!TextUtils.isEmpty(user.user.avatar)) {
            Glide.with(this).load(user.user.avatar)
                    .placeholder(R.drawable.default_header_b)
                    .error(R.drawable.default_header_b)
                    .into(headerImage);
        }

        if (!TextUtils.isEmpty(user.user.real_name)) {
            nameText.setText(user.user.real_name);
        }

        if (!TextUtils.isEmpty(user.user.company_name)) {
            companyText.setText(user.user.company_name);
        }
    }


    @Override
    public void getExtra() {
        super.getExtra();
        fromAuthStatus = getIntent().getBooleanExtra("FROM_SHANGQING", false);
        entrance = (EntranceForm) getIntent().getSerializableExtra("FORM_ENTRANCE");
        // A missing entrance, or one with an empty name, falls back to FORM_INPER.
        if (entrance == null || TextUtils.isEmpty(entrance.getName())) {
            entrance = EntranceForm.FORM_INPER;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_inpermsg_four;
    }

    @Override
    public void init() {
        jumpLayout = (LinearLayout) findView(R.id.llJump);
        jumpText = (TextView) findView(R.id.tvJump);

        headerImage = (ImageView) findView(R.id.ivHeader);

        backButton = (ImageView) findView(R.id.ivInPerMsgFourBack);

        nameText = (TextView) findView(R.id.tvName);
        companyText = (TextView) findView(R.id.tvCompanyName);

        authButton = (TextView) findView(R.id.tvNowAuth);
        labelText = (TextView) findView(R.id.tvLabel);

        initData();

    }

    @Override
    public void setListener() {
        clickView(jumpText).subscribe(this::onJumpClick);
        clickView(authButton).subscribe(this::onAuthClick);
        clickView(backButton).subscribe(this::onBackClick);
    }


    /**
     * A default or refused is_auth opens the first certification page with the entrance; any other
     * status opens the status page.
     */
    public void zhiYeAuthod() {
        if (AuthStatus.AUTH_DEFAULT.getType() == user.user.is_auth || AuthStatus.AUTH_REFUSE.getType() == user.user.is_auth) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("FORM_ENTRANCE", entrance);
            NavigationUtil.startActivityWithBundle(this, ZhiYeAuthFirstActivity.class, bundle);
        } else {
            NavigationUtil.startActivity(this, ZhiYeAuthStatusActivity.class);
        }
    }

}
