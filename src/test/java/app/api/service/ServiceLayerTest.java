/*
 * Drives TokenService and UserRepository through real HTTP calls against a shared BackendServer
 * whose base URL is set before each test. Each test then checks both what the server received and
 * what the app stored. Because the server is shared, its recorded requests pile up across tests,
 * so counts are taken before an action and compared after it. Every request is awaited by idling
 * the main looper.
 */
package app.api.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.gson.Gson;
import com.pelrirex.api.dao.ApiException;
import com.pelrirex.api.manager.toursales.TokenInfo;
import com.pelrirex.api.manager.toursales.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import app.common.util.CacheStore;
import common.util.AppConfig;
import exception.NotLoggedInException;
import lib.common.core.util.ApiConfig;
import rx.Observable;
import rx.observers.TestSubscriber;
import standin.BackendServer;

/** The service layer as the app calls it, against the backend stand-in: the start-up token, the SMS sign-in and the errors they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ServiceLayerTest {
    private BackendServer server;

    @Before
    public void setUp() throws IOException {
        server = BackendServer.shared();
        ApiConfig.setBaseUrl(server.baseUrl());
        // Clearing the in-memory token and the stored user stops one test's sign-in or token from
        // satisfying the next.
        TokenService.getInstance().clearCache();
        UserRepository.getInstance().clearUser();
    }

    /** Runs the request and the main looper (where RemoteApi delivers) until it ends. */
    private static <T> TestSubscriber<T> await(Observable<T> request) throws InterruptedException {
        TestSubscriber<T> subscriber = new TestSubscriber<>();
        request.subscribe(subscriber);
        // Runs up to 500 rounds of 10 ms, about 5 s, and stops early on completion or error.
        // Otherwise it returns the subscriber as it is, so a timed-out request fails later at
        // get(0).
        for (int i = 0; i < 500 && subscriber.getCompletions() == 0 && subscriber.getOnErrorEvents().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return subscriber;
    }

    private static Map<String, String> last(List<Map<String, String>> received) {
        // Returns the fields of the most recent request to that path; an empty list throws.
        return received.get(received.size() - 1);
    }

    @Test
    public void startUpFetchesTokenThenConstantsAndKeepsTheToken() throws Exception {
        int fetches = server.received("token").size();
        TokenInfo token = await(TokenService.getInstance().getTokenInfo()).getOnNextEvents().get(0);
        assertEquals("client_credentials", last(server.received("token")).get("grant_type"));
        TokenInfo.Constant constant = await(TokenService.getInstance().getConstant()).getOnNextEvents().get(0);
        assertEquals(server.baseUrl() + "h5/circles", constant.h5_domain_circles);

        // After a restart (nothing in memory) the stored, still valid token is used: no second fetch.
        TokenInfo again = await(new TokenService().getTokenInfo()).getOnNextEvents().get(0);
        assertEquals(token.access_token, again.access_token);
        // Exactly one token fetch happens in the whole test: the first call made it, and the fresh
        // TokenService read the stored token.
        assertEquals(fetches + 1, server.received("token").size());
    }

    @Test
    public void signInBySmsCodeStoresTheUser() throws Exception {
        await(UserRepository.getInstance().getSmsCode("13912345678"));
        assertEquals("13912345678", last(server.received("dd/phone/get_code")).get("phone"));
        User user = await(UserRepository.getInstance().loginBySms("13912345678", "1234")).getOnNextEvents().get(0);
        assertEquals("1234", last(server.received("dd/account/sms/signin")).get("code"));
        assertEquals("13912345678", user.user.phone);

        // A new UserRepository has no user in memory, so getUser has to read it from storage. The
        // raw "USER" entry is Gson JSON of the same User.
        User stored = new UserRepository().getUser();
        assertEquals(user.user.uid, stored.user.uid);
        assertEquals("13912345678", new Gson().fromJson((String) CacheStore.get("USER", ""), User.class).user.phone);
    }

    @Test
    public void failureCodeReachesTheCallerAsApiException() throws Exception {
        // The server answers the password sign-in with code 40010. This must arrive as an
        // ApiException carrying that code and message, and leave no user stored.
        server.answerError("dd/account/signin", 40010, "wrong password");
        Throwable error = await(UserRepository.getInstance().loginWithPassword("13912345678", "x")).getOnErrorEvents().get(0);
        assertEquals(40010, ((ApiException) error).code);
        assertEquals("wrong password", ((ApiException) error).msg);
        assertEquals(null, UserRepository.getInstance().getUser());
    }

    @Test
    public void requestRefusedWhenTheGateSaysNo() throws Exception {
        int sent = server.received("dd/get_dd_constant").size();
        // With no active network AppConfig.isNetworkAvailable is false, so the request fails with
        // NotLoggedInException before anything is sent and the constant count stays the same.
        shadowOf((ConnectivityManager) AppConfig.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Throwable error = await(TokenService.getInstance().getConstant()).getOnErrorEvents().get(0);
        assertTrue(error instanceof NotLoggedInException);
        assertEquals(sent, server.received("dd/get_dd_constant").size());
    }
}
