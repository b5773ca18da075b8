package lib.common.core.util;

/**
 * Where the API lives; set in BaseApp.onCreate, read by RetrofitFactory when it builds a client.
 */
public class ApiConfig {
    private static String baseUrl;
    private static boolean debugMode;

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }
}
