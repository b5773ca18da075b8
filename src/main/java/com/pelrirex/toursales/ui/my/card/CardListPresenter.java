/*
 * Loads one list of cards through TourSalesManager and passes the SearchResult to the
 * CardSearchView.
 */
package com.pelrirex.toursales.ui.my.card;

import android.app.Activity;

import app.api.service.TourSalesManager;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.toursales.SearchResult;
import com.pelrirex.basemodule.base.ActivityPresenter;
import com.pelrirex.basemodule.base.model.SuccessCallback;
import com.pelrirex.toursales.ui.my.view.CardSearchView;

public class CardListPresenter extends ActivityPresenter<CardSearchView> {

	public CardListPresenter(Activity context) {
		super(context);
	}

	public void loadCards(){
		// The arguments are fixed literals, so every call issues the same search request whatever
		// the screen state.
		addSubscription(TourSalesManager.getInstance().searchCards(0, 3, "")
				.subscribe(subscribe2(new SuccessCallback<SearchResult>() {


					@Override
					public void onSuccess(SearchResult data) {
						view.cards(data);
					}
				})));
	}

	@Override
	public void handleError(ApiException e) {
	}
}
