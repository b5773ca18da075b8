/*
 * Tests the update check against a seeded latest-version record. setUp signs in and gets the
 * record from the server; each test sets ver_code or force_update on it, and tearDown puts back
 * ver_code 1 and force_update 0. The version request runs on the update library's own thread. For
 * that reason offered and the download loop sleep in real time between host runs until the dialog
 * or the install intent appears. The tests then check the recorded requests, the dialog's text,
 * the downloaded file and the intents the host caught.
 */
package com.pelrirex.toursales.ui.my.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;

import com.google.gson.JsonObject;
import com.pelrirex.toursales.AppHost;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.ui.launch.LaunchActivity;
import com.pelrirex.toursales.ui.main.MainActivity;
import com.pelrirex.toursales.ui.my.SettingActivity;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The update check at the app's start and from Settings, and the download it offers. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    /**
     * Server path of the version query; it is used both to seed the record and to count requests.
     */
    private static final String VERSION = "dd/get_latest_version";
    private AppHost host;
    /**
     * The seeded version record; the tests change its properties to shape the answer the app
     * receives.
     */
    private JsonObject latest;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.signIn("13800002103");
        latest = host.server.seed(VERSION);
    }

    @After
    public void tearDown() {
        host.close();
        // Reset after every test so a raised ver_code or a forced update does not carry into the
        // next one.
        latest.addProperty("ver_code", 1);
        latest.addProperty("force_update", "0");
    }

    @Test
    public void aNewerVersionAtStartIsDownloadedAndHandedToTheInstaller() throws Exception {
        // ver_code 2 is above the 1 the app sends, so an update is offered.
        latest.addProperty("ver_code", 2);
        int portal = host.server.received("portal").size();
        host.launch(LaunchActivity.class); // the start, as the README's
        // Four seconds covers the start screen until it hands over to the main screen.
        assertTrue(host.run(Duration.ofSeconds(4)) instanceof MainActivity);
        Dialog offer = offered();
        assertEquals(portal + 1, host.server.received("portal").size()); // the update library asked the stand-in
        Map<String, String> asked = host.server.received(VERSION).get(host.server.received(VERSION).size() - 1);
        // The app reports its own version as 1 and its platform as android.
        assertEquals("1", asked.get("ver_code"));
        assertEquals("android", asked.get("app_device"));
        assertTrue(AppHost.visibleTexts(offer.getWindow().getDecorView()).contains("Faster start"));
        AppHost.tap(offer.findViewById(R.id.versionchecklib_version_dialog_commit));
        // Polls at most 40 times, about two seconds of sleep plus host runs, until an intent
        // leaves the app; the real sleep lets the library's thread progress, which host runs alone
        // do not.
        for (int wait = 0; wait < 40 && host.sentOut.isEmpty(); wait++) {
            Thread.sleep(50); // the download runs on the update library's own thread
            host.run(Duration.ofMillis(50));
        }
        // Exactly one download request for the package was made.
        assertEquals(1, host.server.received("app/toursales.apk").size());
        File apk = new File(Environment.getExternalStorageDirectory(), "TourSales/toursales.apk");
        assertTrue(apk.length() > 0);
        Intent install = host.sentOut.get(host.sentOut.size() - 1);
        // The install intent carries the package-archive MIME type and points at the downloaded
        // file's path.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
    }

    @Test
    public void aForcedUpdateTurnedDownClosesTheMainScreen() throws Exception {
        // With force_update set to 1, turning the dialog down must close the main screen.
        latest.addProperty("force_update", "1");
        MainActivity main = host.launch(MainActivity.class);
        Dialog forced = offered();
        assertTrue(AppHost.visibleTexts(forced.getWindow().getDecorView()).contains("Faster start"));
        AppHost.tap(forced.findViewById(R.id.versionchecklib_version_dialog_cancel));
        host.run(Duration.ofMillis(100));
        assertTrue(main.isFinishing());
    }

    @Test
    public void noUpdateIsOfferedWhenTheVersionIsNotNewer() throws Exception {
        // Counts are taken before the launch, so the checks see only the requests that this launch
        // made.
        int asked = host.server.received(VERSION).size();
        int portal = host.server.received("portal").size();
        MainActivity main = host.launch(MainActivity.class);
        host.run(Duration.ofMillis(500));
        assertEquals(asked + 1, host.server.received(VERSION).size());
        // With ver_code left at 1, the version is asked for once but no portal request follows and
        // no update dialog appears.
        assertEquals(portal, host.server.received("portal").size());
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertFalse(main.isFinishing());
    }

    @Test
    public void settingsShowsTheNewVersionAndUpdatesOnATap() throws Exception {
        latest.addProperty("ver_code", 2);
        SettingActivity settings = host.launch(SettingActivity.class);
        host.run(Duration.ofMillis(300));
        // Settings shows the current version followed, on a new line, by the update hint.
        assertTrue(AppHost.visibleTexts(settings.getWindow().getDecorView()).contains("V1.0\n有新版本，点击更新"));
        AppHost.tap(settings.findViewById(R.id.tvCheckCode));
        assertTrue(AppHost.visibleTexts(offered().getWindow().getDecorView()).contains("Faster start"));
    }

    /** The update dialog, once the update library's version request (on its own thread) has answered. */
    private Dialog offered() throws Exception {
        // Runs the main thread first, then polls like the download loop; if no dialog appears, the
        // latest dialog is returned anyway and the caller's checks fail.
        host.run(Duration.ofMillis(300));
        for (int wait = 0; wait < 40 && !(ShadowDialog.getLatestDialog() instanceof UpdateDialog); wait++) {
            Thread.sleep(50);
            host.run(Duration.ofMillis(50));
        }
        return ShadowDialog.getLatestDialog();
    }
}
