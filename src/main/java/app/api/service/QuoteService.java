/*
 * Sends quote requests: the city list, the detail of one quote number, the requirement type list,
 * a convert request, and publishing a quote as a multipart form. Each request method fails fast
 * with NotLoggedInException when AppConfig reports no login, builds a parameter map with optional
 * fields added only when set, filters it through an inherited helper and calls RemoteApi.
 * publishQuote is the heaviest path: it mixes text parts, image parts from local files or from
 * bytes the caller already holds, and indexed city parts in one map. Responses are re-emitted
 * unchanged by a flatMap, and callers use the shared instance from getInstance.
 */
package app.api.service;

import android.text.TextUtils;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.api.manager.toursales.BizResultInfo;
import com.pelrirex.api.manager.toursales.CityByQuoTeInfo;
import com.pelrirex.api.manager.toursales.MoreHandlerQuoTe;
import com.pelrirex.api.manager.toursales.QuoTeTypeList;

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

public class QuoteService extends BaseService {


    /**
     * Lazily created shared instance; volatile so the double-checked locking in getInstance
     * publishes a fully constructed object.
     */
    private static volatile QuoteService instance = null;

    public static QuoteService getInstance() {

        if (instance == null) {
            synchronized (QuoteService.class) {
                if (instance == null) {
                    instance = new QuoteService();
                }
            }
        }
        return instance;
    }

    /**
     * 城市列表
     */
    public Observable<CityByQuoTeInfo> getCityList() {

        if (!AppConfig.isLoggedIn())
            return Observable.error(new NotLoggedInException());

        // No request parameters are built here; null is passed straight to the inherited filter.
        return RemoteApi.fetchCityByQuoTeInfo(
                filterQueryMap2(null)
        ).flatMap(new Func1<CityByQuoTeInfo, Observable<CityByQuoTeInfo>>() {
            @Override
            public Observable<CityByQuoTeInfo> call(CityByQuoTeInfo getCityList) {
                if (getCityList != null) {
                    return Observable.just(getCityList);
                }
                return Observable.just(null);
            }
        });
    }

    /**
     * 报价更多处理
     */
    public Observable<MoreHandlerQuoTe> getQuoteDetail(String biz_info_no) {
        if (!AppConfig.isLoggedIn())
            return Observable.error(new NotLoggedInException());

        Map<String, String> query = new HashMap<>();
        // biz_info_no is put even when null or empty.
        query.put("biz_info_no", biz_info_no);

        return RemoteApi.fetchMoreHandlerQuoTe(
                filterQueryMap2(query)
        ).flatMap(new Func1<MoreHandlerQuoTe, Observable<? extends MoreHandlerQuoTe>>() {
            @Override
            public Observable<? extends MoreHandlerQuoTe> call(MoreHandlerQuoTe getQD) {
                if (getQD != null) {
                    return Observable.just(getQD);
                }

                return Observable.just(null);
            }
        });
    }

    /**
     * @param bitMap           图片信息
     * @param biz_info_no      帖子编号
     * @param business_type    业务编号
     * @param title            需求标题
     * @param zone_ids         定制城市
     * @param content          需求内容
     * @param agreement        最低分润金额
     * @param open_share       是否指定分润金额
     * @param gold_num         分润金额(open_share大于0时提交)
     * @param images           需求图片
     * @param auto_reply       自动回复
     * @param contact_name     联系人姓名
     * @param contact_tel      联系人电话
     * @param auto_reply_level 为1时提交auto_reply
     * @param is_broadcast     是否推送(小于0时不提交)
     */
    public Observable<BizResultInfo> publishQuote(HashMap<String, byte[]> bitMap, String biz_info_no,
                                                  int business_type, String title,
                                                  ArrayList<String> zone_ids, String content,
                                                  int agreement, int open_share, String gold_num,
                                                  ArrayList<String> images, int auto_reply,
                                                  String contact_name, String contact_tel, int auto_reply_level,
                                                  String circles_no, int is_broadcast, int expire_time) {
        if (!AppConfig.isLoggedIn())
            return Observable.error(new NotLoggedInException());

        // Text parts are created with a null media type, while city parts below use text/plain and
        // image parts image/png.
        Map<String, RequestBody> params = new HashMap<>();
        // biz_info_no is sent only when non-empty; leaving it out lets the same method publish a
        // new quote, while passing it targets an existing one.
        if (!TextUtils.isEmpty(biz_info_no)) {
            params.put("biz_info_no", RequestBody.create(null, String.valueOf(biz_info_no)));
        }

        params.put("business_type", RequestBody.create(null, String.valueOf(business_type)));
        params.put("title", RequestBody.create(null, title));
        params.put("content", RequestBody.create(null, content));
        // agreement is omitted when 0 or negative, so 0 cannot be sent as an explicit value.
        if (agreement > 0) {
            params.put("agreement", RequestBody.create(null, String.valueOf(agreement)));
        }
        // gold_num travels only together with a positive open_share; with open_share 0 any
        // gold_num passed is dropped.
        if (open_share > 0) {
            params.put("open_share", RequestBody.create(null, String.valueOf(open_share)));
            params.put("gold_num", RequestBody.create(null, gold_num));
        }
        final String IMAGE_PREFIX = "data";
        // images may be null or empty, in which case no image parts are added.
        if (images != null && images.size() > 0) {
            for (int i = 0; i < images.size(); i++) {
                String img = images.get(i);
                // Entries starting with "http" are not read from disk; their bytes must already be
                // in bitMap under the same string, so bitMap must be non-null whenever such an
                // entry is present.
                if (img.startsWith("http")) {
                    byte[] bytes = bitMap.get(img);
                    if (bytes != null) {
                        RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), bytes);
                        // The filename is the current time in milliseconds; the index in the key
                        // keeps parts distinct even if two images get the same timestamp.
                        params.put(IMAGE_PREFIX + i + "\";filename=\"" + System.currentTimeMillis(), requestBody);
                    }
                } else {
                    File file = new File(img);
                    // A missing local file fails the whole call before anything is sent, even if
                    // earlier images were already added to the map.
                    if (!file.exists())
                        return Observable.error(new ApiException(-1, "图片不存在"));
                    RequestBody requestBody = RequestBody.create(MediaType.parse("image/png"), file);
                    // Unlike the upload in CircleService, there is no space after the semicolon in
                    // the embedded filename clause, for example data1";filename="a.png.
                    params.put(IMAGE_PREFIX + i + "\";filename=\"" + file.getName(), requestBody);
                }
            }
        }
        // auto_reply is sent only when auto_reply_level is exactly 1; any other level leaves it
        // out whatever its value.
        if (auto_reply_level == 1) {
            params.put("auto_reply", RequestBody.create(null, String.valueOf(auto_reply)));
        }
        // Contact fields are always sent, even when null or empty.
        params.put("contact_name", RequestBody.create(null, contact_name));
        params.put("contact_tel", RequestBody.create(null, contact_tel));


        // zone_ids must be non-null, since size() is called on it. Each city becomes an indexed
        // part, so ["12", "34"] yields zone_id[0]=12 and zone_id[1]=34.
        for (int i = 0; i < zone_ids.size(); i++) {
            params.put("zone_id[" + i + "]", RequestBody.create(MediaType.parse("text/plain"), zone_ids.get(i)));
        }
        if (!TextUtils.isEmpty(circles_no)) {
            params.put("circles_no", RequestBody.create(null, circles_no));
        }
        // is_broadcast of 0 or more is sent and -1 or less is omitted, so -1 acts as "not set".
        if (is_broadcast > -1) {
            params.put("is_broadcast", RequestBody.create(null, String.valueOf(is_broadcast)));
        }
        // expire_time is always sent, including 0.
        params.put("expire_time", RequestBody.create(null, String.valueOf(expire_time)));
        return RemoteApi.fetchBizResultInfo(
                filterRequestBodyMap(params)
        ).flatMap(new Func1<BizResultInfo, Observable<BizResultInfo>>() {
            @Override
            public Observable<BizResultInfo> call(BizResultInfo bizReault) {
                if (bizReault != null)
                    return Observable.just(bizReault);
                return Observable.just(null);
            }
        });

    }

    /**
     * 接单要求项要求类型列表
     */
    public Observable<QuoTeTypeList> getQuoteTypes(int type_data) {
        if (!AppConfig.isLoggedIn())
            return Observable.error(new NotLoggedInException());


        Map<String, String> query = new HashMap<>();
        // type_data is sent only when positive; 0 or less sends an empty query.
        if (type_data > 0) {
            query.put("type_data", String.valueOf(type_data));
        }
        return RemoteApi.fetchQuoTeTypeList(
                filterQueryMap2(query)
        ).flatMap(new Func1<QuoTeTypeList, Observable<QuoTeTypeList>>() {
            @Override
            public Observable<QuoTeTypeList> call(QuoTeTypeList getQTL) {
                if (getQTL != null) {
                    return Observable.just(getQTL);
                }

                return Observable.just(null);
            }
        });
    }

    /**
     * 转单
     */
    public Observable<TypeConverInfo> getConvertInfo(String biz_info_no, int type) {
        if (!AppConfig.isLoggedIn())
            return Observable.error(new NotLoggedInException());

        Map<String, String> query = new HashMap<>();
        // Both values are always sent, type as its decimal string.
        query.put("biz_info_no", biz_info_no);
        query.put("type", String.valueOf(type));

        return RemoteApi.rewardBizShare(
                filterQueryMap2(query)
        ).flatMap(new Func1<TypeConverInfo, Observable<? extends TypeConverInfo>>() {
            @Override
            public Observable<? extends TypeConverInfo> call(TypeConverInfo getCT) {

                if (getCT != null) {
                    return Observable.just(getCT);
                }
                return Observable.just(null);

            }
        });
    }
}
