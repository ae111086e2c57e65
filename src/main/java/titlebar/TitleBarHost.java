/*
 * Inflates the layout of the builder's style without attaching it to root, lets the style bind it,
 * then sets the divider to VISIBLE or GONE. The inflated view is kept for getView.
 */
package titlebar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixtaro.toupiao.R;

public class TitleBarHost {

    private TitleBarBuilder config;

    private ViewGroup view;

    public TitleBarHost() {

    }

    private void inflate(final Activity activity, ViewGroup root) {
        ViewGroup containerView = (ViewGroup) LayoutInflater.from(activity).inflate(config.style.getLayoutId(), root, false);

        view = containerView;

        config.style.bind(activity, containerView, config);

        // Every style layout needs a view with id title_divider, or findViewById returns null and
        // this line throws.
        containerView.findViewById(R.id.title_divider).setVisibility(config.showDivider ? View.VISIBLE : View.GONE);
    }

    public void show(final Activity activity, ViewGroup root, final TitleBarBuilder builder) {
        this.config = builder;

        // The builder is stored even without a style; then nothing is inflated and getView keeps
        // its previous value, null on first use.
        if(builder.style == null) return;

        inflate(activity, root);
    }

    public ViewGroup getView() {
        return view;
    }
}
