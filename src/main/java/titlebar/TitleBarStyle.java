/*
 * Contract for title bar layouts: TitleBarHost inflates the layout from getLayoutId, then calls
 * bind to fill it from the builder.
 */
package titlebar;

import android.app.Activity;
import android.view.ViewGroup;

public interface TitleBarStyle {

    void bind(Activity activity, ViewGroup root, TitleBarBuilder builder);

    int getLayoutId();

}
