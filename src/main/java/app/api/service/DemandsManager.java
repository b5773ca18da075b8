/*
 * Wraps three server calls about reception records behind a lazily created single instance. One
 * looks up information by the current user's number, one marks a reception valid or not with a
 * remark, and one pages the user's list by status. Each method returns an error stream when
 * AppConfig disallows requests. Otherwise it passes its parameters through filterQueryMap2 to a
 * RemoteApi call and re-emits the result unchanged.
 */
package app.api.service;

import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.api.manager.toursales.Demands;

import api.base.RemoteApi;
import common.util.AppConfig;
import exception.NotLoggedInException;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class DemandsManager extends BaseService{
    /**
     * volatile so the double-checked locking in getInstance gives other threads a fully built
     * instance.
     */
    private static volatile DemandsManager instance = null;

    public static DemandsManager getInstance() {
        if (null == instance) {
            synchronized (DemandsManager.class) {
                if (null == instance) {
                    instance = new DemandsManager();
                }
            }
        }
        return instance;
    }

    /**
     * 按当前用户编号获取信息
     */
    public Observable<TypeConverInfo> getUserTypeInfo() {
        if (!AppConfig.isRequestAllowed()) return Observable.error(new NotLoggedInException());
        Map<String, String> queryMap = new HashMap<String, String>();
        // Reads the user number directly from UserRepository; if getUser() returns null this
        // throws from the method itself, not through the returned stream.
        queryMap.put("no", UserRepository.getInstance().getUser().user.no);
        return RemoteApi.createReceptionPoster(filterQueryMap2(queryMap))
                .flatMap(new Func1<TypeConverInfo, Observable<TypeConverInfo>>() {
                    @Override
                    public Observable<TypeConverInfo> call(TypeConverInfo data) {
                        return Observable.just(data);
                    }
                });
    }
    /**
     * 验证预约单是否有效
     *
     * @param reception_no 预约单编号
     * @param is_valid     是否有效
     * @param remark       备注
     */
    public Observable<TypeConverInfo> validateReception(String reception_no, int is_valid, String remark) {
        if (!AppConfig.isRequestAllowed()) return Observable.error(new NotLoggedInException());
        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put("reception_no", reception_no);
        // is_valid is sent as its decimal text, e.g. 1 becomes "1"; a null remark is still stored
        // under its key.
        queryMap.put("is_valid", String.valueOf(is_valid));
        queryMap.put("remark", remark);
        return RemoteApi.doReceptionFlag(filterQueryMap2(queryMap))
                .flatMap(new Func1<TypeConverInfo, Observable<TypeConverInfo>>() {
                    @Override
                    public Observable<TypeConverInfo> call(TypeConverInfo data) {
                        return Observable.just(data);
                    }
                });
    }


    /**
     * 我的预约单
     * @param status 状态
     * @param page 页码
     */
    public Observable<Demands> getDemands(int status,int page) {
        if (!AppConfig.isRequestAllowed()) return Observable.error(new NotLoggedInException());
        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put("status", String.valueOf(status));
        // Both ints are sent as decimal strings with no range check, so a 0 or negative page goes
        // out as given.
        queryMap.put("page", String.valueOf(page));
        return RemoteApi.fetchDemands(filterQueryMap2(queryMap))
                .flatMap(new Func1<Demands, Observable<Demands>>() {
                    @Override
                    public Observable<Demands> call(Demands data) {
                        return Observable.just(data);
                    }
                });
    }
}
