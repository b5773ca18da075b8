/*
 * Runs the bank-card requests for one view: sending an SMS code, binding an account, uploading
 * card images for authorization, and a card-number request whose success is reported as an unbind.
 * Each public method starts one repository call and registers it with the base presenter, and a
 * private callback passes success on to the view. The presenter itself enforces no order between
 * these steps.
 */
package com.pelrirex.toursales.ui.my.finance.presenter;

import android.app.Activity;

import app.api.service.FinanceRepository;
import app.api.service.UserRepository;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.model.SmsCode;
import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.api.manager.toursales.AuthTiedCards;
import com.pelrirex.api.manager.toursales.FinanceInfo;
import com.pelrirex.basemodule.base.ActivityPresenter;
import com.pelrirex.toursales.ui.my.finance.view.BindCardView;

import java.util.ArrayList;

public class BindCardPresenter extends ActivityPresenter<BindCardView>{
    public BindCardPresenter(Activity p){
        super(p);
    }

    public void bindCard(FinanceInfo financeInfo){
        addSubscription(FinanceRepository
                .getInstance().applyBankAccount(financeInfo)
                .subscribe(subscribe2(this::onAuthBound)));
    }

    public void sendSmsCode(String no){
        addSubscription(UserRepository
                .getInstance().getSmsCode(no)
                .subscribe(subscribe2(this::showSmsCode)));
    }

    /**
     * The image byte arrays go to uploadAuthCards together with the finance info, and the
     * AuthTiedCards that comes back is handed to openAndAuthAccountSuc.
     */
    public void authCards(FinanceInfo financeInfo, ArrayList<byte[]> imageFil){
        addSubscription(FinanceRepository
                .getInstance().uploadAuthCards(financeInfo, imageFil)
                .subscribe(subscribe2(this::onCardsAuthorized)));
    }

    /**
     * This issues getBankCardDetail for the card number; on success, onUnbound reports an unbind
     * to the view.
     */
    public void unbindCard(String cardNo){
        addSubscription(FinanceRepository
                .getInstance().getBankCardDetail(cardNo)
                .subscribe(subscribe2(this::onUnbound)));
    }

    /**
     * The body is empty, so a failure in any of the four requests produces no view callback.
     */
    @Override
    public void handleError(ApiException ex){}

    /**
     * The TypeConverInfo payload is never read here or in onUnbound; a successful emission alone
     * triggers the view call.
     */
    private void onAuthBound(TypeConverInfo typeConverInfo){
        view.authBind();
    }

    private void showSmsCode(SmsCode smsCode){
        view.getSmsSuc(smsCode);
    }
    private void onCardsAuthorized(AuthTiedCards authTiedCards){
        view.openAndAuthAccountSuc(authTiedCards);
    }

    private void onUnbound(TypeConverInfo typeConverInfo){
        view.unBindFinanceSuc();
    }
}
