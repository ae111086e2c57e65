package com.ixtaro.toupiao.ui.base;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.ixtaro.toupiao.app.AppContext;
import com.ixtaro.toupiao.di.AppComponent;
import com.ixtaro.toupiao.network.exception.ErrorThrowable;
import com.ixtaro.toupiao.ui.module.MainActivity;
import com.ixtaro.toupiao.util.Navigator;
import com.ixtaro.toupiao.util.ToastUtils;

import app.vote.UserSession;

import icepick.Icepick;

import io.reactivex.a0.b;
import io.reactivex.a0.g_2;
import io.reactivex.l;

import nucleus5.presenter.RxPresenter;

public abstract class BasePresent<View> extends RxPresenter<View> {
    private boolean refreshing;

    /**
     * The casts to View are unchecked; a view of another type fails only inside handleError.
     */
    private void notifyError(b actionError, Object view, Throwable throwable) throws Exception {
        handleError(actionError, (View) view, throwable);
    }

    private void notifyErrorWithDefault(b actionError, Object view, Throwable throwable) throws Exception {
        handleError(actionError, (View) view, throwable);
    }

    /**
     * Every failure reaches the optional callback as an ErrorThrowable; any other throwable is
     * wrapped with code -1 and its toString as the message.
     */
    private void handleError(@Nullable b<View, ErrorThrowable> actionError, View view, Throwable throwable) throws Exception {
        if (throwable instanceof ErrorThrowable) {
            ErrorThrowable error = (ErrorThrowable) throwable;
            // Code 1000 logs the user out and returns to the main screen
            if (error.code == 1000) {
                ToastUtils.showText(error.msg);
                UserSession.getInstance().logout();
                if (view instanceof Context) {
                    Navigator.startActivityWithBundle((Context) view, MainActivity.class, MainActivity.createTokenTimeOutBundle());
                }
            }
            if (actionError != null) {
                actionError.a(view, error);
            }
        } else {
            throwable.printStackTrace();
            if (actionError != null) {
                actionError.a(view, new ErrorThrowable(-1, throwable.toString()));
            }
        }
    }

    private void subscribeWithErrorHandler(b onSuccess, b onError, nucleus5.presenter.c.b subscriber) throws Exception {
        subscriber.b(onSuccess, (b<Object, Throwable>) (view, error) ->
                notifyError(onError, view, error)
        );
    }

    /**
     * Registers a restartable whose errors pass through handleError, so code 1000 still logs out
     * even when onError is null.
     */
    public <T> void restartWithErrorHandling(int restartableId, nucleus5.presenter.a<l<T>> observableFactory, b<View, T> onSuccess, @Nullable b<View, ErrorThrowable> onError) {
        super.p(restartableId, observableFactory, onSuccess, (view, error) ->
                notifyErrorWithDefault(onError, view, error)
        );
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    @Override
    protected void e(Bundle savedState) {
        // The parent state is restored only when it saved its requested list, so a bundle without
        // that key skips the base restore.
        if (savedState != null && savedState.getIntegerArrayList(RxPresenter.class.getName() + "#requested") != null) {
            super.e(savedState);
        }
        // Icepick fields are restored before injection and before onRestoreCustomState, so both
        // can read them.
        Icepick.restoreInstanceState(this, savedState);
        injectComponent(AppContext.getInstance().getAppComponent());
        // Subclasses get the "my_data_presenter" bundle only when it exists; saving it is left to
        // them, since h stores only the parent and Icepick state.
        if (savedState != null && savedState.getBundle("my_data_presenter") != null) {
            onRestoreCustomState(savedState.getBundle("my_data_presenter"));
        }
    }

    @Override
    protected void h(Bundle state) {
        super.h(state);
        Icepick.saveInstanceState(this, state);
    }

    public void onRestoreCustomState(Bundle savedState) {
    }

    /**
     * Returns the subscriber transform that wires onSuccess and the shared error handling, for use
     * with deliver-style subscriptions.
     */
    public <T> g_2<nucleus5.presenter.c.b<View, T>> handleErrors(b<View, T> onSuccess, @Nullable b<View, ErrorThrowable> onError) {
        return subscriber -> subscribeWithErrorHandler(onSuccess, onError, subscriber);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public abstract void injectComponent(AppComponent component);
}
