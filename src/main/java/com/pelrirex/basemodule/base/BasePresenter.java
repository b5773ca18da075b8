/*
 * Fragment counterpart of the activity presenter. The BaseFragment it is built with doubles as its
 * LoadingView, and the subscribers it creates drive that view's loading and error display. detach
 * clears the references and cancels subscriptions added through addSubscription. Session-related
 * codes are broadcast on EventBus as ExitAppEvent or TokenEvent.
 */
package com.pelrirex.basemodule.base;

import com.pelrirex.api.dao.ApiException;
import com.pelrirex.basemodule.BaseFragment;
import com.pelrirex.basemodule.base.model.LoadingView;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BasePresenter<T extends LoadingView> {
    protected T view;
    protected BaseFragment activity;
    protected CompositeSubscription subscriptions;

    public BasePresenter(BaseFragment activity) {
        // This is an unchecked cast, so the fragment must implement the view type. MvpFragment
        // does so by implementing LoadingView.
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
    protected <T> Subscriber<T> subscribe3(com.pelrirex.basemodule.base.model.SuccessCallback<T> successCallback) {
        return createSubscriber(successCallback, true);
    }

    /**
     * hideLoading runs on every error and success whatever isUseLoading is. The flag only gates
     * showLoading at the start.
     */
    protected <T> Subscriber<T> createSubscriber(final com.pelrirex.basemodule.base.model.SuccessCallback<T> successCallback, final boolean isUseLoading) {
        return new ApiSubscriber<T>() {
            @Override
            public void onApiError(ApiException e) {
                view.hideLoading();
                // There is no case for 65800, so a non-API Throwable wrapped by ApiSubscriber
                // falls to default and reaches both handleError and showError.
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
                    case -2002:
                        handleError(e);
                        break;
                    // -2002 goes only to handleError, but every unlisted code also calls
                    // showError, whatever isUseLoading is.
                    default:
                        handleError(e);
                        view.showError(e);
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
     * This is abstract, so each subclass must decide how to handle -2002 and unlisted codes.
     */
    public abstract void handleError(ApiException e);
}
