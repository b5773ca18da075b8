/*
 * Wraps server calls about fuid numbers and card search behind a lazily created single instance.
 * Each method returns an error stream with NotLoggedInException when AppConfig disallows requests.
 * Otherwise it fills a new map, runs it through filterQueryMap2 and returns the RemoteApi stream,
 * re-emitting results unchanged. The single-fuid methods differ only in the RemoteApi call they
 * make: addStoreCard, deleteStoreCard or passStoreCard.
 */
package app.api.service;

import android.text.TextUtils;

import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.api.manager.toursales.Operation;
import com.pelrirex.api.manager.toursales.SearchResult;

import api.base.RemoteApi;
import common.util.AppConfig;
import exception.NotLoggedInException;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class TourSalesManager extends BaseService {
    /**
     * volatile so the double-checked locking in getInstance gives other threads a fully built
     * instance.
     */
    private static volatile TourSalesManager instance = null;

    public static TourSalesManager getInstance() {
        if (null == instance) {
            synchronized (TourSalesManager.class) {
                if (null == instance) {
                    instance = new TourSalesManager();
                }
            }
        }
        return instance;
    }

    /**
     * 根据fuid获取信息
     */
    public Observable<TypeConverInfo> getFuidInfo(String fuid) {
        if (!AppConfig.isRequestAllowed()) return Observable.error(new NotLoggedInException());
        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put("fuid", fuid);
        // The request goes to RemoteApi.addStoreCard with only the fuid and the shared parameters.
        return RemoteApi.addStoreCard(filterQueryMap2(queryMap))
                .flatMap(new Func1<TypeConverInfo, Observable<TypeConverInfo>>() {
                    @Override
                    public Observable<TypeConverInfo> call(TypeConverInfo info) {
                        return Observable.just(info);
                    }
                });
    }

    /**
     * 搜索卡券
     * @param cardType 卡券类型
     * @param orderBy 排序方式
     * @param q 搜索关键字，为空时不传
     */
    public Observable<SearchResult> searchCards(int cardType, int orderBy, String q) {
        if (!AppConfig.isRequestAllowed()) return Observable.error(new NotLoggedInException());
        Map<String, String> queryMap = new HashMap<String, String>();
        // cardType and orderBy are always sent as decimal strings; only q is optional.
        queryMap.put("cardType", String.valueOf(cardType));
        queryMap.put("orderBy", String.valueOf(orderBy));
        // TextUtils.isEmpty treats null and "" alike, so either one leaves q out of the request
        // rather than sending an empty search.
        if (!TextUtils.isEmpty(q)) {
            queryMap.put("q", q);
        }
        return RemoteApi.fetchSearchResult(filterQueryMap2(queryMap))
                .flatMap(new Func1<SearchResult, Observable<SearchResult>>() {
                    @Override
                    public Observable<SearchResult> call(SearchResult result) {
                        return Observable.just(result);
                    }
                });
    }

    /**
     * 根据fuid获取详情
     */
    public Observable<TypeConverInfo> getFuidDetail(String fuid) {
        if (!AppConfig.isRequestAllowed()) return Observable.error(new NotLoggedInException());
        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put("fuid", fuid);
        // Goes to RemoteApi.deleteStoreCard with the same single fuid key as getFuidInfo.
        return RemoteApi.deleteStoreCard(filterQueryMap2(queryMap))
                .flatMap(new Func1<TypeConverInfo, Observable<TypeConverInfo>>() {
                    @Override
                    public Observable<TypeConverInfo> call(TypeConverInfo info) {
                        return Observable.just(info);
                    }
                });
    }

    /**
     * 对编号执行指定类型的操作
     */
    public Observable<Operation> getOperation(String fuid, int opType) {
        if (!AppConfig.isRequestAllowed()) return Observable.error(new NotLoggedInException());
        Map<String, String> queryMap = new HashMap<String, String>();
        // The fuid argument is sent under the key "no", not "fuid", and opType becomes text by
        // concatenation, e.g. 3 becomes "3".
        queryMap.put("no", fuid);
        queryMap.put("op_type", opType+"");
        return RemoteApi.fetchOperation(filterQueryMap2(queryMap))
                .flatMap(new Func1<Operation, Observable<Operation>>() {
                    @Override
                    public Observable<Operation> call(Operation info) {
                        return Observable.just(info);
                    }
                });
    }

    /**
     * 根据fuid获取汇总
     */
    public Observable<TypeConverInfo> getFuidSummary(String fuid) {
        if (!AppConfig.isRequestAllowed()) return Observable.error(new NotLoggedInException());
        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put("fuid", fuid);
        // Goes to RemoteApi.passStoreCard with the same single fuid key.
        return RemoteApi.passStoreCard(filterQueryMap2(queryMap))
                .flatMap(new Func1<TypeConverInfo, Observable<TypeConverInfo>>() {
                    @Override
                    public Observable<TypeConverInfo> call(TypeConverInfo info) {
                        return Observable.just(info);
                    }
                });
    }
}
