/*
 * Checks that the application Robolectric builds from the manifest is set up: it is the context
 * AppConfig hands out, the API base URL and the no-network error code hold their configured
 * values, and the app's layouts, view ids and arrays resolve.
 */
package com.pelrirex.basemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;


import com.pelrirex.basemodule.paging2.ErrorCodeConfig;
import com.pelrirex.toursales.R;

import common.util.AppConfig;
import lib.common.core.util.ApiConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The application built from the manifest: BaseApp.onCreate has run and the app's resources resolve. */
@RunWith(RobolectricTestRunner.class)
public class BaseAppTest {

    @Test
    public void applicationIsCreatedFromTheManifest() {
        // The cast fails with a ClassCastException if the manifest names another application
        // class.
        BaseApp app = (BaseApp) RuntimeEnvironment.getApplication();
        assertSame(app, AppConfig.getContext());
        assertEquals("https://api.app.example", ApiConfig.getBaseUrl());
        assertEquals(1004, ErrorCodeConfig.noNetworkCode);
        // With a null parent the layout is only inflated, not attached, so this checks just that
        // it resolves and holds a TextView under titleBarTitle.
        View bar = LayoutInflater.from(app).inflate(R.layout.titlebar_web, null);
        assertTrue(bar.findViewById(R.id.titleBarTitle) instanceof TextView);
        assertNotNull(app.getResources().getIntArray(LayoutIds.layoutId));
    }
}
