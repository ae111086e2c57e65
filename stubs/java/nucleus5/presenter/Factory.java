// Stand-in for nucleus5 (Nucleus 5, RxJava 2) nucleus5.presenter.Factory: creates the source of a restartable.
package nucleus5.presenter;

public interface Factory<T> {
    T create();
}
