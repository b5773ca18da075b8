package com.pelrirex.toursales;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.api.service.SessionHelper;
import app.common.util.CacheStore;
import com.google.gson.JsonObject;

import lib.common.core.util.ApiConfig;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.plugins.RxJavaHooks;
import rx.subscriptions.Subscriptions;
import standin.BackendServer;

/**
 * Does the host's part under Robolectric, and no more: points the app (created from the manifest, BaseApp.onCreate
 * done) at the backend stand-in, starts activities the way the launcher and the system would, and runs the main
 * looper and its clock while the app's requests run on their own threads: the clock moves on only once the work
 * on Rx's io scheduler (the requests) is done, as a user waits for a screen to load.
 */
public class AppHost {
    private static final AtomicInteger pending = new AtomicInteger();
    private static boolean counting;
    private static boolean starting; // a screen is being started: io work waits, so no answer comes mid-start
    public final BackendServer server;
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    private Activity current;
    /** Intents the app sent to other apps (no component, or another app's: WeChat...), oldest first. */
    public final List<Intent> sentOut = new ArrayList<>();
    private final Map<Activity, Activity> callers = new HashMap<>(); // screens started for a result, and who asked

    public AppHost() throws IOException {
        server = BackendServer.shared();
        ApiConfig.setBaseUrl(server.baseUrl());
        ApiConfig.setUpdateUrl(server.baseUrl() + "portal");
        if (!counting) {
            counting = true;
            RxJavaHooks.setOnIOScheduler(AppHost::counted);
            RxJavaHooks.setOnComputationScheduler(computation -> ON_LOOPER_CLOCK);
        }
    }

    /**
     * Rx's computation scheduler, which the app's throttles, delays and ticks use, on the main looper and its clock:
     * they read the time the host moves, as on a device they read the phone's, whatever the machine's speed.
     */
    private static final Scheduler ON_LOOPER_CLOCK = new Scheduler() {
        @Override
        public long now() {
            return SystemClock.uptimeMillis();
        }

        @Override
        public Worker createWorker() {
            Handler main = new Handler(Looper.getMainLooper());
            Object token = new Object();
            AtomicBoolean done = new AtomicBoolean();
            return new Worker() {
                @Override
                public long now() {
                    return SystemClock.uptimeMillis();
                }

                @Override
                public Subscription schedule(Action0 action) {
                    return schedule(action, 0, TimeUnit.MILLISECONDS);
                }

                @Override
                public Subscription schedule(Action0 action, long delay, TimeUnit unit) {
                    Runnable task = () -> {
                        if (!done.get()) action.call();
                    };
                    main.postAtTime(task, token, SystemClock.uptimeMillis() + unit.toMillis(delay));
                    return Subscriptions.create(() -> main.removeCallbacks(task, token));
                }

                @Override
                public void unsubscribe() {
                    done.set(true);
                    main.removeCallbacksAndMessages(token);
                }

                @Override
                public boolean isUnsubscribed() {
                    return done.get();
                }
            };
        }
    };

    /** The io scheduler, counting the work in flight on it; work cancelled before it ran counts no more. */
    private static Scheduler counted(Scheduler io) {
        return new Scheduler() {
            @Override
            public Worker createWorker() {
                Worker worker = io.createWorker();
                List<AtomicBoolean> waiting = new ArrayList<>();
                return new Worker() {
                    @Override
                    public Subscription schedule(Action0 action) {
                        return schedule(action, 0, TimeUnit.MILLISECONDS);
                    }

                    @Override
                    public Subscription schedule(Action0 action, long delay, TimeUnit unit) {
                        AtomicBoolean counted = new AtomicBoolean(true);
                        pending.incrementAndGet();
                        synchronized (waiting) {
                            waiting.add(counted);
                        }
                        Subscription scheduled = worker.schedule(() -> {
                            try {
                                waitForStart();
                                action.call();
                            } finally {
                                release(counted);
                            }
                        }, delay, unit);
                        return Subscriptions.from(scheduled, Subscriptions.create(() -> release(counted)));
                    }

                    private void release(AtomicBoolean counted) {
                        if (counted.getAndSet(false)) {
                            pending.decrementAndGet();
                        }
                        synchronized (waiting) {
                            waiting.remove(counted);
                        }
                    }

                    @Override
                    public void unsubscribe() {
                        worker.unsubscribe();
                        synchronized (waiting) {
                            for (AtomicBoolean counted : new ArrayList<>(waiting)) {
                                release(counted);
                            }
                        }
                    }

                    @Override
                    public boolean isUnsubscribed() {
                        return worker.isUnsubscribed();
                    }
                };
            }
        };
    }

    /**
     * Starts signed in as phone: the user the stand-in's sign-in answers, with its profile done (step 0), stored
     * under "USER" as the app stores it after a sign-in.
     */
    public void signIn(String phone) {
        SessionHelper.logout();
        JsonObject user = server.member(phone);
        user.addProperty("step", 0);
        CacheStore.put("USER", user.toString());
    }

    /** Starts an activity as the launcher does, and makes it the current screen. */
    public <T extends Activity> T launch(Class<T> activity) {
        return launch(activity, new Intent(RuntimeEnvironment.getApplication(), activity));
    }

    /** Starts an activity with the given intent, as another screen or app would, and makes it the current screen. */
    public <T extends Activity> T launch(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent);
        started.add(controller);
        awaitRequests();
        settle();
        synchronized (AppHost.class) {
            starting = true;
        }
        try {
            controller.setup();
        } finally {
            synchronized (AppHost.class) {
                starting = false;
                AppHost.class.notifyAll();
            }
        }
        current = controller.get();
        return controller.get();
    }

    /**
     * Runs the main looper for the given time on its clock, in steps, giving the app's network threads time to
     * answer; each activity the app starts meanwhile is started in turn. Returns the screen the user then sees.
     */
    @SuppressWarnings("unchecked")
    public Activity run(Duration time) throws InterruptedException, ClassNotFoundException {
        for (long passed = 0; passed <= time.toMillis(); passed += 50) {
            awaitRequests();
            runLooper(50);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            String app = RuntimeEnvironment.getApplication().getPackageName();
            if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app)) {
                Activity caller = current;
                ShadowActivity.IntentForResult asked;
                do {
                    asked = shadowOf(caller).getNextStartedActivityForResult();
                } while (asked != null && asked.intent != next);
                launch((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
                if (asked != null && asked.requestCode >= 0) {
                    callers.put(current, caller);
                }
            } else if (next != null) {
                sentOut.add(next);
            }
            for (ActivityController<? extends Activity> controller : new ArrayList<>(started)) {
                if (controller.get().isFinishing()) {
                    returnResult(controller.get());
                    destroy(controller);
                }
            }
            if (current != null && current.isFinishing() && !started.isEmpty()) {
                current = started.get(started.size() - 1).get(); // the screen beneath shows again
            }
        }
        return current;
    }

    /**
     * Runs the main looper and moves its clock on, a millisecond at a time. A screen's animation may post itself
     * again at once (a scroller running to its end): a frame's worth of tasks runs, then time moves on, as on a
     * device.
     */
    private static void runLooper(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (long passed = 0; passed < millis; passed++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(1));
            for (int task = 0; task < 100 && !looper.isIdle(); task++) {
                looper.runOneTask();
                awaitRequests();
            }
        }
    }

    /**
     * Holds io work while a screen starts: Robolectric runs the looper without moving its clock then, and an answer
     * arriving mid-start could set a list's refresh scroller posting itself again at once, forever.
     */
    private static synchronized void waitForStart() {
        try {
            while (starting) {
                AppHost.class.wait();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Waits (5 s at most) for the requests a task started to be answered, so that their results reach the looper
     * in the same order whatever the machine's load.
     */
    private static void awaitRequests() {
        for (int wait = 0; wait < 5000 && pending.get() > 0; wait++) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Lets what is moving on screen (a scroller posting itself again at once) come to rest, 2 s at most, before a new
     * screen starts: Robolectric runs the looper without moving its clock while it starts one.
     */
    private static void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int passed = 0; passed < 2000 && !looper.isIdle(); passed++) {
            runLooper(1);
        }
    }

    /** As the system does: a finished screen started for a result hands its result to the screen that asked. */
    private void returnResult(Activity finished) {
        Activity caller = callers.remove(finished);
        if (caller != null && !caller.isDestroyed()) {
            shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                    shadowOf(finished).getResultIntent());
        }
    }

    /** As the system does with a finished activity, and with every activity when the app's process ends. */
    private void destroy(ActivityController<? extends Activity> controller) {
        started.remove(controller);
        controller.pause().stop().destroy();
    }

    public void close() {
        for (ActivityController<? extends Activity> controller : new ArrayList<>(started)) {
            destroy(controller);
        }
    }

    /** Runs until the current screen is of the given class, or the time is up. */
    public Activity runUntil(Class<? extends Activity> screen, Duration time) throws Exception {
        for (long passed = 0; passed < time.toMillis() && !screen.isInstance(current); passed += 250) {
            run(Duration.ofMillis(250));
        }
        return current;
    }

    public Activity current() {
        return current;
    }

    /**
     * The phone is turned: the system makes the current screen again, with the state it saved. Returns the new screen.
     * The clock moves on meanwhile, as on a phone, since Robolectric runs the looper during the change, where a list's
     * refresh scroller posts itself until its time is up.
     */
    public Activity rotate() throws Exception {
        AtomicBoolean turning = new AtomicBoolean(true);
        Thread clock = new Thread(() -> {
            while (turning.get()) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(1));
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        clock.start();
        try {
            for (ActivityController<? extends Activity> controller : started) {
                if (controller.get() == current) {
                    controller.recreate();
                    current = controller.get();
                }
            }
        } finally {
            turning.set(false);
            clock.join();
        }
        run(Duration.ofMillis(300));
        return current;
    }

    /** A finger's tap on a view, as the touch screen delivers it: down, then up, on a view that shows with a size; its click runs. */
    public static void tap(View view) {
        String name = view.getId() != View.NO_ID ? view.getResources().getResourceEntryName(view.getId()) : view.toString();
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError("a finger can't tap " + name + ": shown " + view.isShown() + ", " + view.getWidth() + " x " + view.getHeight() + " px");
        }
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper looper = shadowOf(Looper.getMainLooper()); // the click that the view posts on the finger's lift
        for (int task = 0; task < 100 && !looper.isIdle(); task++) { // a frame's worth: an animation may post itself again at once
            looper.runOneTask();
        }
    }

    /** The texts the user sees in a window (a screen's or a dialog's), in layout order. */
    public static List<String> visibleTexts(View window) {
        List<String> texts = new ArrayList<>();
        collect(window, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                texts.add("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Starts a screen with string extras (name, value, ...), as another screen or the web bridge opens it, and lets it load. */
    public <T extends Activity> T open(Class<T> screen, String... extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        T opened = launch(screen, intent);
        run(Duration.ofMillis(300));
        return opened;
    }

    /** The main screen's tab shown now (its fragment in flContent), or null. */
    public static Fragment shownTab(FragmentActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible() && fragment.getId() == R.id.flContent) {
                return fragment;
            }
        }
        return null;
    }

    /** The next screen the app started, checked to be of the given class. */
    public static Intent started(Class<?> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The first shown text view (in layout order) whose text is text, or null. */
    public static View shown(View root, String text) {
        if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString()))
            return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shown(((ViewGroup) root).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    /** The shown row of a list (a RecyclerView's item) that holds text. */
    public static View row(View list, String text) {
        View view = shown(list, text);
        while (!(view.getParent() instanceof RecyclerView))
            view = (View) view.getParent();
        return view;
    }
}
