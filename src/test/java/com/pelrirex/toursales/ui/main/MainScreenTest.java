package com.pelrirex.toursales.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.KeyEvent;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import com.pelrirex.toursales.AppHost;
import com.pelrirex.toursales.R;
import com.pelrirex.toursales.ui.find.DynamicFragment;
import com.pelrirex.toursales.ui.launch.LaunchActivity;
import com.pelrirex.toursales.ui.market.MainMarketFragment;
import com.pelrirex.toursales.ui.my.MyFragment;
import com.pelrirex.toursales.ui.post.CirclesFragment;
import com.pelrirex.toursales.ui.post.scan.ScanActivity;
import com.pelrirex.toursales.ui.task.MultiTaskFragment;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The main screen: its bottom bar, the scanner opened from a tab, and back twice to leave. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private static final int[] TABS = {R.id.rbMarket, R.id.rbDongTai, R.id.rbDiscover, R.id.rbTask, R.id.rbMy};
    private AppHost host;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        host.signIn("13800000121");
        host.launch(LaunchActivity.class);
        main = (MainActivity) host.runUntil(MainActivity.class, Duration.ofSeconds(5));
        host.run(Duration.ofMillis(300));
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void bottomBarSwitchesTheTabs() throws Exception {
        assertTrue(AppHost.shownTab(main) instanceof DynamicFragment);
        Class<?>[] screens = {MainMarketFragment.class, CirclesFragment.class, DynamicFragment.class, MultiTaskFragment.class, MyFragment.class};
        for (int i : new int[] {0, 1, 3, 4, 2}) {
            AppHost.tap(main.findViewById(TABS[i]));
            host.run(Duration.ofMillis(200));
            assertTrue(screens[i].isInstance(AppHost.shownTab(main)));
            for (int tab : TABS) {
                assertEquals(tab == TABS[i], ((RadioButton) main.findViewById(tab)).isChecked());
            }
        }
    }

    @Test
    public void scanOnTheMyTabOpensTheScanner() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppHost.tap(main.findViewById(R.id.rbMy));
        host.run(Duration.ofMillis(300));
        AppHost.tap(main.findViewById(R.id.ivSaoMa));
        assertTrue(host.runUntil(ScanActivity.class, Duration.ofSeconds(1)) instanceof ScanActivity);
    }

    @Test
    public void backTwiceWithinThreeSecondsLeaves() throws Exception {
        pressBack();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        pressBack();
        assertTrue(main.isFinishing());
    }

    private void pressBack() {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

}
