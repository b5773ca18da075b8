/*
 * Keeps an access token in memory and mirrored as JSON in CacheStore, and hands it out through
 * getTokenInfo, which reuses it until five minutes before expiry and otherwise requests a new one.
 * fetchTokenInfo is the only method that stores a newly fetched token; getConstant attaches server
 * constants to the current token and caches them separately; clearCache wipes the memory and cache
 * copies of both. getAuthHeader builds a Basic authorization value from a client id and a decoded
 * second part. The remaining methods are login-guarded requests whose responses are re-emitted
 * unchanged.
 */
package app.api.service;

import android.text.TextUtils;
import android.util.Base64;

import com.pelrirex.api.manager.model.TypeConverInfo;
import com.pelrirex.api.manager.toursales.TokenInfo;
import com.pelrirex.api.manager.toursales.User;
import com.google.gson.Gson;

import rx.Observable;
import rx.functions.Func1;

import api.base.RemoteApi;
import exception.NotLoggedInException;
import api.util.TextHelper;
import common.util.AppConfig;
import app.common.util.CacheStore;

public class TokenService extends BaseService {

    /**
     * In-memory token, filled from the network by fetchTokenInfo or from the "TOKENINFO" cache
     * entry by getTokenInfo and getCachedTokenInfo.
     */
    private TokenInfo tokenInfo;
    /**
     * Last constants returned by getConstant, mirrored under the "CONSTANT" cache key.
     */
    private TokenInfo.Constant constant;
    private static volatile TokenService instance = null;
    private static long EXPIRE_MARGIN_SECONDS = 5 * 60; // how long before accesstoken expires will be refreshed

    public static TokenService getInstance() {

        if (instance == null) { //先检查实例是否存在，如果不存在才进入下面的同步块
            synchronized (TokenService.class) { //同步块
                if (instance == null) //再次检查实例是否存在，如果不存在才真正的创建实例
                    instance = new TokenService();
            }
        }
        return instance;
    }

    /**
     * Writing empty strings makes the TextUtils.isEmpty checks treat the cache as absent, so the
     * next getTokenInfo goes to the network. Clearing the field matters as well, because both
     * readers check memory before the cache.
     */
    void clearCache() {
        tokenInfo = null;
        constant = null;
        CacheStore.put("TOKENINFO", "");
        CacheStore.put("CONSTANT", "");
    }

    public Observable<TypeConverInfo> getConvertInfo() {
        if (!AppConfig.isLoggedIn())
            return Observable.error(new NotLoggedInException());

        return RemoteApi.closeUpgradeStatus(
                filterQueryMap2(null)).flatMap(new Func1<TypeConverInfo, Observable<TypeConverInfo>>() {
            @Override
            public Observable<TypeConverInfo> call(TypeConverInfo getCT) {

                if (getCT != null) {
                    return Observable.just(getCT);
                }
                return Observable.just(null);

            }
        });

    }

    public Observable<TokenInfo.Constant> getConstant() {
        if (!AppConfig.isLoggedIn())
            return Observable.error(new NotLoggedInException());

        return RemoteApi.fetchTokenConstant(
                filterQueryMap2(null)
        ).flatMap(new Func1<TokenInfo.Constant, Observable<TokenInfo.Constant>>() {
            @Override
            public Observable<TokenInfo.Constant> call(TokenInfo.Constant getCCT) {

                // The constants object itself is cached here, while the token is cached as a JSON
                // string.
                CacheStore.put("CONSTANT", getCCT);
                constant = getCCT;
                // getCachedTokenInfo may load the token from the cache into the field first, so
                // tokenInfo is non-null whenever the condition holds and the constants are
                // attached to that in-memory token.
                if (getCachedTokenInfo() != null) tokenInfo.constant = getCCT;
                return Observable.just(getCCT);
            }
        });
    }


    /**
     * 获取鉴权token
     */

    public String getAuthHeader() {
        // The id and the decoded part are joined with a colon, the form HTTP Basic authentication
        // expects.
        String auth = "YOUR_CLIENT_ID" + ":" + TextHelper.decode("HSI^Sl");
        // NO_WRAP keeps the Base64 output on one line, so no line break ends up inside the header
        // value.
        return "Basic " + Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP);
    }

    public Observable<TokenInfo> fetchTokenInfo() {


        if (!AppConfig.isLoggedIn())
            return Observable.error(new NotLoggedInException());

        return RemoteApi.fetchClientCredentialsToken(
        ).flatMap(new Func1<TokenInfo, Observable<TokenInfo>>() {
            @Override
            public Observable<TokenInfo> call(TokenInfo tokenInfo) {

                // The token is written to the cache as JSON before the field is set;
                // TokenService.this is needed because the parameter shadows the field.
                CacheStore.put("TOKENINFO", new Gson().toJson(tokenInfo));
                TokenService.this.tokenInfo = tokenInfo;
                return Observable.just(tokenInfo);
            }


        });
    }

    public Observable<TokenInfo> getTokenInfo() {
        // The field is read when this method is called, not at subscription, so a token stored in
        // between is not seen by this Observable.
        return Observable.just(tokenInfo).flatMap(new Func1<TokenInfo, Observable<TokenInfo>>() {
            @Override
            public Observable<TokenInfo> call(TokenInfo tokenInfo) {

                // expires_at is compared in seconds. With now at 1,000,000 s the limit is
                // 1,000,300, so a token expiring at 1,000,400 is reused, while one expiring at
                // 1,000,200 is fetched again.
                long limit = System.currentTimeMillis() / 1000 + EXPIRE_MARGIN_SECONDS;
                if (tokenInfo != null) {
                    if (limit < tokenInfo.expires_at)
                        return Observable.just(tokenInfo);
                    else {
                        return fetchTokenInfo();
                    }
                }

                // Order is memory, then cache, then network; a valid cached token is also placed
                // in memory so later calls skip the JSON parsing.
                String cache = (String) CacheStore.get("TOKENINFO", "");
                if (!TextUtils.isEmpty(cache)) {
                    Gson gson = new Gson();
                    TokenInfo cached = gson.fromJson(cache, TokenInfo.class);
                    if (limit < cached.expires_at) {
                        TokenService.this.tokenInfo = cached;
                        return Observable.just(cached);
                    } else
                        return fetchTokenInfo();
                } else {
                    return fetchTokenInfo();
                }
            }
        });
    }

    /**
     * Unlike getTokenInfo, this checks no expiry and makes no request; it may return an expired
     * token or null when nothing is cached.
     */
    public TokenInfo getCachedTokenInfo() {
        if (tokenInfo == null) {
            String cache = (String) CacheStore.get("TOKENINFO", "");
            if (!TextUtils.isEmpty(cache)) {
                Gson gson = new Gson();
                tokenInfo = gson.fromJson(cache, TokenInfo.class);
            }
        }
        return tokenInfo;
    }

    /**
     * 获取用户等级
     */
    public Observable<User.UserInfo.LevelBean> getUserLevel() {
        if (!AppConfig.isLoggedIn())
            return Observable.error(new NotLoggedInException());

        // Another login-guarded request whose response is re-emitted unchanged, so a null level
        // reaches subscribers as a null item.
        return RemoteApi.fetchUserLevel(
                filterQueryMap2(null)
        ).flatMap(new Func1<User.UserInfo.LevelBean, Observable<User.UserInfo.LevelBean>>() {
            @Override
            public Observable<User.UserInfo.LevelBean> call(User.UserInfo.LevelBean user) {

                if (user != null) {
                    return Observable.just(user);
                }

                return Observable.just(null);
            }
        });
    }

}
