// Stand-in for the icepick runtime (Icepick 3) icepick.Bundler: writes and reads one field value of a
// type the bundle cannot hold directly.
package icepick;

import android.os.Bundle;

public interface Bundler<T> {
    void put(String key, T value, Bundle bundle);

    T get(String key, Bundle bundle);
}
