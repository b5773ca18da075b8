/*
 * Wraps the server calls for duo-bi accounts, their record lists, item lookups, level use and
 * tasks behind a lazily created single instance. Each method first returns an error stream
 * carrying NotLoggedInException when AppConfig disallows requests, so nothing is sent then.
 * Otherwise it puts its arguments as strings into a new map and passes it through filterQueryMap2.
 * It then returns the matching RemoteApi stream, re-emitting each result unchanged through
 * flatMap.
 */
package app.api.service;

import com.pelrirex.api.manager.toursales.DuoBiAccountInfo;
import com.pelrirex.api.manager.toursales.DuoBiList;
import com.pelrirex.api.manager.toursales.DuoGoldFlopInfo;
import com.pelrirex.api.manager.toursales.LevelUseInfo;
import com.pelrirex.api.manager.toursales.MultiCurrencyTaskInfo;

import api.base.RemoteApi;
import common.util.AppConfig;
import exception.NotLoggedInException;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class DuoBiManager extends BaseService {
    /**
     * volatile so the double-checked locking in getInstance gives other threads a fully built
     * instance.
     */
    private static volatile DuoBiManager instance = null;

    public static DuoBiManager getInstance() {
        if (null == instance) {
            synchronized (DuoBiManager.class) {
                if (null == instance) {
                    instance = new DuoBiManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取多币账户
     * @param member_id 用户uid
     */
    public Observable<DuoBiAccountInfo> getDuoBiAccount(String member_id) {
        // Checked before the map is built, so a refused call never touches member_id or the
        // network.
        if (!AppConfig.isRequestAllowed()) return Observable.error(new NotLoggedInException());
        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put("member_id", member_id);
        return RemoteApi.fetchDuoBiAccountInfo(filterQueryMap2(queryMap))
                .flatMap(new Func1<DuoBiAccountInfo, Observable<DuoBiAccountInfo>>() {
                    @Override
                    public Observable<DuoBiAccountInfo> call(DuoBiAccountInfo duoBiAccountInfo) {
                        return Observable.just(duoBiAccountInfo);
                    }
                });
    }
    /**
     * Paged list for one member; type, page and perpage go as decimal strings, and a null
     * member_id is put into the map as is.
     */
    public Observable<DuoBiList> getDuoBiList(String member_id, int type, int page, int perpage) {
        if (!AppConfig.isRequestAllowed()) return Observable.error(new NotLoggedInException());
        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put("member_id", member_id);
        queryMap.put("type", String.valueOf(type));
        queryMap.put("perpage", String.valueOf(perpage));
        queryMap.put("page", String.valueOf(page));
        // The flatMap only re-wraps each item with Observable.just; it changes neither values nor
        // errors.
        return RemoteApi.fetchDuoBiList(filterQueryMap2(queryMap))
                .flatMap(new Func1<DuoBiList, Observable<DuoBiList>>() {
                    @Override
                    public Observable<DuoBiList> call(DuoBiList info) {
                        return Observable.just(info);
                    }
                });
    }

    /**
     * 获取多币项目详情
     * @param item_no 项目编号
     */
    public Observable<DuoGoldFlopInfo> getDuoGoldFlopInfo(int item_no) {
        if (!AppConfig.isRequestAllowed()) return Observable.error(new NotLoggedInException());
        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put("item_no",String.valueOf(item_no));
        // Takes the same item_no parameter and result type as getDuoGoldFlopItem but calls
        // RemoteApi.flopDuoGold rather than addDuoGold.
        return RemoteApi.flopDuoGold(filterQueryMap2(queryMap))
                .flatMap(new Func1<DuoGoldFlopInfo, Observable<DuoGoldFlopInfo>>() {
                    @Override
                    public Observable<DuoGoldFlopInfo> call(DuoGoldFlopInfo info) {
                        return Observable.just(info);
                    }
                });
    }
    /**
     * 查询某个项目的信息
     * @param item_no 项目编号
     */
    public Observable<DuoGoldFlopInfo> getDuoGoldFlopItem(int item_no) {
        if (!AppConfig.isRequestAllowed()) return Observable.error(new NotLoggedInException());
        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put("item_no", String.valueOf(item_no));
        return RemoteApi.addDuoGold(filterQueryMap2(queryMap))
                .flatMap(new Func1<DuoGoldFlopInfo, Observable<DuoGoldFlopInfo>>() {
                    @Override
                    public Observable<DuoGoldFlopInfo> call(DuoGoldFlopInfo info) {
                        return Observable.just(info);
                    }
                });
    }

    /**
     * 使用等级
     * @param member_id 用户uid
     * @param card_member_id 卡片所属用户uid
     * @param mark 标记
     */
    public Observable<LevelUseInfo> useLevel(String member_id,String card_member_id,String mark) {
        if (!AppConfig.isRequestAllowed()) return Observable.error(new NotLoggedInException());
        Map<String, String> queryMap = new HashMap<String, String>();
        // member_id and card_member_id are separate uids, so callers pass both; mark is sent as
        // given, null included.
        queryMap.put("member_id", member_id);
        queryMap.put("card_member_id", card_member_id);
        queryMap.put("mark", mark);
        return RemoteApi.fetchLevelUseInfo(filterQueryMap2(queryMap))
                .flatMap(new Func1<LevelUseInfo, Observable<LevelUseInfo>>() {
                    @Override
                    public Observable<LevelUseInfo> call(LevelUseInfo info) {
                        return Observable.just(info);
                    }
                });
    }

    /**
     * 获取多币任务
     */
    public Observable<MultiCurrencyTaskInfo> getMultiCurrencyTask() {
        if (!AppConfig.isRequestAllowed()) return Observable.error(new NotLoggedInException());
        // Passes null instead of a map, so the request carries no method-specific parameters.
        return RemoteApi.fetchMultiCurrencyTaskInfo(filterQueryMap2(null))
                .flatMap(new Func1<MultiCurrencyTaskInfo, Observable<MultiCurrencyTaskInfo>>() {
                    @Override
                    public Observable<MultiCurrencyTaskInfo> call(MultiCurrencyTaskInfo info) {
                        return Observable.just(info);
                    }
                });
    }
}
