// Stand-in for nucleus5 (Nucleus 5, RxJava 2) nucleus5.presenter.RxPresenter: disposables bound to the
// presenter, restartables (kept across process restore) and delivery of results to the view once one
// is attached.
package nucleus5.presenter;

import android.os.Bundle;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;
import io.reactivex.subjects.BehaviorSubject;
import nucleus5.presenter.delivery.Delivery;

public class RxPresenter<View> extends Presenter<View> {

    private static final String REQUESTED_KEY = RxPresenter.class.getName() + "#requested";

    /** The attached view, or an empty list while none is attached. */
    private final BehaviorSubject<ArrayList<View>> views = BehaviorSubject.create();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final HashMap<Integer, Factory<Disposable>> restartables = new HashMap<>();
    private final HashMap<Integer, Disposable> restartableDisposables = new HashMap<>();
    private final ArrayList<Integer> requested = new ArrayList<>();

    public void add(Disposable disposable) {
        disposables.add(disposable);
    }

    public void remove(Disposable disposable) {
        disposables.remove(disposable);
    }

    public void restartable(int restartableId, Factory<Disposable> factory) {
        restartables.put(restartableId, factory);
        if (requested.contains(restartableId)) {
            start(restartableId);
        }
    }

    public void start(int restartableId) {
        stop(restartableId);
        requested.add(restartableId);
        restartableDisposables.put(restartableId, restartables.get(restartableId).create());
    }

    public void stop(int restartableId) {
        requested.remove((Integer) restartableId);
        Disposable disposable = restartableDisposables.remove(restartableId);
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public <T> void restartableFirst(int restartableId, final Factory<Observable<T>> observableFactory,
                                     final BiConsumer<View, T> onNext, @Nullable final BiConsumer<View, Throwable> onError) {
        restartable(restartableId, () -> observableFactory.create()
                .compose(RxPresenter.this.<T>deliverFirst())
                .subscribe(delivery -> delivery.split(onNext, onError)));
    }

    /**
     * Takes the first value or error of the source and delivers it once a view is attached.
     */
    public <T> ObservableTransformer<T, Delivery<View, T>> deliverFirst() {
        return observable -> observable.materialize()
                .filter(notification -> !notification.isOnComplete())
                .take(1)
                .switchMap(notification -> views
                        .filter(list -> !list.isEmpty())
                        .take(1)
                        .map(list -> new Delivery<>(list.get(0), notification)));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedState) {
        if (savedState != null && savedState.getIntegerArrayList(REQUESTED_KEY) != null) {
            requested.addAll(savedState.getIntegerArrayList(REQUESTED_KEY));
        }
    }

    @Override
    protected void onDestroy() {
        views.onComplete();
        disposables.dispose();
        for (Disposable disposable : restartableDisposables.values()) {
            disposable.dispose();
        }
    }

    @Override
    protected void onSave(Bundle state) {
        for (int i = requested.size() - 1; i >= 0; i--) {
            Disposable disposable = restartableDisposables.get(requested.get(i));
            if (disposable != null && disposable.isDisposed()) {
                requested.remove(i);
            }
        }
        state.putIntegerArrayList(REQUESTED_KEY, requested);
    }

    @Override
    protected void onTakeView(View view) {
        ArrayList<View> list = new ArrayList<>();
        list.add(view);
        views.onNext(list);
    }

    @Override
    protected void onDropView() {
        views.onNext(new ArrayList<>());
    }
}
