/*
 * Title bar style with a left icon, a centered title and a right text, filled from a
 * TitleBarBuilder. Instances come only from create because the constructor is private. Each click
 * handler checks the builder's visibility for its part before acting, and the left icon finishes
 * the activity when no listener is set. The right text takes both its text and an optional color
 * from the builder.
 */
package titlebar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.toupiao.R;

public class TitleBarImageStringString implements TitleBarStyle {
    private TextView centerText;

    private TitleBarImageStringString(){
    }

    public static TitleBarImageStringString create(){
        return new TitleBarImageStringString();
    }

    @Override
    public int getLayoutId() {
        return R.layout.titlebar_image_string_string;
    }

    @Override
    public void bind(final Activity activity, ViewGroup root, final TitleBarBuilder builder) {
        centerText = root.findViewById(R.id.title_center);
        TextView rightText = root.findViewById(R.id.title_right);
        ImageView leftIcon = root.findViewById(R.id.title_left);

        centerText.setVisibility(builder.centerVisibility);
        rightText.setVisibility(builder.rightVisibility);
        leftIcon.setVisibility(builder.leftVisibility);

        centerText.setText(builder.title);
        rightText.setText(builder.rightText);
        // rightTextColor is a color resource id, resolved to a color through the root's context; 0
        // keeps the layout's color.
        if(builder.rightTextColor!= 0)
            rightText.setTextColor(root.getContext().getResources().getColor(builder.rightTextColor));
        if(builder.leftIcon != 0)
            leftIcon.setImageResource(builder.leftIcon);


        centerText.setOnClickListener(v -> {
            // Reads visibility from the builder at click time, so a hidden title ignores taps even
            // if the view still receives them.
            if(builder.centerVisibility != View.VISIBLE) return;

            if(builder.centerClickListener!=null)
                builder.centerClickListener.onClick(v);
        });

        leftIcon.setOnClickListener(v -> {
            if(builder.leftVisibility != View.VISIBLE) return;

            if(builder.leftClickListener!=null) {
                builder.leftClickListener.onClick(v);
            }else if(activity != null){
                activity.finish();
            }
        });

        rightText.setOnClickListener(v -> {
            if(builder.rightVisibility != View.VISIBLE) return;

            if(builder.rightClickListener!=null)
                builder.rightClickListener.onClick(v);
        });

    }
}
