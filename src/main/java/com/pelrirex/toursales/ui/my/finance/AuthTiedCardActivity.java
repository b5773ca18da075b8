/*
 * Binds, rebinds or authenticates a bank account described by the FinanceInfo passed in the
 * Intent. The account nature decides which input rows are shown and which fields are required, and
 * the form's values are copied back into the same FinanceInfo before it is sent to the presenter.
 * In the withdraw flow, account status 2 binds directly, while status 4 first unbinds the stored
 * card and then binds again from unBindFinanceSuc. Outside that flow, an SMS code dialog gathers a
 * code before authCards is called. Success shows a popup or posts ClosePage, and every instance
 * that receives ClosePage finishes.
 */
package com.pelrirex.toursales.ui.my.finance;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.api.service.UserRepository;

import com.pelrirex.api.manager.model.SmsCode;
import com.pelrirex.api.manager.toursales.AuthTiedCards;
import com.pelrirex.api.manager.toursales.Banks;
import com.pelrirex.api.manager.toursales.FinanceInfo;
import com.pelrirex.basemodule.ToastUtil;
import com.pelrirex.basemodule.base.TitleBar;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.base.TiedCardDialog;
import com.pelrirex.toursales.base.WithTokenBaseTitleBarActivity;
import com.pelrirex.toursales.ui.my.finance.presenter.BindCardPresenter;
import com.pelrirex.toursales.ui.my.finance.view.BindCardView;
import com.pelrirex.toursales.ui.my.finance.view.ClosePage;
import com.pelrirex.toursales.ui.tongye.dialog.RightsPopup;
import com.pelrirex.toursales.util.NavigationUtil;
import com.pelrirex.toursales.widget.WithClearEditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AuthTiedCardActivity extends WithTokenBaseTitleBarActivity<BindCardPresenter> implements BindCardView {
    WithClearEditText bankNoEdit;
    WithClearEditText noteEdit;
    WithClearEditText mobileEdit;
    TextView param4Text;
    TextView param4NameText;
    TextView param1NameText;
    TextView param3Text;
    Button submitButton;
    // 分割线
    View divider3;
    View divider4;

    /**
     * The same instance is filled in from the form and handed to the presenter; its nature,
     * isFromWithDraw and account_status fields choose the path taken.
     */
    FinanceInfo financeInfo;

    @Override
    public BindCardPresenter getPresenter() {
        return new BindCardPresenter(this);
    }

    @Override
    public void getExtra() {
        super.getExtra();
        // The extra key is read exactly as written; the caller must use the same spelling.
        financeInfo = (FinanceInfo) getIntent().getSerializableExtra("FINACE_INFO");
    }

    @Override
    public void getSmsSuc(SmsCode smsCode) {
        // Shows the code field of the SMS response as a toast.
        ToastUtil.showAppToast(smsCode.code);
    }

    @Override
    public void init() {
        // init reads financeInfo fields directly here and in updateFieldVisibility, so the Intent
        // must carry the extra.
        param1NameText = (TextView) findView(R.id.tvITCParam1Name);
        param1NameText.setText(financeInfo.param1);

        bankNoEdit = (WithClearEditText) findView(R.id.etITCParam2Name);
        mobileEdit = (WithClearEditText) findView(R.id.etITCParam3Name);
        noteEdit = (WithClearEditText) findView(R.id.edITCNote);

        param3Text = (TextView) findView(R.id.tvITCParam3);
        param4Text = (TextView) findView(R.id.tvITCParam4);
        param4NameText = (TextView) findView(R.id.tvITCParam4Name);
        divider3 = findView(R.id.vITCGrap3);
        divider4 = findView(R.id.vITCGrap4);
        submitButton = (Button) findView(R.id.btnSubmit);

        // Visibility is set before initData fills the fields, so the hidden rows are still filled
        // but not shown.
        updateFieldVisibility();

        initData();
    }

    /**
     * 根据账户类型动态调整字段可见性
     */
    private void updateFieldVisibility() {
        // Nature 2 hides the phone row (label, input, divider) and shows the bank selection row;
        // for example, nature 2 shows the bank picker with no mobile field, while nature 3 shows
        // the mobile field and no bank picker.
        int nature = financeInfo.nature;
        param3Text.setVisibility(nature == 2 ? View.GONE : View.VISIBLE);
        mobileEdit.setVisibility(nature == 2 ? View.GONE : View.VISIBLE);
        divider3.setVisibility(nature == 2 ? View.GONE : View.VISIBLE);
        param4Text.setVisibility(nature == 2 ? View.VISIBLE : View.GONE);
        param4NameText.setVisibility(nature == 2 ? View.VISIBLE : View.GONE);
        divider4.setVisibility(nature == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        titleBar.setRightText("\u7ed1\u5b9a\u94f6\u884c\u8d26\u6237");
    }

    @Override
    public void setListener() {
        clickView(param4NameText).subscribe(o -> openBankList(o));
        clickView(submitButton).subscribe(o -> onSubmitClick(o));
    }

    private void openBankList(Object o) {
        Bundle bundle = new Bundle();
        bundle.putString("KEYWORDS", param4NameText.getText().toString().trim());
        // Request code 16 is matched in onActivityResult, and the bank name currently shown is
        // passed as the search keywords.
        NavigationUtil.launchActivity(this, BanksActivity.class, bundle, 16);
    }

    private void onSubmitClick(Object o) {
        // Checks run in order and stop at the first failure: the bank number is always required,
        // and a mobile number is required only for natures 3 and 8.
        if (TextUtils.isEmpty(bankNoEdit.getText().toString().trim())) {
            ToastUtil.showAppToast("\u8bf7\u586b\u5199\u94f6\u884c\u5361\u53f7");
            return;
        }
        if ((financeInfo.nature == 3 || financeInfo.nature == 8) && TextUtils.isEmpty(mobileEdit.getText().toString().trim())) {
            ToastUtil.showAppToast("\u8bf7\u586b\u5199\u624b\u673a\u53f7");
            return;
        }
        // For nature 2 a bank must be selected; a null bankInfo or an empty bank name fails
        // this step.
        if (financeInfo.nature == 2 && (financeInfo.bankInfo == null
                || TextUtils.isEmpty(financeInfo.bankInfo.bank_name))) {
            ToastUtil.showAppToast("\u8bf7\u9009\u62e9\u5f00\u6237\u94f6\u884c");
            return;
        }

        // In the withdraw flow only statuses 2 and 4 do anything; with any other status the click
        // passes validation and does nothing.
        if (financeInfo.isFromWithDraw) {
            // Status 2 copies the form into financeInfo and binds at once.
            if (financeInfo.account_status == 2) {
                financeInfo.bankNo = bankNoEdit.getText().toString().trim();
                financeInfo.mobile = mobileEdit.getText().toString().trim();
                financeInfo.note = noteEdit.getText().toString().trim();
                presenter.bindCard(financeInfo);
            } else if (financeInfo.account_status == 4) {
                // Status 4 unbinds using the card number still stored in financeInfo, not the
                // edited field; the edited values are copied only afterwards, in unBindFinanceSuc.
                presenter.unbindCard(financeInfo.bankNo);// 解绑老卡
            }
        } else {
            // Outside the withdraw flow, binding waits for an SMS code entered in the dialog.
            verifySmsAndBind();
        }
    }

    private void verifySmsAndBind() {
        TiedCardDialog codeDialog = new TiedCardDialog(this, noteEdit, true);
        codeDialog.setListener(new TiedCardDialog.TiedCardListener() {
            @Override
            public void onSendCode() {
                // The code is sent to the logged-in user's phone number, not to the number typed
                // into the form.
                presenter.sendSmsCode(UserRepository.getInstance().getUser().user.phone);
            }

            @Override
            public void onSubmit(String code) {
                // The code and the current form values are copied in when the dialog submits, so
                // later edits to the form are also picked up.
                financeInfo.smsCode = code;
                financeInfo.mobile = mobileEdit.getText().toString().trim();
                financeInfo.bankNo = bankNoEdit.getText().toString().trim();
                financeInfo.note = noteEdit.getText().toString().trim();
                // Uses the card list held statically by OpenAccountActivity along with the
                // filled-in financeInfo.
                presenter.authCards(financeInfo, OpenAccountActivity.cardList);
            }
        });
    }

    @Override
    public void unBindFinanceSuc() {
        // 解绑成功，需要重新绑卡
        financeInfo.mobile = mobileEdit.getText().toString().trim();
        // This is the second step of the status 4 path: after the old card is unbound, the form
        // values are copied in and the new card is bound.
        financeInfo.note = noteEdit.getText().toString().trim();
        financeInfo.bankNo = bankNoEdit.getText().toString().trim();

        presenter.bindCard(financeInfo);
    }

    @Override
    public void openAndAuthAccountSuc(AuthTiedCards authIds) {
        // A null result leaves the page open with no message.
        if (authIds != null) {
            showSubmitResult();
        }
    }

    @Override
    public void authBind() {
        showSubmitResult();
    }

    private void showSubmitResult() {
        // Only the withdraw flow with a nature other than 2 closes at once; the other cases wait
        // for the user to confirm the popup before ClosePage is posted.
        if (financeInfo.isFromWithDraw) {
            if (financeInfo.nature == 2) {
                new RightsPopup(this, submitButton,
                        "\u63d0\u4ea4\u6210\u529f \n \u8ba4\u8bc1\u5904\u7406\u4e2d\uff0c\u8bf7\u53ca\u65f6\u5173\u6ce8\u901a\u77e5\u7ed3\u679c\uff5e",
                        "\u597d\u7684", false)
                        .setListener(() -> EventBus.getDefault().post(new ClosePage()));
            } else {
                EventBus.getDefault().post(new ClosePage());
            }

        } else {
            new RightsPopup(this, submitButton,
                    "\u63d0\u4ea4\u6210\u529f \n \u8ba4\u8bc1\u5904\u7406\u4e2d\uff0c\u8bf7\u53ca\u65f6\u5173\u6ce8\u901a\u77e5\u7ed3\u679c\uff5e",
                    "\u597d\u7684", false)
                    .setListener(() -> EventBus.getDefault().post(new ClosePage()));
        }
    }

    @Subscribe
    public void closePage(ClosePage page) {
        // ClosePage goes through the default EventBus, so any other subscribed page also finishes.
        if (page != null) finish();
    }

    private void initData() {
        // Each field gets its stored value, or "" when the value is empty or null, so text left
        // over from the layout is replaced.
        if (financeInfo == null) return;

        param1NameText.setText(TextUtils.isEmpty(financeInfo.param1) ? "" : financeInfo.param1);
        bankNoEdit.setText(TextUtils.isEmpty(financeInfo.bankNo) ? "" : financeInfo.bankNo);
        mobileEdit.setText(TextUtils.isEmpty(financeInfo.mobile) ? "" : financeInfo.mobile);
        // With no bank selected, the bank name text keeps its layout text.
        if (financeInfo.bankInfo != null) {
            param4NameText.setText(TextUtils.isEmpty(financeInfo.bankInfo.bank_name) ? "" : financeInfo.bankInfo.bank_name);
        }
        noteEdit.setText(TextUtils.isEmpty(financeInfo.note) ? "" : financeInfo.note);

        TextView bankNameText = (TextView) findView(R.id.tvBankName);
        // The page heading is chosen by isFromWithDraw, the same flag that picks the submit path.
        bankNameText.setText(financeInfo.isFromWithDraw ? "\u66f4\u6362\u63d0\u73b0\u94f6\u884c\u5361" : "\u7ed1\u5b9a\u94f6\u884c\u8d26\u6237");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A return without data, such as backing out of the bank list, keeps the earlier bank
        // selection.
        if (16 == requestCode) {
            if (null == data) {
                return;
            }
            Banks.BankInfo bankInfo = (Banks.BankInfo) data.getSerializableExtra("BANK_INFO");
            // The bank chosen here is the one the nature 2 check in onSubmitClick looks for.
            financeInfo.bankInfo = bankInfo;

            param4NameText.setText(financeInfo.bankInfo.bank_name);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_tied_card;
    }
}
