// Stand-in for the icepick runtime (Icepick 3) icepick.Icepick: saves and restores the @State fields
// of an object through its <Class>$$Icepick class, looked up on the object's class and then up its
// superclasses (stopping at android./java. classes); objects without one are left alone.
package icepick;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public class Icepick {
    private static final String SUFFIX = "$$Icepick";
    private static final Injector.Object<?> NO_OP = new Injector.Object<>();
    private static final Map<Class<?>, Injector.Object<?>> INJECTORS = new LinkedHashMap<>();

    public static <T> void saveInstanceState(T target, Bundle state) {
        Injector.Object<T> injector = getInjector(target.getClass());
        injector.save(target, state);
    }

    public static <T> void restoreInstanceState(T target, Bundle state) {
        Injector.Object<T> injector = getInjector(target.getClass());
        injector.restore(target, state);
    }

    @SuppressWarnings("unchecked")
    private static synchronized <T> Injector.Object<T> getInjector(Class<?> cls) {
        Injector.Object<?> injector = INJECTORS.get(cls);
        if (injector != null) {
            return (Injector.Object<T>) injector;
        }
        String name = cls.getName();
        if (name.startsWith("android.") || name.startsWith("java.")) {
            return (Injector.Object<T>) NO_OP;
        }
        try {
            injector = (Injector.Object<?>) Class.forName(name + SUFFIX).newInstance();
        } catch (ClassNotFoundException e) {
            injector = getInjector(cls.getSuperclass());
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("Unable to create " + name + SUFFIX, e);
        }
        INJECTORS.put(cls, injector);
        return (Injector.Object<T>) injector;
    }
}
