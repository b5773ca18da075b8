/*
 * Abstract FrameLayout base for loading pages that implements LoadingView. Each constructor keeps
 * the Context in a protected field for subclasses, and subclasses supply every LoadingView method,
 * including the fail-click listener.
 */
package com.pelrirex.basemodule.listview.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Description: 加载页基类
 */
public abstract class BaseLoadingPage extends FrameLayout implements LoadingView {

    protected Context context;

    public BaseLoadingPage(Context context) {
        super(context);
        this.context = context;
    }

    public BaseLoadingPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public BaseLoadingPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public abstract void setOnFailClickListener(OnFailClickListener l);

}
