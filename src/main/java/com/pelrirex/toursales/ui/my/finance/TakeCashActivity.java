/*
 * Runs a withdrawal from the user's available balance to the bound bank card. init asks
 * CashPresenter to load CashInfo for the current user number. The reply lands in cashInfo, which
 * stores it in cashData and renders the card state, limits, fee and hint. A text watcher enables
 * the commit button only for amounts within the limits while the binding status is 4. Committing
 * rechecks the balance and then opens an SMS-code dialog whose submit calls applyCash. On success
 * a popup closes the screen and posts cashData on EventBus, and a ClosePage event reloads the
 * data.
 */
package com.pelrirex.toursales.ui.my.finance;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.api.service.UserRepository;

import com.pelrirex.api.manager.model.SmsCode;
import com.pelrirex.api.manager.toursales.CashInfo;
import com.pelrirex.api.manager.toursales.FinanceInfo;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.TiedCardDialog;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.ui.my.finance.presenter.CashPresenter;
import com.pelrirex.toursales.ui.my.finance.view.CashApplyView;
import com.pelrirex.toursales.ui.my.finance.view.ClosePage;
import com.pelrirex.toursales.ui.tongye.dialog.RightsPopup;
import com.pelrirex.toursales.util.CommonUtils;
import com.pelrirex.toursales.util.InputUtils;
import com.pelrirex.toursales.util.NavigationUtil;

import lib.common.util.log.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TakeCashActivity extends WithTokenBaseTitleBarActivity<CashPresenter> implements CashApplyView {

    /**
     * Current user's number, read once in init and reused for every loadCash and applyCash call.
     */
    private String userNo;
    // 已绑定的银行卡信息
    private TextView cardText;
    private TextView bankNameText;
    private TextView lowLimitText;
    private TextView feeText;
    private TextView changeText;
    // 输入框
    private EditText amountEdit;
    private TextView allText;
    // 提现按钮
    private TextView commitButton;

    /**
     * Latest withdrawal data. It stays null until the first loadCash reply, and every click
     * handler returns early while it is null.
     */
    private CashInfo cashData;

    /**
     * Posts the CashInfo loaded before this withdrawal, not a refreshed copy.
     */
    private void finishWithResult() {
        this.finish();
        EventBus.getDefault().post(cashData);
    }

    private void onCommitClick(Object s) {
        if (cashData == null) return;
        final double amount = Double.parseDouble(amountEdit.getText().toString().trim());

        // 钱包余额不足
        if (amount > cashData.avail_amount) {
            ToastUtil.showAppToast("可用余额不足，请修改!");
            return;
        }

        // 提现需要发送验证码验证
        InputUtils.hideKeyboard(this);
        // The dialog drives the second step: its send action requests a code for the logged-in
        // user's phone, and its submit passes that code with the amount to applyCash.
        new TiedCardDialog(this, commitButton, false)
                .setListener(new TiedCardDialog.TiedCardListener() {
                    @Override
                    public void onSendCode() {
                        presenter.sendCashSms(UserRepository.getInstance().getUser().user.phone);
                    }

                    @Override
                    public void onSubmit(String code) {
                        // The amount is sent as String.valueOf(double), so typing 100 sends
                        // "100.0".
                        presenter.applyCash(userNo, String.valueOf(amount), code);
                    }
                });
    }

    /**
     * Opens the card-binding screen with FinanceInfo filled from cashData; isFromWithDraw marks
     * that it was opened from the withdrawal screen.
     */
    private void onAuthCardClick(Object s) {
        if (cashData == null) return;
        final Bundle bundle = new Bundle();

        final FinanceInfo financeInfo = new FinanceInfo();
        financeInfo.param1 = cashData.acct_name;
        financeInfo.isFromWithDraw = true;
        financeInfo.mobile = cashData.mobile;
        financeInfo.nature = cashData.nature;
        financeInfo.note = cashData.remark;
        financeInfo.bankNo = cashData.acct_no;
        financeInfo.account_status = cashData.account_status;

        bundle.putSerializable("FINACE_INFO", financeInfo);
        NavigationUtil.startActivityWithBundle(this, AuthTiedCardActivity.class, bundle);
    }

    private void onAllClick(Object s) {
        if (cashData == null) return;
        // Fills in the whole available amount as text and puts the cursor at the end. The setText
        // fires the watcher, which then decides whether commit is enabled; for example, 250.5
        // enables it only if it lies within min and max and the status is 4.
        amountEdit.setText(cashData.avail_amount + "");
        amountEdit.setSelection(String.valueOf(cashData.avail_amount).length());
    }

    @Override
    public void cashInfo(CashInfo cashInfo) {
        if (cashInfo == null) return;

        cashData = cashInfo;

        initData(cashInfo);
    }

    @Override
    public void getSmsSuc(SmsCode cashSmsCode) {
        ToastUtil.showAppToast(cashSmsCode.code);
    }

    /**
     * Called after applyCash succeeds; confirming the popup ends the screen through
     * finishWithResult.
     */
    @Override
    public void apply() {
        // 提示成功
        new RightsPopup(this, commitButton,
                "提交成功 \n 银行处理中，预计24小时内到账～", "好的", false)
                .setListener(() -> finishWithResult());
    }

    @Subscribe
    public void closePage(ClosePage closePage) {
        // Reloads through the presenter, so the reply re-renders the card section and limits via
        // cashInfo.
        if (closePage != null) {
            Logger.log("TakeCashActivity", "更新提现页面信息");
            presenter.loadCash(userNo);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_take_cash;
    }

    @Override
    public void init() {
        userNo = UserRepository.getInstance().getUser().user.no;
        presenter.loadCash(userNo);

        cardText = findView(R.id.tvCashCard);
        bankNameText = findView(R.id.tvCashBankName);
        lowLimitText = findView(R.id.tvCashLow);
        feeText = findView(R.id.tvCashFee);
        changeText = findView(R.id.tvCashChange);
        allText = findView(R.id.tvCashAll);
        commitButton = findView(R.id.tvCashCommit);
        amountEdit = findView(R.id.etAmount);
    }

    @SuppressLint("SetTextI18n")
    public void initData(CashInfo cashInfo) {
        // 银行卡信息
        switch (cashInfo.account_status) {
            case 1:
            case 3:
                changeText.setVisibility(View.GONE);
                cardText.setText("绑卡审核中");
                bankNameText.setVisibility(View.GONE);
                break;
            case 2:
                changeText.setVisibility(View.VISIBLE);
                changeText.setText("重新绑定");
                cardText.setText("绑卡失败");
                bankNameText.setVisibility(View.GONE);
                break;
            default:
                cardText.setVisibility(TextUtils.isEmpty(cashInfo.acct_no) ? View.GONE : View.VISIBLE);
                if (!TextUtils.isEmpty(cashInfo.acct_no))
                    cardText.setText(CommonUtils.maskIdNumber(cashInfo.acct_no));

                bankNameText.setVisibility(TextUtils.isEmpty(cashInfo.op_bank_name) ? View.GONE : View.VISIBLE);
                if (!TextUtils.isEmpty(cashInfo.op_bank_name))
                    bankNameText.setText(cashInfo.op_bank_name);

                changeText.setVisibility(View.VISIBLE);
                changeText.setText("更换");
                break;
        }

        lowLimitText.setText(TextUtils.isEmpty(cashInfo.withdraw_cash_limit_text) ? "" : cashInfo.withdraw_cash_limit_text);
        feeText.setText("手续费" + cashInfo.bank_charges_text);

        // The hint shows the available amount run through CommonUtils.formatMoney.
        amountEdit.setHint("可提现" + CommonUtils.formatMoney(cashInfo.avail_amount) + "元");

        // Every render disables commit, including reloads after ClosePage. An amount already typed
        // must therefore be edited before the watcher enables the button again.
        commitButton.setEnabled(false);
        commitButton.setBackgroundResource(R.drawable.btn_login_login_hit);
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("提现");
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setListener() {
        clickView(commitButton)
                .subscribe(s -> onCommitClick(s));

        clickView(changeText)
                .subscribe(s -> onAuthCardClick(s));
        clickView(allText)
                .subscribe(s -> onAllClick(s));

        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // CommonUtils.limitDecimalPlaces adjusts the text first, so the checks below read
                // the adjusted value.
                CommonUtils.limitDecimalPlaces(editable);

                if (editable.length() > 0 && cashData != null) {
                    // Any binding status other than 4 keeps commit disabled, whatever the amount.
                    if (cashData.account_status != 4) {
                        commitButton.setEnabled(false);
                        commitButton.setBackgroundResource(R.drawable.btn_login_login_hit);
                        return;
                    }

                    final double amount = Double.parseDouble(editable.toString());

                    // Both bounds are inclusive. With min 10 and max 5000, inputs of 9.99 or
                    // 5000.01 disable the button, while 10 and 5000 enable it.
                    if (amount < cashData.withdraw_cash_limit_min_amount || amount > cashData.withdraw_cash_limit_max_amount) {
                        commitButton.setEnabled(false);
                        commitButton.setBackgroundResource(R.drawable.btn_login_login_hit);
                    } else {
                        commitButton.setEnabled(true);
                        commitButton.setBackgroundResource(R.drawable.btn_login_login);
                    }

                    // The balance warning is separate from enabling the button. Dropping back to
                    // or below the balance restores the limit text in grey.
                    if (amount > cashData.avail_amount) {
                        lowLimitText.setText("输入金额大于可提现金额");
                        lowLimitText.setTextColor(Color.RED);
                    } else {
                        lowLimitText.setText(TextUtils.isEmpty(cashData.withdraw_cash_limit_text) ? "" : cashData.withdraw_cash_limit_text);
                        lowLimitText.setTextColor(getResources().getColor(R.color.color_ccc));
                    }
                } else {
                    // Empty input, or data not yet loaded, keeps commit disabled.
                    commitButton.setEnabled(false);
                    commitButton.setBackgroundResource(R.drawable.btn_login_login_hit);
                }
            }
        });
    }

    @Override
    public CashPresenter getPresenter() {
        return new CashPresenter(this);
    }
}
