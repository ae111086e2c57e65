/*
 * Activity base that ties a Nucleus presenter to the activity through a PresenterLifecycleDelegate
 * and restores Icepick fields. onCreate restores those fields, merges the launch intent's extras
 * into the saved presenter state, and hands the result to the delegate. onResume attaches this
 * view and onPause drops it. onSaveInstanceState writes the delegate's state under
 * presenter_state, and onDestroy tells the delegate whether the destroy is final.
 */
package com.ixtaro.toupiao.ui.base;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import icepick.Icepick;

import nucleus5.factory.ReflectionPresenterFactory;
import nucleus5.presenter.Presenter;
import nucleus5.view.PresenterLifecycleDelegate;

class BaseNucleusAppCompatActivity<P extends Presenter> extends RxAppCompatActivity {
    private Bundle presenterArgs;
    /**
     * Built from the runtime class, so the factory looks at the concrete subclass rather than at
     * this base.
     */
    private PresenterLifecycleDelegate<P> presenterDelegate = new PresenterLifecycleDelegate<P>(ReflectionPresenterFactory.<P>fromViewClass(getClass()));

    /**
     * Extras are read from the intent until some are found and are then kept. With extras, the
     * result is savedState, or a new Bundle, holding them under presenter_state, then presenter,
     * then my_data_presenter, and onPresenterArgs is called with them. Without extras, savedState
     * is returned unchanged, possibly null.
     */
    private Bundle mergePresenterState(Bundle savedState) {
        presenterArgs = presenterArgs != null ? presenterArgs :
                getIntent() != null ? getIntent().getExtras() : null;

        if (presenterArgs != null) {
            Bundle bundle = savedState != null ? savedState : new Bundle();
            Bundle presenterState = bundle.getBundle("presenter_state");
            if (presenterState == null) {
                presenterState = new Bundle();
            }
            Bundle presenterBundle = presenterState.getBundle("presenter");
            if (presenterBundle == null) {
                presenterBundle = new Bundle();
            }
            presenterBundle.putBundle("my_data_presenter", presenterArgs);
            presenterState.putBundle("presenter", presenterBundle);
            bundle.putBundle("presenter_state", presenterState);
            savedState = bundle;
            onPresenterArgs(presenterArgs);
        }

        return savedState;
    }

    // =============================================================================================
    // API
    // =============================================================================================
    /*
      Gets the presenter for this view. This method does not instantiate a
      new presenter; it simply returns the created instance.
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

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Icepick.restoreInstanceState(this, savedInstanceState);

        // Merging happens before the delegate restores state, so the extras are already inside the
        // bundle it receives.
        final Bundle bundle = mergePresenterState(savedInstanceState);

        if (bundle != null) {
            presenterDelegate.onRestoreInstanceState(bundle.getBundle("presenter_state"));
        }
    }



    @Override protected void onDestroy() {
        super.onDestroy();
        // The argument is true only when the activity is not being recreated for a configuration
        // change.
        presenterDelegate.onDestroy(!isChangingConfigurations());
    }

    @Override protected void onPause() {
        super.onPause();
        // The view is detached from the presenter while the activity is paused and attached again
        // in onResume.
        presenterDelegate.onDropView();
    }

    @Override protected void onResume() {
        super.onResume();
        presenterDelegate.onResume(this);
    }

    @Override protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
        // Uses the same presenter_state key that onCreate reads back.
        outState.putBundle("presenter_state", presenterDelegate.onSaveInstanceState());
    }
}
