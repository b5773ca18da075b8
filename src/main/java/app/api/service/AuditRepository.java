/*
 * Wraps the audit endpoints of RemoteApi in RxJava Observables for one shared instance reached
 * through getInstance(). Each public method checks AppConfig.isLoggedIn() and, if that passes,
 * builds a map of string request fields. It passes that map through the inherited filterQueryMap2
 * and returns the remote Observable, with each result re-emitted unchanged. The class holds no
 * state besides the instance, so its methods can be called in any order.
 */
package app.api.service;

import android.text.TextUtils;

import com.pelrirex.api.manager.toursales.AuditList;
import com.pelrirex.api.manager.toursales.DetailAudit;
import com.pelrirex.api.manager.toursales.IdAuthManageList;

import java.util.HashMap;
import java.util.Map;

import api.base.RemoteApi;
import exception.NotLoggedInException;
import common.util.AppConfig;
import rx.Observable;
import rx.functions.Func1;

public class AuditRepository extends BaseService {

    /**
     * Volatile so that a thread which sees a non-null value in the unlocked check also sees the
     * fully constructed object.
     */
    private static volatile AuditRepository instance;

    public static AuditRepository getInstance() {
        if (instance == null) {
            synchronized (AuditRepository.class) {
                // The second check inside the lock is needed: two threads can both pass the outer
                // check, and without it the second would replace the first thread's instance.
                if (instance == null) {
                    instance = new AuditRepository();
                }
            }
        }
        return instance;
    }

    /**
     * 审核列表
     *
     * @param cert_type 认证类型
     * @param status 状态类型
     * @param keyword 搜索关键词
     * @param page 页码
     */
    public Observable<AuditList> getAuditList(int cert_type, int status, String keyword, int page) {
        // The login state is read when the method is called, not when the Observable is subscribed
        // to. If no one is logged in, no request is built and the subscriber's onError receives a
        // NotLoggedInException.
        if (!AppConfig.isLoggedIn()) {
            return Observable.error(new NotLoggedInException());
        }
        Map<String, String> hashMap = new HashMap<>();
        // Numeric arguments are sent as decimal text, so cert_type 1, status 0 and page 3 become
        // "1", "0" and "3".
        hashMap.put("cert_type", String.valueOf(cert_type));
        hashMap.put("status", String.valueOf(status));
        hashMap.put("keyword", String.valueOf(keyword));
        hashMap.put("page", String.valueOf(page));
        // The flatMap wraps each emitted AuditList in Observable.just, so subscribers get exactly
        // what fetchAuditList emits, errors included.
        return RemoteApi.fetchAuditList(filterQueryMap2(hashMap)).flatMap(
            new Func1<AuditList, Observable<AuditList>>() {
                @Override
                public Observable<AuditList> call(AuditList result) {
                    return Observable.just(result);
                }
            });
    }

    /**
     * 审核列表子项
     * 
     * @param auth_id 认证编号
     */
    public Observable<AuditList.Audit> getAuditDetail(String auth_id) {
        if (!AppConfig.isLoggedIn()) {
            return Observable.error(new NotLoggedInException());
        }
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("auth_id", auth_id);
        return RemoteApi.fetchAuditListAudit(filterQueryMap2(hashMap)).flatMap(
            new Func1<AuditList.Audit, Observable<AuditList.Audit>>() {
                @Override
                public Observable<AuditList.Audit> call(AuditList.Audit result) {
                    return Observable.just(result);
                }
            });
    }

    /**
     * 修改审核状态
     * 
     * @param auth_id 认证编号
     * @param status 审核状态
     * @param content 未通过原因, 为空时不提交
     */
    public Observable<DetailAudit> updateAuditStatus(String auth_id, int status, String content) {
        if (!AppConfig.isLoggedIn()) {
            return Observable.error(new NotLoggedInException());
        }
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("auth_id", auth_id);
        hashMap.put("status", String.valueOf(status));
        // TextUtils.isEmpty is true for both null and "", so an approval with no reason sends only
        // auth_id and status and no content key at all.
        if (!TextUtils.isEmpty(content)) {
            hashMap.put("content", content);
        }
        return RemoteApi.fetchDetailAudit(filterQueryMap2(hashMap)).flatMap(
            new Func1<DetailAudit, Observable<DetailAudit>>() {
                @Override
                public Observable<DetailAudit> call(DetailAudit result) {
                    return Observable.just(result);
                }
            });
    }

    /**
     * 获取申请列表(运营端)
     */
    public Observable<IdAuthManageList> getIdAuthManageList() {
        if (!AppConfig.isLoggedIn()) {
            return Observable.error(new NotLoggedInException());
        }
        // This endpoint takes no fields of its own, so null is handed to filterQueryMap2 in place
        // of a map.
        return RemoteApi.fetchIdAuthManageList(filterQueryMap2(null)).flatMap(
            new Func1<IdAuthManageList, Observable<IdAuthManageList>>() {
                @Override
                public Observable<IdAuthManageList> call(IdAuthManageList result) {
                    return Observable.just(result);
                }
            });
    }
}
