/*
 * Base presenter for an activity that is also its LoadingView. It turns RxJava subscribers into
 * loading, success and error calls on that view. Subclasses build subscribers with subscribe2 or
 * createSubscriber and register them with addSubscription. detach drops both references and
 * cancels what was registered. Session-related error codes go out as EventBus events rather than
 * to the view.
 */
package com.pelrirex.basemodule.base;

import android.app.Activity;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.basemodule.base.model.LoadingView;
import com.pelrirex.basemodule.base.model.SuccessCallback;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class ActivityPresenter<T extends LoadingView> {
    protected T view;
    protected Activity activity;//some presenter maybe need use the activity
    protected CompositeSubscription subscriptions;

    public ActivityPresenter(Activity activity) {
        // This is an unchecked cast, so the activity must implement the view type. After erasure
        // the cast is checked only against LoadingView, so a mismatch with a narrower T surfaces
        // later, where view is used as T.
        this.view = (T) activity;
        this.activity = activity;
    }

    protected void addSubscription(Subscription subscription) {
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    public void detach() {
        view = null;
        activity = null;
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        unsubscribe();
    }
    /*--------create Subscriber--------*/

    //subscribe show loading and hide loading,handle error inside
    protected <T> Subscriber<T> subscribe2(SuccessCallback<T> successCallback) {
        return createSubscriber(successCallback, true);
    }

    /**
     * The method's own T is the result type, not the view type, and view still means the
     * presenter's field. hideLoading runs on every error and success. isUseLoading only gates
     * showLoading at the start and showError for unlisted codes. For example, with false and code
     * 500 the view only gets hideLoading, and then handleError runs.
     */
    protected <T> Subscriber<T> createSubscriber(final SuccessCallback<T> successCallback, final boolean isUseLoading) {
        return new ApiSubscriber<T>() {
            @Override
            public void onApiError(ApiException e) {
                view.hideLoading();
                switch (e.code) {
                    case -108:
                    case -105:
                    case -106:
                    case -107:
                        EventBus.getDefault().post(new ExitAppEvent(e.code, e.msg));
                        break;
                    case -101:
                    case -102:
                    case -103:
                    case -104:
                        EventBus.getDefault().post(new TokenEvent(e.code, e.msg));
                        break;
                    case -109:
                        EventBus.getDefault().post(new ExitAppEvent(e.code, "用户被停用，请使用其它账号登录"));
                        break;
                    //未知异常，不处理
                    case 65800:

                        break;
                    case -2002:
                        handleError(e);
                        break;
                    default:
                        handleError(e);
                        if (isUseLoading) {
                            view.showError(e);
                        }
                        break;
                }
            }

            @Override
            public void onLoadStart() {
                if (isUseLoading) {
                    view.showLoading();
                }
            }

            @Override
            public void onSuccessResult(T result) {
                view.hideLoading();
                successCallback.onSuccess(result);
            }
        };
    }

    /*--------request control--------*/
    protected void unsubscribe() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }

    /**
     * This is an empty hook that subclasses may override for -2002 and unlisted codes.
     */
    public void handleError(ApiException e) {

    }
}
