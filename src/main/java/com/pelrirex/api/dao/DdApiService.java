/*
 * Declares the Retrofit endpoints the app calls on its backend. Each method maps one path to one
 * HTTP request and returns an RxJava 1 Observable that emits the parsed body, wrapped in this
 * package's Response type. Callers pass a string map of parameters. For GET calls the map becomes
 * query parameters, for @FormUrlEncoded POSTs it becomes url-encoded form fields, and for
 * @Multipart POSTs it becomes named parts whose values are already RequestBody objects. The
 * interface holds no state: Retrofit generates the implementation, and the base URL, converters
 * and call adapter all come from the Retrofit instance that creates it.
 */
package com.pelrirex.api.dao;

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

import java.util.ArrayList;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Retrofit turns each method into a request through a generated proxy. Nothing is sent until the
 * returned Observable is subscribed, and every subscription issues a fresh request, so
 * resubscribing, for example through retry, repeats a POST as well as a GET. Paths without a
 * leading slash are appended under the base URL's path. Paths that start with a slash resolve from
 * the host root instead.
 */
public interface DdApiService {

    /**
     * Sends exactly three form fields and no map. The long time value is written as its decimal
     * string, and Retrofit leaves a null grantType or v out of the body rather than sending an
     * empty field.
     */
    @FormUrlEncoded
    @POST("token")
    Observable<Response<TokenInfo>> requestToken(@Field("grant_type") String grantType, @Field("time") long timeLong, @Field("v") String v);

    /**
     * Parses into the Constant type nested in TokenInfo, so this call and requestToken share one
     * model class while reading different shapes.
     */
    @GET("dd/get_dd_constant")
    Observable<Response<TokenInfo.Constant>> fetchDdConstant(@QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST("dd/account/signin")
    Observable<Response<User>> signIn(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("dd/account/sms/signin")
    Observable<Response<User>> signInBySms(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("dd/account/wx/app/signin")
    Observable<Response<User>> signInByWxApp(@FieldMap Map<String, String> map);


    /**
     * The plural path returns FilterTags, while the singular dd/get_business_tag further down
     * returns BusinessList, so the two must not be swapped when a call site is edited.
     */
    @FormUrlEncoded
    @POST("dd/get_business_tags")
    Observable<Response<FilterTags>> listBusinessTags(@FieldMap Map<String, String> map);

    /**
     * Retrofit writes the map entries first, then sends each list element as its own
     * business_tag_id[] field, with the brackets percent-encoded. For example, ids 3 and 7 append
     * business_tag_id%5B%5D=3&business_tag_id%5B%5D=7. An empty list adds no such field, and null
     * elements are skipped.
     */
    @FormUrlEncoded
    @POST("dd/contact/search")
    Observable<Response<TongYeList>> searchContacts(@FieldMap Map<String, String> map, @Field("business_tag_id[]") ArrayList<String> business_tag_ids);

    /**
     * Shares its path with addUserInfoWithImages. This form-encoded variant sends tag ids as
     * repeated fields, while the multipart variant sends every value as a part. Both parse into
     * TypeConverInfo.
     */
    @FormUrlEncoded
    @POST("dd/account/add_userinfo")
    Observable<Response<TypeConverInfo>> addUserInfo(@FieldMap Map<String, String> map, @Field("business_tag_id[]") ArrayList<String> business_tag_ids);

    /**
     * Returns the same MyMessageInfo model as fetchSelfCenter, so a change to that class affects
     * both screens' responses.
     */
    @GET("dd/account/info")
    Observable<Response<MyMessageInfo>> fetchMyAccountInfo(@QueryMap Map<String, String> map);

    /**
     * Every value must already be a RequestBody. Each key becomes the form-data name of its part,
     * so the server sees exactly the keys the caller chose, and list fields such as tag ids have
     * to be encoded into those keys by the caller.
     */
    @Multipart
    @POST("dd/account/add_userinfo")
    Observable<Response<TypeConverInfo>> addUserInfoWithImages(@PartMap Map<String, RequestBody> map);

    @FormUrlEncoded
    @POST("dd/account/resetpwd")
    Observable<Response<TypeConverInfo>> resetPassword(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("dd/account/editpwd")
    Observable<Response<TypeConverInfo>> editPassword(@FieldMap Map<String, String> map);

    /**
     * Unbinding and phone binding both return a refreshed User, while WeChat binding returns
     * MemberConnect, the same model getWxUserInfo reads.
     */
    @FormUrlEncoded
    @POST("dd/account/unbind")
    Observable<Response<User>> unbindAccount(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("dd/account/phone/bind")
    Observable<Response<User>> bindPhone(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("dd/account/wx/bind")
    Observable<Response<MemberConnect>> bindWx(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("dd/account/cert_info")
    Observable<Response<AuthDetails>> fetchCertInfo(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("dd/account/token/check")
    Observable<Response<TypeConverInfo>> checkAccountToken(@FieldMap Map<String, String> map);

    /**
     * Requests a code through a GET with the caller's query map. The matching check call below
     * also uses GET, so both carry their values in the URL rather than in a body.
     */
    @GET("dd/phone/get_code")
    Observable<Response<SmsCode>> getPhoneCode(@QueryMap Map<String, String> map);

    @GET("dd/phone/check_code")
    Observable<Response<TypeConverInfo>> checkPhoneCode(@QueryMap Map<String, String> map);

    @GET("dd/get_latest_version")
    Observable<Response<AppVersion>> getLatestVersion(@QueryMap Map<String, String> map);


    @FormUrlEncoded
    @POST("dd/get_business_tag")
    Observable<Response<BusinessList>> fetchBusinessTag(@FieldMap Map<String, String> map);

    /**
     * The basic-data lookups under ddpay answer GET requests. Industry categories and occupations
     * parse into the same Occupate model.
     */
    @GET("ddpay/basicdata/bankQuery.action")
    Observable<Response<Banks>> queryBanks(@QueryMap Map<String, String> map);

    /**
     * Reads only the AccountInfo type nested in AmountInfo, while queryAccountAmount reads the
     * whole AmountInfo.
     */
    @GET("ddpay/basicdata/accountInfo.action")
    Observable<Response<AmountInfo.AccountInfo>> fetchPayAccountInfo(@QueryMap Map<String, String> map);

    @GET("ddpay/basicdata/industryCategory.action")
    Observable<Response<Occupate>> fetchIndustryCategories(@QueryMap Map<String, String> map);

    @GET("ddpay/basicdata/occupational.action")
    Observable<Response<Occupate>> fetchOccupational(@QueryMap Map<String, String> map);

    /**
     * Multipart account opening returns AuthTiedCards, the same model as queryAccountStatus, so
     * one parser covers opening an account and checking its state.
     */
    @Multipart
    @POST("ddpay/account/openAccount.action")
    Observable<Response<AuthTiedCards>> openPayAccount(@PartMap Map<String, RequestBody> map);

    @FormUrlEncoded
    @POST("ddpay/account/unBind.action")
    Observable<Response<TypeConverInfo>> unbindPayAccount(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("ddpay/account/authBind.action")
    Observable<Response<TypeConverInfo>> bindPayAuth(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/ddpay/order/querySplitSummary.action")
    Observable<Response<TradeOrderInfo>> querySplitSummary(@FieldMap Map<String, String> map);

    /**
     * The cash application is a form POST whose result is the generic TypeConverInfo. The page and
     * history reads for withdrawals are separate GET calls.
     */
    @FormUrlEncoded
    @POST("ddpay/withdraw/applyCash.action")
    Observable<Response<TypeConverInfo>> applyCash(@FieldMap Map<String, String> map);

    /**
     * Also resolves from the host root because of its leading slash, unlike the neighbouring ddpay
     * calls written without one.
     */
    @GET("/ddpay/account/queryAccountAmount.action")
    Observable<Response<AmountInfo>> queryAccountAmount(@QueryMap Map<String, String> queryMap);

    /**
     * 查詢支付賬號狀態
     */
    @GET("ddpay/account/queryAccountStatus.action")
    Observable<Response<AuthTiedCards>> queryAccountStatus(@QueryMap Map<String, String> queryMap);

    /**
     * Loads the withdrawal page data as CashInfo through a relative path under the base URL.
     */
    @GET("ddpay/withdraw/cashPage.action")
    Observable<Response<CashInfo>> fetchCashPage(@QueryMap Map<String, String> queryMap);

    /**
     * Paged withdrawal history. Like querySplitSummary, its leading slash sends it to the host
     * root, and paging values travel in the query map.
     */
    @GET("/ddpay/withdraw/pageQueryCash.action")
    Observable<Response<WithDrawalInfo>> pageQueryCash(@QueryMap Map<String, String> queryMap);


    /**
     * Lists all orders as OrdersInfo, while the my_list call below returns the separate
     * MyOrderInfo model.
     */
    @GET("dd/discovery/order_list")
    Observable<Response<OrdersInfo>> listDiscoveryOrders(@QueryMap Map<String, String> map);

    @GET("dd/discovery/my_list")
    Observable<Response<MyOrderInfo>> listMyDiscoveryOrders(@QueryMap Map<String, String> map);

    /**
     * The purchase is a form POST that parses into OrderBuyInfo. The detail GETs after it read
     * OrderMsgInfo.
     */
    @FormUrlEncoded
    @POST("dd/discovery/buy")
    Observable<Response<OrderBuyInfo>> buyDiscovery(@FieldMap Map<String, String> map);

    /**
     * Buy detail and order detail hit different paths but parse into the same OrderMsgInfo model.
     */
    @GET("dd/discovery/buy_detail")
    Observable<Response<OrderMsgInfo>> fetchBuyDetail(@QueryMap Map<String, String> map);

    /**
     * Shares OrderMsgInfo with fetchBuyDetail, so a field added for one of them appears in both.
     */
    @GET("dd/discovery/order_detail")
    Observable<Response<OrderMsgInfo>> fetchOrderDetail(@QueryMap Map<String, String> map);

    /**
     * 游币名下所有详情
     */

    @GET("dd/duogold/account")
    Observable<Response<DuoBiAccountInfo>> fetchDuoGoldAccount(@QueryMap Map<String, String> map);

    /**
     * 获取多币种任务列表
     */

    @GET("dd/duogold/center")
    Observable<Response<MultiCurrencyTaskInfo>> fetchDuoGoldCenter(@QueryMap Map<String, String> map);

    /**
     * 获取多币种日志信息
     */
    @GET("dd/duogold/log_list")
    Observable<Response<DuoBiList>> listDuoGoldLogs(@QueryMap Map<String, String> map);

    /**
     * 添加多币种奖励
     */
    @FormUrlEncoded
    @POST("dd/duogold/added")
    Observable<Response<DuoGoldFlopInfo>> addDuoGold(@FieldMap Map<String, String> map);

    /**
     * 翻牌领取多币种
     */
    @FormUrlEncoded
    @POST("dd/duogold/flop")
    Observable<Response<DuoGoldFlopInfo>> flopDuoGold(@FieldMap Map<String, String> map);

    /**
     * Plain GET whose query map is sent unchanged. The result is read as AppUrlInfo.
     */
    @GET("dd/discovery/get_app_url")
    Observable<Response<AppUrlInfo>> getDiscoveryAppUrl(@QueryMap Map<String, String> map);


    /**
     * 获取友圈动态
     */
    @GET("dd/micro_blog/lists")
    Observable<Response<CircleList>> listMicroBlogs(@QueryMap Map<String, String> map);


    /**
     * 获取圈子中拉推荐的信息
     */
    @GET("dd/micro_blog/pull_at")
    Observable<Response<Follows>> pullAtMicroBlogs(@QueryMap Map<String, String> map);

    /**
     * 批量上传图片
     */
    @Multipart
    @POST("dd/micro_blog/batch_upload_image")
    Observable<Response<UploadManyImage>> uploadMicroBlogImages(@PartMap Map<String, RequestBody> parts);

    /**
     * 获取发布权限和self_circles_nos(我的发布圈组，不包含内部圈子)
     */
    @GET("dd/micro_blog/pub_info")
    Observable<Response<GroupInfo>> fetchMicroBlogPubInfo(@QueryMap Map<String, String> map);

    /**
     * 圈组多种信息发布
     */
    @FormUrlEncoded
    @POST("dd/micro_blog/send_many_circles")
    Observable<Response<BizSendInfo>> sendMicroBlogToCircles(@FieldMap Map<String, String> map, @Field("image_ids[]") ArrayList<String> image, @Field("circles_nos[]") ArrayList<String> circle, @Field("at_uids[]") ArrayList<String> atUids);

    /**
     * 删除友圈
     */
    @FormUrlEncoded
    @POST("dd/micro_blog/delete_blog")
    Observable<Response<TypeConverInfo>> deleteMicroBlog(@FieldMap Map<String, String> map);

    /**
     * 分享友圈
     */
    @FormUrlEncoded
    @POST("dd/micro_blog/share")
    Observable<Response<TypeConverInfo>> shareMicroBlog(@FieldMap Map<String, String> map);


    /**
     * 分享圈子
     */
    @FormUrlEncoded
    @POST("dd/circles/share")
    Observable<Response<TypeConverInfo>> shareCircle(@FieldMap Map<String, String> map);

    /**
     * 关注 取消关注
     */
    @FormUrlEncoded
    @POST("dd/micro_blog/follow")
    Observable<Response<MicroBlogFollow>> followMicroBlog(@FieldMap Map<String, String> map);

    /**
     * 友圈点赞
     */
    @FormUrlEncoded
    @POST("dd/micro_blog/favor")
    Observable<Response<MicroBlogFavorInfo>> favorMicroBlog(@FieldMap Map<String, String> map);

    /**
     * The all-messages and friend-messages calls both parse into SystemMessageList and differ only
     * in path.
     */
    @GET("dd/message/all_list")
    Observable<Response<SystemMessageList>> listAllMessages(@QueryMap Map<String, String> map);

    /**
     * Same model as listAllMessages, so shared list code can render either result.
     */
    @GET("dd/message/friend")
    Observable<Response<SystemMessageList>> listFriendMessages(@QueryMap Map<String, String> map);

    /**
     * GET with a caller-built query map, parsed into CircleRandomRecommend.
     */
    @GET("dd/circles/randomRecommend")
    Observable<Response<CircleRandomRecommend>> fetchRandomCircleRecommend(@QueryMap Map<String, String> map);


    /**
     * 圈子推荐自己的设置
     */
    @GET("dd/circles/settings")
    Observable<Response<CircleSetting>> fetchCircleSettings(@QueryMap Map<String, String> map);

    /**
     * 公司审核记录获取
     */
    @GET("dd/idauth/audit_list")
    Observable<Response<AuditList>> listIdAuditList(@QueryMap Map<String, String> map);


    /**
     * A form POST that returns DetailAudit, in contrast with the GET calls around it for audit and
     * detail lists.
     */
    @FormUrlEncoded
    @POST("dd/idauth/detail_audit")
    Observable<Response<DetailAudit>> auditIdAuthDetail(@FieldMap Map<String, String> map);

    /**
     * 查询用户入账明细
     */
    @FormUrlEncoded
    @POST("/ddpay/order/queryUserEntryDetail.action")
    Observable<Response<TradeOrderInfo>> queryUserEntryDetail(@FieldMap Map<String, String> map);

    /**
     * 创建海报
     */
    @FormUrlEncoded
    @POST("poster/create")
    Observable<Response<TypeConverInfo>> createPoster(@FieldMap Map<String, String> map);


    /**
     * 获取海报图片列表
     */
    @FormUrlEncoded
    @POST("poster/photos/list")
    Observable<Response<Posters>> listPosterPhotos(@FieldMap Map<String, String> map);

    /**
     * 海报首页加载
     */
    @FormUrlEncoded
    @POST("poster/photos/index")
    Observable<Response<HomePosterInfo>> fetchPosterPhotoIndex(@FieldMap Map<String, String> map);

    /**
     * 发起表单
     */
    @FormUrlEncoded
    @POST("dd/micro_tool/launch_form")
    Observable<Response<TypeConverInfo>> launchForm(@FieldMap Map<String, String> map);


    /**
     * 关注圈子
     */
    @FormUrlEncoded
    @POST("dd/circles/follow")
    Observable<Response<CircleFollow>> followCircle(@FieldMap Map<String, String> map);

    /**
     * 圈子通知小红点
     */
    @GET("dd/circles/notice/message")
    Observable<Response<TypeConverInfo>> fetchCircleNoticeMessage(@QueryMap Map<String, String> map);

    /**
     * 圈子日志
     */
    @FormUrlEncoded
    @POST("dd/circles/notice/log")
    Observable<Response<TypeConverInfo>> logCircleNotice(@FieldMap Map<String, String> map);


    /**
     * 编辑投票
     */
    @FormUrlEncoded
    @POST("dd/micro_vote/edit_form")
    Observable<Response<Poll>> editVoteForm(@FieldMap Map<String, String> map);

    /**
     * Launching and editing a vote both return Poll and differ only in path, so the same handling
     * code can read either response.
     */
    @FormUrlEncoded
    @POST("dd/micro_vote/launch_form")
    Observable<Response<Poll>> launchVoteForm(@FieldMap Map<String, String> map);

    /**
     * 海报点赞
     */
    @FormUrlEncoded
    @POST("poster/photos/favor")
    Observable<Response<PosterFavorInfo>> favorPosterPhoto(@FieldMap Map<String, String> map);

    /**
     * 获取认证详情
     */
    @GET("dd/idauth/detail")
    Observable<Response<AuditList.Audit>> fetchIdAuthDetail(@QueryMap Map<String, String> map);

    /**
     * 获取认证管理列表
     */
    @GET("dd/idauth/manage_list")
    Observable<Response<IdAuthManageList>> listIdAuthManage(@QueryMap Map<String, String> map);

    /**
     * 同业圈选公司
     */
    @FormUrlEncoded
    @POST("dd/company/list")
    Observable<Response<CompanyJobList>> listCompanies(@FieldMap Map<String, String> map);

    /**
     * 同业圈公司类型
     */
    @FormUrlEncoded
    @POST("dd/company/type/list")
    Observable<Response<TypeListInfo>> listCompanyTypes(@FieldMap Map<String, String> map);

    /**
     * 同业圈职业
     */
    @FormUrlEncoded
    @POST("dd/company/jobs/list")
    Observable<Response<CompanyJobList>> listCompanyJobs(@FieldMap Map<String, String> map);


    /**
     * Uploads one intro image as multipart and reads MicroBlogUpImage, the model
     * uploadMicroBlogImage also returns. Deleting goes through the form-encoded call below.
     */
    @Multipart
    @POST("dd/account/intro/image/add")
    Observable<Response<MicroBlogUpImage>> addIntroImage(@PartMap Map<String, RequestBody> map);

    /**
     * Deletes an intro image through form fields. The result is the generic TypeConverInfo.
     */
    @FormUrlEncoded
    @POST("dd/account/intro/image/del")
    Observable<Response<TypeConverInfo>> deleteIntroImage(@FieldMap Map<String, String> map);


    /**
     * 友圈推荐接讯
     */
    @GET("dd/reception/list")
    Observable<Response<Demands>> listReceptions(@QueryMap Map<String, String> map);


    /**
     * Sponsor list for the circle game, read as SponsorList from a GET query.
     */
    @GET("dd/circles/game/sponsor/list")
    Observable<Response<SponsorList>> listSponsors(@QueryMap Map<String, String> map);

    /**
     * The three luck_record list calls share GLRecordList and differ only in path.
     */
    @GET("dd/circles/game/luck_record/list")
    Observable<Response<GLRecordList>> listLuckRecords(@QueryMap Map<String, String> map);

    /**
     * Same GLRecordList model as listLuckRecords, from the sponsor_list path.
     */
    @GET("dd/circles/game/luck_record/sponsor_list")
    Observable<Response<GLRecordList>> listSponsorLuckRecords(@QueryMap Map<String, String> map);

    /**
     * Same GLRecordList model, from the my_list path.
     */
    @GET("dd/circles/game/luck_record/my_list")
    Observable<Response<GLRecordList>> listMyLuckRecords(@QueryMap Map<String, String> map);

    /**
     * The single-record read for the luck records, parsed into GLDetail.
     */
    @GET("dd/circles/game/luck_record/my_detail")
    Observable<Response<GLDetail>> fetchMyLuckDetail(@QueryMap Map<String, String> map);


    /**
     * Home recommendation data, read as RecommendedPage.
     */
    @GET("dd/index/rec")
    Observable<Response<RecommendedPage>> fetchRecommendedPage(@QueryMap Map<String, String> map);

    /**
     * Form POST to dd/youcai/ddcode. Only the generic TypeConverInfo is read back.
     */
    @FormUrlEncoded
    @POST("dd/youcai/ddcode")
    Observable<Response<TypeConverInfo>> submitDdCode(@FieldMap Map<String, String> map);

    /**
     * Uses GET, so whatever status values the caller puts in the map travel in the URL query.
     */
    @GET("dd/message/edit_status")
    Observable<Response<TypeConverInfo>> editMessageStatus(@QueryMap Map<String, String> map);

    /**
     * Reads reception tags into Impression, the same model as the impression add, delete and list
     * calls.
     */
    @FormUrlEncoded
    @POST("dd/reception/tags")
    Observable<Response<Impression>> fetchReceptionTags(@FieldMap Map<String, String> map);

    /**
     * Form POST whose result is only the generic TypeConverInfo.
     */
    @FormUrlEncoded
    @POST("dd/reception/open_auth")
    Observable<Response<TypeConverInfo>> openReceptionAuth(@FieldMap Map<String, String> map);

    /**
     * Parses into BusinessList, the same model fetchBusinessTag returns for dd/get_business_tag.
     */
    @FormUrlEncoded
    @POST("dd/reception/def/tag")
    Observable<Response<BusinessList>> fetchDefaultReceptionTag(@FieldMap Map<String, String> map);

    /**
     * Form POST to the reception flag path, read back as TypeConverInfo.
     */
    @FormUrlEncoded
    @POST("dd/reception/do_flag")
    Observable<Response<TypeConverInfo>> doReceptionFlag(@FieldMap Map<String, String> map);

    /**
     * Launch configuration read as AdvInfo through a GET query.
     */
    @GET("dd/index/launch_app_cfg")
    Observable<Response<AdvInfo>> fetchLaunchAppConfig(@QueryMap Map<String, String> map);

    /**
     * Poster creation under reception also returns only TypeConverInfo, like createPoster.
     */
    @FormUrlEncoded
    @POST("dd/reception/create_poster")
    Observable<Response<TypeConverInfo>> createReceptionPoster(@FieldMap Map<String, String> map);

    /**
     * Posts to the store_card list path but parses into SearchResult, so the filters travel as
     * form fields rather than query parameters.
     */
    @FormUrlEncoded
    @POST("dd/store_card/list")
    Observable<Response<SearchResult>> searchStoreCards(@FieldMap Map<String, String> map);

    /**
     * Add, delete and pass for store cards are form POSTs that read only TypeConverInfo.
     */
    @FormUrlEncoded
    @POST("dd/store_card/add")
    Observable<Response<TypeConverInfo>> addStoreCard(@FieldMap Map<String, String> map);

    /**
     * Same shape as addStoreCard, on the del path.
     */
    @FormUrlEncoded
    @POST("dd/store_card/del")
    Observable<Response<TypeConverInfo>> deleteStoreCard(@FieldMap Map<String, String> map);

    /**
     * Agreeing answers with the agreed card; the app reads it as TypeConverInfo, as for add, del and pass.
     */
    @FormUrlEncoded
    @POST("dd/store_card/agree_add")
    Observable<Response<TypeConverInfo>> agreeStoreCardAdd(@FieldMap Map<String, String> map);

    /**
     * Same shape as addStoreCard, on the pass path.
     */
    @FormUrlEncoded
    @POST("dd/store_card/pass")
    Observable<Response<TypeConverInfo>> passStoreCard(@FieldMap Map<String, String> map);

    /**
     * The stat add call returns Operation, unlike the other store card writes.
     */
    @FormUrlEncoded
    @POST("dd/store_card/stat/add")
    Observable<Response<Operation>> addStoreCardStat(@FieldMap Map<String, String> map);

    /**
     * Reads the operation log into GoodFriendList.
     */
    @FormUrlEncoded
    @POST("dd/store_card/stat/op_log")
    Observable<Response<GoodFriendList>> listStoreCardOpLogs(@FieldMap Map<String, String> map);

    /**
     * 公司认证上传
     */

    @Multipart
    @POST("dd/company/cert_upload")
    Observable<Response<CertInfo>> uploadCompanyCert(@PartMap Map<String, RequestBody> map);

    /**
     * The unit upload returns CertUploadInfo, while the company upload above returns CertInfo, so
     * their results are parsed differently.
     */
    @Multipart
    @POST("dd/company/unit/cert_upload")
    Observable<Response<CertUploadInfo>> uploadCompanyUnitCert(@PartMap Map<String, RequestBody> map);

    /**
     * Add, delete and both list calls for impressions are form POSTs. The first three return
     * Impression, and list2 returns MyImpression.
     */
    @FormUrlEncoded
    @POST("dd/impression/add")
    Observable<Response<Impression>> addImpression(@FieldMap Map<String, String> map);

    /**
     * Deleting returns the same Impression model as adding.
     */
    @FormUrlEncoded
    @POST("dd/impression/del")
    Observable<Response<Impression>> deleteImpression(@FieldMap Map<String, String> map);

    /**
     * Lists impressions into the same Impression model.
     */
    @FormUrlEncoded
    @POST("dd/impression/list")
    Observable<Response<Impression>> listImpressions(@FieldMap Map<String, String> map);

    /**
     * The list2 path returns MyImpression instead of Impression.
     */
    @FormUrlEncoded
    @POST("dd/impression/list2")
    Observable<Response<MyImpression>> listMyImpressions(@FieldMap Map<String, String> map);

    /**
     * Form POST parsed into FriendAddSuc.
     */
    @FormUrlEncoded
    @POST("dd/friend/add")
    Observable<Response<FriendAddSuc>> addFriend(@FieldMap Map<String, String> map);

    /**
     * Recommended members read as TuiJianFriendList through form fields.
     */
    @FormUrlEncoded
    @POST("dd/friend/rec_members")
    Observable<Response<TuiJianFriendList>> listRecommendedFriends(@FieldMap Map<String, String> map);

    /**
     * Package detail read as OrderTaoCanInfo through a GET query.
     */
    @GET("dd/discovery/detail_package")
    Observable<Response<OrderTaoCanInfo>> fetchDetailPackage(@QueryMap Map<String, String> map);

    /**
     * Invite data read as InviteInfo through a GET query.
     */
    @GET("dd/member/invite")
    Observable<Response<InviteInfo>> fetchInvite(@QueryMap Map<String, String> map);

    /**
     * Fans and follow lists share FriendList and differ only in path.
     */
    @GET("dd/account/fans_list")
    Observable<Response<FriendList>> listFans(@QueryMap Map<String, String> map);

    /**
     * Same FriendList model as listFans.
     */
    @GET("dd/account/follow_list")
    Observable<Response<FriendList>> listFollowing(@QueryMap Map<String, String> map);

    /**
     * Sends every value as a multipart RequestBody part and reads BizResultInfo. The detail,
     * contact and reply calls that follow use their own models.
     */
    @Multipart
    @POST("dd/biz_info/send")
    Observable<Response<BizResultInfo>> sendBizInfo(@PartMap Map<String, RequestBody> map);

    /**
     * Detail read as MoreHandlerQuoTe through a GET query.
     */
    @GET("dd/biz_info/detail")
    Observable<Response<MoreHandlerQuoTe>> fetchBizDetail(@QueryMap Map<String, String> map);

    /**
     * Contact data is fetched with a form POST and read as BizContactInfo.
     */
    @FormUrlEncoded
    @POST("dd/biz_info/contact")
    Observable<Response<BizContactInfo>> fetchBizContact(@FieldMap Map<String, String> map);


    /**
     * Form POST to the ignore_handler path. Only TypeConverInfo is read back.
     */
    @FormUrlEncoded
    @POST("dd/biz_info/ignore_handler")
    Observable<Response<TypeConverInfo>> ignoreBizHandler(@FieldMap Map<String, String> map);

    /**
     * Replies read as ReplyList through a GET query.
     */
    @GET("dd/biz_info/reply_list")
    Observable<Response<ReplyList>> listBizReplies(@QueryMap Map<String, String> map);

    /**
     * Recording a visit returns only TypeConverInfo. The visit list below is also a form POST and
     * returns VisitorInfo.
     */
    @FormUrlEncoded
    @POST("dd/member/visit/add")
    Observable<Response<TypeConverInfo>> addMemberVisit(@FieldMap Map<String, String> map);

    /**
     * Lists visits through form fields into VisitorInfo.
     */
    @FormUrlEncoded
    @POST("dd/member/visit/list")
    Observable<Response<VisitorInfo>> listMemberVisits(@FieldMap Map<String, String> map);

    /**
     * Reads the same MyMessageInfo model as fetchMyAccountInfo, from a different path.
     */
    @GET("dd/account/self_center")
    Observable<Response<MyMessageInfo>> fetchSelfCenter(@QueryMap Map<String, String> map);

    /**
     * Parses into LevelBean, nested two levels inside User, rather than into a full User.
     */
    @GET("dd/account/upgrade_status")
    Observable<Response<User.UserInfo.LevelBean>> fetchUpgradeStatus(@QueryMap Map<String, String> map);

    /**
     * Uses GET with the query map and reads only the generic TypeConverInfo.
     */
    @GET("dd/account/close_upgrade_status")
    Observable<Response<TypeConverInfo>> closeUpgradeStatus(@QueryMap Map<String, String> map);

    /**
     * City and country data read as CityByQuoTeInfo.
     */
    @GET("dd/zones/cityCountry")
    Observable<Response<CityByQuoTeInfo>> fetchCityCountry(@QueryMap Map<String, String> map);

    /**
     * Form POST parsed into LevelUseInfo.
     */
    @FormUrlEncoded
    @POST("dd/account/memberLevelUseService")
    Observable<Response<LevelUseInfo>> useMemberLevelService(@FieldMap Map<String, String> map);

    /**
     * Type data read as QuoTeTypeList through a GET query.
     */
    @GET("dd/biz_info/type_data")
    Observable<Response<QuoTeTypeList>> fetchBizTypeData(@QueryMap Map<String, String> map);

    /**
     * Share reward is a form POST whose result is the generic TypeConverInfo.
     */
    @FormUrlEncoded
    @POST("dd/biz_info/share_reward")
    Observable<Response<TypeConverInfo>> rewardBizShare(@FieldMap Map<String, String> map);

    /**
     * Comment detail read as DestCommentDetail through a GET query.
     */
    @GET("dd/dest/comment/detail")
    Observable<Response<DestCommentDetail>> fetchDestCommentDetail(@QueryMap Map<String, String> map);

    /**
     * Sends a micro-blog comment as form fields and reads CommentSendInfo.
     */
    @FormUrlEncoded
    @POST("dd/micro_blog/comment_send")
    Observable<Response<CommentSendInfo>> sendMicroBlogComment(@FieldMap Map<String, String> map);

    /**
     * Sending is multipart, so every value, text included, must be wrapped as a RequestBody. The
     * result is the same OnlineMsgList model that listMessages returns.
     */
    @Multipart
    @POST("dd/msg/send")
    Observable<Response<OnlineMsgList>> sendMessage(@PartMap Map<String, RequestBody> parts);

    /**
     * Despite the parameter name, the map entries are sent as url-encoded form fields, not as
     * multipart parts.
     */
    @FormUrlEncoded
    @POST("dd/msg/list")
    Observable<Response<OnlineMsgList>> listMessages(@FieldMap Map<String, String> parts);

    /**
     * Feedback text goes as form fields. The feedback image upload at the end of the interface is
     * a separate multipart call.
     */
    @FormUrlEncoded
    @POST("dd/feedback/send")
    Observable<Response<TypeConverInfo>> sendFeedback(@FieldMap Map<String, String> map);

    /**
     * Form POST to the fx/product path, read as FxProducts.
     */
    @FormUrlEncoded
    @POST("fx/product")
    Observable<Response<FxProducts>> listFxProducts(@FieldMap Map<String, String> map);

    /**
     * Form POST to the poster path under fx/product, read as FxProductPoster.
     */
    @FormUrlEncoded
    @POST("fx/product/poster")
    Observable<Response<FxProductPoster>> fetchFxProductPoster(@FieldMap Map<String, String> map);

    /**
     * The form tool calls split between form POSTs for export and write and GETs for want_write
     * and form_list, each with its own model.
     */
    @FormUrlEncoded
    @POST("dd/micro_tool/export_form")
    Observable<Response<ExportForm>> exportForm(@FieldMap Map<String, String> map);

    /**
     * Writing a form returns only TypeConverInfo.
     */
    @FormUrlEncoded
    @POST("dd/micro_tool/write_form")
    Observable<Response<TypeConverInfo>> writeForm(@FieldMap Map<String, String> map);

    /**
     * GET read as FormsInfo.
     */
    @GET("dd/micro_tool/want_write")
    Observable<Response<FormsInfo>> fetchWantWriteForms(@QueryMap Map<String, String> map);

    /**
     * Adding a member remark returns only TypeConverInfo.
     */
    @FormUrlEncoded
    @POST("dd/member/remark/add")
    Observable<Response<TypeConverInfo>> addMemberRemark(@FieldMap Map<String, String> map);

    /**
     * GET read as FormListInfo.
     */
    @GET("dd/micro_tool/form_list")
    Observable<Response<FormListInfo>> listForms(@QueryMap Map<String, String> map);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, not under the base
     * URL's path. The result shares MemberConnect with bindWx.
     */
    @GET("/dd/wx/userInfo/get")
    Observable<Response<MemberConnect>> getWxUserInfo(@QueryMap Map<String, String> map);

    /**
     * Posts a single multipart image to the feedback upload path and reads MicroBlogUpImage, the
     * same model addIntroImage returns.
     */
    @Multipart
    @POST("dd/feedback/upload_image")
    Observable<Response<MicroBlogUpImage>> uploadMicroBlogImage(@PartMap Map<String, RequestBody> map);

}
