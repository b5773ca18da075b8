/*
 * Toolbar view for the mini browser: it inflates its layout, forwards back, home and share clicks
 * to a NavigationListener, and finishes the hosting activity on close. Clicks are throttled to the
 * first one per 100 ms, and the subscriptions end when the activity is destroyed. The hosting
 * context must be an RxAppCompatActivity, because it is cast to that type both for the lifecycle
 * binding and for closing.
 */
package com.pelrirex.toursales.bridge.minibrowser;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrirex.toursales.R;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import com.jakewharton.rxbinding.view.RxView;
import com.trello.rxlifecycle.android.ActivityEvent;

/**
 * 浏览器导航栏.
 *
 */
public class X5MiniNavigationView extends RelativeLayout {
    private ImageView backIcon;
    private TextView homeText;
    private TextView titleText;
    private ImageView shareIcon;
    private ImageView closeIcon;
    /**
     * Container whose visibility setVisibilityLayoutLeft toggles.
     */
    private LinearLayout layoutLeft;

    /**
     * May be null; each click forwarder checks it, so clicks before a listener is set are dropped.
     */
    private NavigationListener navigationListener;

    public X5MiniNavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The views must be looked up before the left area can be hidden and clicks bound; the left
     * area starts hidden.
     */
    public X5MiniNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        setVisibilityLayoutLeft(false);
        bindClicks();
    }

    private void initViews(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.x5_mini_navigation, this);
        layoutLeft = (LinearLayout) findViewById(R.id.llLeft);
        backIcon = (ImageView) findViewById(R.id.ivWebLeft);
        homeText = (TextView) findViewById(R.id.tvWebHome);
        titleText = (TextView) findViewById(R.id.tvWebTitle);
        shareIcon = (ImageView) findViewById(R.id.ivWebShare);
        closeIcon = (ImageView) findViewById(R.id.ivWebClose);
    }

    /** 暴露点击事件回调. */
    public interface NavigationListener {
        void onHome();
        void onBack();
        void onShare();
    }

    /**
     * throttleFirst passes a click and drops further clicks within 100 ms, and
     * bindUntilEvent(DESTROY) ends the stream with the activity.
     */
    private Observable throttledClicks(View v) {
        return RxView.clicks(v).throttleFirst(100L, TimeUnit.MILLISECONDS).compose(((RxAppCompatActivity) v.getContext())
                .bindUntilEvent(ActivityEvent.DESTROY));
    }

    /**
     * Close ignores the listener and finishes the activity directly.
     */
    private void onCloseClick(Object obj) {
        ((RxAppCompatActivity)closeIcon.getContext()).finish();
    }

    private void onBackClick(Object obj) {
        if (null != navigationListener) {
            navigationListener.onBack();
        }
    }

    private void onHomeClick(Object obj) {
        if (null != navigationListener) {
            navigationListener.onHome();
        }
    }

    private void onShareClick(Object obj) {
        if (null != navigationListener) {
            navigationListener.onShare();
        }
    }

    private void bindClicks() {
        // Bound once in the constructor; each subscription lives until the activity's DESTROY
        // event.
        throttledClicks(closeIcon).subscribe(this::onCloseClick);
        throttledClicks(backIcon).subscribe(this::onBackClick);
        throttledClicks(homeText).subscribe(this::onHomeClick);
        throttledClicks(shareIcon).subscribe(this::onShareClick);
    }

    public void setOnNavigationListener(NavigationListener listener) {
        this.navigationListener = listener;
    }

    public void setVisibilityLayoutLeft(boolean canGoBack) {
        layoutLeft.setVisibility(canGoBack ? View.VISIBLE : View.GONE);
    }

    public void setWebTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
    }
}
