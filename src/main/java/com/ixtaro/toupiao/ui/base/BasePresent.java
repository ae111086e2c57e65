/*
 * Base presenter built on nucleus RxPresenter that sends every request failure through one handler
 * and restores presenter state. handleErrors and restartWithErrorHandling both wrap the caller's
 * error callback so that each failure reaches handleError. handleError turns any
 * non-ErrorThrowable into ErrorThrowable code -1 and logs out on code 1000. onCreate restores
 * Icepick fields and then calls injectComponent, so fields a subclass injects there exist from
 * onCreate on but not in its constructor.
 */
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

import io.reactivex.Observable;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;

import nucleus5.presenter.Factory;
import nucleus5.presenter.RxPresenter;
import nucleus5.presenter.delivery.Delivery;

public abstract class BasePresent<View> extends RxPresenter<View> {
    private boolean refreshing;

    private void notifyError(BiConsumer actionError, Object view, Throwable throwable) throws Exception {
        handleError(actionError, (View) view, throwable);
    }

    private void notifyErrorWithDefault(BiConsumer actionError, Object view, Throwable throwable) throws Exception {
        handleError(actionError, (View) view, throwable);
    }

    /**
     * actionError may be null, and the code-1000 logout still runs in that case. The navigation to
     * MainActivity only happens when the view is itself a Context, such as an Activity; any other
     * view gets only the toast and the logout.
     */
    private void handleError(@Nullable BiConsumer<View, ErrorThrowable> actionError, View view, Throwable throwable) throws Exception {
        if (throwable instanceof ErrorThrowable) {
            ErrorThrowable error = (ErrorThrowable) throwable;
            // Code 1000 logs the user out and returns to the main screen
            if (error.code == 1000) {
                ToastUtils.showToastText(error.msg);
                UserSession.getInstance().logout();
                if (view instanceof Context) {
                    Navigator.startActivityWithBundle((Context) view, MainActivity.class, MainActivity.createTokenTimeOutBundle());
                }
            }
            if (actionError != null) {
                actionError.accept(view, error);
            }
        } else {
            throwable.printStackTrace();
            if (actionError != null) {
                // For example, a timeout exception reaches the callback as code -1 with its
                // toString() as the message, so callbacks only ever receive ErrorThrowable.
                actionError.accept(view, new ErrorThrowable(-1, throwable.toString()));
            }
        }
    }

    private void subscribeWithErrorHandler(BiConsumer onSuccess, BiConsumer onError, Delivery subscriber) throws Exception {
        // Delivery.split calls onSuccess with the emitted value, or calls the error lambda with
        // the throwable. The raw BiConsumer types let one helper serve any value type.
        subscriber.split(onSuccess, (BiConsumer<Object, Throwable>) (view, error) ->
                notifyError(onError, view, error)
        );
    }

    /**
     * Registers a restartable that delivers only the first emission of the factory's observable.
     * Nothing runs until start is called with the same restartableId.
     */
    public <T> void restartWithErrorHandling(int restartableId, Factory<Observable<T>> observableFactory, BiConsumer<View, T> onSuccess, @Nullable BiConsumer<View, ErrorThrowable> onError) {
        super.restartableFirst(restartableId, observableFactory, onSuccess, (view, error) ->
                notifyErrorWithDefault(onError, view, error)
        );
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    @Override
    protected void onCreate(Bundle savedState) {
        // The parent restore runs only when the bundle holds RxPresenter's list of requested
        // restartables, so a bundle without that list skips restarting earlier requests.
        if (savedState != null && savedState.getIntegerArrayList(RxPresenter.class.getName() + "#requested") != null) {
            super.onCreate(savedState);
        }
        Icepick.restoreInstanceState(this, savedState);
        injectComponent(AppContext.getInstance().getAppComponent());
        // Subclasses get the "my_data_presenter" bundle only when it exists; saving it is left to
        // them, since onSave stores only the parent and Icepick state.
        if (savedState != null && savedState.getBundle("my_data_presenter") != null) {
            onRestoreCustomState(savedState.getBundle("my_data_presenter"));
        }
    }

    @Override
    protected void onSave(Bundle state) {
        super.onSave(state);
        Icepick.saveInstanceState(this, state);
    }

    public void onRestoreCustomState(Bundle savedState) {
    }

    /**
     * Returns a consumer for subscribing to a deliver transformer's output, as in
     * subscribe(handleErrors(onSuccess, onError)); onError may be null.
     */
    public <T> Consumer<Delivery<View, T>> handleErrors(BiConsumer<View, T> onSuccess, @Nullable BiConsumer<View, ErrorThrowable> onError) {
        return subscriber -> subscribeWithErrorHandler(onSuccess, onError, subscriber);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public abstract void injectComponent(AppComponent component);
}
