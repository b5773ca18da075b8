/*
 * Runs a minimal BaseActivity subclass under Robolectric to check requestDangerousPermissions and
 * the loading dialog. PlainActivity records each handlerPermissionResult call as "code:granted",
 * so tests can see whether the handler was called and with what. Grants and denials are set on the
 * shadow application, and system requests are read from the shadow activity.
 */
package com.pelrirex.basemodule;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;

import com.pelrirex.toursales.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * BaseActivity: the permission flow and the loading dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    private ActivityController<PlainActivity> start() {
        ActivityController<PlainActivity> controller = Robolectric.buildActivity(PlainActivity.class);
        // The theme is set before setup(), which runs onCreate, so the activity is created with
        // AppTheme.
        controller.get().setTheme(R.style.AppTheme);
        return controller.setup();
    }

    @Test
    public void grantedPermissionsCallTheHandlerAtOnce() {
        PlainActivity activity = start().get();
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);

        activity.requestDangerousPermissions(CAMERA, 7);

        // When the permission is already granted, the handler runs at once with true and no system
        // request is made.
        assertEquals(Arrays.asList("7:true"), activity.results);
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void refusedPermissionIsRequestedAndItsResultHandled() {
        PlainActivity activity = start().get();
        shadowOf(activity.getApplication()).denyPermissions(CAMERA);

        activity.requestDangerousPermissions(CAMERA, 7);

        // When the permission is denied, nothing reaches the handler until the system answers, and
        // the request carries code 7 and the camera permission.
        assertTrue(activity.results.isEmpty());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        assertArrayEquals(CAMERA, request.requestedPermissions);
        // Plays the system's answer, a denial, which must reach the handler as false.
        activity.onRequestPermissionsResult(7, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList("7:false"), activity.results);
    }

    @Test
    public void loadingDialogIsShownOnceAndClosedOnDestroy() {
        ActivityController<PlainActivity> controller = start();
        controller.get().showLoadingDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A second call, even with a message, must reuse the showing dialog: the latest dialog is
        // the same and only one is ever shown.
        controller.get().showLoadingDialog("again");

        assertTrue(dialog.isShowing());
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // Destroying the activity must dismiss the dialog.
        controller.destroy();
        assertFalse(dialog.isShowing());
    }

    /**
     * Implements only the abstract hooks; init and setListener do nothing.
     */
    public static class PlainActivity extends BaseActivity {
        final List<String> results = new ArrayList<>();

        @Override
        public int getLayoutId() {
            return LayoutIds.listFooter;
        }

        @Override
        public void init() {
        }

        @Override
        public void setListener() {
        }

        @Override
        public boolean handlerPermissionResult(int requestCode, boolean granted) {
            results.add(requestCode + ":" + granted);
            return true;
        }
    }
}
