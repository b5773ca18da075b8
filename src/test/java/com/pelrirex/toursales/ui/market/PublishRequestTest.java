/*
 * Tests publishing a business request, checked through the fake server's record of requests to
 * SEND. pickType opens the type picker as the market page would and taps the Demand row to reach
 * the publishing screen. fill and pickCity then enter the text and choose places. The main test
 * sends a request with two places, a validity period, a picture and a circle, reopens it by its
 * number and sends it again as an edit. The other tests check that a missing type, blank text or a
 * missing place stops the send. Each test signs in with the same phone number in setUp.
 */
package com.pelrirex.toursales.ui.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.contrarywind.view.WheelView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.pelrirex.basemodule.BaseActivity;
import com.pelrirex.toursales.AppHost;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.bridge.browser.BrowserByX5Activity;
import com.pelrirex.toursales.ui.market.view.MarketPageType;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Publish a business request: its type, then the publishing screen and the checks it makes. */
@RunWith(RobolectricTestRunner.class)
public class PublishRequestTest {
    /**
     * Every send assertion reads the requests received on this path.
     */
    private static final String SEND = "dd/biz_info/send";
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.signIn("13800001603");
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** The type picker as the market page opens it; the user picks "Demand". */
    private PublisherQuoTeActivity pickType() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckQuoTeActivity.class)
                .putExtra("CHECK_QUO_TE", MarketPageType.WEB_PAGE_IN);
        CheckQuoTeActivity types = host.launch(CheckQuoTeActivity.class, intent);
        host.run(Duration.ofMillis(300));
        // The tap goes to the parent of the matched "Demand" text view, that is, the row around
        // it.
        AppHost.tap(((View) AppHost.shown(types.getWindow().getDecorView(), "Demand").getParent()));
        // The row tap must bring up the publishing screen within a second, or the cast fails.
        return (PublisherQuoTeActivity) host.runUntil(PublisherQuoTeActivity.class, Duration.ofSeconds(1));
    }

    /**
     * Sets the title and description and always uses Lee as the contact; the edit test reads that
     * contact back.
     */
    private static void fill(Activity screen, String title, String content) {
        ((EditText) screen.findViewById(R.id.wcetAPQTitle)).setText(title);
        ((EditText) screen.findViewById(R.id.wcetAPQDes)).setText(content);
        ((EditText) screen.findViewById(R.id.wcetAPQContact)).setText("Lee");
    }

    /**
     * Opens the place picker from the country icon and switches to the country list for 日本 or to
     * the city list for any other name. It then taps the row holding that name and runs 200 ms so
     * the picker can close.
     */
    private void pickCity(Activity screen, String city) throws Exception {
        AppHost.tap(screen.findViewById(R.id.ivAPQTCountry));
        // The picker is whichever activity run returns after the tap.
        Activity picker = host.run(Duration.ofMillis(300));
        AppHost.tap(picker.findViewById(city.equals("日本") ? R.id.rbCountry : R.id.rbCity));
        host.run(Duration.ofMillis(100));
        AppHost.tap(((View) AppHost.shown(picker.getWindow().getDecorView(), city).getParent()));
        host.run(Duration.ofMillis(200));
    }

    @Test
    public void aRequestIsSentWithItsCityImageAndCircleThenItsManagePageOpens() throws Exception {
        PublisherQuoTeActivity screen = pickType();
        fill(screen, "Hotel rooms wanted", "Ten rooms in May");
        pickCity(screen, "日本");
        pickCity(screen, "北京"); // a second pick, once the first picker has closed
        AppHost.tap(screen.findViewById(R.id.tvValidPeriodDay)); // valid for 30 days
        host.run(Duration.ofMillis(100));
        // In the period dialog's content, child 1 of this group wraps the wheel and child 0 holds
        // the buttons.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((WheelView) ((ViewGroup) wheels.getChildAt(1)).getChildAt(0)).setCurrentItem(4);
        // Child 2 of the button group confirms the wheel item set just above; the request later
        // carries expire_time 30.
        AppHost.tap(((ViewGroup) wheels.getChildAt(0)).getChildAt(2));
        // The picked media gets only a compress path, which points at a three-byte temp file.
        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setCompressPath(photo.getPath());
        // The pick is fed back as the picture selector's result for CHOOSE_REQUEST, as if the user
        // had chosen one image.
        shadowOf(screen).callOnActivityResult(PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        // After two picks, the first place, 日本, is still listed, so a second pick adds to the
        // first rather than replacing it.
        assertTrue(AppHost.visibleTexts(screen.getWindow().getDecorView()).contains("日本"));

        AppHost.tap(screen.findViewById(R.id.btnAPQSub));
        // Submitting opens a BrowserByX5Activity, whose URL extra is read below as the manage
        // page.
        Activity next = host.runUntil(BrowserByX5Activity.class, Duration.ofSeconds(1));
        List<Map<String, String>> sent = host.server.received(SEND);
        // The newest send is the last entry in the received list.
        Map<String, String> request = sent.get(sent.size() - 1);
        // Picking Demand is sent as business_type 1.
        assertEquals("1", request.get("business_type"));
        assertEquals("Hotel rooms wanted", request.get("title"));
        assertEquals("Ten rooms in May", request.get("content"));
        // Joining the fields lets one assertion cover both zone ids from the two picks, the 30-day
        // expiry and circle C1.
        assertEquals("81 1 30 C1", String.join(" ", request.get("zone_id[0]"), request.get("zone_id[1]"), request.get("expire_time"), request.get("circles_no")));
        // The contact phone is the signed-in number; it is never typed in.
        assertEquals("13800001603", request.get("contact_tel"));
        // The picture goes out as a field named data0.
        assertTrue(request.containsKey("data0"));
        assertEquals("< Hotel rooms wanted > 发布成功！", ShadowToast.getTextOfLatestToast());
        String manage = next.getIntent().getStringExtra("URL");
        assertTrue(manage.startsWith(host.server.baseUrl() + "h5/biz_manage?no="));

        // The manage page opens it again by its number (bridge case 32): it shows as sent, and goes out as an edit.
        String no = manage.substring(manage.indexOf("no=") + 3);
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), PublisherQuoTeActivity.class).putExtra("BIZ_INFO_NO", no);
        // Launching with BIZ_INFO_NO opens the screen filled from the sent request.
        PublisherQuoTeActivity editing = host.launch(PublisherQuoTeActivity.class, edit);
        host.run(Duration.ofMillis(500));
        assertEquals("Hotel rooms wanted", ((EditText) editing.findViewById(R.id.wcetAPQTitle)).getText().toString());
        assertEquals("Ten rooms in May", ((EditText) editing.findViewById(R.id.wcetAPQDes)).getText().toString());
        assertEquals("Lee", ((EditText) editing.findViewById(R.id.wcetAPQContact)).getText().toString());
        // The period shows as 30天 and the circle by its name, Circle One.
        assertTrue(AppHost.visibleTexts(editing.getWindow().getDecorView()).containsAll(Arrays.asList("日本", "北京", "30天", "Circle One")));
        // The picture published is downloaded again on the app's one io thread: the test waits for that thread.
        ReflectionHelpers.<ExecutorService>getStaticField(BaseActivity.class, "ioExecutor").submit(() -> { }).get(5, TimeUnit.SECONDS);
        ((EditText) editing.findViewById(R.id.wcetAPQDes)).setText("Twelve rooms in May");
        // Only the description changes before the request is submitted again.
        AppHost.tap(editing.findViewById(R.id.btnAPQSub));
        host.run(Duration.ofMillis(300));
        // last returns the most recent request received on SEND.
        request = host.server.last(SEND);
        // biz_info_no marks this send as an edit of the same request, while the zones, expiry and
        // circle stay as first sent.
        assertEquals(no + " Twelve rooms in May 81 1 30 C1", String.join(" ", request.get("biz_info_no"), request.get("content"),
                request.get("zone_id[0]"), request.get("zone_id[1]"), request.get("expire_time"), request.get("circles_no")));
        // The downloaded picture is sent again as data0.
        assertTrue(request.containsKey("data0"));
        // The editing screen closes once the edit has been sent.
        assertTrue(editing.isFinishing());
    }

    @Test
    public void withNoTypeNothingIsSent() throws Exception {
        // Launched directly with no extra, so no type has been chosen.
        PublisherQuoTeActivity screen = host.launch(PublisherQuoTeActivity.class);
        host.run(Duration.ofMillis(300));
        fill(screen, "Hotel rooms wanted", "Ten rooms in May");
        pickCity(screen, "北京");
        // The count is taken after filling in, so only a send caused by the tap could raise it.
        int sent = host.server.received(SEND).size();

        AppHost.tap(screen.findViewById(R.id.btnAPQSub));
        host.run(Duration.ofMillis(300));
        assertEquals(sent, host.server.received(SEND).size());
    }

    @Test
    public void anEmptyTitleOrContentKeepsSubmitOff() throws Exception {
        PublisherQuoTeActivity screen = pickType();
        View submit = screen.findViewById(R.id.btnAPQSub);
        // A single space counts as empty content, so blank text keeps submit disabled just as
        // empty text does.
        fill(screen, "Hotel rooms wanted", " ");
        // Time is run after each fill before the button state is read.
        host.run(Duration.ofMillis(100));
        assertFalse(submit.isEnabled());
        fill(screen, "", "Ten rooms in May");
        host.run(Duration.ofMillis(100));
        assertFalse(submit.isEnabled());
        fill(screen, "Hotel rooms wanted", "Ten rooms in May");
        host.run(Duration.ofMillis(100));
        // Submit is enabled only once both the title and the content hold text.
        assertTrue(submit.isEnabled());
    }

    @Test
    public void withNoCityTheUserIsAskedForOne() throws Exception {
        // No place is picked in this test.
        PublisherQuoTeActivity screen = pickType();
        fill(screen, "Hotel rooms wanted", "Ten rooms in May");
        host.run(Duration.ofMillis(100));
        int sent = host.server.received(SEND).size();

        AppHost.tap(screen.findViewById(R.id.btnAPQSub));
        host.run(Duration.ofMillis(300));
        // A toast asks for a place, and the send count stays the same.
        assertEquals("请选择地区/国家！", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, host.server.received(SEND).size());
    }
}
