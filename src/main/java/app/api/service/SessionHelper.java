/*
 * Logs out by clearing the stored user first, then the token service cache.
 */
package app.api.service;

public class SessionHelper {

    /**
     * 用于用户登出
     * 1.清空保存用户信息的实体
     * 2.清空缓存
     */
    public static void logout() {
        UserRepository.getInstance().clearUser();
        TokenService.getInstance().clearCache();
    }
}
