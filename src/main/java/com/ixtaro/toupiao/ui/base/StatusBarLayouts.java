/*
 * Builds an activity's root view by combining its content, an optional title bar and, from KitKat
 * on, a colored view sized to the system status bar. wrapWithStatusBar is the entry point: it
 * picks a layout from the API level, from whether a title bar exists and from the StatusBarValue
 * layout mode, and hands the work to buildLayout or createTitleBarLayout. createStatusBarView may
 * also ask StatusBarTint to switch the system icon tint. Every status bar view uses the shared
 * cached height.
 */
package com.ixtaro.toupiao.ui.base;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.ixtaro.toupiao.R;

public class StatusBarLayouts {
    /**
     * Height in pixels, cached after the first lookup that returns a positive value; 0 means it is
     * not yet known.
     */
    private static int statusBarHeight = 0;

    /**
     * Inflates base_activity, puts titleBar in its toolbar and appends the content after the
     * existing children. titleBar must be non-null because ViewGroup.addView rejects a null child,
     * which is why the callers check it first.
     */
    private static LinearLayout createTitleBarLayout(BaseActivity context, View titleBar, View mContentView, int titleBarBackgroud) {
        LinearLayout mAllView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.base_activity, null);
        Toolbar toolbar = mAllView.findViewById(R.id.toolbar);
        if (titleBarBackgroud != 0) {
            toolbar.setBackgroundResource(titleBarBackgroud);
        }
        toolbar.addView(titleBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mContentView != null) {
            mAllView.addView(mContentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return mAllView;
    }

    private static View buildLayout(BaseActivity context, View contentView, View titleBar, StatusBarValue statusBarValue, int titleBarBackgroud) {
        // The branches follow the LayoutMode values; the final else serves BELOW_TITLE_BAR.
        if (statusBarValue.getLayoutMode() == StatusBarValue.LayoutMode.FULLSCREEN) {
            //沉浸式状态栏
            RelativeLayout allView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.base_activity_titlebar_fullscreen, null);
            if (contentView != null) {
                // Index 0 makes the content the first child of the RelativeLayout, so the children
                // inflated with the layout are drawn over it.
                allView.addView(contentView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            LinearLayout llTitle = allView.findViewById(R.id.llTitle);
            // The status bar view goes first in llTitle at the system status bar height, which
            // pushes the toolbar below the status bar area.
            llTitle.addView(createStatusBarView(context, statusBarValue), 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(context)));

            attachToolbarContent(titleBar, titleBarBackgroud, allView);
            return allView;
        } else if (statusBarValue.getLayoutMode() == StatusBarValue.LayoutMode.NULL) {
            LinearLayout allView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.base_activity_titlebar_null, null);
            if (contentView != null) {
                // Index 1 places the content after the layout's first child. This mode adds no
                // status bar view.
                allView.addView(contentView, 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }

            attachToolbarContent(titleBar, titleBarBackgroud, allView);
            return allView;
        } else if (statusBarValue.getLayoutMode() == StatusBarValue.LayoutMode.BELOW_STATE_BAR) {
            //常规的显示方式，有状态栏， 有标题栏， 有内容显示
            RelativeLayout mAllView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.base_activity_titlebar_below_statebar, null);
            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The BELOW rule starts the content under the llStateBar container instead of at the
            // top of the RelativeLayout.
            rllp.addRule(RelativeLayout.BELOW, R.id.llStateBar);
            if (contentView != null) {
                mAllView.addView(contentView, 1, rllp);
            }
            ViewGroup llStateBar = mAllView.findViewById(R.id.llStateBar);
            llStateBar.addView(createStatusBarView(context, statusBarValue), 0, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(context)));

            attachToolbarContent(titleBar, titleBarBackgroud, mAllView);
            return mAllView;
        } else {
            //常规的显示方式，有状态栏， 有标题栏， 有内容显示
            LinearLayout mAllView = createTitleBarLayout(context, titleBar, contentView, titleBarBackgroud);
            // Index 0 puts the status bar view above the toolbar in the vertical base_activity
            // layout.
            mAllView.addView(createStatusBarView(context, statusBarValue), 0, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(context)));
            return mAllView;
        }
    }

    /**
     * statusBarValue must hold a real color resource, because getColor resolves it. For a white or
     * transparent bar it asks StatusBarTint for a matching icon tint: white passes dark=false and
     * transparent passes dark=true. If no tint method succeeds, the bar is painted black instead
     * of the requested color.
     */
    private static View createStatusBarView(BaseActivity context, StatusBarValue statusBarValue) {
        View statusBar = new View(context);
        statusBar.setId(R.id.statusBarId);

        int white = context.getResources().getColor(android.R.color.white);
        int transparent = context.getResources().getColor(android.R.color.transparent);
        int color = context.getResources().getColor(statusBarValue.getColor());

        if (color == white || color == transparent) {
            if (!StatusBarTint.trySetDarkStatusBar(context, color == transparent)) {
                statusBar.setBackgroundColor(context.getResources().getColor(android.R.color.black));
            } else {
                statusBar.setBackgroundColor(color);
            }
        } else {
            statusBar.setBackgroundColor(color);
        }
        return statusBar;
    }

    public static int getStatusBarHeight(Context context) {
        // A missing dimen leaves the cache at 0, so the lookup is repeated on the next call.
        if (statusBarHeight > 0) return statusBarHeight;
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        statusBarHeight = result;
        return statusBarHeight;
    }

    /**
     * Looks up the toolbar inside allView, so every layout passed here must contain R.id.toolbar.
     * A background of 0 keeps the layout's own background.
     */
    private static void attachToolbarContent(View titleBar, int titleBarBackgroud, ViewGroup allView) {
        Toolbar toolbar = allView.findViewById(R.id.toolbar);
        if (titleBarBackgroud != 0) {
            toolbar.setBackgroundResource(titleBarBackgroud);
        }
        toolbar.addView(titleBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * @param contentView Activity的View完整内容， Activity所有View内容； 可以为空
     * @param titleBar Activity的导航栏View； 可以为空
     * @param statusBarValue 状态栏布局值
     * @param titleBarBackgroud 标题栏背景资源，为0时不设置
     */
    public static View wrapWithStatusBar(final BaseActivity context, View contentView, View titleBar, StatusBarValue statusBarValue, int titleBarBackgroud) {
        // Before KitKat no status bar view is drawn and only the title bar is combined with the
        // content. Without a title bar the content is returned untouched, possibly null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            //版本小于KITKAT
            if (titleBar == null) {
                return contentView;
            }

            if (statusBarValue.getLayoutMode() == StatusBarValue.LayoutMode.BELOW_TITLE_BAR) {
                contentView = createTitleBarLayout(context, titleBar, contentView, titleBarBackgroud);
            } else {
                RelativeLayout mAllView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.base_activity_titlebar_no_statebar, null);
                attachToolbarContent(titleBar, titleBarBackgroud, mAllView);
                if (contentView != null) {
                    mAllView.addView(contentView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                contentView = mAllView;
            }
        } else {
            //版本大于等于4.4
            if (titleBar == null) {
                // Without a title bar, every mode except FULLSCREEN stacks a status bar view over
                // the content in a new vertical LinearLayout.
                if (statusBarValue.getLayoutMode() != StatusBarValue.LayoutMode.FULLSCREEN) {
                    LinearLayout allView = new LinearLayout(context);
                    allView.setOrientation(LinearLayout.VERTICAL);
                    allView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    allView.addView(createStatusBarView(context, statusBarValue), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(context)));
                    if (contentView != null) {
                        allView.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                    contentView = allView;
                } else {
                    int transparent = context.getResources().getColor(android.R.color.transparent);
                    // FULLSCREEN without a title bar adds no view and returns the content as
                    // given. It only sets the icon tint, with dark true for any color except
                    // transparent.
                    StatusBarTint.trySetDarkStatusBar(context, context.getResources().getColor(statusBarValue.getColor()) != transparent);
                }
            } else {
                contentView = buildLayout(context, contentView, titleBar, statusBarValue, titleBarBackgroud);
            }
        }
        return contentView;
    }
}
