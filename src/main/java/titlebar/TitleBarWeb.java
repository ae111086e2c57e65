/*
 * Title bar for H5 pages with a back icon, a close view, a title and a right icon. bind wires the
 * views from the builder. applyConfig later overrides button visibility from a WebTitleBarConfig
 * and records showClose, which any later bind reuses. Unlike the other styles, the left and right
 * handlers ignore the builder's visibility, and the close view finishes the activity whenever one
 * exists.
 */
package titlebar;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.model.WebTitleBarConfig;

/**
 * H5 页面标题栏，统一处理返回、标题、关闭按钮展示。
 */
public class TitleBarWeb implements TitleBarStyle {

    private TextView centerText;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private View closeView;
    /**
     * Starts false, so the close view is GONE on a bind that comes before any applyConfig.
     */
    private boolean showClose;

    private TitleBarWeb() {
    }

    public static TitleBarWeb create() {
        return new TitleBarWeb();
    }

    @Override
    public int getLayoutId() {
        return R.layout.titlebar_web;
    }

    @Override
    public void bind(final Activity activity, ViewGroup root, final TitleBarBuilder builder) {
        centerText = root.findViewById(R.id.title_center);
        leftIcon = root.findViewById(R.id.title_left);
        rightIcon = root.findViewById(R.id.title_right);
        closeView = root.findViewById(R.id.ivLeftClose);

        centerText.setVisibility(builder.centerVisibility);
        rightIcon.setVisibility(builder.rightVisibility);
        leftIcon.setVisibility(builder.leftVisibility);
        // GONE rather than INVISIBLE, so a hidden close view takes no space next to the back icon.
        closeView.setVisibility(showClose ? View.VISIBLE : View.GONE);

        centerText.setText(builder.title);

        if (builder.leftIcon != 0) {
            leftIcon.setImageResource(builder.leftIcon);
        }
        if (builder.rightIcon != 0) {
            rightIcon.setImageResource(builder.rightIcon);
        }

        centerText.setOnClickListener(v -> {
            if (builder.centerVisibility != View.VISIBLE) {
                return;
            }
            if (builder.centerClickListener != null) {
                builder.centerClickListener.onClick(v);
            }
        });

        closeView.setOnClickListener(v -> {
            if (activity != null) {
                activity.finish();
            }
        });

        // No visibility check: a tap reaches the listener, or finishes the activity, even if the
        // builder marked the left icon hidden.
        leftIcon.setOnClickListener(v -> {
            if (builder.leftClickListener != null) {
                builder.leftClickListener.onClick(v);
            } else if (activity != null) {
                activity.finish();
            }
        });

        rightIcon.setOnClickListener(v -> {
            if (builder.rightClickListener != null) {
                builder.rightClickListener.onClick(v);
            }
        });
    }

    /**
     * 根据配置刷新 H5 标题栏按钮展示。
     */
    public void applyConfig(WebTitleBarConfig config) {
        // Must follow bind because it touches the bound views. The right icon follows
        // showShareButton, while the back and right icons use INVISIBLE and the close view uses
        // GONE.
        showClose = config.showClose();
        rightIcon.setVisibility(config.showShareButton() ? View.VISIBLE : View.INVISIBLE);
        leftIcon.setVisibility(config.showBackButton() ? View.VISIBLE : View.INVISIBLE);
        closeView.setVisibility(config.showClose() ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置标题，为空时显示空串。
     */
    public void setTitle(String title) {
        // The guard makes calls before bind do nothing instead of failing.
        if (centerText != null) {
            centerText.setText(TextUtils.isEmpty(title) ? "" : title);
        }
    }
}
