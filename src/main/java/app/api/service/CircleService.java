/*
 * Builds request parameters for circle posts (multi-image upload, list paging, praise, favorite,
 * follow and sending a post) and hands them to RemoteApi, returning the RxJava Observable it
 * produces. Each request method first checks AppConfig.isLoggedIn and, when not logged in, returns
 * an Observable that fails with NotLoggedInException without building any request. Text parameters
 * pass through the inherited filterQueryMap2 and multipart parts through filterRequestBodyMap
 * before the call. Each response is then re-emitted unchanged by a flatMap. Callers reach the
 * class through the lazily created shared instance from getInstance.
 */
package app.api.service;

import android.text.TextUtils;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.api.manager.toursales.BizSendInfo;
import com.pelrirex.api.manager.toursales.CircleList;
import com.pelrirex.api.manager.toursales.MicroBlogFavorInfo;
import com.pelrirex.api.manager.toursales.MicroBlogFollow;
import com.pelrirex.api.manager.toursales.UploadManyImage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.functions.Func1;

import api.base.RemoteApi;
import exception.NotLoggedInException;
import common.util.AppConfig;

public class CircleService extends BaseService {


    /**
     * Lazily created shared instance; volatile so a thread that sees it non-null also sees it
     * fully constructed.
     */
    private static volatile CircleService instance = null;

    /**
     * Double-checked locking: the outer null check skips the lock once the instance exists, and
     * the inner check stops two threads that both passed the outer check from creating two
     * instances.
     */
    public static CircleService getInstance() {

        if (instance == null) {
            synchronized (CircleService.class) {
                if (instance == null) {
                    instance = new CircleService();
                }
            }
        }
        return instance;
    }

    /**
     * 批量多图上传
     */
    public Observable<UploadManyImage> uploadImages(String member_id, String blog_id, ArrayList<String> images) {

        // The returned Observable fails on subscription, so subscribers get the
        // NotLoggedInException through onError rather than as a thrown exception.
        if (!AppConfig.isLoggedIn())
            return Observable.error(new NotLoggedInException());

        Map<String, RequestBody> params = new HashMap<>();

        final String IMAGE_PREFIX = "data";
        // Any missing file ends the method before the request is made, so nothing is uploaded
        // unless every path exists; an empty list sends only the member and blog fields.
        for (int i = 0; i < images.size(); i++) {
            File file = new File(images.get(i));
            if (!file.exists())
                return Observable.error(new ApiException(-1, "图片不存在"));
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
            // The part key closes the quoted part name and appends a filename clause, so a header
            // written as name="<key>" reads, for "/sdcard/a.png" at index 0, name="data0";
            // filename="a.png". The index keeps keys distinct even when two files share a name.
            params.put(IMAGE_PREFIX + i + "\"; filename=\"" + file.getName(), requestBody);
        }
        // member_id is always sent, while blog_id is added only when non-empty, so an upload can
        // be made without a blog.
        params.put("member_id", RequestBody.create(null, member_id));
        if (!TextUtils.isEmpty(blog_id)) {
            params.put("blog_id", RequestBody.create(null, blog_id));
        }
        return RemoteApi.fetchUploadManyImage(
                filterRequestBodyMap(params)
        ).flatMap(new Func1<UploadManyImage, Observable<UploadManyImage>>() {
            @Override
            public Observable<UploadManyImage> call(UploadManyImage getUM) {

                // Both branches emit the response as received, so a null response reaches
                // subscribers as a null item rather than as an error.
                if (getUM != null)
                    return Observable.just(getUM);
                return Observable.just(null);

            }
        });

    }


    /**
     * 微博列表
     *
     * @param visitor_id 访问者编号
     * @param page       页码
     * @param topic_id   话题编号
     * @param order_by   排序字段
     */
    public Observable<CircleList> getCircleList(String visitor_id, int page, String topic_id, String order_by) {
        if (!AppConfig.isLoggedIn())
            return Observable.error(new NotLoggedInException());
        Map<String, String> query = new HashMap<>();
        // visitor_id is put even when null or empty; only when it has text is it copied into
        // member_id as well.
        query.put("visitor_id", visitor_id);
        if (!TextUtils.isEmpty(visitor_id)) {
            query.put("member_id", String.valueOf(visitor_id));
        }
        query.put("page", String.valueOf(page));
        // Page size is fixed at 5, so page n covers items 5(n-1)+1 to 5n, for example page 3
        // covers items 11 to 15.
        query.put("perpage", String.valueOf(5));
        // topic_id and order_by are optional filters, sent only when non-empty so the server
        // applies its defaults otherwise.
        if (!TextUtils.isEmpty(topic_id)) {
            query.put("topic_id", topic_id);
        }
        if (!TextUtils.isEmpty(order_by)) {
            query.put("order_by", order_by);
        }
        return RemoteApi.fetchCircleList(
                filterQueryMap2(query)
        ).flatMap(new Func1<CircleList, Observable<CircleList>>() {
            @Override
            public Observable<CircleList> call(CircleList getCL) {

                if (getCL != null) {
                    return Observable.just(getCL);
                }
                return Observable.just(null);

            }
        });

    }


    /**
     * 点赞
     *
     * @param mid     成员编号
     * @param blog_id 朋友圈编号
     */
    public Observable<TypeConverInfo> praiseBlog(String mid, int blog_id) {
        if (!AppConfig.isLoggedIn())
            return Observable.error(new NotLoggedInException());

        Map<String, String> params = new HashMap<>();
        params.put("member_id", mid);
        // The numeric blog id is sent as its decimal string, for example 42 becomes "42".
        params.put("blog_id", String.valueOf(blog_id));

        return RemoteApi.deleteMicroBlog(
                filterQueryMap2(params)
        ).flatMap(new Func1<TypeConverInfo, Observable<TypeConverInfo>>() {
            @Override
            public Observable<TypeConverInfo> call(TypeConverInfo getTC) {

                if (getTC != null)
                    return Observable.just(getTC);
                return Observable.just(null);
            }
        });

    }


    /**
     * 收藏
     *
     * @param mid     成员编号
     * @param blog_id 朋友圈编号
     */
    public Observable<MicroBlogFavorInfo> favorBlog(String mid, int blog_id, String biz_no) {
        if (!AppConfig.isLoggedIn())
            return Observable.error(new NotLoggedInException());

        Map<String, String> params = new HashMap<>();
        params.put("member_id", mid);
        params.put("blog_id", String.valueOf(blog_id));
        // The caller's biz_no is sent under the key circles_no.
        params.put("circles_no", biz_no);

        return RemoteApi.fetchMicroBlogFavorInfo(
                filterQueryMap2(params)
        ).flatMap(new Func1<MicroBlogFavorInfo, Observable<MicroBlogFavorInfo>>() {
            @Override
            public Observable<MicroBlogFavorInfo> call(MicroBlogFavorInfo getMBI) {

                if (getMBI != null)
                    return Observable.just(getMBI);
                return Observable.just(null);
            }
        });

    }


    /**
     * 关注
     *
     * @param mid     成员编号
     * @param blog_id 朋友圈编号
     */
    public Observable<MicroBlogFollow> followMember(String mid, int blog_id, String followMember) {
        if (!AppConfig.isLoggedIn())
            return Observable.error(new NotLoggedInException());

        Map<String, String> params = new HashMap<>();
        params.put("member_id", mid);
        // visitor_id is taken from the current user in UserRepository, not from the parameters,
        // while mid and followMember come from the caller.
        params.put("visitor_id", UserRepository.getInstance().getUserId());
        params.put("blog_id", String.valueOf(blog_id));
        params.put("follow_member_id", followMember);

        return RemoteApi.fetchMicroBlogFollow(
                filterQueryMap2(params)
        ).flatMap(new Func1<MicroBlogFollow, Observable<MicroBlogFollow>>() {
            @Override
            public Observable<MicroBlogFollow> call(MicroBlogFollow microBlogFollow) {

                if (microBlogFollow != null) {
                    return Observable.just(microBlogFollow);
                }
                return Observable.just(null);
            }
        });

    }

    /**
     * @param topic_ids           话题ID
     * @param content             广播内容
     * @param open_many_circles   是否分享到多个圈子
     */
    public Observable<BizSendInfo> sendBlog(String circles_no, String topic_ids, ArrayList<String> images, String content, String h5_url, int is_broadcast, ArrayList<String> members, int open_many_circles, ArrayList<String> friends) {
        if (!AppConfig.isLoggedIn())
            return Observable.error(new NotLoggedInException());

        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        if (!TextUtils.isEmpty(topic_ids)) {
            // topic_ids is sent as one string under the array-style key "topic_ids[]", so several
            // topics must already be joined by the caller in the form the server accepts.
            params.put("topic_ids[]", topic_ids);

        }
        if (!TextUtils.isEmpty(h5_url)) {
            params.put("h5_url", h5_url);

        }
        // Both integer flags are always sent, including 0.
        params.put("is_broadcast", String.valueOf(is_broadcast));
        params.put("open_many_circles", String.valueOf(open_many_circles));

        // Only the text fields go through filterQueryMap2; the images, members and friends lists
        // are passed to RemoteApi separately and unchanged.
        return RemoteApi.fetchBizSendInfo(
                filterQueryMap2(params),
                images,
                members,
                friends).flatMap(new Func1<BizSendInfo, Observable<BizSendInfo>>() {
            @Override
            public Observable<BizSendInfo> call(BizSendInfo getBSI) {

                if (getBSI != null) {
                    return Observable.just(getBSI);
                }
                return Observable.just(null);
            }
        });

    }
}
