/*
 * Exposes wallet, withdrawal, bank-card and account-opening requests on one shared instance,
 * returning each as an RxJava Observable. Every method checks AppConfig.isLoggedIn() first and
 * fails fast with NotLoggedInException. Several methods read the current user's number or phone
 * from UserRepository at call time, so a user must be loaded there before they run. String maps go
 * through filterQueryMap2 and the multipart map built by uploadAuthCards goes through
 * filterRequestBodyMap. Each remote result is then passed on unchanged.
 */
package app.api.service;

import android.text.TextUtils;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.api.manager.toursales.AmountInfo;
import com.pelrirex.api.manager.toursales.AuthTiedCards;
import com.pelrirex.api.manager.toursales.Banks;
import com.pelrirex.api.manager.toursales.CashInfo;
import com.pelrirex.api.manager.toursales.FinanceInfo;
import com.pelrirex.api.manager.toursales.Occupate;
import com.pelrirex.api.manager.toursales.TradeOrderInfo;
import com.pelrirex.api.manager.toursales.WithDrawalInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import api.base.RemoteApi;
import exception.NotLoggedInException;
import common.util.AppConfig;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.functions.Func1;

public class FinanceRepository extends BaseService {

    /**
     * Volatile so the double-checked read in getInstance never observes a partly constructed
     * object.
     */
    private static volatile FinanceRepository instance;

    public static FinanceRepository getInstance() {
        if (instance == null) {
            synchronized (FinanceRepository.class) {
                // Re-checked under the class lock so two threads that both saw null still end up
                // sharing one instance.
                if (instance == null) {
                    instance = new FinanceRepository();
                }
            }
        }
        return instance;
    }

    /**
     * 获取钱包信息-账户
     */
    public Observable<AmountInfo> getAmount() {
        // The login state is read at call time; when it fails, no map is built and the error
        // reaches the subscriber's onError.
        if (!AppConfig.isLoggedIn()) {
            return Observable.error(new NotLoggedInException());
        }
        Map<String, String> hashMap = new HashMap<>();
        // The member number comes from the user cached in UserRepository, not from a parameter, so
        // getUser() and its user field must be non-null here.
        hashMap.put("member_no", UserRepository.getInstance().getUser().user.no);
        return RemoteApi.fetchAmountInfo(filterQueryMap2(hashMap))
            .flatMap(new Func1<AmountInfo, Observable<AmountInfo>>() {
                @Override
                public Observable<AmountInfo> call(AmountInfo result) {
                    return Observable.just(result);
                }
            });
    }

    /**
     * 获取钱包信息-账户余额
     */
    public Observable<AmountInfo.AccountInfo> getAccountInfo(String merchant_id) {
        if (!AppConfig.isLoggedIn()) {
            return Observable.error(new NotLoggedInException());
        }
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("merchant_id", merchant_id);
        // The flatMap returns each AccountInfo through Observable.just, so the result reaches the
        // subscriber as emitted.
        return RemoteApi.fetchAmountAccountInfo(filterQueryMap2(hashMap)).flatMap(
            new Func1<AmountInfo.AccountInfo, Observable<? extends AmountInfo.AccountInfo>>() {
                @Override
                public Observable<? extends AmountInfo.AccountInfo> call(
                    AmountInfo.AccountInfo typeConverInfo) {
                    return Observable.just(typeConverInfo);
                }
            });
    }

    /**
     * 提交提现接口
     *
     * @param member_no 用户编号
     * @param amount 提现金额
     * @param code 银行编码
     */
    public Observable<TypeConverInfo> submitWithdrawal(String member_no, String amount,
        String code) {
        if (!AppConfig.isLoggedIn()) {
            return Observable.error(new NotLoggedInException());
        }
        Map<String, String> hashMap = new HashMap<>();
        // All three values are passed through as given; amount is sent as text exactly as the
        // caller formatted it.
        hashMap.put("member_no", member_no);
        hashMap.put("amount", amount);
        hashMap.put("code", code);
        return RemoteApi.applyCash(filterQueryMap2(hashMap)).flatMap(
            new Func1<TypeConverInfo, Observable<? extends TypeConverInfo>>() {
                @Override
                public Observable<? extends TypeConverInfo> call(TypeConverInfo result) {
                    return Observable.just(result);
                }
            });
    }

    /**
     * 申请绑定银行卡
     *
     * @param financeInfo 银行卡信息
     */
    public Observable<TypeConverInfo> applyBankAccount(FinanceInfo financeInfo) {
        if (!AppConfig.isLoggedIn()) {
            return Observable.error(new NotLoggedInException());
        }
        Map<String, String> hashMap = new HashMap<>();
        // The user number is taken from UserRepository, while acctName is filled from param1 of
        // financeInfo.
        hashMap.put("userNo", UserRepository.getInstance().getUser().user.no);
        // nature is an int on FinanceInfo and is sent as its decimal text, for example 2 becomes
        // "2".
        hashMap.put("nature", String.valueOf(financeInfo.nature));
        hashMap.put("acctNo", financeInfo.bankNo);
        hashMap.put("acctName", financeInfo.param1);
        // A null bankInfo skips both bank fields. A non-null one sends only those of bank_name and
        // bank_code that are non-empty.
        if (financeInfo.bankInfo != null) {
            if (!TextUtils.isEmpty(financeInfo.bankInfo.bank_name)) {
                hashMap.put("opBankName", financeInfo.bankInfo.bank_name);
            }
            if (!TextUtils.isEmpty(financeInfo.bankInfo.bank_code)) {
                hashMap.put("opBankCode", financeInfo.bankInfo.bank_code);
            }
        }
        // mobile and remark are optional: null or empty values leave their keys out of the request
        // entirely.
        if (!TextUtils.isEmpty(financeInfo.mobile)) {
            hashMap.put("mobile", financeInfo.mobile);
        }
        if (!TextUtils.isEmpty(financeInfo.note)) {
            hashMap.put("remark", financeInfo.note);
        }
        return RemoteApi.bindPayAuth(filterQueryMap2(hashMap)).flatMap(
            new Func1<TypeConverInfo, Observable<? extends TypeConverInfo>>() {
                @Override
                public Observable<? extends TypeConverInfo> call(TypeConverInfo result) {
                    return Observable.just(result);
                }
            });
    }

    /**
     * 获取现金卡管理-账户信息
     *
     * @param member_no 用户编号
     */
    public Observable<CashInfo> getCashInfo(String member_no) {
        if (!AppConfig.isLoggedIn()) {
            return Observable.error(new NotLoggedInException());
        }
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("member_no", member_no);
        return RemoteApi.fetchCashInfo(filterQueryMap2(hashMap)).flatMap(
            new Func1<CashInfo, Observable<? extends CashInfo>>() {
                @Override
                public Observable<? extends CashInfo> call(CashInfo result) {
                    return Observable.just(result);
                }
            });
    }

    /**
     * 提交职业信息
     */
    public Observable<Occupate> getOccupation() {
        if (!AppConfig.isLoggedIn()) {
            return Observable.error(new NotLoggedInException());
        }
        Map<String, String> hashMap = new HashMap<>();
        // The account key is userAccount here, unlike the member_no and userNo keys used
        // elsewhere, and its value is the cached user's number.
        hashMap.put("userAccount", UserRepository.getInstance().getUser().user.no);
        return RemoteApi.fetchIndustryCategories(filterQueryMap2(hashMap)).flatMap(
            new Func1<Occupate, Observable<Occupate>>() {
                @Override
                public Observable<Occupate> call(Occupate result) {
                    return Observable.just(result);
                }
            });
    }

    /**
     * 查看用户资金账户
     */
    public Observable<Occupate> getOccupationStatus() {
        if (!AppConfig.isLoggedIn()) {
            return Observable.error(new NotLoggedInException());
        }
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("userAccount", UserRepository.getInstance().getUser().user.no);
        // Same userAccount field as getOccupation, sent to fetchOccupational instead of
        // fetchIndustryCategories.
        return RemoteApi.fetchOccupational(filterQueryMap2(hashMap)).flatMap(
            new Func1<Occupate, Observable<Occupate>>() {
                @Override
                public Observable<Occupate> call(Occupate result) {
                    return Observable.just(result);
                }
            });
    }

    /**
     * 提交授权绑定卡信息
     *
     * @param financeInfo 绑卡信息
     * @param listPhotoUrl 远程图片的数据, 按照片顺序
     */
    public Observable<AuthTiedCards> uploadAuthCards(FinanceInfo financeInfo,
        ArrayList<byte[]> listPhotoUrl) {
        if (!AppConfig.isLoggedIn()) {
            return Observable.error(new NotLoggedInException());
        }
        // The parts are OkHttp RequestBody values rather than strings, because this request also
        // carries image bytes or files.
        Map<String, RequestBody> hashMap = new HashMap<>();
        // RequestBody.create with a null media type gives a part with no content type, and it
        // encodes the string as UTF-8. The string must be non-null, because it is converted to
        // bytes.
        hashMap.put("userNo",
            RequestBody.create(null, UserRepository.getInstance().getUser().user.no));
        hashMap.put("nature", RequestBody.create(null, String.valueOf(financeInfo.nature)));
        // nature 2 is the enterprise case. It reads industryCategory and bankInfo, so both must be
        // set on financeInfo, and param1 holds the enterprise name rather than the person's name.
        if (financeInfo.nature == 2) {
            // 企业
            hashMap.put("enterpriseName", RequestBody.create(null, financeInfo.param1));
            hashMap.put("personName", RequestBody.create(null, financeInfo.param2));
            hashMap.put("personIdCode", RequestBody.create(null, financeInfo.param7));
            hashMap.put("occupation",
                RequestBody.create(null, financeInfo.industryCategory.getNo()));
            hashMap.put("opBankCode", RequestBody.create(null, financeInfo.bankInfo.bank_code));
            hashMap.put("opBankName", RequestBody.create(null, financeInfo.bankInfo.bank_name));
        } else {
            // Every other nature takes this branch: param1 is the person's name, param2 the ID
            // code, and occupateItem, cardDate and mobile must be present.
            hashMap.put("personName", RequestBody.create(null, financeInfo.param1));
            hashMap.put("personIdCode", RequestBody.create(null, financeInfo.param2));
            hashMap.put("occupation", RequestBody.create(null, financeInfo.occupateItem.getNo()));
            hashMap.put("idIndate", RequestBody.create(null, financeInfo.cardDate));
            hashMap.put("mobile", RequestBody.create(null, financeInfo.mobile));
        }
        // personMobile is always the logged-in user's phone from UserRepository, whatever mobile
        // was entered on the form.
        hashMap.put("personMobile",
            RequestBody.create(null, UserRepository.getInstance().getUser().user.phone));
        hashMap.put("mobileCode", RequestBody.create(null, financeInfo.smsCode));
        // Fixed values sent with every request; the caller cannot change them.
        hashMap.put("personIdType", RequestBody.create(null, "101"));
        hashMap.put("country", RequestBody.create(null, "CHN"));
        hashMap.put("address", RequestBody.create(null, financeInfo.param4));
        hashMap.put("area", RequestBody.create(null, financeInfo.area));
        // 照片1
        if (!TextUtils.isEmpty(financeInfo.imgCard1)) {
            // An image path starting with "http" is treated as remote. Its bytes must then already
            // be in listPhotoUrl at the same position as the photo: index 0 for the first, 1 for
            // the second and 2 for the third. A shorter list throws IndexOutOfBoundsException.
            if (financeInfo.imgCard1.startsWith("http")) {
                byte[] bmpByte = listPhotoUrl.get(0);
                RequestBody photoRequestBody = RequestBody.create(MediaType.parse("image/png"),
                    bmpByte);
                // The key carries the part name and a filename in one string, with the current
                // millisecond count as the filename. For a local file a.png the key would instead
                // be data0";filename="a.png.
                hashMap.put("data0\";filename=\"" + System.currentTimeMillis(),
                    photoRequestBody);
            } else {
                File file = new File(financeInfo.imgCard1);
                // A missing local file ends the whole call with ApiException(-1, ...). Parts built
                // for earlier photos are discarded and nothing is sent.
                if (!file.exists()) {
                    return Observable.error(new ApiException(-1, "图片不存在"));
                }
                RequestBody photoRequestBody = RequestBody.create(MediaType.parse("image/png"),
                    file);
                hashMap.put("data0\";filename=\"" + file.getName(), photoRequestBody);
            }
        }
        // 照片2
        if (!TextUtils.isEmpty(financeInfo.imgCard2)) {
            if (financeInfo.imgCard2.startsWith("http")) {
                // The index is tied to the photo slot, not to the count of remote photos. With a
                // local first image and a remote second one, this still reads index 1.
                byte[] bmpByte = listPhotoUrl.get(1);
                RequestBody photoRequestBody = RequestBody.create(MediaType.parse("image/png"),
                    bmpByte);
                hashMap.put("data1\";filename=\"" + System.currentTimeMillis(),
                    photoRequestBody);
            } else {
                File file = new File(financeInfo.imgCard2);
                if (!file.exists()) {
                    return Observable.error(new ApiException(-1, "图片不存在"));
                }
                RequestBody photoRequestBody = RequestBody.create(MediaType.parse("image/png"),
                    file);
                hashMap.put("data1\";filename=\"" + file.getName(), photoRequestBody);
            }
        }
        // 照片3
        if (!TextUtils.isEmpty(financeInfo.imgCard3)) {
            if (financeInfo.imgCard3.startsWith("http")) {
                // The third remote photo always reads index 2, so the list needs three entries
                // whenever this slot is remote.
                byte[] bmpByte = listPhotoUrl.get(2);
                RequestBody photoRequestBody = RequestBody.create(MediaType.parse("image/png"),
                    bmpByte);
                hashMap.put("data2\";filename=\"" + System.currentTimeMillis(),
                    photoRequestBody);
            } else {
                File file = new File(financeInfo.imgCard3);
                if (!file.exists()) {
                    return Observable.error(new ApiException(-1, "图片不存在"));
                }
                RequestBody photoRequestBody = RequestBody.create(MediaType.parse("image/png"),
                    file);
                hashMap.put("data2\";filename=\"" + file.getName(), photoRequestBody);
            }
        }
        // Natures 2 and 8 also send a business licence number from param6. Nature 8 reaches this
        // after the individual branch above.
        if (financeInfo.nature == 2 || financeInfo.nature == 8) {
            hashMap.put("businessLicenseNo", RequestBody.create(null, financeInfo.param6));
        }
        hashMap.put("acctNo", RequestBody.create(null, financeInfo.bankNo));
        // Nature 3 also goes through the individual branch, which already stored mobile. This put
        // replaces that entry with a body built from the same value.
        if (financeInfo.nature == 3) {
            hashMap.put("mobile", RequestBody.create(null, financeInfo.mobile));
        }
        // The remark is only sent when the note is non-empty; empty or null notes add no part.
        if (!TextUtils.isEmpty(financeInfo.note)) {
            hashMap.put("remark", RequestBody.create(null, financeInfo.note));
        }
        // The multipart map goes through filterRequestBodyMap, the RequestBody counterpart of
        // filterQueryMap2 used by the other methods.
        return RemoteApi.openPayAccount(filterRequestBodyMap(hashMap)).flatMap(
            new Func1<AuthTiedCards, Observable<? extends AuthTiedCards>>() {
                @Override
                public Observable<? extends AuthTiedCards> call(AuthTiedCards result) {
                    return Observable.just(result);
                }
            });
    }

    /**
     * 我的提现
     *
     * @param member_no 用户编号
     * @param startDate 开始日期
     * @param endDate 结束日期
     */
    public Observable<WithDrawalInfo> getWithDrawalList(String member_no, String startDate,
        String endDate) {
        if (!AppConfig.isLoggedIn()) {
            return Observable.error(new NotLoggedInException());
        }
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("member_no", member_no);
        hashMap.put("startDate", startDate);
        hashMap.put("endDate", endDate);
        // pageNumber is fixed at "1", so this call only ever requests the first page for the given
        // date range.
        hashMap.put("pageNumber", "1");
        return RemoteApi.fetchWithDrawalInfo(filterQueryMap2(hashMap)).flatMap(
            new Func1<WithDrawalInfo, Observable<WithDrawalInfo>>() {
                @Override
                public Observable<WithDrawalInfo> call(WithDrawalInfo result) {
                    return Observable.just(result);
                }
            });
    }

    /**
     * 获取银行卡列表
     *
     * @param keyword 搜索关键字
     * @param page 页码，从 1 开始
     */
    public Observable<Banks> searchBanks(String keyword, int page) {
        if (!AppConfig.isLoggedIn()) {
            return Observable.error(new NotLoggedInException());
        }
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("keyword", keyword);
        // page is sent as typed, so page 1 is the first page and a caller pages forward by
        // incrementing it.
        hashMap.put("pageNumber", String.valueOf(page));
        return RemoteApi.fetchBanks(filterQueryMap2(hashMap)).flatMap(
            new Func1<Banks, Observable<Banks>>() {
                @Override
                public Observable<Banks> call(Banks result) {
                    return Observable.just(result);
                }
            });
    }

    /**
     * 获取已绑定银行卡列表
     */
    public Observable<AuthTiedCards> getTiedCards() {
        if (!AppConfig.isLoggedIn()) {
            return Observable.error(new NotLoggedInException());
        }
        Map<String, String> hashMap = new HashMap<>();
        // The bound cards are looked up for the cached user's number, not a caller-supplied one.
        hashMap.put("member_no", UserRepository.getInstance().getUser().user.no);
        return RemoteApi.queryAccountStatus(filterQueryMap2(hashMap)).flatMap(
            new Func1<AuthTiedCards, Observable<? extends AuthTiedCards>>() {
                @Override
                public Observable<? extends AuthTiedCards> call(AuthTiedCards result) {
                    return Observable.just(result);
                }
            });
    }

    /**
     * @param member_no 用户编号
     * @param startDate 开始时间
     * @param endDate 结束时间
     */
    public Observable<TradeOrderInfo> getTradeOrders(String member_no, String startDate,
        String endDate) {
        if (!AppConfig.isLoggedIn()) {
            return Observable.error(new NotLoggedInException());
        }
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("member_no", member_no);
        hashMap.put("startDate", startDate);
        hashMap.put("endDate", endDate);
        // As with the withdrawal list, only page 1 of the date range is requested.
        hashMap.put("pageNumber", "1");
        return RemoteApi.querySplitSummary(filterQueryMap2(hashMap)).flatMap(
            new Func1<TradeOrderInfo, Observable<TradeOrderInfo>>() {
                @Override
                public Observable<TradeOrderInfo> call(TradeOrderInfo result) {
                    return Observable.just(result);
                }
            });
    }

    /**
     * @param member_no 用户编号
     * @param startDate 开始时间
     * @param endDate 结束时间
     */
    public Observable<TradeOrderInfo> getTradeRecords(String member_no, String startDate,
        String endDate) {
        if (!AppConfig.isLoggedIn()) {
            return Observable.error(new NotLoggedInException());
        }
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("member_no", member_no);
        hashMap.put("startDate", startDate);
        hashMap.put("endDate", endDate);
        // Same fields as getTradeOrders, sent to queryUserEntryDetail instead of
        // querySplitSummary.
        hashMap.put("pageNumber", "1");
        return RemoteApi.queryUserEntryDetail(filterQueryMap2(hashMap)).flatMap(
            new Func1<TradeOrderInfo, Observable<TradeOrderInfo>>() {
                @Override
                public Observable<TradeOrderInfo> call(TradeOrderInfo result) {
                    return Observable.just(result);
                }
            });
    }

    /**
     * 查看银行卡详情
     *
     * @param acctNo 银行卡号
     */
    public Observable<TypeConverInfo> getBankCardDetail(String acctNo) {
        if (!AppConfig.isLoggedIn()) {
            return Observable.error(new NotLoggedInException());
        }
        Map<String, String> hashMap = new HashMap<>();
        // The request pairs the cached user's number with the card number passed in, and is sent
        // through unbindPayAccount.
        hashMap.put("userNo", UserRepository.getInstance().getUser().user.no);
        hashMap.put("acctNo", acctNo);
        return RemoteApi.unbindPayAccount(filterQueryMap2(hashMap)).flatMap(
            new Func1<TypeConverInfo, Observable<? extends TypeConverInfo>>() {
                @Override
                public Observable<? extends TypeConverInfo> call(TypeConverInfo result) {
                    return Observable.just(result);
                }
            });
    }
}
