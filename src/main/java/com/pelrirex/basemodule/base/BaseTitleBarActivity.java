package com.pelrirex.basemodule.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pelrirex.basemodule.LayoutIds;

import org.greenrobot.eventbus.Subscribe;

/**
 * BaseFuncActivity with a title bar above the layout of getLayoutId(). The bar is built from
 * getDefaultTitleBarLayout() and handed to initTitleBar before init runs; its left view goes back.
 */
public abstract class BaseTitleBarActivity<T extends ActivityPresenter> extends BaseFuncActivity<T> {

    public abstract void initTitleBar(TitleBar titleBar);

    public int getDefaultTitleBarLayout() {
        return LayoutIds.titleBar;
    }

    @Override
    public void setContentView(View view) {
        // BaseActivity.onCreate calls this with the inflated layout, before init.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout barContainer = new FrameLayout(this);
        int barHeight = (int) (48 * getResources().getDisplayMetrics().density);
        layout.addView(barContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));
        layout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(layout);

        TitleBar titleBar = new TitleBar(this, barContainer, getDefaultTitleBarLayout());
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initTitleBar(titleBar);
    }

    @Subscribe
    public void destoryWithBarPage(DestoryWithBarPageEvent destory) {
        // Every registered title-bar page finishes when this event is posted.
        if (destory != null)
            this.finish();
    }
}
