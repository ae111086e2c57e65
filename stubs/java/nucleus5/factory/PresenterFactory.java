// Stand-in for nucleus5 (Nucleus 5) nucleus5.factory.PresenterFactory: makes a view's presenter.
package nucleus5.factory;

import nucleus5.presenter.Presenter;

public interface PresenterFactory<P extends Presenter> {
    P createPresenter();
}
