/*
 * Drives a friend-card screen. Each public method sends one request through a repository or
 * service singleton and registers it with addSubscription. On success, a private handler forwards
 * the result to one FriendCardView callback. Most handlers ignore the response body and pass back
 * only values the caller supplied, such as showDialog or a list position, so the view can tell
 * which action or row finished. The requests are independent: nothing orders them and they share
 * no state.
 */
package com.pelrirex.toursales.ui.my.card;

import android.app.Activity;

import app.api.service.CircleApi;
import app.api.service.CircleService;
import app.api.service.TourSalesManager;
import app.api.service.UserRepository;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.api.manager.toursales.GoodFriendList;
import com.pelrirex.api.manager.toursales.MicroBlogFollow;
import com.pelrirex.api.manager.toursales.MyMessageInfo;
import com.pelrirex.api.manager.toursales.Operation;
import com.pelrirex.basemodule.base.ActivityPresenter;
import com.pelrirex.toursales.ui.my.view.FriendCardView;

public class CardActionPresenter extends ActivityPresenter<FriendCardView> {

	public CardActionPresenter(Activity context) {
		super(context);
	}

	/**
	 * showDialog is captured and handed back unchanged to view.addCard, but the fetched
	 * TypeConverInfo is not passed on.
	 */
	public void addCard(String fuid, final boolean showDialog) {
		addSubscription(TourSalesManager.getInstance().getFuidInfo(fuid)
				.subscribe(subscribe2(result -> onCardAdded(showDialog, result))));
	}

	private void onCardAdded(boolean showDialog, TypeConverInfo result) {
		view.addCard(showDialog);
	}

	public void addVisitor(String token) {
		addSubscription(UserRepository.getInstance().removeFriend(token)
				.subscribe(subscribe2(result -> onVisitorAdded(result))));
	}

	private void onVisitorAdded(TypeConverInfo result) {
		view.addVisitor();
	}

	/**
	 * friend and pos are carried through to the success callback together with the MicroBlogFollow
	 * result, so the view can update that row.
	 */
	public void followFriend(String token, int friendid, String status, final GoodFriendList.GoodFriendInfo friend, final int pos) {

		addSubscription(CircleService.getInstance()
				.followMember(token, friendid, status)
				.subscribe(subscribe2(result -> onFollowSuccess(friend, pos, result))));
	}

	private void onFollowSuccess(GoodFriendList.GoodFriendInfo friend, int pos, MicroBlogFollow result) {
		view.fenSiFollowSuc(result, friend, pos);
	}

	/**
	 * Uses createSubscriber with false rather than subscribe2, unlike the other requests in this
	 * class.
	 */
	public void loadMyMessage(String toUserNo) {
		addSubscription(UserRepository.getInstance().getMyMessageInfo(toUserNo)
				.subscribe(createSubscriber(result -> onMessageLoaded(result), false)));
	}

	private void onMessageLoaded(MyMessageInfo result) {
		view.getMyMessageSuccess(result);
	}

	public void operateCard(String refno) {
		// The second argument is fixed at 3, the same value PeerCardPresenter passes for its card
		// operation.
		addSubscription(TourSalesManager.getInstance().getOperation(refno, 3)
				.subscribe(subscribe2(result -> onCardOperated(result))));
	}

	private void onCardOperated(Operation result) {
		view.operateCard(result);
	}


	public void sendCard(String fuid, final boolean showDialog) {
		addSubscription(TourSalesManager.getInstance().getFuidSummary(fuid)
				.subscribe(subscribe2(result
						-> onCardSent(showDialog, result))));
	}

	private void onCardSent(boolean showDialog, TypeConverInfo result) {
		view.sendCard(showDialog);
	}

	public void sendRemark(String friend_id, String remark) {
		addSubscription(CircleApi.getInstance().updateFriendRemark(friend_id, remark)
				.subscribe(subscribe2(result -> onRemarkAdded(result))));
	}

	private void onRemarkAdded(TypeConverInfo result) {
		view.addRemark();
	}

	@Override
	public void handleError(ApiException e) {
	}
}
