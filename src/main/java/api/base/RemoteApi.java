/*
 * Exposes each request of a remote API as a static method that returns an RxJava 1 Observable of a
 * typed payload. Every method passes the caller's parameters unchanged to one method of a service.
 * The parameters are a string map, a map of okhttp3 RequestBody parts, or a map plus string lists.
 * The service comes from TokenApiFactory.getService(), or from AuthApiFactory.getService() for the
 * client-credentials token. Each method then applies the same chain: flatMap with
 * RxErrorUtils.newResponseMapper typed to the payload, subscribeOn the io scheduler,
 * onErrorResumeNext with RxErrorUtils.errorHandler, and observeOn the Android main thread. The
 * methods do not call one another and keep no per-request state, so they can be subscribed in any
 * order; the only shared state is two public static time fields set at class load, and the token
 * request reads one of them.
 */
package api.base;

import com.pelrirex.api.dao.AuthApiFactory;
import com.pelrirex.api.dao.RxErrorUtils;
import com.pelrirex.api.dao.TokenApiFactory;
import com.pelrirex.api.manager.model.AppVersion;
import com.pelrirex.api.manager.model.SmsCode;
import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.api.manager.toursales.AdvInfo;
import com.pelrirex.api.manager.toursales.AmountInfo;
import com.pelrirex.api.manager.toursales.AppUrlInfo;
import com.pelrirex.api.manager.toursales.AuditList;
import com.pelrirex.api.manager.toursales.AuthDetails;
import com.pelrirex.api.manager.toursales.AuthTiedCards;
import com.pelrirex.api.manager.toursales.Banks;
import com.pelrirex.api.manager.toursales.BizContactInfo;
import com.pelrirex.api.manager.toursales.BizResultInfo;
import com.pelrirex.api.manager.toursales.BizSendInfo;
import com.pelrirex.api.manager.toursales.BusinessList;
import com.pelrirex.api.manager.toursales.CashInfo;
import com.pelrirex.api.manager.toursales.CertInfo;
import com.pelrirex.api.manager.toursales.CertUploadInfo;
import com.pelrirex.api.manager.toursales.CircleFollow;
import com.pelrirex.api.manager.toursales.CircleList;
import com.pelrirex.api.manager.toursales.CircleRandomRecommend;
import com.pelrirex.api.manager.toursales.CircleSetting;
import com.pelrirex.api.manager.toursales.CityByQuoTeInfo;
import com.pelrirex.api.manager.toursales.CommentSendInfo;
import com.pelrirex.api.manager.toursales.CompanyJobList;
import com.pelrirex.api.manager.toursales.Demands;
import com.pelrirex.api.manager.toursales.DestCommentDetail;
import com.pelrirex.api.manager.toursales.DetailAudit;
import com.pelrirex.api.manager.toursales.DuoBiAccountInfo;
import com.pelrirex.api.manager.toursales.DuoBiList;
import com.pelrirex.api.manager.toursales.DuoGoldFlopInfo;
import com.pelrirex.api.manager.toursales.ExportForm;
import com.pelrirex.api.manager.toursales.FilterTags;
import com.pelrirex.api.manager.toursales.Follows;
import com.pelrirex.api.manager.toursales.FormListInfo;
import com.pelrirex.api.manager.toursales.FormsInfo;
import com.pelrirex.api.manager.toursales.FriendAddSuc;
import com.pelrirex.api.manager.toursales.FriendList;
import com.pelrirex.api.manager.toursales.FxProductPoster;
import com.pelrirex.api.manager.toursales.FxProducts;
import com.pelrirex.api.manager.toursales.GLDetail;
import com.pelrirex.api.manager.toursales.GLRecordList;
import com.pelrirex.api.manager.toursales.GoodFriendList;
import com.pelrirex.api.manager.toursales.GroupInfo;
import com.pelrirex.api.manager.toursales.HomePosterInfo;
import com.pelrirex.api.manager.toursales.IdAuthManageList;
import com.pelrirex.api.manager.toursales.Impression;
import com.pelrirex.api.manager.toursales.InviteInfo;
import com.pelrirex.api.manager.toursales.LevelUseInfo;
import com.pelrirex.api.manager.toursales.MemberConnect;
import com.pelrirex.api.manager.toursales.MicroBlogFavorInfo;
import com.pelrirex.api.manager.toursales.MicroBlogFollow;
import com.pelrirex.api.manager.toursales.MicroBlogUpImage;
import com.pelrirex.api.manager.toursales.MoreHandlerQuoTe;
import com.pelrirex.api.manager.toursales.MultiCurrencyTaskInfo;
import com.pelrirex.api.manager.toursales.MyImpression;
import com.pelrirex.api.manager.toursales.MyMessageInfo;
import com.pelrirex.api.manager.toursales.MyOrderInfo;
import com.pelrirex.api.manager.toursales.Occupate;
import com.pelrirex.api.manager.toursales.OnlineMsgList;
import com.pelrirex.api.manager.toursales.Operation;
import com.pelrirex.api.manager.toursales.OrderBuyInfo;
import com.pelrirex.api.manager.toursales.OrderMsgInfo;
import com.pelrirex.api.manager.toursales.OrderTaoCanInfo;
import com.pelrirex.api.manager.toursales.OrdersInfo;
import com.pelrirex.api.manager.toursales.Poll;
import com.pelrirex.api.manager.toursales.PosterFavorInfo;
import com.pelrirex.api.manager.toursales.Posters;
import com.pelrirex.api.manager.toursales.QuoTeTypeList;
import com.pelrirex.api.manager.toursales.RecommendedPage;
import com.pelrirex.api.manager.toursales.ReplyList;
import com.pelrirex.api.manager.toursales.SearchResult;
import com.pelrirex.api.manager.toursales.SponsorList;
import com.pelrirex.api.manager.toursales.SystemMessageList;
import com.pelrirex.api.manager.toursales.TokenInfo;
import com.pelrirex.api.manager.toursales.TongYeList;
import com.pelrirex.api.manager.toursales.TradeOrderInfo;
import com.pelrirex.api.manager.toursales.TuiJianFriendList;
import com.pelrirex.api.manager.toursales.TypeListInfo;
import com.pelrirex.api.manager.toursales.UploadManyImage;
import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.api.manager.toursales.VisitorInfo;
import com.pelrirex.api.manager.toursales.WithDrawalInfo;

import common.util.AppConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Holds only static members, so callers use it without an instance. The two public fields are
 * computed once, when the class loads. currentTimeSeconds keeps the first ten digits of the
 * millisecond clock, which equal whole seconds while that count has thirteen digits, so
 * 1234567890123 becomes 1234567890. tokenExpireTime adds 2 * 60 * 60 = 7200 seconds to it. Neither
 * field is final or refreshed here, so later reads see the load-time values unless a caller
 * assigns new ones.
 */
public final class RemoteApi {

    /**
     * 当前时间
     */
    public static long currentTimeSeconds = Long.parseLong((new Date().getTime() + "").substring(0, 10));
    /**
     * token到期时间
     */
    public static long tokenExpireTime = currentTimeSeconds + 2 * 60 * 60;

    /**
     * Sends the string map to closeUpgradeStatus on the token-side service and emits the
     * TypeConverInfo that the response mapper yields, delivered to the subscriber on the Android
     * main thread.
     */
    public static Observable<TypeConverInfo> closeUpgradeStatus(Map<String, String> maps) {
        // The order of the chain matters. flatMap sits above onErrorResumeNext, so errors from the
        // mapper and from the service call both reach errorHandler. subscribeOn(io) moves the
        // subscription, and whatever work it starts, off the caller's thread wherever it appears
        // in the chain. observeOn comes last, so normal items and anything errorHandler emits are
        // both handed over on the main thread.
        return TokenApiFactory.getService().closeUpgradeStatus(maps)
                .flatMap(RxErrorUtils.<TypeConverInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<TypeConverInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls listCompanies and emits CompanyJobList. listCompanyJobs yields the same type from
     * another service method, so a subscriber written for one accepts both.
     */
    public static Observable<CompanyJobList> listCompanies(Map<String, String> maps) {
        return TokenApiFactory.getService().listCompanies(maps)
                .flatMap(RxErrorUtils.<CompanyJobList>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<CompanyJobList>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The wrapper name and the service method differ: this calls listReceptions and types its
     * result as Demands, so search for listReceptions when tracing the request.
     */
    public static Observable<Demands> fetchDemands(Map<String, String> maps) {
        return TokenApiFactory.getService().listReceptions(maps)
                .flatMap(RxErrorUtils.<Demands>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<Demands>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls fetchCityCountry and maps the reply to CityByQuoTeInfo. The map is passed through
     * untouched, so the caller must set every key the request needs.
     */
    public static Observable<CityByQuoTeInfo> fetchCityByQuoTeInfo(Map<String, String> maps) {
        return TokenApiFactory.getService().fetchCityCountry(maps)
                .flatMap(RxErrorUtils.<CityByQuoTeInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<CityByQuoTeInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls getLatestVersion and emits AppVersion. Nothing here stores the result, so a caller
     * that needs the version later must keep it from onNext.
     */
    public static Observable<AppVersion> fetchAppVersion(Map<String, String> maps) {
        return TokenApiFactory.getService().getLatestVersion(maps)
                .flatMap(RxErrorUtils.<AppVersion>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<AppVersion>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls fetchDefaultReceptionTag and emits BusinessList. fetchBusinessTag returns the same
     * type from a separate service method.
     */
    public static Observable<BusinessList> fetchDefaultReceptionTag(Map<String, String> maps) {
        return TokenApiFactory.getService().fetchDefaultReceptionTag(maps)
                .flatMap(RxErrorUtils.<BusinessList>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<BusinessList>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * TypeConverInfo is the payload of many methods in this class. The number suffix only tells
     * them apart; each calls its own service method, so callers choose by endpoint, not by return
     * type.
     */
    public static Observable<TypeConverInfo> shareCircle(Map<String, String> maps) {
        // The map reaches shareCircle on the service as is. Nothing here adds or checks keys, so
        // an empty map is sent empty.
        return TokenApiFactory.getService().shareCircle(maps)
                .flatMap(RxErrorUtils.<TypeConverInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<TypeConverInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls fetchLaunchAppConfig and types the result as AdvInfo; the wrapper is named after the
     * payload, not after the service method.
     */
    public static Observable<AdvInfo> fetchAdvInfo(Map<String, String> maps) {
        return TokenApiFactory.getService().fetchLaunchAppConfig(maps)
                .flatMap(RxErrorUtils.<AdvInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<AdvInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls listCompanyTypes and emits TypeListInfo, the list behind the company-type choices that
     * the listCompanies wrapper can be filtered with only if the caller puts such a key in its
     * map.
     */
    public static Observable<TypeListInfo> fetchTypeListInfo(Map<String, String> maps) {
        return TokenApiFactory.getService().listCompanyTypes(maps)
                .flatMap(RxErrorUtils.<TypeListInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<TypeListInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same payload type as closeUpgradeStatus and shareCircle. Only the service method
     * called differs, so results from these calls can share one subscriber type.
     */
    public static Observable<TypeConverInfo> updateStatus(Map<String, String> maps) {
        // Note the name mismatch: this wrapper calls editMessageStatus, not a service method named
        // updateStatus.
        return TokenApiFactory.getService().editMessageStatus(maps)
                .flatMap(RxErrorUtils.<TypeConverInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<TypeConverInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls deleteMicroBlog and emits TypeConverInfo. No local state changes here, so any list the
     * caller shows must be updated in its own onNext.
     */
    public static Observable<TypeConverInfo> deleteMicroBlog(Map<String, String> maps) {
        return TokenApiFactory.getService().deleteMicroBlog(maps)
                .flatMap(RxErrorUtils.<TypeConverInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<TypeConverInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls unbindAccount and emits User, the same payload the sign-in wrappers produce, so the
     * subscriber receives a User object rather than a bare status.
     */
    public static Observable<User> unbindAccount(Map<String, String> maps) {
        return TokenApiFactory.getService().unbindAccount(maps)
                .flatMap(RxErrorUtils.<User>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<User>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns the same CompanyJobList type as listCompanies but calls listCompanyJobs
     * on the service. The two are separate requests, not an overload.
     */
    public static Observable<CompanyJobList> listCompanyJobs(Map<String, String> maps) {
        // Forwards the map unchanged to listCompanyJobs; its errors go through errorHandler like
        // those of listCompanies.
        return TokenApiFactory.getService().listCompanyJobs(maps)
                .flatMap(RxErrorUtils.<CompanyJobList>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<CompanyJobList>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * One of five User-returning methods. Each calls the service method whose name it bears, so the
     * name decides which request is made.
     */
    public static Observable<User> signInBySms(Map<String, String> maps) {
        // Calls signInBySms. The map goes through unchanged, so any credentials the request needs
        // must already be in it when the method is called.
        return TokenApiFactory.getService().signInBySms(maps)
                .flatMap(RxErrorUtils.<User>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<User>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls createReceptionPoster and emits TypeConverInfo; createPoster further down is a
     * separate request with the same payload type.
     */
    public static Observable<TypeConverInfo> createReceptionPoster(Map<String, String> maps) {
        return TokenApiFactory.getService().createReceptionPoster(maps)
                .flatMap(RxErrorUtils.<TypeConverInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<TypeConverInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The payload is the nested type TokenInfo.Constant, and the mapper and error handler are
     * parameterised with it. The service method called is fetchDdConstant.
     */
    public static Observable<TokenInfo.Constant> fetchTokenConstant(Map<String, String> maps) {
        return TokenApiFactory.getService().fetchDdConstant(maps)
                .flatMap(RxErrorUtils.<TokenInfo.Constant>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<TokenInfo.Constant>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls fetchInvite and emits InviteInfo.
     */
    public static Observable<InviteInfo> fetchInviteInfo(Map<String, String> maps) {
        return TokenApiFactory.getService().fetchInvite(maps)
                .flatMap(RxErrorUtils.<InviteInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<InviteInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls fetchUpgradeStatus and emits the nested User.UserInfo.LevelBean rather than a whole
     * User. closeUpgradeStatus at the top of the class is a separate request with a different
     * payload.
     */
    public static Observable<User.UserInfo.LevelBean> fetchUserLevel(Map<String, String> maps) {
        return TokenApiFactory.getService().fetchUpgradeStatus(maps)
                .flatMap(RxErrorUtils.<User.UserInfo.LevelBean>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<User.UserInfo.LevelBean>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Takes a second argument, the lip_phone list, which is passed beside the map to
     * searchContacts. Both go through unchanged, and the result is typed as TongYeList.
     */
    public static Observable<TongYeList> fetchTongYeList(Map<String, String> maps, ArrayList<String> lip_phone) {
        return TokenApiFactory.getService().searchContacts(maps, lip_phone)
                .flatMap(RxErrorUtils.<TongYeList>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<TongYeList>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls useMemberLevelService and emits LevelUseInfo.
     */
    public static Observable<LevelUseInfo> fetchLevelUseInfo(Map<String, String> maps) {
        return TokenApiFactory.getService().useMemberLevelService(maps)
                .flatMap(RxErrorUtils.<LevelUseInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<LevelUseInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls listMemberVisits and emits VisitorInfo. addMemberVisit further down sends to a
     * separate service method and returns TypeConverInfo.
     */
    public static Observable<VisitorInfo> fetchVisitorInfo(Map<String, String> maps) {
        return TokenApiFactory.getService().listMemberVisits(maps)
                .flatMap(RxErrorUtils.<VisitorInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<VisitorInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls doReceptionFlag and emits TypeConverInfo.
     */
    public static Observable<TypeConverInfo> doReceptionFlag(Map<String, String> maps) {
        return TokenApiFactory.getService().doReceptionFlag(maps)
                .flatMap(RxErrorUtils.<TypeConverInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<TypeConverInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Despite the fetch prefix, this calls sendMicroBlogComment; the CommentSendInfo it emits is
     * what the mapper extracts from that send's response.
     */
    public static Observable<CommentSendInfo> fetchCommentSendInfo(Map<String, String> maps) {
        return TokenApiFactory.getService().sendMicroBlogComment(maps)
                .flatMap(RxErrorUtils.<CommentSendInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<CommentSendInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls listLuckRecords. listMyLuckRecords and listSponsorLuckRecords return the same
     * GLRecordList type from their own service methods, so one subscriber type serves all three.
     */
    public static Observable<GLRecordList> listLuckRecords(Map<String, String> maps) {
        return TokenApiFactory.getService().listLuckRecords(maps)
                .flatMap(RxErrorUtils.<GLRecordList>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<GLRecordList>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls submitDdCode and emits TypeConverInfo.
     */
    public static Observable<TypeConverInfo> submitDdCode(Map<String, String> maps) {
        return TokenApiFactory.getService().submitDdCode(maps)
                .flatMap(RxErrorUtils.<TypeConverInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<TypeConverInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls favorMicroBlog, a write, although the wrapper is named as a fetch; it emits
     * MicroBlogFavorInfo.
     */
    public static Observable<MicroBlogFavorInfo> fetchMicroBlogFavorInfo(Map<String, String> maps) {
        return TokenApiFactory.getService().favorMicroBlog(maps)
                .flatMap(RxErrorUtils.<MicroBlogFavorInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<MicroBlogFavorInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls fetchWantWriteForms and emits FormsInfo; fetchFormListInfo reads through listForms
     * with a different payload.
     */
    public static Observable<FormsInfo> fetchFormsInfo(Map<String, String> maps) {
        return TokenApiFactory.getService().fetchWantWriteForms(maps)
                .flatMap(RxErrorUtils.<FormsInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<FormsInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls applyCash and emits TypeConverInfo. fetchCashInfo and fetchWithDrawalInfo read through
     * separate service methods with their own payload types.
     */
    public static Observable<TypeConverInfo> applyCash(Map<String, String> maps) {
        return TokenApiFactory.getService().applyCash(maps)
                .flatMap(RxErrorUtils.<TypeConverInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<TypeConverInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls followMicroBlog and emits MicroBlogFollow.
     */
    public static Observable<MicroBlogFollow> fetchMicroBlogFollow(Map<String, String> maps) {
        return TokenApiFactory.getService().followMicroBlog(maps)
                .flatMap(RxErrorUtils.<MicroBlogFollow>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<MicroBlogFollow>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls signInByWxApp and emits User; the map is forwarded as is.
     */
    public static Observable<User> signInByWxApp(Map<String, String> maps) {
        return TokenApiFactory.getService().signInByWxApp(maps)
                .flatMap(RxErrorUtils.<User>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<User>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls bindPayAuth and emits TypeConverInfo; unbindPayAccount is a separate request with the
     * same payload type.
     */
    public static Observable<TypeConverInfo> bindPayAuth(Map<String, String> maps) {
        return TokenApiFactory.getService().bindPayAuth(maps)
                .flatMap(RxErrorUtils.<TypeConverInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<TypeConverInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The wrapper name and the service method differ: it calls pullAtMicroBlogs and types the
     * result as Follows.
     */
    public static Observable<Follows> fetchFollows(Map<String, String> maps) {
        return TokenApiFactory.getService().pullAtMicroBlogs(maps)
                .flatMap(RxErrorUtils.<Follows>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<Follows>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls bindWx and emits MemberConnect; getWxUserInfo further down shares the payload type.
     */
    public static Observable<MemberConnect> bindWx(Map<String, String> maps) {
        return TokenApiFactory.getService().bindWx(maps)
                .flatMap(RxErrorUtils.<MemberConnect>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<MemberConnect>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls unbindPayAccount and emits TypeConverInfo.
     */
    public static Observable<TypeConverInfo> unbindPayAccount(Map<String, String> maps) {
        return TokenApiFactory.getService().unbindPayAccount(maps)
                .flatMap(RxErrorUtils.<TypeConverInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<TypeConverInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls editVoteForm and emits Poll.
     */
    public static Observable<Poll> editVoteForm(Map<String, String> maps) {
        return TokenApiFactory.getService().editVoteForm(maps)
                .flatMap(RxErrorUtils.<Poll>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<Poll>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls fetchDestCommentDetail and emits DestCommentDetail.
     */
    public static Observable<DestCommentDetail> fetchDestCommentDetail(Map<String, String> maps) {
        return TokenApiFactory.getService().fetchDestCommentDetail(maps)
                .flatMap(RxErrorUtils.<DestCommentDetail>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<DestCommentDetail>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns Poll, like editVoteForm, but calls launchVoteForm on the service. Keep the two separate
     * when changing either request.
     */
    public static Observable<Poll> launchVoteForm(Map<String, String> maps) {
        // Forwards the map unchanged to launchVoteForm.
        return TokenApiFactory.getService().launchVoteForm(maps)
                .flatMap(RxErrorUtils.<Poll>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<Poll>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls fetchDuoGoldAccount and types the result as DuoBiAccountInfo; the service method names
     * use DuoGold while the payload names use DuoBi.
     */
    public static Observable<DuoBiAccountInfo> fetchDuoBiAccountInfo(Map<String, String> maps) {
        return TokenApiFactory.getService().fetchDuoGoldAccount(maps)
                .flatMap(RxErrorUtils.<DuoBiAccountInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<DuoBiAccountInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls fetchBizDetail and emits MoreHandlerQuoTe.
     */
    public static Observable<MoreHandlerQuoTe> fetchMoreHandlerQuoTe(Map<String, String> maps) {
        return TokenApiFactory.getService().fetchBizDetail(maps)
                .flatMap(RxErrorUtils.<MoreHandlerQuoTe>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<MoreHandlerQuoTe>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls listDuoGoldLogs and emits DuoBiList.
     */
    public static Observable<DuoBiList> fetchDuoBiList(Map<String, String> maps) {
        return TokenApiFactory.getService().listDuoGoldLogs(maps)
                .flatMap(RxErrorUtils.<DuoBiList>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<DuoBiList>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Takes a map of okhttp3 RequestBody values. The caller must build each part, with its media
     * type and content, before calling, because the map is forwarded unchanged.
     * listMessages returns the same OnlineMsgList type from a plain string map.
     */
    public static Observable<OnlineMsgList> sendMessage(Map<String, RequestBody> maps) {
        // Each RequestBody is handed over exactly as built, so a part built with the wrong media
        // type is sent that way; nothing here turns strings into parts.
        return TokenApiFactory.getService().sendMessage(maps)
                .flatMap(RxErrorUtils.<OnlineMsgList>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<OnlineMsgList>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls flopDuoGold and emits DuoGoldFlopInfo.
     */
    public static Observable<DuoGoldFlopInfo> flopDuoGold(Map<String, String> maps) {
        return TokenApiFactory.getService().flopDuoGold(maps)
                .flatMap(RxErrorUtils.<DuoGoldFlopInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<DuoGoldFlopInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * String-map counterpart of sendMessage. The payload type is the same, but it calls a
     * different service method with a different parameter type.
     */
    public static Observable<OnlineMsgList> listMessages(Map<String, String> maps) {
        // Forwards the plain string map to listMessages.
        return TokenApiFactory.getService().listMessages(maps)
                .flatMap(RxErrorUtils.<OnlineMsgList>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<OnlineMsgList>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls fetchDuoGoldCenter and emits MultiCurrencyTaskInfo.
     */
    public static Observable<MultiCurrencyTaskInfo> fetchMultiCurrencyTaskInfo(Map<String, String> maps) {
        return TokenApiFactory.getService().fetchDuoGoldCenter(maps)
                .flatMap(RxErrorUtils.<MultiCurrencyTaskInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<MultiCurrencyTaskInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls fetchMyAccountInfo and emits MyMessageInfo, the same type fetchSelfCenter returns.
     */
    public static Observable<MyMessageInfo> fetchMyAccountInfo(Map<String, String> maps) {
        return TokenApiFactory.getService().fetchMyAccountInfo(maps)
                .flatMap(RxErrorUtils.<MyMessageInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<MyMessageInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns DuoGoldFlopInfo, like flopDuoGold, but calls addDuoGold on the
     * service.
     */
    public static Observable<DuoGoldFlopInfo> addDuoGold(Map<String, String> maps) {
        // Forwards the map unchanged to addDuoGold.
        return TokenApiFactory.getService().addDuoGold(maps)
                .flatMap(RxErrorUtils.<DuoGoldFlopInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<DuoGoldFlopInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls listMyDiscoveryOrders and emits MyOrderInfo, whereas fetchOrdersInfo calls
     * listDiscoveryOrders and returns OrdersInfo.
     */
    public static Observable<MyOrderInfo> fetchMyOrderInfo(Map<String, String> maps) {
        return TokenApiFactory.getService().listMyDiscoveryOrders(maps)
                .flatMap(RxErrorUtils.<MyOrderInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<MyOrderInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls writeForm and emits TypeConverInfo.
     */
    public static Observable<TypeConverInfo> writeForm(Map<String, String> maps) {
        return TokenApiFactory.getService().writeForm(maps)
                .flatMap(RxErrorUtils.<TypeConverInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<TypeConverInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls launchForm and emits TypeConverInfo; writeForm and launchForm are separate requests
     * that share a payload type.
     */
    public static Observable<TypeConverInfo> launchForm(Map<String, String> maps) {
        return TokenApiFactory.getService().launchForm(maps)
                .flatMap(RxErrorUtils.<TypeConverInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<TypeConverInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls editPassword and emits TypeConverInfo; resetPassword is a separate request.
     */
    public static Observable<TypeConverInfo> editPassword(Map<String, String> maps) {
        return TokenApiFactory.getService().editPassword(maps)
                .flatMap(RxErrorUtils.<TypeConverInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<TypeConverInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls logCircleNotice and emits TypeConverInfo; fetchCircleNoticeMessage is a separate
     * request with the same payload type.
     */
    public static Observable<TypeConverInfo> logCircleNotice(Map<String, String> maps) {
        return TokenApiFactory.getService().logCircleNotice(maps)
                .flatMap(RxErrorUtils.<TypeConverInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<TypeConverInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls exportForm and emits ExportForm.
     */
    public static Observable<ExportForm> fetchExportForm(Map<String, String> maps) {
        return TokenApiFactory.getService().exportForm(maps)
                .flatMap(RxErrorUtils.<ExportForm>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<ExportForm>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls fetchOccupational and emits Occupate.
     */
    public static Observable<Occupate> fetchOccupational(Map<String, String> maps) {
        return TokenApiFactory.getService().fetchOccupational(maps)
                .flatMap(RxErrorUtils.<Occupate>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<Occupate>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls listFans and emits FriendList.
     */
    public static Observable<FriendList> listFans(Map<String, String> maps) {
        return TokenApiFactory.getService().listFans(maps)
                .flatMap(RxErrorUtils.<FriendList>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<FriendList>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Takes caller-built RequestBody parts, unlike queryAccountStatus, which takes plain strings
     * for the same AuthTiedCards payload. The map's value type must match the service method, or
     * this will not compile.
     */
    public static Observable<AuthTiedCards> openPayAccount(Map<String, RequestBody> maps) {
        // Forwards the RequestBody map unchanged to openPayAccount.
        return TokenApiFactory.getService().openPayAccount(maps)
                .flatMap(RxErrorUtils.<AuthTiedCards>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<AuthTiedCards>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls sendFeedback and emits TypeConverInfo.
     */
    public static Observable<TypeConverInfo> sendFeedback(Map<String, String> maps) {
        return TokenApiFactory.getService().sendFeedback(maps)
                .flatMap(RxErrorUtils.<TypeConverInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<TypeConverInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The wrapper name and the service method differ: it calls addStoreCardStat and types the
     * result as Operation.
     */
    public static Observable<Operation> fetchOperation(Map<String, String> maps) {
        return TokenApiFactory.getService().addStoreCardStat(maps)
                .flatMap(RxErrorUtils.<Operation>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<Operation>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Parts are okhttp3 RequestBody values prepared by the caller and forwarded unchanged.
     * addIntroImage has the same signature and payload type but calls a different service
     * method.
     */
    public static Observable<MicroBlogUpImage> uploadMicroBlogImage(Map<String, RequestBody> maps) {
        // Forwards the parts unchanged to uploadMicroBlogImage and emits MicroBlogUpImage.
        return TokenApiFactory.getService().uploadMicroBlogImage(maps)
                .flatMap(RxErrorUtils.<MicroBlogUpImage>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<MicroBlogUpImage>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls listStoreCardOpLogs and types the result as GoodFriendList.
     */
    public static Observable<GoodFriendList> fetchGoodFriendList(Map<String, String> maps) {
        return TokenApiFactory.getService().listStoreCardOpLogs(maps)
                .flatMap(RxErrorUtils.<GoodFriendList>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<GoodFriendList>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns FriendList, like listFans, but calls listFollowing on the service.
     */
    public static Observable<FriendList> listFollowing(Map<String, String> maps) {
        // Forwards the map unchanged to listFollowing.
        return TokenApiFactory.getService().listFollowing(maps)
                .flatMap(RxErrorUtils.<FriendList>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<FriendList>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls fetchOrderDetail and emits OrderMsgInfo; fetchBuyDetail returns the same type from
     * another service method.
     */
    public static Observable<OrderMsgInfo> fetchOrderDetail(Map<String, String> maps) {
        return TokenApiFactory.getService().fetchOrderDetail(maps)
                .flatMap(RxErrorUtils.<OrderMsgInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<OrderMsgInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls listForms and emits FormListInfo.
     */
    public static Observable<FormListInfo> fetchFormListInfo(Map<String, String> maps) {
        return TokenApiFactory.getService().listForms(maps)
                .flatMap(RxErrorUtils.<FormListInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<FormListInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls listDiscoveryOrders and emits OrdersInfo.
     */
    public static Observable<OrdersInfo> fetchOrdersInfo(Map<String, String> maps) {
        return TokenApiFactory.getService().listDiscoveryOrders(maps)
                .flatMap(RxErrorUtils.<OrdersInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<OrdersInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls queryAccountAmount and emits AmountInfo. fetchAmountAccountInfo instead returns the
     * nested AmountInfo.AccountInfo from fetchPayAccountInfo.
     */
    public static Observable<AmountInfo> fetchAmountInfo(Map<String, String> maps) {
        return TokenApiFactory.getService().queryAccountAmount(maps)
                .flatMap(RxErrorUtils.<AmountInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<AmountInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls addFriend, a write despite the fetch prefix, and emits FriendAddSuc.
     */
    public static Observable<FriendAddSuc> fetchFriendAddSuc(Map<String, String> maps) {
        return TokenApiFactory.getService().addFriend(maps)
                .flatMap(RxErrorUtils.<FriendAddSuc>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<FriendAddSuc>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls fetchDetailPackage and emits OrderTaoCanInfo.
     */
    public static Observable<OrderTaoCanInfo> fetchOrderTaoCanInfo(Map<String, String> maps) {
        return TokenApiFactory.getService().fetchDetailPackage(maps)
                .flatMap(RxErrorUtils.<OrderTaoCanInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<OrderTaoCanInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The mapper is typed with the nested AmountInfo.AccountInfo, so the subscriber gets that
     * inner type, not a full AmountInfo.
     */
    public static Observable<AmountInfo.AccountInfo> fetchAmountAccountInfo(Map<String, String> maps) {
        return TokenApiFactory.getService().fetchPayAccountInfo(maps)
                .flatMap(RxErrorUtils.<AmountInfo.AccountInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<AmountInfo.AccountInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls listAllMessages and emits SystemMessageList; listFriendMessages shares the payload
     * type.
     */
    public static Observable<SystemMessageList> listAllMessages(Map<String, String> maps) {
        return TokenApiFactory.getService().listAllMessages(maps)
                .flatMap(RxErrorUtils.<SystemMessageList>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<SystemMessageList>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls pageQueryCash and emits WithDrawalInfo.
     */
    public static Observable<WithDrawalInfo> fetchWithDrawalInfo(Map<String, String> maps) {
        return TokenApiFactory.getService().pageQueryCash(maps)
                .flatMap(RxErrorUtils.<WithDrawalInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<WithDrawalInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls fetchCircleNoticeMessage and emits TypeConverInfo.
     */
    public static Observable<TypeConverInfo> fetchCircleNoticeMessage(Map<String, String> maps) {
        return TokenApiFactory.getService().fetchCircleNoticeMessage(maps)
                .flatMap(RxErrorUtils.<TypeConverInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<TypeConverInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls fetchFxProductPoster and emits FxProductPoster.
     */
    public static Observable<FxProductPoster> fetchFxProductPoster(Map<String, String> maps) {
        return TokenApiFactory.getService().fetchFxProductPoster(maps)
                .flatMap(RxErrorUtils.<FxProductPoster>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<FxProductPoster>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls rewardBizShare and emits TypeConverInfo.
     */
    public static Observable<TypeConverInfo> rewardBizShare(Map<String, String> maps) {
        return TokenApiFactory.getService().rewardBizShare(maps)
                .flatMap(RxErrorUtils.<TypeConverInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<TypeConverInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Takes RequestBody parts, forwarded as built to addUserInfoWithImages. addUserInfo is the
     * variant that takes a string map plus a list.
     */
    public static Observable<TypeConverInfo> addUserInfoWithImages(Map<String, RequestBody> maps) {
        return TokenApiFactory.getService().addUserInfoWithImages(maps)
                .flatMap(RxErrorUtils.<TypeConverInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<TypeConverInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls listMyLuckRecords and emits GLRecordList.
     */
    public static Observable<GLRecordList> listMyLuckRecords(Map<String, String> maps) {
        return TokenApiFactory.getService().listMyLuckRecords(maps)
                .flatMap(RxErrorUtils.<GLRecordList>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<GLRecordList>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls queryBanks and emits Banks.
     */
    public static Observable<Banks> fetchBanks(Map<String, String> maps) {
        return TokenApiFactory.getService().queryBanks(maps)
                .flatMap(RxErrorUtils.<Banks>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<Banks>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The map and the lip_user list go to addUserInfo as two separate arguments; this wrapper
     * neither merges nor checks them.
     */
    public static Observable<TypeConverInfo> addUserInfo(Map<String, String> maps, ArrayList<String> lip_user) {
        return TokenApiFactory.getService().addUserInfo(maps, lip_user)
                .flatMap(RxErrorUtils.<TypeConverInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<TypeConverInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls fetchMyLuckDetail and emits GLDetail.
     */
    public static Observable<GLDetail> fetchGLDetail(Map<String, String> maps) {
        return TokenApiFactory.getService().fetchMyLuckDetail(maps)
                .flatMap(RxErrorUtils.<GLDetail>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<GLDetail>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls checkAccountToken and emits TypeConverInfo. This check goes through TokenApiFactory,
     * while fetchClientCredentialsToken is the one request built on AuthApiFactory.
     */
    public static Observable<TypeConverInfo> checkAccountToken(Map<String, String> maps) {
        return TokenApiFactory.getService().checkAccountToken(maps)
                .flatMap(RxErrorUtils.<TypeConverInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<TypeConverInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls addMemberVisit and emits TypeConverInfo.
     */
    public static Observable<TypeConverInfo> addMemberVisit(Map<String, String> maps) {
        return TokenApiFactory.getService().addMemberVisit(maps)
                .flatMap(RxErrorUtils.<TypeConverInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<TypeConverInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls listSponsorLuckRecords and emits GLRecordList.
     */
    public static Observable<GLRecordList> listSponsorLuckRecords(Map<String, String> maps) {
        return TokenApiFactory.getService().listSponsorLuckRecords(maps)
                .flatMap(RxErrorUtils.<GLRecordList>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<GLRecordList>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns User through the service's bindPhone, separate from the other User-returning
     * methods.
     */
    public static Observable<User> bindPhone(Map<String, String> maps) {
        // Forwards the map unchanged to bindPhone.
        return TokenApiFactory.getService().bindPhone(maps)
                .flatMap(RxErrorUtils.<User>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<User>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls listFriendMessages and emits SystemMessageList.
     */
    public static Observable<SystemMessageList> listFriendMessages(Map<String, String> maps) {
        return TokenApiFactory.getService().listFriendMessages(maps)
                .flatMap(RxErrorUtils.<SystemMessageList>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<SystemMessageList>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls listSponsors and emits SponsorList.
     */
    public static Observable<SponsorList> fetchSponsorList(Map<String, String> maps) {
        return TokenApiFactory.getService().listSponsors(maps)
                .flatMap(RxErrorUtils.<SponsorList>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<SponsorList>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls createPoster and emits TypeConverInfo; createReceptionPoster is a separate request.
     */
    public static Observable<TypeConverInfo> createPoster(Map<String, String> maps) {
        return TokenApiFactory.getService().createPoster(maps)
                .flatMap(RxErrorUtils.<TypeConverInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<TypeConverInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls getDiscoveryAppUrl and emits AppUrlInfo.
     */
    public static Observable<AppUrlInfo> fetchAppUrlInfo(Map<String, String> maps) {
        return TokenApiFactory.getService().getDiscoveryAppUrl(maps)
                .flatMap(RxErrorUtils.<AppUrlInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<AppUrlInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls fetchBusinessTag and emits BusinessList.
     */
    public static Observable<BusinessList> fetchBusinessTag(Map<String, String> maps) {
        return TokenApiFactory.getService().fetchBusinessTag(maps)
                .flatMap(RxErrorUtils.<BusinessList>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<BusinessList>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls favorPosterPhoto, a write named as a fetch, and emits PosterFavorInfo.
     */
    public static Observable<PosterFavorInfo> fetchPosterFavorInfo(Map<String, String> maps) {
        return TokenApiFactory.getService().favorPosterPhoto(maps)
                .flatMap(RxErrorUtils.<PosterFavorInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<PosterFavorInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls addStoreCard and emits TypeConverInfo. deleteStoreCard, passStoreCard and
     * agreeStoreCardAdd are the other store-card writes with the same payload type.
     */
    public static Observable<TypeConverInfo> addStoreCard(Map<String, String> maps) {
        return TokenApiFactory.getService().addStoreCard(maps)
                .flatMap(RxErrorUtils.<TypeConverInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<TypeConverInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls fetchRandomCircleRecommend and emits CircleRandomRecommend.
     */
    public static Observable<CircleRandomRecommend> fetchCircleRandomRecommend(Map<String, String> maps) {
        return TokenApiFactory.getService().fetchRandomCircleRecommend(maps)
                .flatMap(RxErrorUtils.<CircleRandomRecommend>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<CircleRandomRecommend>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls listPosterPhotos and emits Posters.
     */
    public static Observable<Posters> fetchPosters(Map<String, String> maps) {
        return TokenApiFactory.getService().listPosterPhotos(maps)
                .flatMap(RxErrorUtils.<Posters>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<Posters>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls deleteStoreCard and emits TypeConverInfo.
     */
    public static Observable<TypeConverInfo> deleteStoreCard(Map<String, String> maps) {
        return TokenApiFactory.getService().deleteStoreCard(maps)
                .flatMap(RxErrorUtils.<TypeConverInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<TypeConverInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls listFxProducts and emits FxProducts.
     */
    public static Observable<FxProducts> fetchFxProducts(Map<String, String> maps) {
        return TokenApiFactory.getService().listFxProducts(maps)
                .flatMap(RxErrorUtils.<FxProducts>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<FxProducts>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls fetchMicroBlogPubInfo and types the result as GroupInfo.
     */
    public static Observable<GroupInfo> fetchGroupInfo(Map<String, String> maps) {
        return TokenApiFactory.getService().fetchMicroBlogPubInfo(maps)
                .flatMap(RxErrorUtils.<GroupInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<GroupInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Takes caller-built RequestBody parts. Each entry of the map is forwarded unchanged to
     * uploadMicroBlogImages on the service.
     */
    public static Observable<UploadManyImage> fetchUploadManyImage(Map<String, RequestBody> maps) {
        // The service method here is uploadMicroBlogImages, plural, not the uploadMicroBlogImage
        // that the single-image wrapper calls, and the payload is UploadManyImage.
        return TokenApiFactory.getService().uploadMicroBlogImages(maps)
                .flatMap(RxErrorUtils.<UploadManyImage>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<UploadManyImage>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls getPhoneCode and emits SmsCode; checkPhoneCode is a separate request.
     */
    public static Observable<SmsCode> fetchSmsCode(Map<String, String> maps) {
        return TokenApiFactory.getService().getPhoneCode(maps)
                .flatMap(RxErrorUtils.<SmsCode>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<SmsCode>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Takes RequestBody parts and sends them through sendBizInfo, emitting BizResultInfo; despite
     * the fetch prefix, this is a send.
     */
    public static Observable<BizResultInfo> fetchBizResultInfo(Map<String, RequestBody> maps) {
        return TokenApiFactory.getService().sendBizInfo(maps)
                .flatMap(RxErrorUtils.<BizResultInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<BizResultInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls fetchBizContact and emits BizContactInfo.
     */
    public static Observable<BizContactInfo> fetchBizContactInfo(Map<String, String> maps) {
        return TokenApiFactory.getService().fetchBizContact(maps)
                .flatMap(RxErrorUtils.<BizContactInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<BizContactInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * client_credentials
     */
    public static Observable<TokenInfo> fetchClientCredentialsToken() {
        // This is the only request built on AuthApiFactory rather than TokenApiFactory, and the
        // only one without caller arguments. It sends the literal grant type, tokenExpireTime and
        // AppConfig.appKey. tokenExpireTime is read at call time, so it holds class-load time plus
        // 7200 seconds unless a caller has reassigned the public field; with a load-time value of
        // 1234567890 it sends 1234575090. The emitted TokenInfo passes through the same mapper,
        // error handler and threading as every other wrapper.
        return AuthApiFactory.getService().requestToken("client_credentials", tokenExpireTime, AppConfig.appKey)
                .flatMap(RxErrorUtils.<TokenInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<TokenInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * String-map counterpart of openPayAccount, which takes RequestBody parts for the same
     * AuthTiedCards payload.
     */
    public static Observable<AuthTiedCards> queryAccountStatus(Map<String, String> maps) {
        // Forwards the string map unchanged to queryAccountStatus.
        return TokenApiFactory.getService().queryAccountStatus(maps)
                .flatMap(RxErrorUtils.<AuthTiedCards>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<AuthTiedCards>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls shareMicroBlog and emits TypeConverInfo; shareCircle is the separate request with the
     * same payload type.
     */
    public static Observable<TypeConverInfo> shareMicroBlog(Map<String, String> maps) {
        return TokenApiFactory.getService().shareMicroBlog(maps)
                .flatMap(RxErrorUtils.<TypeConverInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<TypeConverInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns MemberConnect, like bindWx, but calls getWxUserInfo on the
     * service.
     */
    public static Observable<MemberConnect> getWxUserInfo(Map<String, String> maps) {
        // Forwards the map unchanged to getWxUserInfo.
        return TokenApiFactory.getService().getWxUserInfo(maps)
                .flatMap(RxErrorUtils.<MemberConnect>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<MemberConnect>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls querySplitSummary and emits TradeOrderInfo.
     */
    public static Observable<TradeOrderInfo> querySplitSummary(Map<String, String> maps) {
        return TokenApiFactory.getService().querySplitSummary(maps)
                .flatMap(RxErrorUtils.<TradeOrderInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<TradeOrderInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls listBusinessTags and types the result as FilterTags, whereas fetchBusinessTag returns
     * BusinessList.
     */
    public static Observable<FilterTags> fetchFilterTags(Map<String, String> maps) {
        return TokenApiFactory.getService().listBusinessTags(maps)
                .flatMap(RxErrorUtils.<FilterTags>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<FilterTags>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls fetchPosterPhotoIndex and emits HomePosterInfo; fetchPosters uses listPosterPhotos
     * with a different payload.
     */
    public static Observable<HomePosterInfo> fetchHomePosterInfo(Map<String, String> maps) {
        return TokenApiFactory.getService().fetchPosterPhotoIndex(maps)
                .flatMap(RxErrorUtils.<HomePosterInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<HomePosterInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns TradeOrderInfo, like querySplitSummary, but calls queryUserEntryDetail on the
     * service.
     */
    public static Observable<TradeOrderInfo> queryUserEntryDetail(Map<String, String> maps) {
        // Forwards the map unchanged to queryUserEntryDetail.
        return TokenApiFactory.getService().queryUserEntryDetail(maps)
                .flatMap(RxErrorUtils.<TradeOrderInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<TradeOrderInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls buyDiscovery and emits OrderBuyInfo.
     */
    public static Observable<OrderBuyInfo> fetchOrderBuyInfo(Map<String, String> maps) {
        return TokenApiFactory.getService().buyDiscovery(maps)
                .flatMap(RxErrorUtils.<OrderBuyInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<OrderBuyInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls listIdAuditList and emits AuditList.
     */
    public static Observable<AuditList> fetchAuditList(Map<String, String> maps) {
        return TokenApiFactory.getService().listIdAuditList(maps)
                .flatMap(RxErrorUtils.<AuditList>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<AuditList>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls fetchBizTypeData and emits QuoTeTypeList.
     */
    public static Observable<QuoTeTypeList> fetchQuoTeTypeList(Map<String, String> maps) {
        return TokenApiFactory.getService().fetchBizTypeData(maps)
                .flatMap(RxErrorUtils.<QuoTeTypeList>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<QuoTeTypeList>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls fetchBuyDetail and emits OrderMsgInfo, the type fetchOrderDetail also returns.
     */
    public static Observable<OrderMsgInfo> fetchBuyDetail(Map<String, String> maps) {
        return TokenApiFactory.getService().fetchBuyDetail(maps)
                .flatMap(RxErrorUtils.<OrderMsgInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<OrderMsgInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls fetchIdAuthDetail and emits the nested AuditList.Audit rather than an AuditList.
     */
    public static Observable<AuditList.Audit> fetchAuditListAudit(Map<String, String> maps) {
        return TokenApiFactory.getService().fetchIdAuthDetail(maps)
                .flatMap(RxErrorUtils.<AuditList.Audit>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<AuditList.Audit>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls listRecommendedFriends and emits TuiJianFriendList.
     */
    public static Observable<TuiJianFriendList> fetchTuiJianFriendList(Map<String, String> maps) {
        return TokenApiFactory.getService().listRecommendedFriends(maps)
                .flatMap(RxErrorUtils.<TuiJianFriendList>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<TuiJianFriendList>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls agreeStoreCardAdd and emits TypeConverInfo.
     */
    public static Observable<TypeConverInfo> agreeStoreCardAdd(Map<String, String> maps) {
        return TokenApiFactory.getService().agreeStoreCardAdd(maps)
                .flatMap(RxErrorUtils.<TypeConverInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<TypeConverInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls auditIdAuthDetail, not fetchIdAuthDetail, and emits DetailAudit; keep the two apart
     * when changing either.
     */
    public static Observable<DetailAudit> fetchDetailAudit(Map<String, String> maps) {
        return TokenApiFactory.getService().auditIdAuthDetail(maps)
                .flatMap(RxErrorUtils.<DetailAudit>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<DetailAudit>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls openReceptionAuth and emits TypeConverInfo.
     */
    public static Observable<TypeConverInfo> openReceptionAuth(Map<String, String> maps) {
        return TokenApiFactory.getService().openReceptionAuth(maps)
                .flatMap(RxErrorUtils.<TypeConverInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<TypeConverInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls searchStoreCards and emits SearchResult.
     */
    public static Observable<SearchResult> fetchSearchResult(Map<String, String> maps) {
        return TokenApiFactory.getService().searchStoreCards(maps)
                .flatMap(RxErrorUtils.<SearchResult>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<SearchResult>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls listIdAuthManage and emits IdAuthManageList.
     */
    public static Observable<IdAuthManageList> fetchIdAuthManageList(Map<String, String> maps) {
        return TokenApiFactory.getService().listIdAuthManage(maps)
                .flatMap(RxErrorUtils.<IdAuthManageList>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<IdAuthManageList>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls fetchReceptionTags and emits Impression, the same payload that addImpression,
     * deleteImpression and listImpressions return.
     */
    public static Observable<Impression> fetchReceptionTags(Map<String, String> maps) {
        return TokenApiFactory.getService().fetchReceptionTags(maps)
                .flatMap(RxErrorUtils.<Impression>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<Impression>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls fetchCashPage and emits CashInfo.
     */
    public static Observable<CashInfo> fetchCashInfo(Map<String, String> maps) {
        return TokenApiFactory.getService().fetchCashPage(maps)
                .flatMap(RxErrorUtils.<CashInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<CashInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls ignoreBizHandler and emits TypeConverInfo.
     */
    public static Observable<TypeConverInfo> ignoreBizHandler(Map<String, String> maps) {
        return TokenApiFactory.getService().ignoreBizHandler(maps)
                .flatMap(RxErrorUtils.<TypeConverInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<TypeConverInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls fetchRecommendedPage and emits RecommendedPage.
     */
    public static Observable<RecommendedPage> fetchRecommendedPage(Map<String, String> maps) {
        return TokenApiFactory.getService().fetchRecommendedPage(maps)
                .flatMap(RxErrorUtils.<RecommendedPage>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<RecommendedPage>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls fetchCertInfo on the service and emits AuthDetails. This class's own fetchCertInfo
     * calls uploadCompanyCert instead, so the same name means different requests at the two
     * levels.
     */
    public static Observable<AuthDetails> fetchAuthDetails(Map<String, String> maps) {
        return TokenApiFactory.getService().fetchCertInfo(maps)
                .flatMap(RxErrorUtils.<AuthDetails>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<AuthDetails>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * One of four Impression-returning methods (fetchReceptionTags through listImpressions). The
     * suffix selects which service method is called.
     */
    public static Observable<Impression> addImpression(Map<String, String> maps) {
        // Forwards the map unchanged to addImpression.
        return TokenApiFactory.getService().addImpression(maps)
                .flatMap(RxErrorUtils.<Impression>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<Impression>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls addMemberRemark and emits TypeConverInfo.
     */
    public static Observable<TypeConverInfo> addMemberRemark(Map<String, String> maps) {
        return TokenApiFactory.getService().addMemberRemark(maps)
                .flatMap(RxErrorUtils.<TypeConverInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<TypeConverInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Takes caller-built RequestBody parts and forwards the map unchanged to uploadCompanyUnitCert
     * on the service.
     */
    public static Observable<CertUploadInfo> fetchCertUploadInfo(Map<String, RequestBody> maps) {
        return TokenApiFactory.getService().uploadCompanyUnitCert(maps)
                .flatMap(RxErrorUtils.<CertUploadInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<CertUploadInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls deleteImpression and emits Impression.
     */
    public static Observable<Impression> deleteImpression(Map<String, String> maps) {
        return TokenApiFactory.getService().deleteImpression(maps)
                .flatMap(RxErrorUtils.<Impression>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<Impression>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls listBizReplies and emits ReplyList.
     */
    public static Observable<ReplyList> fetchReplyList(Map<String, String> maps) {
        return TokenApiFactory.getService().listBizReplies(maps)
                .flatMap(RxErrorUtils.<ReplyList>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<ReplyList>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Despite its name, this sends RequestBody parts to uploadCompanyCert and emits CertInfo;
     * fetchCertUploadInfo targets uploadCompanyUnitCert with a CertUploadInfo payload.
     */
    public static Observable<CertInfo> fetchCertInfo(Map<String, RequestBody> maps) {
        return TokenApiFactory.getService().uploadCompanyCert(maps)
                .flatMap(RxErrorUtils.<CertInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<CertInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls listImpressions and emits Impression.
     */
    public static Observable<Impression> listImpressions(Map<String, String> maps) {
        return TokenApiFactory.getService().listImpressions(maps)
                .flatMap(RxErrorUtils.<Impression>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<Impression>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls resetPassword and emits TypeConverInfo.
     */
    public static Observable<TypeConverInfo> resetPassword(Map<String, String> maps) {
        return TokenApiFactory.getService().resetPassword(maps)
                .flatMap(RxErrorUtils.<TypeConverInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<TypeConverInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls checkPhoneCode and emits TypeConverInfo.
     */
    public static Observable<TypeConverInfo> checkPhoneCode(Map<String, String> maps) {
        return TokenApiFactory.getService().checkPhoneCode(maps)
                .flatMap(RxErrorUtils.<TypeConverInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<TypeConverInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls listMyImpressions and emits MyImpression, a different type from the one the Impression
     * wrappers return.
     */
    public static Observable<MyImpression> fetchMyImpression(Map<String, String> maps) {
        return TokenApiFactory.getService().listMyImpressions(maps)
                .flatMap(RxErrorUtils.<MyImpression>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<MyImpression>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls passStoreCard and emits TypeConverInfo.
     */
    public static Observable<TypeConverInfo> passStoreCard(Map<String, String> maps) {
        return TokenApiFactory.getService().passStoreCard(maps)
                .flatMap(RxErrorUtils.<TypeConverInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<TypeConverInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls listMicroBlogs and types the result as CircleList.
     */
    public static Observable<CircleList> fetchCircleList(Map<String, String> maps) {
        return TokenApiFactory.getService().listMicroBlogs(maps)
                .flatMap(RxErrorUtils.<CircleList>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<CircleList>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns Occupate, like fetchOccupational, but calls fetchIndustryCategories on the service.
     */
    public static Observable<Occupate> fetchIndustryCategories(Map<String, String> maps) {
        // Forwards the map unchanged to fetchIndustryCategories.
        return TokenApiFactory.getService().fetchIndustryCategories(maps)
                .flatMap(RxErrorUtils.<Occupate>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<Occupate>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns MyMessageInfo, like fetchMyAccountInfo, but calls fetchSelfCenter on the
     * service.
     */
    public static Observable<MyMessageInfo> fetchSelfCenter(Map<String, String> maps) {
        // Forwards the map unchanged to fetchSelfCenter.
        return TokenApiFactory.getService().fetchSelfCenter(maps)
                .flatMap(RxErrorUtils.<MyMessageInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<MyMessageInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls followCircle and emits CircleFollow; fetchMicroBlogFollow is the separate follow
     * request for micro blogs.
     */
    public static Observable<CircleFollow> fetchCircleFollow(Map<String, String> maps) {
        return TokenApiFactory.getService().followCircle(maps)
                .flatMap(RxErrorUtils.<CircleFollow>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<CircleFollow>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls deleteIntroImage and emits TypeConverInfo; addIntroImage uploads through a separate
     * RequestBody wrapper.
     */
    public static Observable<TypeConverInfo> deleteIntroImage(Map<String, String> maps) {
        return TokenApiFactory.getService().deleteIntroImage(maps)
                .flatMap(RxErrorUtils.<TypeConverInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<TypeConverInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Takes the map plus three string lists, liproject_img, liebook_creator_id and liebook_img,
     * and passes all four in that order to sendMicroBlogToCircles. Because the three lists share
     * one type, swapped lists still compile but reach the service in the wrong parameters.
     */
    public static Observable<BizSendInfo> fetchBizSendInfo(Map<String, String> maps, ArrayList<String> liproject_img, ArrayList<String> liebook_creator_id, ArrayList<String> liebook_img) {
        return TokenApiFactory.getService().sendMicroBlogToCircles(maps, liproject_img, liebook_creator_id, liebook_img)
                .flatMap(RxErrorUtils.<BizSendInfo>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<BizSendInfo>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Calls fetchCircleSettings and emits CircleSetting.
     */
    public static Observable<CircleSetting> fetchCircleSetting(Map<String, String> maps) {
        return TokenApiFactory.getService().fetchCircleSettings(maps)
                .flatMap(RxErrorUtils.<CircleSetting>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<CircleSetting>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same signature and payload type as uploadMicroBlogImage, but it calls
     * addIntroImage on the service. Choose by endpoint.
     */
    public static Observable<MicroBlogUpImage> addIntroImage(Map<String, RequestBody> maps) {
        // Forwards the parts unchanged to addIntroImage.
        return TokenApiFactory.getService().addIntroImage(maps)
                .flatMap(RxErrorUtils.<MicroBlogUpImage>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<MicroBlogUpImage>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The last of the User-returning methods. It calls signIn on the service through the same
     * shared chain.
     */
    public static Observable<User> signIn(Map<String, String> maps) {
        // Forwards the map unchanged to signIn. As in every wrapper, failures go to errorHandler
        // before the hop to the main thread.
        return TokenApiFactory.getService().signIn(maps)
                .flatMap(RxErrorUtils.<User>newResponseMapper())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxErrorUtils.<User>errorHandler())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
