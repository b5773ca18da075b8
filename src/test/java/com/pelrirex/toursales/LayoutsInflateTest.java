/*
 * Lists every XML file under src/main/res/layout, maps each file name to its R.layout field by
 * reflection, and inflates it with the app theme into a throwaway parent on a Robolectric-built
 * host activity. Failures are collected rather than thrown, so one run reports every broken
 * layout, each with the innermost cause of its exception.
 */
package com.pelrirex.toursales;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Every layout of the app (src/main/res/layout, looked up in R.layout) inflates under the app theme.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    /** Some views take their context as the app's activity base. */
    public static class HostActivity extends RxAppCompatActivity {
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class);
        // The theme is set before create(), so the activity and its inflater resolve theme
        // attributes from AppTheme.
        controller.get().setTheme(R.style.AppTheme);
        Activity activity = controller.create().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        List<String> failed = new ArrayList<>();
        for (String file : new File("src/main/res/layout").list()) {
            String name = file.replace(".xml", "");
            try {
                // A parent with attachToRoot false lets the root's layout params resolve without
                // adding the view. A file with no matching R.layout field throws
                // NoSuchFieldException and is reported like an inflate failure.
                inflater.inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(activity), false);
            } catch (Throwable e) {
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failed.add(name + ": " + cause);
            }
        }
        assertTrue(failed.size() + " layouts don't inflate:\n" + String.join("\n", failed), failed.isEmpty());
    }
}
