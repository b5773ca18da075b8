package lib.common.core.util;

/**
 * Where the API lives; set in BaseApp.onCreate, read by RetrofitFactory when it builds a client. The update library
 * asks for the latest version at the update URL (UpdateChecker), the code's portal address unless set.
 */
public class ApiConfig {
    private static String baseUrl;
    private static String updateUrl = "https://www.portal.example";
    private static boolean debugMode;

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setUpdateUrl(String url) {
        updateUrl = url;
    }

    public static String getUpdateUrl() {
        return updateUrl;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }
}
