/*
 * Backs a settings fragment. It loads an app URL, message info, two notice lists and the tied
 * cards, forwarding each to one AuthCardView callback. It delegates status and level observation
 * to a UserInfoPresenter built on the same fragment. Every network call uses createSubscriber with
 * false and is registered through addSubscription. The calls are independent and can run in any
 * order.
 */
package com.pelrirex.toursales.ui.my.card;

import app.api.service.FinanceRepository;
import app.api.service.MessageRepository;
import app.api.service.OrderApi;
import app.api.service.UserRepository;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.api.manager.toursales.AppUrlInfo;
import com.pelrirex.api.manager.toursales.AuthTiedCards;
import com.pelrirex.api.manager.toursales.MyMessageInfo;
import com.pelrirex.basemodule.BaseFragment;
import com.pelrirex.basemodule.base.BasePresenter;
import com.pelrirex.toursales.ui.main.presenter.UserInfoPresenter;
import com.pelrirex.toursales.ui.my.view.AuthCardView;

public class SettingsPresenter extends BasePresenter<AuthCardView> {

	/**
	 * Final and created in the constructor, so startHelper and getStatusBar always act on the same
	 * UserInfoPresenter.
	 */
	final UserInfoPresenter helper;

	public SettingsPresenter(BaseFragment context) {
		super(context);
		helper = new UserInfoPresenter(context);
	}

	public void startHelper() {
		helper.observeStatue();
	}

	public void loadAppUrl(String token, String versioncode, String url) {
		addSubscription(OrderApi.getInstance().getAppUrl(token, versioncode, url)
				.subscribe(createSubscriber(result -> onAppUrl(result), false)));
	}

	private void onAppUrl(AppUrlInfo result) {
		view.appUrlLoaded(result);
	}

	public void loadMessage() {
		addSubscription(UserRepository.getInstance().getMessageInfo()
				.subscribe(createSubscriber(result -> onMessageLoaded(result), false)));
	}

	private void onMessageLoaded(MyMessageInfo result) {
		view.getMyMessageSuccess(result);
	}

	public void closeLoadingDialog() {
		// The TypeConverInfo from getNoticeList goes to updateCardSuc, while the getNotices result
		// in loadInfoCheck goes to addCardSuc, so the two notice calls reach different callbacks.
		addSubscription(MessageRepository.getInstance().getNoticeList()
				.subscribe(createSubscriber(result -> onSettingLoaded(result), false)));
	}

	private void onSettingLoaded(TypeConverInfo result) {
		view.updateCardSuc(result);
	}

	public void loadInfoCheck() {
		addSubscription(MessageRepository.getInstance().getNotices()
				.subscribe(createSubscriber(result -> onInfoChecked(result), false)));
	}

	private void onInfoChecked(TypeConverInfo result) {
		view.addCardSuc(result);
	}

	public void loadTiedCards(boolean myguide) {
		// myguide is captured and returned with the cards, so the view knows which mode requested
		// them.
		addSubscription(FinanceRepository.getInstance().getTiedCards()
				.subscribe(createSubscriber(result -> onAuthTiedCards(myguide, result), false)));
	}

	private void onAuthTiedCards(boolean myguide, AuthTiedCards result) {
		view.tiedCardsLoaded(result, myguide);
	}

	public void getStatusBar() {
		helper.observeLevel();
	}

	@Override
	public void handleError(ApiException e) {
	}
}
