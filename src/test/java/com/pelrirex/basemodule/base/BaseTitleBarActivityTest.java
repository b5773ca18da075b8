/*
 * Runs a minimal BaseTitleBarActivity subclass through Robolectric's create, start and resume, and
 * checks what the base class does around it: the title bar reaches initTitleBar before init runs,
 * a presenter is made, tapping the bar's left view finishes the page, and a
 * DestoryWithBarPageEvent on the default EventBus finishes it as well.
 */
package com.pelrirex.basemodule.base;

import android.app.Activity;

import com.pelrirex.basemodule.LayoutIds;
import com.pelrirex.basemodule.ViewIds;
import com.pelrirex.toursales.AppHost;
import com.pelrirex.toursales.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * BaseTitleBarActivity: the title bar is handed over before init, its left view goes back, and
 * DestoryWithBarPageEvent closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseTitleBarActivityTest {

    private PlainActivity start() {
        ActivityController<PlainActivity> controller = Robolectric.buildActivity(PlainActivity.class);
        // The theme is set on the unstarted activity so that it is in force for every view that
        // setup's lifecycle steps inflate.
        controller.get().setTheme(R.style.AppTheme);
        return controller.setup().get();
    }

    @Test
    public void titleBarComesBeforeInitAndLeftViewGoesBack() {
        PlainActivity activity = start();

        assertTrue(activity.titleBarBeforeInit);
        assertNotNull(activity.presenter);
        // AppHost.tap fails unless the view is shown with a non-zero size, so this also checks
        // that the left view is laid out.
        AppHost.tap(activity.findViewById(ViewIds.titleBarLeft));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void destroyWithBarEventClosesThePage() {
        PlainActivity activity = start();
        assertFalse(activity.isFinishing());

        // No looper runs between post and the check, so the page has to start finishing while the
        // event is being delivered.
        EventBus.getDefault().post(new DestoryWithBarPageEvent());
        assertTrue(activity.isFinishing());
    }

    public static class PlainActivity extends BaseTitleBarActivity<PlainPresenter> {
        TitleBar titleBar;
        boolean titleBarBeforeInit;

        @Override
        public PlainPresenter getPresenter() {
            return new PlainPresenter(this);
        }

        @Override
        public void initTitleBar(TitleBar titleBar) {
            this.titleBar = titleBar;
        }

        @Override
        public int getLayoutId() {
            return LayoutIds.listFooter;
        }

        @Override
        public void init() {
            // Records whether initTitleBar has already run, which is how the first test proves the
            // order.
            titleBarBeforeInit = titleBar != null;
        }

        @Override
        public void setListener() {
        }
    }

    public static class PlainPresenter extends ActivityPresenter<PlainActivity> {
        PlainPresenter(Activity activity) {
            super(activity);
        }
    }
}
