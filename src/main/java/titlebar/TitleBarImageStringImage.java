/*
 * Title bar style with an icon on each side and a centered text title, filled from a
 * TitleBarBuilder. Instances come only from create because the constructor is private. Each click
 * handler checks the builder's visibility for its part before acting. The left icon finishes the
 * activity when no listener is set, and getRightIcon exposes the right icon so callers can change
 * it later.
 */
package titlebar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtaro.toupiao.R;

public class TitleBarImageStringImage implements TitleBarStyle{
    private TextView centerText;
    private ImageView rightIcon;

    private TitleBarImageStringImage(){
    }

    public static TitleBarImageStringImage create(){
        return new TitleBarImageStringImage();
    }

    @Override
    public int getLayoutId() {
        return R.layout.titlebar_image_string_image;
    }

    @Override
    public void bind(final Activity activity, ViewGroup root, final TitleBarBuilder builder) {
        centerText = root.findViewById(R.id.title_center);
        ImageView leftIcon = root.findViewById(R.id.title_left);
        rightIcon = root.findViewById(R.id.title_right);

        centerText.setVisibility(builder.centerVisibility);
        rightIcon.setVisibility(builder.rightVisibility);
        leftIcon.setVisibility(builder.leftVisibility);

        centerText.setText(builder.title);
        // 0 means no icon was set, so the layout's default image stays.
        if(builder.leftIcon != 0)
            leftIcon.setImageResource(builder.leftIcon);

        if(builder.rightIcon != 0)
            rightIcon.setImageResource(builder.rightIcon);


        centerText.setOnClickListener(v -> {
            // Reads visibility from the builder at click time, so a setter called after bind still
            // blocks or allows the click.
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

        rightIcon.setOnClickListener(v -> {
            if(builder.rightVisibility != View.VISIBLE) return;

            if(builder.rightClickListener!=null)
                builder.rightClickListener.onClick(v);
        });

    }

    public ImageView getRightIcon() {
        return rightIcon;
    }
}
