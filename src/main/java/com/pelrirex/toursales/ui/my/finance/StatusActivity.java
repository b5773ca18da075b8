/*
 * Shows the review status of a bank-account binding and routes the user on from it. The first
 * AuthTiedCards record comes from the "AUTH_TIED_CARDS" extra, and refreshView maps its status to
 * an icon, colour, button text and tip visibility. The submit button asks AccountStatusPresenter
 * for a fresh status. The reply arrives in queryAccountStatusSuc, which redraws and then either
 * reopens the account form prefilled with the rejected data, shows a wait toast, or moves on to
 * the account detail screen. A ClosePage event closes the screen.
 */
package com.pelrirex.toursales.ui.my.finance;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrirex.api.manager.toursales.AuthTiedCards;
import com.pelrirex.api.manager.toursales.Banks;
import com.pelrirex.api.manager.toursales.FinanceInfo;
import com.pelrirex.api.manager.toursales.Occupate;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.ui.my.finance.presenter.AccountStatusPresenter;
import com.pelrirex.toursales.ui.my.finance.view.AccountStatusView;
import com.pelrirex.toursales.ui.my.finance.view.ClosePage;
import com.pelrirex.toursales.util.NavigationUtil;

import org.greenrobot.eventbus.Subscribe;

public class StatusActivity extends WithTokenBaseTitleBarActivity<AccountStatusPresenter> implements AccountStatusView {

    ImageView statusIcon;
    TextView statusText;
    TextView contentText;
    TextView descTipText;
    TextView descText;
    Button submitButton;

    /**
     * Latest status record. Each successful query replaces it, and both refreshView and the
     * routing switch read it.
     */
    AuthTiedCards authInfo;

    /**
     * With no record, the layout keeps its defaults. The text labels are set before the switch, so
     * they update for any code. Statuses 1, 3 and 4 share the pending look, 2 gets the refused
     * look, and 5 or any other value gets the success look.
     */
    private void refreshView() {
        if (authInfo == null) return;

        descText.setText(TextUtils.isEmpty(authInfo.remark) ? "" : authInfo.remark);

        statusText.setText(TextUtils.isEmpty(authInfo.content) ? "" : authInfo.content);
        contentText.setText(TextUtils.isEmpty(authInfo.description) ? "" : authInfo.description);
        switch (authInfo.status) {
            case 1:
            case 3:
            case 4:
                statusIcon.setImageResource(R.drawable.ic_fan_wait_confirm);
                statusText.setTextColor(getResources().getColor(R.color.color_fd8419));

                submitButton.setText("查询结果");

                descTipText.setVisibility(View.GONE);
                break;
            case 2:
                statusIcon.setImageResource(R.drawable.ic_fan_refuse);
                statusText.setTextColor(getResources().getColor(R.color.color_fd8419));
                submitButton.setText("重新提交");

                // 拒绝理由
                descTipText.setVisibility(TextUtils.isEmpty(authInfo.remark) ? View.GONE : View.VISIBLE);

                break;
            case 5:
            default:
                statusIcon.setImageResource(R.drawable.ic_fan_open_suc);
                statusText.setTextColor(getResources().getColor(R.color.colorPrimary));
                submitButton.setText("返回我的账户");
                descTipText.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Does nothing until a status record exists, so a screen opened without the extra never
     * queries.
     */
    private void onSubmitClick(Object s) {
        if (authInfo == null) return;

        presenter.loadAccountStatus();
    }

    /**
     * EventBus calls this for posted ClosePage events; a null event is ignored.
     */
    @Subscribe
    public void closePage(ClosePage closePage) {
        if (closePage != null) this.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_finace_status;
    }

    @Override
    public void getExtra() {
        super.getExtra();

        authInfo = (AuthTiedCards) getIntent().getSerializableExtra("AUTH_TIED_CARDS");
    }

    @Override
    public void init() {
        statusIcon = findView(R.id.ivStatue);
        statusText = findView(R.id.tvStatue);
        contentText = findView(R.id.tvContent);
        descTipText = findView(R.id.tvDesTip);
        descText = findView(R.id.tvDes);
        submitButton = findView(R.id.btnSubmit);

        refreshView();
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("我的资金");
    }

    @Override
    public void setListener() {
        clickView(submitButton)
                .subscribe(s -> onSubmitClick(s));
    }

    @Override
    public AccountStatusPresenter getPresenter() {
        return new AccountStatusPresenter(this);
    }

    @Override
    public void queryAccountStatusSuc(AuthTiedCards authTiedCards) {
        // A null reply leaves the current record and view as they were.
        if (authTiedCards == null) return;

        authInfo = authTiedCards;

        refreshView();

        // Routing mirrors refreshView. Status 2 opens the prefilled form, 1, 3 and 4 stay here
        // with a toast, and anything else opens the account detail screen. Both leaving branches
        // finish this activity so it is not left on the back stack.
        switch (authInfo.status) {
            case 2:
                // 回填信息
                FinanceInfo financeInfo = new FinanceInfo();
                if (authInfo != null && authInfo.old_account_info != null) {
                    financeInfo.nature = authInfo.old_account_info.nature;

                    Occupate.OccupateItem occupate = new Occupate.OccupateItem();
                    // A null occupation code or text becomes "", so the item never holds null.
                    occupate.setNo(TextUtils.isEmpty(authInfo.old_account_info.occupation) ? "" : authInfo.old_account_info.occupation);
                    occupate.setName(TextUtils.isEmpty(authInfo.old_account_info.occupation_txt) ? "" : authInfo.old_account_info.occupation_txt);

                    // Nature 2 fills the enterprise layout: enterprise name in param1, person name
                    // in param2, ID number in param7, and occupation as industryCategory. Any
                    // other nature puts the person name in param1, the ID number in param2 and the
                    // occupation in occupateItem.
                    if (authInfo.old_account_info.nature == 2) {
                        financeInfo.param1 = authInfo.old_account_info.enterprise_name;
                        financeInfo.param2 = authInfo.old_account_info.person_name;
                        financeInfo.param7 = authInfo.old_account_info.person_id_code;

                        financeInfo.industryCategory = occupate;
                    } else {
                        financeInfo.param1 = authInfo.old_account_info.person_name;
                        financeInfo.param2 = authInfo.old_account_info.person_id_code;

                        financeInfo.occupateItem = occupate;
                    }

                    financeInfo.param4 = authInfo.old_account_info.address;
                    financeInfo.param6 = authInfo.old_account_info.businessLicense_no;
                    financeInfo.bankNo = authInfo.old_account_info.acct_no;
                    financeInfo.mobile = authInfo.old_account_info.mobile;

                    Banks.BankInfo bankInfo = new Banks.BankInfo();
                    bankInfo.bank_code = authInfo.old_account_info.op_bank_code;
                    bankInfo.bank_name = authInfo.old_account_info.op_bank_name;

                    financeInfo.bankInfo = bankInfo;
                    financeInfo.note = authInfo.old_account_info.remark;

                    // person_pic_a and person_pic_b go to imgCard1 and imgCard2, and the business
                    // licence picture goes to imgCard3.
                    financeInfo.imgCard1 = authInfo.old_account_info.person_pic_a;
                    financeInfo.imgCard2 = authInfo.old_account_info.person_pic_b;
                    financeInfo.imgCard3 = authInfo.old_account_info.businessLicense_pic;
                    financeInfo.cardDate = authInfo.old_account_info.id_indate;
                    financeInfo.area = authInfo.old_account_info.area;

                    // Marks this FinanceInfo as a refill of the rejected submission.
                    financeInfo.isBackFill = true;
                }

                Bundle bundle = new Bundle();
                // Uses the same "FINACE_INFO" key spelling that TakeCashActivity uses for its
                // FinanceInfo bundle.
                bundle.putSerializable("FINACE_INFO", financeInfo);

                NavigationUtil.startActivityWithBundle(this, OpenAccountActivity.class, bundle);
                finish();
                break;
            case 1:
            case 3:
            case 4:
                ToastUtil.showAppToast("请耐心等待审核结果～");
                break;
            default:
                NavigationUtil.startActivity(this, AccountDetailActivity.class);
                finish();
                break;
        }
    }
}
