/*
 * Binds the gallery title bar from builder settings and keeps its title, right text, right icon
 * and center layout so the later methods can change them. bind must run first, because every other
 * method uses the views it stores. A center click forwards to the builder's listener. The left
 * icon finishes the activity unless a listener is set. The right text gets its listener from
 * setRightClickListener, not from the builder.
 */
package titlebar;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtaro.toupiao.R;

/**
 * 相册标题栏
 */
public class TitleBarGallery implements TitleBarStyle {
    private TextView titleText;
    private TextView rightText;
    private ImageView rightIcon;
    private LinearLayout centerLayout;

    @Override
    public int getLayoutId() {
        return R.layout.titlebar_gallery;
    }

    @Override
    public void bind(final Activity activity, ViewGroup root, final TitleBarBuilder builder) {
        centerLayout = root.findViewById(R.id.title_center);
        ImageView leftView = root.findViewById(R.id.title_left);
        titleText = root.findViewById(R.id.tvTitle);
        rightText = root.findViewById(R.id.tvRight);
        rightIcon = root.findViewById(R.id.ivTypeRight);

        centerLayout.setVisibility(builder.centerVisibility);
        leftView.setVisibility(builder.leftVisibility);
        // The builder's right visibility applies to the right text, and builder.rightIcon is not
        // applied here.
        rightText.setVisibility(builder.rightVisibility);

        titleText.setText(builder.title);
        rightText.setText(builder.rightText);

        if(builder.leftIcon != 0)
            leftView.setImageResource(builder.leftIcon);

        // Unlike the left view, this handler does not check the builder's visibility before
        // forwarding.
        centerLayout.setOnClickListener(v -> {
            if(builder.centerClickListener!=null)
                builder.centerClickListener.onClick(v);
        });

        leftView.setOnClickListener(v -> {
            // Checks the builder's value at click time, not the view's current visibility.
            if(builder.leftVisibility != View.VISIBLE) return;

            if(builder.leftClickListener!=null) {
                builder.leftClickListener.onClick(v);
            }else if(activity != null){
                activity.finish();
            }
        });

    }

    public LinearLayout getCenterLayout(){
        return centerLayout;
    }

    /**
     * Compares against the shown title after trimming surrounding whitespace; the argument must be
     * non-null.
     */
    public boolean matchesTitle(String title){
        return title.equals(titleText.getText().toString().trim());
    }

    public void showTitle(String title,boolean isHalf) {
        // true shows the right text, and false hides it while keeping its space; the center layout
        // is made visible either way.
        rightText.setVisibility(isHalf? View.VISIBLE : View.INVISIBLE);
        centerLayout.setVisibility(View.VISIBLE);
        titleText.setText(title);
    }

    public void setRightClickListener(View.OnClickListener listener){
        // The wrapper lets a null listener leave the text clickable but doing nothing.
        rightText.setOnClickListener(v -> {
            if(listener != null)
                listener.onClick(v);
        });
    }

    public void setRightText(String text){
        rightText.setText(text);
    }

    public void rotateIcon(boolean rotate){
        // Turns from 0 to 180 degrees for true and from 180 back to 0 for false over 150 ms. The
        // start angle is fixed, so calling true twice jumps back to 0 before turning again.
        ObjectAnimator animator = ObjectAnimator.ofFloat(rightIcon,"rotation",rotate? 0f : 180f, rotate? 180f : 0f);
        animator.setDuration(150).start();
    }
}
