/*
 * Base for reusable view components. The constructor inflates the subclass layout with no parent
 * and stores the host activity and the optional presenter. It then calls initView, initData and
 * setListener in that order. Subclasses reach children through findView and hand out the tree with
 * getRootView.
 */
package com.pelrirex.toursales.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import api.base.SerialBase;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import com.jakewharton.rxbinding.view.RxView;

public abstract class BaseWidget<T extends SerialBase> {
    protected RxAppCompatActivity activity;
    protected ViewGroup rootView;
    protected T presenter;

    protected BaseWidget(Context pContext) {
        this(pContext, null);
    }

    /**
     * The context must be an RxAppCompatActivity or the cast throws. The abstract hooks run from
     * this constructor, before subclass field initializers, so they must not rely on subclass
     * fields.
     */
    protected BaseWidget(Context pContext, T pPresenter) {
        this.presenter = pPresenter;
        rootView = (ViewGroup) LayoutInflater.from(pContext).inflate(getLayoutId(), null);
        activity = (RxAppCompatActivity) pContext;
        getLayoutId();
        initView();
        initData();
        setListener();
    }

    //active中的点击要注册生命周期
    public Observable throttleClicks(View pView) {
        // throttleFirst passes the first click and drops the rest for 500 ms; taps at 0, 200 and
        // 600 ms emit at 0 and 600.
        return RxView.clicks(pView).throttleFirst(500, TimeUnit.MILLISECONDS).compose(activity.bindToLifecycle());
    }

    protected <V extends View> V findView(int pViewId) {
        return rootView.findViewById(pViewId);
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void setListener();

    public View getRootView() {
        return rootView;
    }

}
