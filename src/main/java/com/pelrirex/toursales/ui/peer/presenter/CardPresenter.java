/*
 * Fetches card search results and handles a card delete for a CardSearchView. Each request is
 * added through addSubscription, and its success result goes back to the view through subscribe3.
 */
package com.pelrirex.toursales.ui.peer.presenter;

import app.api.service.TourSalesManager;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.api.manager.toursales.SearchResult;
import com.pelrirex.basemodule.BaseFragment;
import com.pelrirex.basemodule.base.BasePresenter;
import com.pelrirex.toursales.ui.my.view.CardSearchView;

public class CardPresenter extends BasePresenter<CardSearchView> {
    public CardPresenter(BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void handleError(ApiException e) {

    }

    private void showCards(SearchResult s){
        view.cards(s);
    }

    private void onDeleted(int p, SearchResult.ItemsBean.NameBean e, TypeConverInfo i){
        view.delete(p, e);
    }

    /**
     * Requests one page of cards matching key. When the result arrives, showCards hands the whole
     * SearchResult to the view unchanged.
     */
    public void loadCards(int page, int count, String key){
        addSubscription(
                TourSalesManager.getInstance().searchCards(page, count, key)
                .subscribe(subscribe3(s -> showCards(s)))
        );
    }

    /**
     * Requests detail for id. On success the view is told to delete item e at list position p, and
     * it receives only p and e.
     */
    public void deleteCard(String id, int p, SearchResult.ItemsBean.NameBean e){
        addSubscription(
                TourSalesManager.getInstance().getFuidDetail(id)
                .subscribe(subscribe3(t -> onDeleted(p, e, t)))
        );
    }
}
