/*
 * Tests the peer search by mobile number, and the matches screen reached only by its intent. A
 * blank keyword shows a toast and sends no search. A mobile number posts a search and opens the
 * found peer's home page with that peer as the USERINFO extra. Opened on its own, the matches
 * screen runs one search and shows how many peers matched.
 */
package com.pelrirex.toursales.ui.tongye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.pelrirex.api.manager.toursales.User;
import com.pelrirex.toursales.AppHost;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.ui.my.HomePageActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Search a peer by mobile (reached by its intent only): an empty keyword is refused, a found peer's page opens. */
@RunWith(RobolectricTestRunner.class)
public class SearchTongYeTest {
    /**
     * The host is built in a field initializer, and its constructor throws, so the class needs the
     * explicit constructor below. Java requires every constructor to declare the checked
     * exceptions its field initializers throw.
     */
    private final AppHost host = new AppHost();

    public SearchTongYeTest() throws Exception {
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void anEmptyKeywordIsRefusedAndAMobileOpensThePeersPage() throws Exception {
        host.signIn("13800002501");
        SearchTongYeActivity search = host.launch(SearchTongYeActivity.class);
        // Searches are counted before the test, so later checks use only the new requests.
        int searches = host.server.received("dd/contact/search").size();
        ((EditText) search.findViewById(R.id.etSearch)).setText("  ");
        AppHost.tap(search.findViewById(R.id.tvSearch));
        host.run(Duration.ofMillis(300));
        assertEquals("请输入同行的手机号码！", ShadowToast.getTextOfLatestToast());
        // An unchanged count shows that the refused search made no request.
        assertEquals(searches, host.server.received("dd/contact/search").size());

        host.run(Duration.ofMillis(500)); // the button takes one tap per half second
        ((EditText) search.findViewById(R.id.etSearch)).setText("13800000002");
        AppHost.tap(search.findViewById(R.id.tvSearch));
        assertTrue(host.runUntil(HomePageActivity.class, Duration.ofSeconds(1)) instanceof HomePageActivity);
        // The first request after the baseline carries the typed number as mobile.
        assertEquals("13800000002", host.server.received("dd/contact/search").get(searches).get("mobile"));
        assertEquals("M2", ((User.UserInfo) host.current().getIntent().getSerializableExtra("USERINFO")).no);
    }

    // Opened by its intent alone, the screen searches and shows the peers it matched.
    @Test
    public void theMatchesScreenOpensWhenStartedByItsIntent() throws Exception {
        host.signIn("13800002501");
        int searches = host.server.received("dd/contact/search").size();
        // With no extras, the screen makes one search request on its own.
        TongYeActivity matches = host.launch(TongYeActivity.class);
        host.run(Duration.ofMillis(300));
        assertEquals(searches + 1, host.server.received("dd/contact/search").size());
        assertEquals("多多为您匹配到 2 位同行", ((TextView) matches.findViewById(R.id.tvTongYeTotal)).getText().toString());
    }
}
