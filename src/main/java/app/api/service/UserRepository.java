/*
 * Wraps the app's remote user, friend, circle, profile and certification requests as RxJava
 * Observables and keeps the signed-in user in memory and in CacheStore. A request method first
 * checks AppConfig.canRequest(), then builds either a string map or a multipart map of OkHttp
 * RequestBody parts. It passes that map through the inherited filterQueryMap2 or
 * filterRequestBodyMap helper, calls the matching RemoteApi method, and re-emits the response from
 * flatMap. The login methods and most setters share one User object, stored as Gson JSON under the
 * "USER" key. getUser() restores that object lazily from the cache, and clearUser() blanks it.
 * loadTypeList fills a second cached field that getTypeListInfo reads.
 */
package app.api.service;

import android.text.TextUtils;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.model.SmsCode;
import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.api.manager.toursales.AdvInfo;
import com.pelrirex.api.manager.toursales.AuthDetails;
import com.pelrirex.api.manager.toursales.BizContactInfo;
import com.pelrirex.api.manager.toursales.BusinessList;
import com.pelrirex.api.manager.toursales.CertInfo;
import com.pelrirex.api.manager.toursales.CertUploadInfo;
import com.pelrirex.api.manager.toursales.CircleFollow;
import com.pelrirex.api.manager.toursales.CircleRandomRecommend;
import com.pelrirex.api.manager.toursales.CircleSetting;
import com.pelrirex.api.manager.toursales.CompanyJobList;
import com.pelrirex.api.manager.toursales.FilterTags;
import com.pelrirex.api.manager.toursales.Follows;
import com.pelrirex.api.manager.toursales.FriendAddSuc;
import com.pelrirex.api.manager.toursales.FriendList;
import com.pelrirex.api.manager.toursales.FxProductPoster;
import com.pelrirex.api.manager.toursales.FxProducts;
import com.pelrirex.api.manager.toursales.GoodFriendList;
import com.pelrirex.api.manager.toursales.Impression;
import com.pelrirex.api.manager.toursales.InviteInfo;
import com.pelrirex.api.manager.toursales.MemberConnect;
import com.pelrirex.api.manager.toursales.MicroBlogUpImage;
import com.pelrirex.api.manager.toursales.MyMessageInfo;
import com.pelrirex.api.manager.toursales.Poll;
import com.pelrirex.api.manager.toursales.RecommendedPage;
import com.pelrirex.api.manager.toursales.ReplyList;
import com.pelrirex.api.manager.toursales.TongYeList;
import com.pelrirex.api.manager.toursales.TuiJianFriendList;
import com.pelrirex.api.manager.toursales.TypeListInfo;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.api.manager.toursales.VisitorInfo;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import api.base.RemoteApi;
import exception.NotLoggedInException;
import common.util.AppConfig;
import app.common.util.CacheStore;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.functions.Func1;

/**
 * Process-wide holder of the current User and the last loaded TypeListInfo; callers reach it
 * through getInstance(), so every screen reads and mutates the same user object.
 */
public class UserRepository extends BaseService {
	/**
	 * In-memory copy of the signed-in user; it is null until a login method, setUser or a cache
	 * restore in getUser() fills it, and many methods dereference it without checking.
	 */
	private User currentUser;
	/**
	 * Result of the last successful loadTypeList call; it stays null until that request emits.
	 */
	private TypeListInfo typeListInfo;

	/**
	 * Volatile so that a thread passing the unsynchronized null check in getInstance() sees a
	 * fully constructed object, not a partly initialised one.
	 */
	private volatile static UserRepository instance;

	/**
	 * Double-checked locking: the outer check skips the lock once the instance exists, and the
	 * inner check stops two threads that both saw null from creating two repositories.
	 */
	public static UserRepository getInstance() {
		if (instance == null)
			synchronized (UserRepository.class) {
				if (instance == null)
					instance = new UserRepository();
			}
		return instance;

	}

	/**
	 * Signs in with a code through RemoteApi.signInByWxApp and makes the returned User the current
	 * one, both in memory and in CacheStore.
	 */
	public Observable<User> loginByCode(String code) {
		// When requests are not allowed, the failure is returned as an error Observable rather
		// than thrown, so the caller sees NotLoggedInException in onError after subscribing and no
		// network call is made.
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		Map<String, String> params = new HashMap<String, String>();
		params.put("code", code);

		// setUser runs before the JSON write so the in-memory user and the cached copy match by
		// the time the User is emitted; a later getUser() call will then not reread the cache.
		return RemoteApi.signInByWxApp(filterQueryMap2(params)).flatMap(new Func1<User, Observable<User>>() {
			@Override
			public Observable<User> call(User user) {
				setUser(user);
				CacheStore.put("USER", new Gson().toJson(user));
				return Observable.just(user);
			}
		});
	}

	/**
	 * Sends the circle number, the caller's create number and three integer flags to
	 * RemoteApi.editVoteForm, along with a tool_no that is fixed here rather than passed in.
	 */
	public Observable<Poll> createCirclePoll(String circles_no, String tool_create_no, int is_open, int is_join,
			int is_close) {
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		Map<String, String> params = new HashMap<String, String>();
		params.put("circles_no", circles_no);
		params.put("tool_no", "845983795860236062");
		params.put("tool_create_no", tool_create_no);
		params.put("is_open", String.valueOf(is_open));
		params.put("is_join", String.valueOf(is_join));
		params.put("is_close", String.valueOf(is_close));

		// The flatMap only re-emits the Poll, so both the value and any error come straight from
		// editVoteForm.
		return RemoteApi.editVoteForm(filterQueryMap2(params)).flatMap(new Func1<Poll, Observable<? extends Poll>>() {
			@Override
			public Observable<? extends Poll> call(Poll poll) {
				return Observable.just(poll);
			}
		});
	}

	/**
	 * 上传动态图片
	 */
	public Observable<MicroBlogUpImage> uploadMicroBlogImage(String filePath) {
		// Both the permission check and the file check return error Observables before any request
		// body is built.
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		File mFile = new File(filePath);

		// A missing file ends the call with ApiException code -1 and no upload is attempted.
		if (!mFile.exists()) {
			return Observable.error(new ApiException(-1, "图片不存在"));
		}
		// The part is always labelled image/png, whatever the file's real format or extension.
		RequestBody fbody = RequestBody.create(MediaType.parse("image/png"), mFile);

		Map<String, RequestBody> bodys = new HashMap<String, RequestBody>();

		// The key carries a closing quote and a filename attribute; placed inside a quoted
		// form-data name it reads as name "data" with filename "icon.png", which is how the file
		// part gets a file name.
		bodys.put("data\"; filename=\"icon.png", fbody);

		// The upload goes to RemoteApi.addIntroImage, and the MicroBlogUpImage it returns is
		// passed through unchanged.
		return RemoteApi.addIntroImage(filterRequestBodyMap(bodys))
				.flatMap(new Func1<MicroBlogUpImage, Observable<MicroBlogUpImage>>() {
					@Override
					public Observable<MicroBlogUpImage> call(MicroBlogUpImage data) {
						return Observable.just(data);
					}
				});
	}

	/**
	 * 获取圈子推荐用户
	 */
	public Observable<CircleRandomRecommend> getCircleRandomRecommend() {
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		// Passing null means the request carries only what filterQueryMap2 itself supplies for a
		// null map.
		return RemoteApi.fetchCircleRandomRecommend(filterQueryMap2(null))
				.flatMap(new Func1<CircleRandomRecommend, Observable<CircleRandomRecommend>>() {
					@Override
					public Observable<CircleRandomRecommend> call(CircleRandomRecommend circleRandomRecommend) {
						return Observable.just(circleRandomRecommend);
					}
				});
	}

	/**
	 * 获取好友列表
	 */
	public Observable<FriendList> getFriendList(int page) {
		// Lists friends in pages of 20 through RemoteApi.listFollowing.
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		Map<String, String> params = new HashMap<String, String>();
		// Reads currentUser directly, not through getUser(), so the user must already be in memory
		// from a login, setUser or an earlier getUser() call.
		params.put("member_id", currentUser.user.uid);
		params.put("per_page", String.valueOf(20));
		params.put("page", String.valueOf(page));

		return RemoteApi.listFollowing(filterQueryMap2(params)).flatMap(new Func1<FriendList, Observable<FriendList>>() {
			@Override
			public Observable<FriendList> call(FriendList friendList) {
				return Observable.just(friendList);
			}
		});
	}

	/**
	 * Sends the target user id as fuid together with the page number to
	 * RemoteApi.fetchVisitorInfo.
	 */
	public Observable<VisitorInfo> getVisitorInfo(String fuid, int page) {
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		Map<String, String> params = new HashMap<String, String>();
		params.put("fuid", fuid);
		params.put("page", String.valueOf(page));

		return RemoteApi.fetchVisitorInfo(filterQueryMap2(params)).flatMap(new Func1<VisitorInfo, Observable<VisitorInfo>>() {
			@Override
			public Observable<VisitorInfo> call(VisitorInfo visitorInfo) {
				return Observable.just(visitorInfo);
			}
		});
	}

	/**
	 * 推荐好友
	 */
	public Observable<TuiJianFriendList> getTuiJianFriendList() {
		// Requests the recommended friend list with no parameters of its own.
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		return RemoteApi.fetchTuiJianFriendList(filterQueryMap2(null))
				.flatMap(new Func1<TuiJianFriendList, Observable<TuiJianFriendList>>() {
					@Override
					public Observable<TuiJianFriendList> call(TuiJianFriendList tuiJianFriendList) {
						return Observable.just(tuiJianFriendList);
					}
				});
	}


	/**
	 * Asks for the poster of the product identified by spCode.
	 */
	public Observable<FxProductPoster> getFxProductPoster(String spCode) {
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		Map<String, String> params = new HashMap<String, String>();
		params.put("spCode", spCode);

		return RemoteApi.fetchFxProductPoster(filterQueryMap2(params))
				.flatMap(new Func1<FxProductPoster, Observable<FxProductPoster>>() {
					@Override
					public Observable<FxProductPoster> call(FxProductPoster FxProductPoster) {
						return Observable.just(FxProductPoster);
					}
				});
	}

	/**
	 * Fetches advertising info with no parameters of its own; the AdvInfo is re-emitted unchanged.
	 */
	public Observable<AdvInfo> getAdvInfo() {
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		return RemoteApi.fetchAdvInfo(filterQueryMap2(null)).flatMap(new Func1<AdvInfo, Observable<? extends AdvInfo>>() {
			@Override
			public Observable<? extends AdvInfo> call(AdvInfo advInfo) {
				return Observable.just(advInfo);
			}
		});
	}

	/**
	 * uids is sent as one fuids value, so several ids must already be joined into a single string
	 * by the caller; mark_add goes along as its decimal text.
	 */
	public Observable<FriendAddSuc> addFriends(String uids, int mark_add) {
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		Map<String, String> params = new HashMap<String, String>();
		params.put("fuids", uids);
		params.put("mark_add", String.valueOf(mark_add));

		return RemoteApi.fetchFriendAddSuc(filterQueryMap2(params))
				.flatMap(new Func1<FriendAddSuc, Observable<FriendAddSuc>>() {
					@Override
					public Observable<FriendAddSuc> call(FriendAddSuc friendAddSuc) {
						return Observable.just(friendAddSuc);
					}
				});
	}

	/**
	 * 获取业务名片
	 */
	public Observable<BizContactInfo> getBizContactInfo(String biz_info_no, String member_no) {
		// Both numbers are sent even when null or empty; unlike the list queries below, nothing is
		// left out of the map.
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		Map<String, String> params = new HashMap<String, String>();
		params.put("biz_info_no", biz_info_no);
		params.put("member_no", member_no);

		return RemoteApi.fetchBizContactInfo(filterQueryMap2(params)).flatMap(new Func1<BizContactInfo, Observable<BizContactInfo>>() {
			@Override
			public Observable<BizContactInfo> call(BizContactInfo bizContactInfo) {
				return Observable.just(bizContactInfo);
			}
		});
	}

	/**
	 * Loads the recommended page with no parameters of its own.
	 */
	public Observable<RecommendedPage> getRecommendedPage() {
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		return RemoteApi.fetchRecommendedPage(filterQueryMap2(null))
				.flatMap(new Func1<RecommendedPage, Observable<RecommendedPage>>() {
					@Override
					public Observable<RecommendedPage> call(RecommendedPage recommendedPage) {
						return Observable.just(recommendedPage);
					}
				});
	}

	/**
	 * Sends the circle number as circles_no to RemoteApi.fetchCircleFollow.
	 */
	public Observable<CircleFollow> getCircleFollow(String no) {
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		Map<String, String> params = new HashMap<String, String>();
		params.put("circles_no", no);

		return RemoteApi.fetchCircleFollow(filterQueryMap2(params)).flatMap(new Func1<CircleFollow, Observable<CircleFollow>>() {
			@Override
			public Observable<CircleFollow> call(CircleFollow circleFollow) {
				return Observable.just(circleFollow);
			}
		});
	}

	/**
	 * 获取关注列表
	 */
	public Observable<Follows> getCircleFollows(String no, String real_name, int page, int perpage) {
		// Fetches one page of a circle's follow list, with perpage as the page size.
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		Map<String, String> params = new HashMap<String, String>();
		params.put("circles_no", no);
		// A null or empty name leaves real_name out of the query entirely, so no empty filter
		// value is sent.
		if (!TextUtils.isEmpty(real_name))
			params.put("real_name", real_name);
		params.put("page", String.valueOf(page));
		params.put("perpage", String.valueOf(perpage));

		return RemoteApi.fetchFollows(filterQueryMap2(params)).flatMap(new Func1<Follows, Observable<Follows>>() {
			@Override
			public Observable<Follows> call(Follows follows) {
				return Observable.just(follows);
			}
		});
	}

	/**
	 * Looks up people by mobile number through the same endpoint as getTongYeList.
	 */
	public Observable<TongYeList> getTongYeByMobile(String mobile) {
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		Map<String, String> param = new HashMap<>();
		param.put("mobile", mobile);

		// The second argument is null here, so no id list goes with the mobile lookup;
		// getTongYeList passes its list in this slot.
		return RemoteApi.fetchTongYeList(filterQueryMap2(param), null)
				.flatMap(new Func1<TongYeList, Observable<? extends TongYeList>>() {
					@Override
					public Observable<? extends TongYeList> call(TongYeList tongYeList) {
						return Observable.just(tongYeList);
					}
				});
	}

	/**
	 * Despite the parameter name, the value is sent as code to RemoteApi.bindWx.
	 */
	public Observable<MemberConnect> getMemberConnect(String no) {
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		Map<String, String> params = new HashMap<String, String>();
		params.put("code", no);

		return RemoteApi.bindWx(filterQueryMap2(params))
				.flatMap(new Func1<MemberConnect, Observable<MemberConnect>>() {
					@Override
					public Observable<MemberConnect> call(MemberConnect memberConnect) {
						return Observable.just(memberConnect);
					}
				});
	}

	/**
	 * Product pages are fixed at five items; page is sent as pageNumber.
	 */
	public Observable<FxProducts> getFxProducts(int page) {
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		Map<String, String> params = new HashMap<String, String>();
		params.put("pageSize", "5");
		params.put("pageNumber", String.valueOf(page));

		return RemoteApi.fetchFxProducts(filterQueryMap2(params)).flatMap(new Func1<FxProducts, Observable<FxProducts>>() {
			@Override
			public Observable<FxProducts> call(FxProducts fxProducts) {
				return Observable.just(fxProducts);
			}
		});
	}

	/**
	 * Returns the phone number saved by saveLastLoginAccount, or an empty string when nothing has
	 * been saved.
	 */
	public String getLastLoginAccount() {
		return (String) CacheStore.get("LAST_LOGIN_ACCOUNT", "");
	}

	/**
	 * Returns the avatar saved by saveLastLoginHead, or an empty string when nothing has been
	 * saved.
	 */
	public String getLastLoginHead() {
		return (String) CacheStore.get("LAST_LOGIN_HEAD", "");
	}

	/**
	 * 获取服务器当前验证码
	 */
	public Observable<SmsCode> getSmsCode(String phone) {
		// Sends the phone number to RemoteApi.fetchSmsCode and emits the SmsCode it returns.
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		HashMap<String, String> param = new HashMap<>();
		param.put("phone", phone);

		return RemoteApi.fetchSmsCode(filterQueryMap2(param)).flatMap(new Func1<SmsCode, Observable<SmsCode>>() {
			@Override
			public Observable<SmsCode> call(SmsCode smsCode) {
				return Observable.just(smsCode);
			}
		});
	}

	/**
	 * Returns null until loadTypeList has emitted at least once.
	 */
	public TypeListInfo getTypeListInfo() {
		return typeListInfo;
	}

	/**
	 * Goes through getUser(), so after a cold start it can restore the user from the cache; with
	 * no user at all it returns an empty string rather than null.
	 */
	public String getUserId() {
		if (getUser() == null)
			return "";
		return getUser().user.uid;
	}

	/**
	 * Sends a code to RemoteApi.getWxUserInfo and emits the MemberConnect it returns; it does not
	 * store the result, which setMemberConnect does when called separately.
	 */
	public Observable<MemberConnect> getConnectInfo(String code) {
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		Map<String, String> params = new HashMap<String, String>();
		params.put("code", code);

		return RemoteApi.getWxUserInfo(filterQueryMap2(params))
				.flatMap(new Func1<MemberConnect, Observable<MemberConnect>>() {
					@Override
					public Observable<MemberConnect> call(MemberConnect MemberConnect) {
						return Observable.just(MemberConnect);
					}
				});
	}

	/**
	 * 设置好友关系
	 */
	public Observable<TypeConverInfo> setFriendFlag(String fuid, int type, int flag) {
		// Sends the friend id with the type and flag integers as text to
		// RemoteApi.agreeStoreCardAdd.
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		Map<String, String> param = new HashMap<>();
		param.put("fuid", fuid);
		param.put("type", String.valueOf(type));
		param.put("flag", String.valueOf(flag));

		return RemoteApi.agreeStoreCardAdd(filterQueryMap2(param))
				.flatMap(new Func1<TypeConverInfo, Observable<TypeConverInfo>>() {
					@Override
					public Observable<TypeConverInfo> call(TypeConverInfo typeConverInfo) {
						return Observable.just(typeConverInfo);
					}
				});
	}

	/**
	 * Sends the search text q to RemoteApi.listCompanyJobs; searchCompanyJobs sends the same map
	 * to listCompanies.
	 */
	public Observable<CompanyJobList> getCompanyJobs(String q) {
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		Map<String, String> param = new HashMap<>();
		// String.valueOf turns a null q into the four-letter text "null", so a null search still
		// sends a value.
		param.put("q", String.valueOf(q));

		return RemoteApi.listCompanyJobs(filterQueryMap2(param))
				.flatMap(new Func1<CompanyJobList, Observable<CompanyJobList>>() {
					@Override
					public Observable<CompanyJobList> call(CompanyJobList companyJobList) {
						return Observable.just(companyJobList);
					}
				});
	}

	/**
	 * Builds the same single q parameter as getCompanyJobs, with the same null handling, but calls
	 * RemoteApi.listCompanies.
	 */
	public Observable<CompanyJobList> searchCompanyJobs(String q) {
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		Map<String, String> param = new HashMap<>();
		param.put("q", String.valueOf(q));

		return RemoteApi.listCompanies(filterQueryMap2(param))
				.flatMap(new Func1<CompanyJobList, Observable<CompanyJobList>>() {
					@Override
					public Observable<CompanyJobList> call(CompanyJobList companyJobList) {
						return Observable.just(companyJobList);
					}
				});
	}


	/**
	 * The integer type is sent under the key company_type.
	 */
	public Observable<BusinessList> getBusinessList(int type) {
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		Map<String, String> params = new HashMap<String, String>();
		params.put("company_type", String.valueOf(type));

		return RemoteApi.fetchBusinessTag(filterQueryMap2(params))
				.flatMap(new Func1<BusinessList, Observable<BusinessList>>() {
					@Override
					public Observable<BusinessList> call(BusinessList BusinessList) {
						return Observable.just(BusinessList);
					}
				});
	}


	/**
	 * 获取用户信息
	 */
	public Observable<User> fetchUserInfo() {
		// Takes no parameters of its own; the User it emits is not stored as the current user,
		// unlike the results of the login methods.
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		return RemoteApi.unbindAccount(filterQueryMap2(null)).flatMap(new Func1<User, Observable<User>>() {
			@Override
			public Observable<User> call(User user) {
				return Observable.just(user);
			}
		});

	}

	/**
	 * Fetches one page of replies, sending per_page under the key perpage.
	 */
	public Observable<ReplyList> getReplyList(String biz_info_no, int page, int per_page) {
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		Map<String, String> params = new HashMap<String, String>();
		// With an empty or null biz_info_no the key is left out, so the query runs without that
		// filter.
		if (!TextUtils.isEmpty(biz_info_no))
			params.put("biz_info_no", biz_info_no);
		params.put("page", String.valueOf(page));
		params.put("perpage", String.valueOf(per_page));

		return RemoteApi.fetchReplyList(filterQueryMap2(params)).flatMap(new Func1<ReplyList, Observable<ReplyList>>() {
			@Override
			public Observable<ReplyList> call(ReplyList managerReplyList) {
				return Observable.just(managerReplyList);
			}
		});
	}

	/**
	 * Sends the phone number to RemoteApi.submitDdCode.
	 */
	public Observable<TypeConverInfo> getTypeConverByPhone(String phone) {
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);

		return RemoteApi.submitDdCode(filterQueryMap2(params))
				.flatMap(new Func1<TypeConverInfo, Observable<TypeConverInfo>>() {
					@Override
					public Observable<TypeConverInfo> call(TypeConverInfo typeConverInfo) {
						return Observable.just(typeConverInfo);
					}
				});
	}

	/**
	 * Sends the record id and the new status as text to RemoteApi.updateStatus.
	 */
	public Observable<TypeConverInfo> updateStatus(String id, int status) {
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("status", String.valueOf(status));

		return RemoteApi.updateStatus(filterQueryMap2(params))
				.flatMap(new Func1<TypeConverInfo, Observable<TypeConverInfo>>() {
					@Override
					public Observable<TypeConverInfo> call(TypeConverInfo typeConverInfo) {
						return Observable.just(typeConverInfo);
					}
				});
	}

	/**
	 * 删除好友
	 */
	public Observable<TypeConverInfo> removeFriend(String fuid) {
		// Sends the friend id as fuid to RemoteApi.addMemberVisit.
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		Map<String, String> params = new HashMap<String, String>();
		params.put("fuid", fuid);

		return RemoteApi.addMemberVisit(filterQueryMap2(params))
				.flatMap(new Func1<TypeConverInfo, Observable<TypeConverInfo>>() {
					@Override
					public Observable<TypeConverInfo> call(TypeConverInfo TypeConverInfo) {
						return Observable.just(TypeConverInfo);
					}
				});
	}

	/** 删除文件 */
	public Observable<TypeConverInfo> removeImage(String imageId) {
		// Sends the image id as image_id to RemoteApi.deleteIntroImage.
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		Map<String, String> params = new HashMap<String, String>();
		params.put("image_id", imageId);

		return RemoteApi.deleteIntroImage(filterQueryMap2(params))
				.flatMap(new Func1<TypeConverInfo, Observable<? extends TypeConverInfo>>() {
					@Override
					public Observable<? extends TypeConverInfo> call(TypeConverInfo removeImage) {
						return Observable.just(removeImage);
					}
				});
	}

	/**
	 * Sends phone, verification code and new password together in one query map to
	 * RemoteApi.resetPassword.
	 */
	public Observable<TypeConverInfo> resetPassword(String phone, String code, String password) {
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("code", code);
		params.put("password", password);

		return RemoteApi.resetPassword(filterQueryMap2(params))
				.flatMap(new Func1<TypeConverInfo, Observable<? extends TypeConverInfo>>() {
					@Override
					public Observable<? extends TypeConverInfo> call(TypeConverInfo typeConverInfo) {
						return Observable.just(typeConverInfo);
					}
				});
	}

	/**
	 * Lists people with optional zone and business filters; the id list travels as a separate
	 * RemoteApi argument instead of inside the string map.
	 */
	public Observable<TongYeList> getTongYeList(ArrayList<String> id, String zone_id, String business_tag_id, int order, int page,
			int per_page) {
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		Map<String, String> params = new HashMap<String, String>();
		// Empty filters are left out: with zone_id "" and business_tag_id "5" only company_type=5
		// is added, next to the order, page and per_page values that are always sent.
		if (!TextUtils.isEmpty(zone_id))
			params.put("zone_id", zone_id);
		// The business tag is sent under the key company_type, not business_tag_id.
		if (!TextUtils.isEmpty(business_tag_id))
			params.put("company_type", business_tag_id);
		params.put("order", String.valueOf(order));
		params.put("page", String.valueOf(page));
		params.put("per_page", String.valueOf(per_page));

		return RemoteApi.fetchTongYeList(filterQueryMap2(params), id)
				.flatMap(new Func1<TongYeList, Observable<? extends TongYeList>>() {
					@Override
					public Observable<? extends TongYeList> call(TongYeList managerTongYeList) {
						return Observable.just(managerTongYeList);
					}
				});
	}

	/**
	 * Sends the intro text in the map and the tag list as a separate argument to
	 * RemoteApi.addUserInfo.
	 */
	public Observable<TypeConverInfo> updateJobsIntro(String jobs_intro, ArrayList<String> business_tag_id) {
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		Map<String, String> params = new HashMap<String, String>();
		params.put("jobs_intro", jobs_intro);

		return RemoteApi.addUserInfo(filterQueryMap2(params), business_tag_id)
				.flatMap(new Func1<TypeConverInfo, Observable<TypeConverInfo>>() {
					@Override
					public Observable<TypeConverInfo> call(TypeConverInfo typeConverInfo) {
						return Observable.just(typeConverInfo);
					}
				});
	}

	/**
	 * Sends the business number, the member to skip and the content to RemoteApi.ignoreBizHandler.
	 */
	public Observable<TypeConverInfo> submitRecommendation(String biz_info_no, String ignore_member_no, String content) {
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		Map<String, String> params = new HashMap<String, String>();
		params.put("biz_info_no", biz_info_no);
		params.put("ignore_member_no", ignore_member_no);
		params.put("content", content);

		return RemoteApi.ignoreBizHandler(filterQueryMap2(params))
				.flatMap(new Func1<TypeConverInfo, Observable<TypeConverInfo>>() {
					@Override
					public Observable<TypeConverInfo> call(TypeConverInfo typeConverInfo) {
						return Observable.just(typeConverInfo);
					}
				});
	}

	/**
	 * 创建动态投票
	 */
	public Observable<Poll> createPoll(String circles_no, String toolNo, String blog_content, String formName,
			String formContent, int is_checkbox, int is_open, int is_join) {
		// All eight values go into the query map as given; the three integer flags become their
		// decimal text.
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		Map<String, String> params = new HashMap<String, String>();
		params.put("circles_no", circles_no);
		params.put("tool_no", toolNo);
		params.put("blog_content", blog_content);
		params.put("form_name", formName);
		params.put("form_content", formContent);
		params.put("is_checkbox", String.valueOf(is_checkbox));
		params.put("is_open", String.valueOf(is_open));
		params.put("is_join", String.valueOf(is_join));

		// Unlike createCirclePoll, which calls editVoteForm, this creates the vote through
		// RemoteApi.launchVoteForm.
		return RemoteApi.launchVoteForm(filterQueryMap2(params)).flatMap(new Func1<Poll, Observable<? extends Poll>>() {
			@Override
			public Observable<? extends Poll> call(Poll poll) {
				return Observable.just(poll);
			}
		});
	}

	/**
	 * Besides emitting the message info, this copies three fields of its info part into the
	 * current user.
	 */
	public Observable<MyMessageInfo> getMyMessageInfo(String no) {
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		Map<String, String> params = new HashMap<String, String>();
		params.put("no", no);

		return RemoteApi.fetchMyAccountInfo(filterQueryMap2(params))
				.flatMap(new Func1<MyMessageInfo, Observable<MyMessageInfo>>() {
					@Override
					public Observable<MyMessageInfo> call(MyMessageInfo myMessageInfo) {
						// Each of the three setters re-serialises the user under "USER";
						// setOperatingInfo and setCertificate skip null values, while setShopId
						// writes whatever id arrived whenever a user is loaded.
						setOperatingInfo(myMessageInfo.info.operating_info);
						setCertificate(myMessageInfo.info.certificate);
						setShopId(myMessageInfo.info.shop_id);
						return Observable.just(myMessageInfo);
					}
				});
	}

	/**
	 * Sends page and op_type as text to RemoteApi.fetchGoodFriendList.
	 */
	public Observable<GoodFriendList> getGoodFriendList(int page, int op_type) {
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		Map<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		params.put("op_type", String.valueOf(op_type));
		return RemoteApi.fetchGoodFriendList(filterQueryMap2(params))
				.flatMap(new Func1<GoodFriendList, Observable<GoodFriendList>>() {
					@Override
					public Observable<GoodFriendList> call(GoodFriendList GoodFriendList) {
						return Observable.just(GoodFriendList);
					}
				});
	}

	/**
	 * Calls RemoteApi.bindPhone with phone and code, then treats the returned User as a fresh
	 * login.
	 */
	public Observable<User> signUpByPhone(String phone, String code) {
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("code", code);

		return RemoteApi.bindPhone(filterQueryMap2(params)).flatMap(new Func1<User, Observable<User>>() {
			@Override
			public Observable<User> call(User user) {
				// Same order as the other login methods: memory first, then the JSON copy in
				// CacheStore.
				setUser(user);
				CacheStore.put("USER", new Gson().toJson(user));
				return Observable.just(user);
			}
		});
	}

	/**
	 * Sends certification images and details as one multipart request; imgList must be non-null,
	 * and an empty list sends only the text fields.
	 */
	public Observable<CertUploadInfo> submitCertification(ArrayList<String> imgList, int company_type, String company_name,
			String real_name, String mobile, String email, String id_card, int cert_type) {
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		Map<String, RequestBody> bodys = new HashMap<String, RequestBody>();

		if (!imgList.isEmpty())
			for (int i = 0; i < imgList.size(); i++) {
				// One missing file fails the whole call with ApiException code -1 before any
				// request, even if earlier files in the list were found.
				File mFile = new File(imgList.get(i));
				if (!mFile.exists()) {
					return Observable.error(new ApiException(-1, "图片不存在"));
				}
				RequestBody fbody = RequestBody.create(MediaType.parse("image/png"), mFile);
				// Each image gets its own numbered key: for i = 1 and file a.jpg the key is
				// data1";filename="a.jpg, which reads as name data1 with filename a.jpg.
				bodys.put("data" + i + "\"" + ";" + "filename=\"" + mFile.getName(), fbody);
			}

		// Text parts are created with no media type; cert_type and real_name are always sent, the
		// rest only when set.
		bodys.put("cert_type", RequestBody.create(null, String.valueOf(cert_type)));

		// Zero or negative company types are left out of the request.
		if (company_type > 0)
			bodys.put("company_type", RequestBody.create(null, String.valueOf(company_type)));

		if (!TextUtils.isEmpty(company_name))
			bodys.put("company_name", RequestBody.create(null, company_name));

		bodys.put("real_name", RequestBody.create(null, real_name));

		if (!TextUtils.isEmpty(mobile))
			bodys.put("mobile", RequestBody.create(null, mobile));

		if (!TextUtils.isEmpty(email))
			bodys.put("email", RequestBody.create(null, email));

		if (!TextUtils.isEmpty(id_card))
			bodys.put("id_card", RequestBody.create(null, id_card));

		// The whole map goes through filterRequestBodyMap before RemoteApi.fetchCertUploadInfo
		// receives it.
		return RemoteApi.fetchCertUploadInfo(filterRequestBodyMap(bodys))
				.flatMap(new Func1<CertUploadInfo, Observable<CertUploadInfo>>() {
					@Override
					public Observable<CertUploadInfo> call(CertUploadInfo CertUploadInfo) {
						return Observable.just(CertUploadInfo);
					}
				});
	}

	/**
	 * Sends the reception fields together with the current user's number to
	 * RemoteApi.openReceptionAuth.
	 */
	public Observable<TypeConverInfo> updateReceptionInfo(String reception_license_range, String reception_intro,
			String impress_info) {
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		Map<String, String> params = new HashMap<String, String>();
		// Reads getInstance().currentUser directly, which is this same object's field, so a user
		// must already be loaded or this line fails.
		params.put("member_no", getInstance().currentUser.user.no);
		params.put("reception_license_range", reception_license_range);
		params.put("reception_intro", reception_intro);
		params.put("impress_info", impress_info);

		return RemoteApi.openReceptionAuth(filterQueryMap2(params))
				.flatMap(new Func1<TypeConverInfo, Observable<? extends TypeConverInfo>>() {
					@Override
					public Observable<? extends TypeConverInfo> call(TypeConverInfo typeConverInfo) {
						return Observable.just(typeConverInfo);
					}
				});
	}

	/**
	 * Uploads a new avatar together with name, sex and zone; filePath must point to an existing
	 * file or the call ends with ApiException code -1.
	 */
	public Observable<TypeConverInfo> updateProfileWithAvatar(String real_name, int sex, String filePath,
			String zone_id) {
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		File mFile = new File(filePath);

		if (!mFile.exists()) {
			return Observable.error(new ApiException(-1, "图片不存在"));
		}
		RequestBody fbody = RequestBody.create(MediaType.parse("image/png"), mFile);

		Map<String, RequestBody> bodys = new HashMap<String, RequestBody>();

		bodys.put("data\"; filename=\"icon.png", fbody);

		// real_name, sex and zone_id are always sent, even when empty, next to the image part
		// named data.
		bodys.put("real_name", RequestBody.create(null, real_name));
		bodys.put("sex", RequestBody.create(null, String.valueOf(sex)));
		bodys.put("zone_id", RequestBody.create(null, zone_id));

		// Same endpoint as updateFullProfile and updateCompanyInfo; the three differ only in which
		// parts they put in the map.
		return RemoteApi.addUserInfoWithImages(filterRequestBodyMap(bodys))
				.flatMap(new Func1<TypeConverInfo, Observable<TypeConverInfo>>() {
					@Override
					public Observable<TypeConverInfo> call(TypeConverInfo typeConverInfo) {
						return Observable.just(typeConverInfo);
					}
				});
	}

	/**
	 * Uploads one image with the member id through RemoteApi.uploadMicroBlogImage, while
	 * uploadMicroBlogImage above uses addIntroImage.
	 */
	public Observable<MicroBlogUpImage> uploadBizImage(String member_id, String filePath) {
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		File mFile = new File(filePath);

		if (!mFile.exists()) {
			return Observable.error(new ApiException(-1, "图片不存在"));
		}
		RequestBody fbody = RequestBody.create(MediaType.parse("image/png"), mFile);

		Map<String, RequestBody> bodys = new HashMap<String, RequestBody>();

		bodys.put("data\"; filename=\"icon.png", fbody);
		// member_id goes as a plain text part beside the image part.
		bodys.put("member_id", RequestBody.create(null, member_id));

		return RemoteApi.uploadMicroBlogImage(filterRequestBodyMap(bodys))
				.flatMap(new Func1<MicroBlogUpImage, Observable<MicroBlogUpImage>>() {
					@Override
					public Observable<MicroBlogUpImage> call(MicroBlogUpImage MicroBlogUpImage) {
						return Observable.just(MicroBlogUpImage);
					}
				});
	}

	/**
	 * Uploads a single certificate image tagged with cert_type and emits the CertInfo that
	 * RemoteApi.fetchCertInfo returns.
	 */
	public Observable<CertInfo> uploadCertImage(int cert_type, String filePath) {
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		File mFile = new File(filePath);

		if (!mFile.exists()) {
			return Observable.error(new ApiException(-1, "图片不存在"));
		}
		RequestBody fbody = RequestBody.create(MediaType.parse("image/png"), mFile);

		Map<String, RequestBody> bodys = new HashMap<String, RequestBody>();

		bodys.put("data\"; filename=\"icon.png", fbody);
		bodys.put("cert_type", RequestBody.create(null, String.valueOf(cert_type)));

		return RemoteApi.fetchCertInfo(filterRequestBodyMap(bodys))
				.flatMap(new Func1<CertInfo, Observable<CertInfo>>() {
					@Override
					public Observable<CertInfo> call(CertInfo CertUploadInfo) {
						return Observable.just(CertUploadInfo);
					}
				});
	}

	/**
	 * Sends the full profile as multipart parts; the image is optional, but both tag lists must be
	 * non-null because isEmpty is called on them.
	 */
	public Observable<TypeConverInfo> updateFullProfile(byte[] data, String real_name, int sex, String zone_id,
			String jobs_intro, String address, String weixin, String qq, String email, String fax,
			ArrayList<String> business_tag_id, ArrayList<String> receptionTags, String nickName) {
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		Map<String, RequestBody> params = new HashMap<String, RequestBody>();

		// The avatar arrives as bytes rather than a file path, so no existence check is needed; a
		// null array just leaves out the image part.
		if (data != null) {
			RequestBody fbody = RequestBody.create(MediaType.parse("image/png"), data);
			params.put("data\"; filename=\"icon.png", fbody);
		}
		// Optional fields such as nick_name, address, weixin, qq, email and fax are left out when
		// null or empty, while real_name, sex, zone_id and jobs_intro are always sent.
		if (!TextUtils.isEmpty(nickName))
			params.put("nick_name", RequestBody.create(null, nickName));
		params.put("real_name", RequestBody.create(null, real_name));
		params.put("sex", RequestBody.create(null, String.valueOf(sex)));
		params.put("zone_id", RequestBody.create(null, zone_id));
		params.put("jobs_intro", RequestBody.create(null, jobs_intro));
		if (!TextUtils.isEmpty(address))
			params.put("address", RequestBody.create(null, address));
		if (!TextUtils.isEmpty(weixin))
			params.put("weixin", RequestBody.create(null, weixin));
		if (!TextUtils.isEmpty(qq))
			params.put("qq", RequestBody.create(null, qq));
		if (!TextUtils.isEmpty(email))
			params.put("email", RequestBody.create(null, email));
		if (!TextUtils.isEmpty(fax))
			params.put("fax", RequestBody.create(null, fax));

		if (!business_tag_id.isEmpty())
			for (int i = 0; i < business_tag_id.size(); i++) {
				// Lists are flattened into indexed keys: tags ["3","7"] become
				// business_tag_id[0]=3 and business_tag_id[1]=7.
				params.put("business_tag_id" + "[" + i + "]", RequestBody.create(null, business_tag_id.get(i)));
			}
		if (!receptionTags.isEmpty())
			for (int i = 0; i < receptionTags.size(); i++) {
				// Reception tags use the same indexing under receptionTags[i], counted from zero
				// on their own.
				params.put("receptionTags" + "[" + i + "]", RequestBody.create(null, receptionTags.get(i)));
			}
		return RemoteApi.addUserInfoWithImages(filterRequestBodyMap(params))
				.flatMap(new Func1<TypeConverInfo, Observable<TypeConverInfo>>() {
					@Override
					public Observable<TypeConverInfo> call(TypeConverInfo typeConverInfo) {
						return Observable.just(typeConverInfo);
					}
				});
	}

	/**
	 * Fetches the reception tags through RemoteApi.fetchReceptionTags with no parameters of its
	 * own.
	 */
	public Observable<Impression> getImpression() {
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		return RemoteApi.fetchReceptionTags(filterQueryMap2(null))
				.flatMap(new Func1<Impression, Observable<Impression>>() {
					@Override
					public Observable<Impression> call(Impression impression) {
						return Observable.just(impression);
					}
				});
	}

	/**
	 * 更新公司信息
	 */
	public Observable<TypeConverInfo> updateCompanyInfo(String real_name, int company_type, String company_name,
			String jobs, String dept, String zone_id) {
		// Sends company details as text-only multipart parts to the same endpoint used for profile
		// updates.
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		Map<String, RequestBody> params = new HashMap<String, RequestBody>();
		params.put("real_name", RequestBody.create(null, real_name));
		// A company_type of 0 leaves the field out, where submitCertification leaves out anything
		// not above 0.
		if (company_type != 0)
			params.put("company_type", RequestBody.create(null, String.valueOf(company_type)));
		params.put("company_name", RequestBody.create(null, company_name));
		params.put("jobs", RequestBody.create(null, jobs));
		params.put("dept", RequestBody.create(null, dept));
		// Only a null zone_id is left out; an empty string is still sent as a part.
		if (zone_id != null)
			params.put("zone_id", RequestBody.create(null, zone_id));

		return RemoteApi.addUserInfoWithImages(filterRequestBodyMap(params))
				.flatMap(new Func1<TypeConverInfo, Observable<TypeConverInfo>>() {
					@Override
					public Observable<TypeConverInfo> call(TypeConverInfo TypeConverInfo) {
						return Observable.just(TypeConverInfo);
					}
				});
	}

	/**
	 * Fetches invite info with no parameters of its own.
	 */
	public Observable<InviteInfo> getInviteInfo() {
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		return RemoteApi.fetchInviteInfo(filterQueryMap2(null))
				.flatMap(new Func1<InviteInfo, Observable<InviteInfo>>() {
					@Override
					public Observable<InviteInfo> call(InviteInfo InviteInfo) {
						return Observable.just(InviteInfo);
					}
				});
	}

	/**
	 * Returns the in-memory user, restoring it from the cached JSON the first time it is needed
	 * after a cold start.
	 */
	public User getUser() {
		if (currentUser == null) {
			String cachedJson = (String) CacheStore.get("USER", "");
			// An empty cache value, the default here and what clearUser writes, leaves currentUser
			// null, so a cleared user is not brought back.
			if (!TextUtils.isEmpty(cachedJson)) {
				currentUser = new Gson().fromJson(cachedJson, User.class);
			}
		}
		return currentUser;
	}

	/**
	 * An empty map is passed here, where other parameterless calls pass null; both go through
	 * filterQueryMap2.
	 */
	public Observable<FilterTags> getFilterTags() {
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		HashMap<String, String> params = new HashMap<>();

		return RemoteApi.fetchFilterTags(filterQueryMap2(params))
				.flatMap(new Func1<FilterTags, Observable<FilterTags>>() {
					@Override
					public Observable<FilterTags> call(FilterTags filterTags) {
						return Observable.just(filterTags);
					}
				});
	}

	/**
	 * 修改密码
	 */
	public Observable<TypeConverInfo> changePassword(String old_password, String new_password) {
		// Sends the old and new passwords to RemoteApi.editPassword; nothing stored locally
		// changes.
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		Map<String, String> param = new HashMap<>();
		param.put("old_password", old_password);
		param.put("new_password", new_password);

		return RemoteApi.editPassword(filterQueryMap2(param))
				.flatMap(new Func1<TypeConverInfo, Observable<? extends TypeConverInfo>>() {
					@Override
					public Observable<? extends TypeConverInfo> call(TypeConverInfo changePassword) {
						return Observable.just(changePassword);
					}
				});
	}

	/**
	 * 绑定手机号
	 */
	public Observable<TypeConverInfo> bindPhone(String phone, String code) {
		// Sends phone and code to RemoteApi.checkPhoneCode; unlike signUpByPhone, the result is
		// not stored as the current user.
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		Map<String, String> param = new HashMap<>();
		param.put("phone", phone);
		param.put("code", code);

		return RemoteApi.checkPhoneCode(filterQueryMap2(param))
				.flatMap(new Func1<TypeConverInfo, Observable<TypeConverInfo>>() {
					@Override
					public Observable<TypeConverInfo> call(TypeConverInfo bindPhone) {
						return Observable.just(bindPhone);
					}
				});
	}

	/**
	 * type is always sent as "2" together with the circle number.
	 */
	public Observable<CircleSetting> getCircleSetting(String circles_no) {
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		Map<String, String> params = new HashMap<String, String>();
		params.put("circles_no", circles_no);
		params.put("type", "2");

		return RemoteApi.fetchCircleSetting(filterQueryMap2(params))
				.flatMap(new Func1<CircleSetting, Observable<CircleSetting>>() {
					@Override
					public Observable<CircleSetting> call(CircleSetting circleSetting) {
						return Observable.just(circleSetting);
					}
				});
	}

	/**
	 * Signs in with phone and SMS code through RemoteApi.signInBySms and keeps the returned User
	 * as the current one.
	 */
	public Observable<User> loginBySms(String phone, String code) {


		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("code", code);
		return RemoteApi.signInBySms(filterQueryMap2(params)).flatMap(new Func1<User, Observable<User>>() {
			@Override
			public Observable<User> call(User user) {
				setUser(user);
				CacheStore.put("USER", new Gson().toJson(user));
				return Observable.just(user);
			}
		});
	}

	/**
	 * Package-private; blanking the cached JSON as well as the field means the next getUser()
	 * returns null instead of restoring the old user.
	 */
	void clearUser() {
		currentUser = null;
		CacheStore.put("USER", "");
	}

	/**
	 * Loads the default reception tags with no parameters of its own.
	 */
	public Observable<BusinessList> getAllBusinessList() {
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		return RemoteApi.fetchDefaultReceptionTag(filterQueryMap2(null))
				.flatMap(new Func1<BusinessList, Observable<BusinessList>>() {
					@Override
					public Observable<BusinessList> call(BusinessList businessList) {
						return Observable.just(businessList);
					}
				});
	}

	/**
	 * Signs in with phone and password through RemoteApi.signIn, then stores the user the same way
	 * as the other login methods.
	 */
	public Observable<User> loginWithPassword(String phone, String password) {
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("password", password);

		return RemoteApi.signIn(filterQueryMap2(params)).flatMap(new Func1<User, Observable<User>>() {
			@Override
			public Observable<User> call(User user) {
				setUser(user);
				CacheStore.put("USER", new Gson().toJson(user));
				return Observable.just(user);
			}
		});
	}

	/**
	 * Uses the field directly, so nothing is saved unless a user is already in memory; the phone
	 * saved here is what getLastLoginAccount returns.
	 */
	public void saveLastLoginAccount() {
		if (currentUser != null) {
			CacheStore.put("LAST_LOGIN_ACCOUNT", currentUser.user.phone);
		}
	}

	/**
	 * Stores the current avatar for getLastLoginHead, again only when a user is already in memory.
	 */
	public void saveLastLoginHead() {
		if (currentUser != null) {
			CacheStore.put("LAST_LOGIN_HEAD", currentUser.user.avatar);
		}
	}


	/**
	 * Has no null check, so a user must already be in memory; the change is then written back to
	 * the cache.
	 */
	public void setAuthStatus(int is_auth) {
		currentUser.user.is_auth = is_auth;
		CacheStore.put("USER", new Gson().toJson(currentUser));
	}

	/**
	 * Stores the connection under both member_connect and connectInfo.weixin, so connectInfo must
	 * be non-null on the loaded user.
	 */
	public void setMemberConnect(MemberConnect member_connect) {
		if (currentUser != null) {
			currentUser.member_connect = member_connect;
			currentUser.connectInfo.weixin = member_connect;
			CacheStore.put("USER", new Gson().toJson(currentUser));
		}
	}

	/**
	 * Updates three company fields and re-saves the user; with no user in memory nothing happens.
	 */
	public void setCompanyInfo(int company_type, String company_name, String jobs) {
		if (currentUser != null) {
			currentUser.user.company_type = company_type;
			currentUser.user.company_name = company_name;
			currentUser.user.jobs = jobs;
			CacheStore.put("USER", new Gson().toJson(currentUser));
		}
	}

	/**
	 * Either a null certificate or a missing user makes this a no-op, so a null from the server
	 * never wipes a stored certificate.
	 */
	public void setCertificate(AuthDetails.CertificateBean certificate) {
		if (certificate != null && currentUser != null) {
			currentUser.user.certificate = certificate;
			CacheStore.put("USER", new Gson().toJson(currentUser));
		}
	}

	/**
	 * 获取类别列表
	 */
	public Observable<TypeListInfo> loadTypeList() {
		// Loads the type list and keeps it for getTypeListInfo.
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		return RemoteApi.fetchTypeListInfo(filterQueryMap2(null))
				.flatMap(new Func1<TypeListInfo, Observable<TypeListInfo>>() {
					@Override
					public Observable<TypeListInfo> call(TypeListInfo typeListInfo) {
						// Stored inside flatMap, so the field is set only when the request
						// succeeds and only once the Observable is subscribed.
						UserRepository.this.typeListInfo = typeListInfo;
						return Observable.just(typeListInfo);
					}
				});
	}

	/**
	 * Fetches authentication details and re-emits them unchanged.
	 */
	public Observable<AuthDetails> getAuthDetails() {
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		return RemoteApi.fetchAuthDetails(filterQueryMap2(null)).flatMap(new Func1<AuthDetails, Observable<? extends AuthDetails>>() {
			@Override
			public Observable<? extends AuthDetails> call(AuthDetails authDetails) {
				return Observable.just(authDetails);
			}
		});
	}

	/**
	 * Calls RemoteApi.fetchSelfCenter; unlike getMyMessageInfo it copies nothing into the current
	 * user.
	 */
	public Observable<MyMessageInfo> getMessageInfo() {
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		return RemoteApi.fetchSelfCenter(filterQueryMap2(null)).flatMap(new Func1<MyMessageInfo, Observable<MyMessageInfo>>() {
			@Override
			public Observable<MyMessageInfo> call(MyMessageInfo myMessageInfo) {
				return Observable.just(myMessageInfo);
			}
		});
	}

	/**
	 * Changes memory only; callers that need the user to survive a restart must also write the
	 * "USER" cache entry, as the login methods do.
	 */
	public void setUser(User user) {
		currentUser = user;
	}

	/**
	 * Copies the listed fields one by one into the existing user.user, so fields not listed, such
	 * as shop_id and certificate, keep their old values.
	 */
	public void setUserInfo(User.UserInfo userInfo) {
		if (currentUser != null) {
			currentUser.user.uid = userInfo.uid;
			currentUser.user.no = userInfo.no;
			currentUser.user.type = userInfo.type;
			currentUser.user.phone = userInfo.phone;
			currentUser.user.real_name = userInfo.real_name;
			currentUser.user.email = userInfo.email;
			currentUser.user.sex = userInfo.sex;
			currentUser.user.is_avatar = userInfo.is_avatar;
			currentUser.user.zone_id = userInfo.zone_id;
			currentUser.user.company_type = userInfo.company_type;
			currentUser.user.company_name = userInfo.company_name;
			currentUser.user.dept = userInfo.dept;
			currentUser.user.jobs = userInfo.jobs;
			currentUser.user.jobs_intro = userInfo.jobs_intro;
			currentUser.user.vip = userInfo.vip;
			currentUser.user.friend_num = userInfo.friend_num;
			currentUser.user.follow_num = userInfo.follow_num;
			currentUser.user.fans_num = userInfo.fans_num;
			currentUser.user.business_tag_id = userInfo.business_tag_id;
			currentUser.user.is_auth = userInfo.is_auth;
			currentUser.user.status = userInfo.status;
			currentUser.user.come_id = userInfo.come_id;
			currentUser.user.prov_cn = userInfo.prov_cn;
			currentUser.user.zone_cn = userInfo.zone_cn;
			currentUser.user.avatar = userInfo.avatar;
			currentUser.user.tag = userInfo.tag;
			currentUser.user.level = userInfo.level;
			currentUser.user.operating_info = userInfo.operating_info;
			// A single cache write after all fields are copied, rather than one per field.
			CacheStore.put("USER", new Gson().toJson(currentUser));
		}
	}

	/**
	 * 获取好友列表
	 */
	public Observable<FriendList> getFriendListByMember(int page) {
		// Builds the same parameters as getFriendList, 20 per page from the in-memory user's uid,
		// but sends them to RemoteApi.listFans.
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		Map<String, String> params = new HashMap<String, String>();
		params.put("member_id", currentUser.user.uid);
		params.put("per_page", String.valueOf(20));
		params.put("page", String.valueOf(page));

		return RemoteApi.listFans(filterQueryMap2(params)).flatMap(new Func1<FriendList, Observable<FriendList>>() {
			@Override
			public Observable<FriendList> call(FriendList friendList) {
				return Observable.just(friendList);
			}
		});
	}

	/**
	 * 设置并更新
	 */
	public void setProfile(String real_name, int sex, String avatar, String zone_id, int registry_step) {
		// Updates the basic profile and the registration step on the loaded user, then re-saves
		// it; with no user in memory nothing happens.
		if (currentUser != null) {
			currentUser.user.real_name = real_name;
			currentUser.user.sex = sex;
			currentUser.user.avatar = avatar;
			currentUser.user.zone_id = zone_id;
			currentUser.step = registry_step;
			CacheStore.put("USER", new Gson().toJson(currentUser));
		}
	}

	/**
	 * 保存用户反馈
	 */
	public Observable<TypeConverInfo> sendFeedback(String member_id, String attachments, String content,
			String ip) {
		// Sends feedback together with the app's versionCode, so callers do not pass a version
		// themselves.
		if (!AppConfig.canRequest())
			return Observable.error(new NotLoggedInException());

		Map<String, String> params = new HashMap<String, String>();
		params.put("member_id", member_id);
		params.put("attachments", attachments);
		params.put("content", content);
		// versionCode is read from AppConfig when the request is built.
		params.put("version_no", String.valueOf(AppConfig.versionCode));
		params.put("ip", ip);

		return RemoteApi.sendFeedback(filterQueryMap2(params))
				.flatMap(new Func1<TypeConverInfo, Observable<TypeConverInfo>>() {
					@Override
					public Observable<TypeConverInfo> call(TypeConverInfo typeConverInfo) {
						return Observable.just(typeConverInfo);
					}
				});
	}

	/**
	 * Writes the shop id and re-saves; unlike setCertificate, any incoming value is accepted.
	 */
	public void setShopId(int shop_id) {
		if (currentUser != null) {
			currentUser.user.shop_id = shop_id;
			CacheStore.put("USER", new Gson().toJson(currentUser));
		}
	}

	/**
	 * Like setProfile but for company fields, and it also records the registration step.
	 */
	public void setCompanyProfile(String real_name, String company_name, String jobs, int registry_step) {
		if (currentUser != null) {
			currentUser.user.real_name = real_name;
			currentUser.user.company_name = company_name;
			currentUser.user.jobs = jobs;
			currentUser.step = registry_step;
			CacheStore.put("USER", new Gson().toJson(currentUser));
		}
	}

	/**
	 * business_tag_id is stored here as a single string, while updateFullProfile sends tags as an
	 * indexed list.
	 */
	public void setJobsInfo(String jobs_intro, String business_tag_id) {
		if (currentUser != null) {
			currentUser.user.jobs_intro = jobs_intro;
			currentUser.user.business_tag_id = business_tag_id;
			CacheStore.put("USER", new Gson().toJson(currentUser));
		}
	}

	/**
	 * A null operating_info is ignored, so a response without it leaves the stored value in place.
	 */
	public void setOperatingInfo(User.UserInfo.Operate operating_info) {
		if (operating_info != null && currentUser != null) {
			currentUser.user.operating_info = operating_info;
			CacheStore.put("USER", new Gson().toJson(currentUser));
		}
	}
}
