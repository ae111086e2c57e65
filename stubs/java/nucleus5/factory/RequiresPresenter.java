// Stand-in for nucleus5 (Nucleus 5) nucleus5.factory.RequiresPresenter: names the presenter class of a view.
package nucleus5.factory;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import nucleus5.presenter.Presenter;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface RequiresPresenter {
    Class<? extends Presenter> value();
}
