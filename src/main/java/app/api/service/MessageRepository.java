/*
 * Fetches system messages, member messages, comment details and circle notices from RemoteApi as
 * RxJava Observables through one shared instance. Unlike the other repositories in this package,
 * it extends BaseManager, but it uses the same pattern. Each method checks AppConfig.isLoggedIn(),
 * builds a string map and passes it through filterQueryMap2, and the remote result is re-emitted
 * unchanged. Paging is left to the caller, who passes both the page size and the page number.
 */
package app.api.service;

import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.api.manager.toursales.DestCommentDetail;
import com.pelrirex.api.manager.toursales.SystemMessageList;

import java.util.HashMap;
import java.util.Map;

import api.base.RemoteApi;
import exception.NotLoggedInException;
import common.util.AppConfig;
import rx.Observable;
import rx.functions.Func1;

/**
 * 消息提醒
 */
public class MessageRepository extends BaseManager {

    /**
     * Volatile so the first, unlocked null check in getInstance is paired with a fully published
     * object.
     */
    private static volatile MessageRepository instance;

    public static MessageRepository getInstance() {
        if (instance == null) {
            synchronized (MessageRepository.class) {
                if (instance == null) {
                    // Only reached when the instance is still null under the lock, so at most one
                    // MessageRepository is created.
                    instance = new MessageRepository();
                }
            }
        }
        return instance;
    }

    /**
     * 获取系统消息
     * 
     * @param cate_id 分类id
     * @param perpage 每页消息数
     * @param page 页数
     */
    public Observable<SystemMessageList> getSystemMessages(int cate_id, int perpage, int page) {
        // The login check runs at call time; when it fails, the subscriber sees
        // NotLoggedInException and no request is made.
        if (!AppConfig.isLoggedIn()) {
            return Observable.error(new NotLoggedInException());
        }
        Map<String, String> hashMap = new HashMap<>();
        // Integers are sent as decimal text: cate_id 5, perpage 20 and page 1 become "5", "20" and
        // "1".
        hashMap.put("cate_id", String.valueOf(cate_id));
        hashMap.put("perpage", String.valueOf(perpage));
        hashMap.put("page", String.valueOf(page));
        return RemoteApi.listAllMessages(filterQueryMap2(hashMap)).flatMap(
            new Func1<SystemMessageList, Observable<SystemMessageList>>() {
                @Override
                public Observable<SystemMessageList> call(SystemMessageList result) {
                    return Observable.just(result);
                }
            });
    }

    /**
     * 目的地评论详情
     *
     * @param comment_id 评论编号
     */
    public Observable<DestCommentDetail> getCommentDetail(String comment_id) {
        if (!AppConfig.isLoggedIn()) {
            return Observable.error(new NotLoggedInException());
        }
        Map<String, String> hashMap = new HashMap<>();
        // Only the comment identifier is sent; no user field is added here.
        hashMap.put("comment_id", comment_id);
        return RemoteApi.fetchDestCommentDetail(filterQueryMap2(hashMap)).flatMap(
            new Func1<DestCommentDetail, Observable<DestCommentDetail>>() {
                @Override
                public Observable<DestCommentDetail> call(DestCommentDetail result) {
                    return Observable.just(result);
                }
            });
    }

    /**
     * 获取会员消息
     *
     * @param member_id 用户id
     * @param perpage 该页消息数量
     * @param page 页号
     */
    public Observable<SystemMessageList> getMemberMessages(String member_id, int perpage,
        int page) {
        if (!AppConfig.isLoggedIn()) {
            return Observable.error(new NotLoggedInException());
        }
        Map<String, String> hashMap = new HashMap<>();
        // member_id is passed through as a string, while the paging values are converted from int
        // the same way as in getSystemMessages.
        hashMap.put("member_id", member_id);
        hashMap.put("perpage", String.valueOf(perpage));
        hashMap.put("page", String.valueOf(page));
        return RemoteApi.listFriendMessages(filterQueryMap2(hashMap)).flatMap(
            new Func1<SystemMessageList, Observable<SystemMessageList>>() {
                @Override
                public Observable<SystemMessageList> call(SystemMessageList result) {
                    return Observable.just(result);
                }
            });
    }

    /**
     * 弹出公告提醒接口
     */
    public Observable<TypeConverInfo> getNoticeList() {
        if (!AppConfig.isLoggedIn()) {
            return Observable.error(new NotLoggedInException());
        }
        Map<String, String> hashMap = new HashMap<>();
        // notice_type and notice_status are fixed values, so callers always get the same filtered
        // set and cannot choose another type or status.
        hashMap.put("notice_type", "2");
        hashMap.put("notice_status", "1");
        return RemoteApi.logCircleNotice(filterQueryMap2(hashMap)).flatMap(
            new Func1<TypeConverInfo, Observable<? extends TypeConverInfo>>() {
                @Override
                public Observable<? extends TypeConverInfo> call(TypeConverInfo result) {
                    return Observable.just(result);
                }
            });
    }

    /**
     * 公告列表
     */
    public Observable<TypeConverInfo> getNotices() {
        if (!AppConfig.isLoggedIn()) {
            return Observable.error(new NotLoggedInException());
        }

        // No fields are supplied for the notice list, so null is passed to filterQueryMap2 in
        // place of a map.
        return RemoteApi.fetchCircleNoticeMessage(filterQueryMap2(null)).flatMap(
            new Func1<TypeConverInfo, Observable<? extends TypeConverInfo>>() {
                @Override
                public Observable<? extends TypeConverInfo> call(TypeConverInfo result) {
                    return Observable.just(result);
                }
            });
    }
}
