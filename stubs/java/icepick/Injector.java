// Stand-in for the icepick runtime (Icepick 3) icepick.Injector: the base of the <Class>$$Icepick
// classes (Object) and the key/bundler helper they use (Helper).
package icepick;

import android.os.Bundle;

import java.util.Map;

public class Injector {

    public static class Object<T> extends Injector {
        public void restore(T target, Bundle state) {
        }

        public void save(T target, Bundle state) {
        }
    }

    /** Each field is stored under its name followed by the injector's base key. */
    public static class Helper {
        private final String baseKey;
        private final Map<String, Bundler<?>> bundlers;

        public Helper(String baseKey, Map<String, Bundler<?>> bundlers) {
            this.baseKey = baseKey;
            this.bundlers = bundlers;
        }

        @SuppressWarnings("unchecked")
        public <T> T getWithBundler(Bundle state, String key) {
            return ((Bundler<T>) bundlers.get(key)).get(key + baseKey, state);
        }

        @SuppressWarnings("unchecked")
        public <T> void putWithBundler(Bundle state, String key, T value) {
            ((Bundler<T>) bundlers.get(key)).put(key + baseKey, value, state);
        }

        public boolean getBoolean(Bundle state, String key) {
            return state.getBoolean(key + baseKey);
        }

        public void putBoolean(Bundle state, String key, boolean value) {
            state.putBoolean(key + baseKey, value);
        }

        public String getString(Bundle state, String key) {
            return state.getString(key + baseKey);
        }

        public void putString(Bundle state, String key, String value) {
            state.putString(key + baseKey, value);
        }

        public long getLong(Bundle state, String key) {
            return state.getLong(key + baseKey);
        }

        public void putLong(Bundle state, String key, long value) {
            state.putLong(key + baseKey, value);
        }
    }
}
