/*
 * Turns circle, blog, impression, comment, token and group operations into string parameter maps
 * and hands each one to a RemoteApi endpoint, returning that endpoint's Observable. Every network
 * method first checks AppConfig.isLoggedIn. When the user is logged out, it returns an error
 * Observable carrying NotLoggedInException without building a map or calling RemoteApi. Otherwise
 * each map passes through the inherited filterQueryMap2 before the call, and the flatMap that
 * follows re-emits every response item unchanged. The class also holds one ReleasePostInfo in
 * memory and writes it as JSON to CacheStore, so it can be restored when the field is null.
 */
package app.api.service;

import android.text.TextUtils;

import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.api.manager.toursales.CommentSendInfo;
import com.pelrirex.api.manager.toursales.GroupInfo;
import com.pelrirex.api.manager.toursales.Impression;
import com.pelrirex.api.manager.toursales.MyImpression;
import com.pelrirex.api.manager.toursales.ReleasePostInfo;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import api.base.RemoteApi;
import exception.NotLoggedInException;
import api.util.IpUtils;
import common.util.AppConfig;
import app.common.util.CacheStore;

import rx.Observable;
import rx.functions.Func1;

/**
 * 亲友圈 相关接口的入口
 */
public class CircleApi extends BaseService {

	/**
	 * Lazily created shared instance; volatile makes threads that read it outside the lock see a
	 * fully constructed object.
	 */
	private volatile static CircleApi instance = null;
	/**
	 * In-memory copy of the post; null until setReleasePost is called or getReleasePost restores
	 * it from CacheStore.
	 */
	private ReleasePostInfo releasePost;

	/**
	 * Double-checked locking: the outer null test skips the lock once the instance exists, and the
	 * inner test stops two threads that both saw null from each creating one.
	 */
	public static CircleApi getInstance() {
		if (instance == null) {
			synchronized (CircleApi.class) {
				if (instance == null) {
					instance = new CircleApi();
				}
			}
		}
		return instance;
	}

	/**
	 * Login is checked when this method runs, not at subscription, so the error path is fixed at
	 * call time. type is sent as decimal text under "type", so 3 becomes "3", and "ip" comes from
	 * IpUtils for the app context.
	 */
	public Observable<TypeConverInfo> recordBlogAction(String toursalesId,
			String blogId, int type) {
		if (!AppConfig.isLoggedIn()) {
			return Observable.error(new NotLoggedInException());
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("member_id", toursalesId);
		map.put("blog_no", blogId);
		map.put("type", String.valueOf(type));
		map.put("ip", IpUtils.getIpAddress(AppConfig.getContext()));
		return RemoteApi
				.shareMicroBlog(filterQueryMap2(map))
				.flatMap(new Func1<TypeConverInfo, Observable<TypeConverInfo>>() {
					@Override
					public Observable<TypeConverInfo> call(
							TypeConverInfo typeConverInfo) {
						return Observable.just(typeConverInfo);
					}
				});
	}

	/**
	 * Sends targetId as "circles_no", plus the device IP from IpUtils, to RemoteApi.shareCircle.
	 */
	public Observable<TypeConverInfo> sendCircleAction(String targetId) {
		if (!AppConfig.isLoggedIn()) {
			return Observable.error(new NotLoggedInException());
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("circles_no", targetId);
		map.put("ip", IpUtils.getIpAddress(AppConfig.getContext()));
		return RemoteApi
				.shareCircle(filterQueryMap2(map))
				.flatMap(new Func1<TypeConverInfo, Observable<TypeConverInfo>>() {
					@Override
					public Observable<TypeConverInfo> call(TypeConverInfo typeConverInfo) {
						return Observable.just(typeConverInfo);
					}
				});
	}

	// Caches the post in memory and persists it as JSON
	public void setReleasePost(ReleasePostInfo post) {
		// The field is set first, so later getReleasePost calls return this same object without
		// reading CacheStore.
		releasePost = post;
		// Passing null stores Gson's text "null", which getReleasePost later parses back to null.
		CacheStore.put("RELEASE_POST", new Gson().toJson(releasePost));
	}

	/**
	 * Returns the in-memory post when present. Otherwise it reads "RELEASE_POST" from CacheStore
	 * with an empty-string default and parses it with Gson, so an absent or empty entry leaves the
	 * result null. The cast relies on the cached value being the String that setReleasePost
	 * stores.
	 */
	public ReleasePostInfo getReleasePost() {
		if (releasePost == null) {
			String json = (String) CacheStore.get("RELEASE_POST", "");
			if (!TextUtils.isEmpty(json)) {
				releasePost = new Gson()
						.fromJson(json, ReleasePostInfo.class);
			}
		}
		return releasePost;
	}

	/**
	 * Sends toursalesId as "tuid", customerId as "fuid" and blogId as "impress" to
	 * RemoteApi.addImpression; all three keys are added even when a value is empty.
	 */
	public Observable<Impression> getImpression(String toursalesId,
			String customerId, String blogId) {
		if (!AppConfig.isLoggedIn()) {
			return Observable.error(new NotLoggedInException());
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("tuid", toursalesId);
		map.put("fuid", customerId);
		map.put("impress", blogId);
		return RemoteApi
				.addImpression(filterQueryMap2(map))
				.flatMap(new Func1<Impression, Observable<Impression>>() {
					@Override
					public Observable<Impression> call(Impression impression) {
						return Observable.just(impression);
					}
				});
	}

	/**
	 * Only "tuid" is always present. "fuid" and "id" are added only for non-empty values, so null
	 * or "" for either omits the key, and the request goes to RemoteApi.deleteImpression.
	 */
	public Observable<Impression> getImpressionDetail(String toursalesId,
			String customerId, String impressionId) {
		if (!AppConfig.isLoggedIn()) {
			return Observable.error(new NotLoggedInException());
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("tuid", toursalesId);
		if (!TextUtils.isEmpty(customerId)) {
			map.put("fuid", customerId);
		}
		if (!TextUtils.isEmpty(impressionId)) {
			map.put("id", impressionId);
		}
		return RemoteApi
				.deleteImpression(filterQueryMap2(map))
				.flatMap(new Func1<Impression, Observable<Impression>>() {
					@Override
					public Observable<Impression> call(Impression impression) {
						return Observable.just(impression);
					}
				});
	}

	/**
	 * Sends toursalesId as "uid" and adds "fuid" only when customerId is non-empty, then calls
	 * RemoteApi.listImpressions.
	 */
	public Observable<Impression> getImpressionByUid(String toursalesId, String customerId) {
		if (!AppConfig.isLoggedIn()) {
			return Observable.error(new NotLoggedInException());
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", toursalesId);
		if (!TextUtils.isEmpty(customerId)) {
			map.put("fuid", customerId);
		}
		return RemoteApi
				.listImpressions(filterQueryMap2(map))
				.flatMap(new Func1<Impression, Observable<Impression>>() {
					@Override
					public Observable<Impression> call(Impression impression) {
						return Observable.just(impression);
					}
				});
	}

	/**
	 * page goes out as decimal text under "page", so 2 becomes "2"; "uid" and "fuid" are always
	 * present.
	 */
	public Observable<MyImpression> getMyImpression(String toursalesId,
			String customerId, int page) {
		if (!AppConfig.isLoggedIn()) {
			return Observable.error(new NotLoggedInException());
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", toursalesId);
		map.put("fuid", customerId);
		map.put("page", String.valueOf(page));
		return RemoteApi
				.fetchMyImpression(filterQueryMap2(map))
				.flatMap(new Func1<MyImpression, Observable<MyImpression>>() {
					@Override
					public Observable<MyImpression> call(MyImpression myImpression) {
						return Observable.just(myImpression);
					}
				});
	}

	/**
	 * The "ip" value here is the caller's ip argument, not one looked up through IpUtils.
	 * commentId is sent as text under "comment_id", so 0 becomes "0", and recipientId goes out as
	 * "circles_id".
	 */
	public Observable<CommentSendInfo> sendComment(String blogId,
			String recipientId, String content, String ip, int commentId) {
		if (!AppConfig.isLoggedIn()) {
			return Observable.error(new NotLoggedInException());
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("blog_id", blogId);
		map.put("circles_id", recipientId);
		map.put("content", content);
		map.put("ip", ip);
		map.put("comment_id", String.valueOf(commentId));
		return RemoteApi
				.fetchCommentSendInfo(filterQueryMap2(map))
				.flatMap(new Func1<CommentSendInfo, Observable<CommentSendInfo>>() {
					@Override
					public Observable<CommentSendInfo> call(
							CommentSendInfo commentSendInfo) {
						return Observable.just(commentSendInfo);
					}
				});
	}

    /**
     * Each of accessToken, openId, expiresIn and platform is added only when non-empty, under
     * "login_token", "login_uuid", "login_time" and "from"; "ip" is always added. The login gate
     * still applies, so a logged-out caller gets NotLoggedInException.
     */
    public Observable<TypeConverInfo> loginByToken(String accessToken, String openId, String expiresIn, String platform) {
        if (!AppConfig.isLoggedIn()) {
            return Observable.error(new NotLoggedInException());
        }
        Map<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(accessToken)) {
            map.put("login_token", accessToken);
        }
        if (!TextUtils.isEmpty(openId)) {
            map.put("login_uuid", openId);
        }
        if (!TextUtils.isEmpty(expiresIn)) {
            map.put("login_time", expiresIn);
        }
        map.put("ip", IpUtils.getIpAddress(AppConfig.getContext()));
        if (!TextUtils.isEmpty(platform)) {
            map.put("from", platform);
        }
        return RemoteApi
                .checkAccountToken(filterQueryMap2(map))
                .flatMap(new Func1<TypeConverInfo, Observable<TypeConverInfo>>() {
                    @Override
                    public Observable<TypeConverInfo> call(TypeConverInfo typeConverInfo) {
                        return Observable.just(typeConverInfo);
                    }
                });
    }

    /**
     * Sends circleNo as "circles_no" to RemoteApi.fetchGroupInfo.
     */
    public Observable<GroupInfo> getGroup(String circleNo) {
        if (!AppConfig.isLoggedIn()) {
            return Observable.error(new NotLoggedInException());
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("circles_no", circleNo);
        return RemoteApi
                .fetchGroupInfo(filterQueryMap2(map))
                .flatMap(new Func1<GroupInfo, Observable<GroupInfo>>() {
                    @Override
                    public Observable<GroupInfo> call(GroupInfo groupInfo) {
                        return Observable.just(groupInfo);
                    }
                });
    }

    /**
     * Sends customerId as "fuid" and remarkName as "remark" to RemoteApi.addMemberRemark; both
     * keys are added even when empty.
     */
    public Observable<TypeConverInfo> updateFriendRemark(String customerId, String remarkName) {
        if (!AppConfig.isLoggedIn()) {
            return Observable.error(new NotLoggedInException());
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("fuid", customerId);
        map.put("remark", remarkName);
        return RemoteApi
                .addMemberRemark(filterQueryMap2(map))
                .flatMap(new Func1<TypeConverInfo, Observable<TypeConverInfo>>() {
                    @Override
                    public Observable<TypeConverInfo> call(TypeConverInfo typeConverInfo) {
                        return Observable.just(typeConverInfo);
                    }
                });
    }
}
