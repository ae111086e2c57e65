// Stand-in for nucleus5 (Nucleus 5) nucleus5.factory.ReflectionPresenterFactory: creates the presenter
// named by a view class's @RequiresPresenter.
package nucleus5.factory;

import androidx.annotation.Nullable;

import nucleus5.presenter.Presenter;

public class ReflectionPresenterFactory<P extends Presenter> implements PresenterFactory<P> {

    private final Class<P> presenterClass;

    /** Null when the view class has no @RequiresPresenter. */
    @Nullable
    public static <P extends Presenter> ReflectionPresenterFactory<P> fromViewClass(Class<?> viewClass) {
        RequiresPresenter annotation = viewClass.getAnnotation(RequiresPresenter.class);
        //noinspection unchecked
        Class<P> presenterClass = annotation == null ? null : (Class<P>) annotation.value();
        return presenterClass == null ? null : new ReflectionPresenterFactory<>(presenterClass);
    }

    public ReflectionPresenterFactory(Class<P> presenterClass) {
        this.presenterClass = presenterClass;
    }

    @Override
    public P createPresenter() {
        try {
            return presenterClass.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
