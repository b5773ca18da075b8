/*
 * Robolectric tests of the city picker, each run on a fresh AppHost that is signed in before the
 * test and closed after it. One test reaches the picker through the quote page's web bridge call.
 * It checks that tapping a city closes the picker and hands the choice back to that page as a
 * JavaScript call. The other test launches the picker directly and checks that a search with no
 * match leaves neither known city in the card list.
 */
package com.pelrirex.toursales.ui.city;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrirex.toursales.AppHost;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.bridge.browser.X5WebView;
import com.pelrirex.toursales.ui.main.MainActivity;
import com.pelrirex.toursales.ui.market.MarketPagesTest;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pick a city or country: from the quote page, and its search. */
@RunWith(RobolectricTestRunner.class)
public class CityPickerTest {
    /**
     * Created anew in setUp and closed in tearDown, so no screen or server state carries from one
     * test to the next.
     */
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.signIn("13800001602");
    }

    @After
    public void tearDown() {
        host.close();
    }


    @Test
    public void aCityPickedOnTheQuotePageSortsThatPageByIt() throws Exception {
        MainActivity main = MarketPagesTest.openMarket(host);
        X5WebView quote = main.findViewById(R.id.x5WebQuoTe);
        // Acts as the quote page's script asking the app to open app page 36, which the next line
        // expects to be PleaseCheckCityActivity within two seconds.
        MarketPagesTest.pageCalls(quote, "jumpAppPage", "{\"appPage\":36}");
        PleaseCheckCityActivity picker = (PleaseCheckCityActivity) host.runUntil(PleaseCheckCityActivity.class, Duration.ofSeconds(2));
        // The extra 300 ms lets the city list fill before its texts are read.
        host.run(Duration.ofMillis(300));
        List<String> shown = AppHost.visibleTexts(picker.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("北京") && shown.contains("上海"));

        // Taps the parent of the 上海 label, the row that holds it, rather than the label itself.
        AppHost.tap(((View) AppHost.shown(picker.getWindow().getDecorView(), "上海").getParent()));
        host.run(Duration.ofMillis(300));
        assertTrue(picker.isDestroyed());
        // The choice returns as the last script run on the quote page's underlying WebView: a
        // setSortListByAndroid call whose JSON carries zone_id 2 for the picked city.
        String script = shadowOf((android.webkit.WebView) quote.getView()).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("javascript:setSortListByAndroid(") && script.contains("\"zone_id\":\"2\""));
    }

    @Test
    public void aSearchWithNoMatchListsNothing() throws Exception {
        // Launched directly, without the quote page, so only the picker's own list and search are
        // exercised.
        PleaseCheckCityActivity picker = host.launch(PleaseCheckCityActivity.class);
        host.run(Duration.ofMillis(300));
        assertTrue(AppHost.visibleTexts(picker.findViewById(R.id.vpCard)).contains("上海"));
        EditText search = picker.findViewById(R.id.etSearch);
        search.setText("巴黎");
        // The search is triggered by sending the keyboard's search action to the field after
        // setting its text.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.run(Duration.ofMillis(200));

        List<String> shown = AppHost.visibleTexts(picker.findViewById(R.id.vpCard));
        assertFalse(shown.toString(), shown.contains("北京") || shown.contains("上海"));
    }
}
