// Stand-in for nucleus5 (Nucleus 5) nucleus5.view.PresenterLifecycleDelegate: creates, keeps (across
// configuration changes), saves and destroys a view's presenter as the view's lifecycle drives it.
package nucleus5.view;

import android.os.Bundle;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import nucleus5.factory.PresenterFactory;
import nucleus5.presenter.Presenter;

public final class PresenterLifecycleDelegate<P extends Presenter> {

    private static final String PRESENTER_KEY = "presenter";
    private static final String PRESENTER_ID_KEY = "presenter_id";

    /** Presenters kept while their view is recreated, by id. */
    private static final Map<String, Presenter> STORAGE = new HashMap<>();
    private static int nextId;

    @Nullable private final PresenterFactory<P> presenterFactory;
    @Nullable private P presenter;
    @Nullable private Bundle bundle;
    private boolean presenterHasView;

    public PresenterLifecycleDelegate(@Nullable PresenterFactory<P> presenterFactory) {
        this.presenterFactory = presenterFactory;
    }

    @Nullable
    public P getPresenter() {
        if (presenterFactory != null) {
            if (presenter == null && bundle != null) {
                //noinspection unchecked
                presenter = (P) STORAGE.get(bundle.getString(PRESENTER_ID_KEY));
            }
            if (presenter == null) {
                presenter = presenterFactory.createPresenter();
                STORAGE.put(idOf(presenter), presenter);
                presenter.create(bundle == null ? null : bundle.getBundle(PRESENTER_KEY));
            }
            bundle = null;
        }
        return presenter;
    }

    public Bundle onSaveInstanceState() {
        Bundle bundle = new Bundle();
        getPresenter();
        if (presenter != null) {
            Bundle presenterBundle = new Bundle();
            presenter.save(presenterBundle);
            bundle.putBundle(PRESENTER_KEY, presenterBundle);
            bundle.putString(PRESENTER_ID_KEY, idOf(presenter));
        }
        return bundle;
    }

    public void onRestoreInstanceState(Bundle presenterState) {
        if (presenter != null) {
            throw new IllegalArgumentException("onRestoreInstanceState() should be called before onResume()");
        }
        this.bundle = presenterState;
    }

    public void onResume(Object view) {
        getPresenter();
        if (presenter != null && !presenterHasView) {
            //noinspection unchecked
            presenter.takeView(view);
            presenterHasView = true;
        }
    }

    public void onDropView() {
        if (presenter != null && presenterHasView) {
            presenter.dropView();
            presenterHasView = false;
        }
    }

    public void onDestroy(boolean isFinal) {
        if (presenter != null && isFinal) {
            STORAGE.remove(idOf(presenter));
            presenter.destroy();
            presenter = null;
        }
    }

    private static String idOf(Presenter presenter) {
        for (Map.Entry<String, Presenter> entry : STORAGE.entrySet()) {
            if (entry.getValue() == presenter) {
                return entry.getKey();
            }
        }
        return presenter.getClass().getSimpleName() + "/" + System.nanoTime() + "/" + (nextId++);
    }
}
