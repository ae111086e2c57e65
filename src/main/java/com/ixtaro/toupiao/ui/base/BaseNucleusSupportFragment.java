/*
 * Fragment base that ties a Nucleus presenter to the fragment through a PresenterLifecycleDelegate
 * and restores Icepick fields. onCreate merges the fragment arguments into the saved presenter
 * state before the delegate restores it. onResume attaches the fragment as the view and onPause
 * drops it. onSaveInstanceState writes the delegate's state under presenter_state, and onDestroy
 * reports whether the host activity is changing configurations.
 */
package com.ixtaro.toupiao.ui.base;

import android.os.Bundle;

import com.trello.rxlifecycle3.components.support.RxFragment;

import icepick.Icepick;

import nucleus5.factory.ReflectionPresenterFactory;
import nucleus5.presenter.Presenter;
import nucleus5.view.PresenterLifecycleDelegate;

public class BaseNucleusSupportFragment<P extends Presenter> extends RxFragment {

    private Bundle presenterArgs;
    /**
     * Uses the runtime class, so the factory inspects the concrete fragment subclass.
     */
    private PresenterLifecycleDelegate<P> presenterDelegate = new PresenterLifecycleDelegate<P>(ReflectionPresenterFactory.<P>fromViewClass(getClass()));

    /**
     * Arguments are read until some are found and are then kept. With arguments, they are nested
     * under presenter_state, then presenter, then my_data_presenter, in the saved bundle or a new
     * one, and onPresenterArgs is called. Without arguments, the bundle is returned unchanged,
     * possibly null.
     */
    private Bundle mergePresenterState(Bundle bundle) {
        presenterArgs = presenterArgs != null ? presenterArgs : getArguments();
        if (presenterArgs != null) {
            bundle = bundle != null ? bundle : new Bundle();
            // get state from savedInstanceState or create new
            Bundle presenterState = bundle.getBundle("presenter_state");
            presenterState = presenterState != null ? presenterState : new Bundle();
            Bundle presenter = presenterState.getBundle("presenter");
            presenter = presenter != null ? presenter : new Bundle();
            // put value and wrap everything
            presenter.putBundle("my_data_presenter", presenterArgs);
            presenterState.putBundle("presenter", presenter);
            bundle.putBundle("presenter_state", presenterState);
            // make presenter args available early
            onPresenterArgs(presenterArgs);
        }
        return bundle;
    }

    // =============================================================================================
    // API
    // =============================================================================================

    /**
     * Gets the presenter for this view. This method does not instantiate a new presenter;
     * it simply returns the created instance.
     */
    public P getPresenter() {
        return presenterDelegate.getPresenter();
    }

    /**
     * Override and do something with provided args(method called before onResume).
     */
    public void onPresenterArgs(Bundle bundle) {
    }

    // =============================================================================================
    // INTERNAL
    // =============================================================================================

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Icepick.restoreInstanceState(this, savedInstanceState);

        Bundle bundle = mergePresenterState(savedInstanceState);

        if (bundle != null) {
            presenterDelegate.onRestoreInstanceState(bundle.getBundle("presenter_state"));
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // The final flag comes from the host activity, so it is true only when that activity is
        // not changing configurations.
        presenterDelegate.onDestroy(!this.getActivity().isChangingConfigurations());
    }

    @Override public void onPause() {
        super.onPause();
        presenterDelegate.onDropView();
    }

    @Override public void onResume() {
        super.onResume();
        // Passes this fragment to the delegate as the presenter's view, which onPause drops again.
        presenterDelegate.onResume(this);
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
        // Writes under the presenter_state key, the same one onCreate reads.
        outState.putBundle("presenter_state", presenterDelegate.onSaveInstanceState());
    }


}
