/*
 * Loads data for publishing a quote and submits the quote. Three independent requests, for quote
 * detail, group info and publishing, each pass their result to a matching view callback. Each
 * subscription is registered with the base presenter.
 */
package com.pelrirex.toursales.ui.market.presenter;

import android.app.Activity;

import app.api.service.CircleApi;
import app.api.service.QuoteService;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.toursales.BizResultInfo;
import com.pelrirex.api.manager.toursales.CityByQuoTeInfo;
import com.pelrirex.api.manager.toursales.GroupInfo;
import com.pelrirex.api.manager.toursales.MoreHandlerQuoTe;
import com.pelrirex.basemodule.base.ActivityPresenter;
import com.pelrirex.toursales.ui.market.view.PublishView;

import java.util.ArrayList;
import java.util.HashMap;

public class PublishQuotePresenter extends ActivityPresenter<PublishView> {

    public PublishQuotePresenter(Activity activity) {
        super(activity);
    }

    @Override
    public void handleError(ApiException e) {

    }

    /**
     * Fetches the quote detail for the given partner id and delivers it to moreHandlerQueTeSuc.
     */
    public void loadMoreHandler(String qotePartnerId) {
        addSubscription(QuoteService.getInstance().getQuoteDetail(qotePartnerId).subscribe(subscribe2(moreHandlerQuoTe -> onMoreHandlerLoaded(moreHandlerQuoTe))));
    }

    private void onMoreHandlerLoaded(MoreHandlerQuoTe moreHandlerQuoTe) {
        view.moreHandlerQueTeSuc(moreHandlerQuoTe);
    }

    /**
     * Fetches the group for bizId and delivers it to pubInfo.
     */
    public void loadPubInfo(String bizId) {
        addSubscription(CircleApi.getInstance().getGroup(bizId).subscribe(subscribe2(groupInfo -> onPubInfoLoaded(groupInfo))));
    }

    private void onPubInfoLoaded(GroupInfo groupInfo) {
        view.pubInfo(groupInfo);
    }

    /**
     * Reduces each selected city to its zone_id, keeping order, before sending; for example, two
     * cities with ids "10" and "20" become ["10", "20"]. An empty zone list sends an empty list.
     * zoneList must not be null, because the loop iterates it directly. All other arguments are
     * forwarded unchanged.
     */
    public void publishQuote(HashMap<String, byte[]> imageSource, String title, int typeCode, String typeName, ArrayList<CityByQuoTeInfo.CityName> zoneList, String contact, int bizId, int smallType, String content, ArrayList<String> keyworks, int deadLine, String priceType, String unit, int num, String telcode, int area, int poolId) {
        ArrayList<String> cityList = new ArrayList<>();
        for (CityByQuoTeInfo.CityName cityName : zoneList) {
            cityList.add(cityName.zone_id);
        }

        addSubscription(QuoteService.getInstance().publishQuote(imageSource, title, typeCode, typeName, cityList, contact, bizId, smallType, content, keyworks, deadLine, priceType, unit, num, telcode, area, poolId).subscribe(subscribe2(bizResultInfo -> onPublishResult(bizResultInfo))));
    }

    private void onPublishResult(BizResultInfo bizResultInfo) {
        view.publishQueTeSuc(bizResultInfo);
    }
}
