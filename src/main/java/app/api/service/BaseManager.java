/*
 * Adds the parameters that every request shares to a caller's map: uuid, time in seconds, local
 * IP, app version and platform. For a logged-in user it also adds the uid and a token derived from
 * that time. filterQueryMap2 writes plain strings for query maps, and filterRequestBodyMap writes
 * the same keys as RequestBody parts. Both read AppConfig and UserRepository at call time.
 */
package app.api.service;

import com.pelrirex.api.manager.toursales.User;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import api.util.IpUtils;
import api.util.TextHelper;
import common.util.AppConfig;
import lib.common.util.log.Logger;
import okhttp3.RequestBody;

public abstract class BaseManager {

    /**
     * 获取服务器需要的约定参数
     */
    public Map<String, String> filterQueryMap2(Map<String, String> queryMap) {
        // A null map gets a fresh one; otherwise the caller's map is filled in place and returned.
        if (null == queryMap) {
            queryMap = new HashMap<String, String>();
        }

        try {
            String uuid = AppConfig.uuid;
            queryMap.put("uuid", uuid);
            // Keeps the first 10 digits of the millisecond clock, which for a 13-digit value is
            // whole seconds, e.g. 1234567890123 becomes 1234567890.
            long time = Long.parseLong(String.valueOf(new Date().getTime()).substring(0, 10));
            queryMap.put("time", String.valueOf(time));

            User user = UserRepository.getInstance().getUser();

            if (null != user) {
                queryMap.put("tuid", user.user.uid);
                // The digest input joins, in this order, the stored token, the same time value
                // sent as "time", the uuid and the uid.
                String privToken = TextHelper.digest(user.token + time + uuid + user.user.uid);
                queryMap.put("token", privToken);
            }

            queryMap.put("ip", IpUtils.getIpAddress(AppConfig.getContext()));
            queryMap.put("v", AppConfig.versionName);
            queryMap.put("p", "Android");
        } catch (Exception e) {
            Logger.error("BaseManager", "filterQueryMap(" + e + ")");
        }

        return queryMap;
    }

    public Map<String, RequestBody> filterRequestBodyMap(Map<String, RequestBody> queryMap) {
        if (null == queryMap) {
            queryMap = new HashMap<String, RequestBody>();
        }

        try {
            String uuid = AppConfig.uuid;
            putPart(queryMap, "uuid", uuid);
            long time = Long.parseLong(String.valueOf(new Date().getTime()).substring(0, 10));
            queryMap.put("time", RequestBody.create(null, String.valueOf(time)));

            User user = UserRepository.getInstance().getUser();

            if (null != user) {
                putPart(queryMap, "tuid", user.user.uid);
                String privToken = TextHelper.digest(user.token + time + uuid + user.user.uid);
                queryMap.put("token", RequestBody.create(null, privToken));
            }

            putPart(queryMap, "ip", IpUtils.getIpAddress(AppConfig.getContext()));
            putPart(queryMap, "v", AppConfig.versionName);
            queryMap.put("p", RequestBody.create(null, "Android"));
        } catch (Exception e) {
            Logger.error("BaseManager", "filterQueryMap(" + e + ")");
        }

        return queryMap;
    }

    /**
     * Skips null values, so a missing uuid, uid, IP or version name leaves that part out of the
     * map.
     */
    private static void putPart(Map<String, RequestBody> map, String key, String value) {
        if (null != value) {
            map.put(key, RequestBody.create(null, value));
        }
    }
}
