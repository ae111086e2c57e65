// Stand-in for nucleus5 (Nucleus 5, RxJava 2) nucleus5.presenter.delivery.Delivery: a value or error
// paired with the view it is delivered to.
package nucleus5.presenter.delivery;

import androidx.annotation.Nullable;

import io.reactivex.Notification;
import io.reactivex.functions.BiConsumer;

public final class Delivery<View, T> {

    private final View view;
    private final Notification<T> notification;

    public Delivery(View view, Notification<T> notification) {
        this.view = view;
        this.notification = notification;
    }

    public void split(BiConsumer<View, T> onNext, @Nullable BiConsumer<View, Throwable> onError) throws Exception {
        if (notification.isOnNext()) {
            onNext.accept(view, notification.getValue());
        } else if (notification.isOnError() && onError != null) {
            onError.accept(view, notification.getError());
        }
    }
}
