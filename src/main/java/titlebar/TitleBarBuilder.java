/*
 * Collects what a title bar style reads while binding: style, texts, icons, colors, visibilities
 * and click listeners. It is filled through chained setters that each return this. The fields are
 * protected so styles in this package read them directly. Visibility fields start at 0, which
 * equals View.VISIBLE, so every part shows until a setter hides it. Int resource fields left at 0
 * count as unset, and styles skip them.
 */
package titlebar;

import android.content.Context;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

public class TitleBarBuilder {

    protected TitleBarStyle style;

    /**
     * Color resource id, per the annotation, not a resolved color value.
     */
    protected int backgroundColor;

    protected String title = "";

    protected int centerVisibility;

    protected int leftVisibility;

    protected int rightVisibility;

    /**
     * Drawable resource id; 0 keeps the layout's own image.
     */
    protected int rightIcon;

    /**
     * Color resource id; 0 keeps the layout's color, and TitleBarImageStringString resolves any
     * other value.
     */
    protected int rightTextColor;

    protected int leftIcon;

    protected String rightText = "";

    /**
     * The line under the title bar shows unless turned off.
     */
    protected boolean showDivider = true;

    protected View.OnClickListener centerClickListener;

    protected View.OnClickListener leftClickListener;

    protected View.OnClickListener rightClickListener;

    /**
     * Used only by setTitleRes to resolve string resources.
     */
    private Context context;

    public TitleBarBuilder(Context context) {
        this.context = context;
    }

    /**
     * Clears only the style and the three listeners; texts, icons and visibilities keep their
     * values. With a null style, TitleBarHost.show inflates nothing.
     */
    public void reset() {
        this.style = null;

        this.centerClickListener = null;

        this.leftClickListener = null;

        this.rightClickListener = null;
    }

    public TitleBarBuilder setStyle(TitleBarStyle style) {
        this.style = style;
        return this;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public TitleBarBuilder setBackgroundColor(@ColorRes int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public TitleBarBuilder setCenterVisible(boolean visible) {
        // INVISIBLE rather than GONE, so a hidden part still takes its space in the layout.
        this.centerVisibility = visible ? View.VISIBLE : View.INVISIBLE;
        return this;
    }

    public TitleBarBuilder setLeftVisible(boolean visible) {
        this.leftVisibility = visible ? View.VISIBLE : View.INVISIBLE;
        return this;
    }

    public TitleBarBuilder setCenterClickListener(View.OnClickListener centerClickListener) {
        this.centerClickListener = centerClickListener;
        return this;
    }

    public TitleBarBuilder setLeftClickListener(View.OnClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
        return this;
    }

    public TitleBarBuilder setRightClickListener(View.OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
        return this;
    }

    public TitleBarBuilder setRightIcon(@DrawableRes int rightIcon) {
        this.rightIcon = rightIcon;
        return this;
    }

    public TitleBarBuilder setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
        return this;
    }

    public TitleBarBuilder setRightVisible(boolean visible) {

        this.rightVisibility = visible ? View.VISIBLE : View.INVISIBLE;
        return this;
    }

    public TitleBarBuilder setTitleRes(@StringRes int titleRes) {
        // Resolves the text at once through the constructor's context, so that context must be
        // non-null.
        setTitle(context.getString(titleRes));
        return this;
    }

    public TitleBarBuilder setTitle(String title) {
        this.title = title;
        return this;
    }
}
