/*
 * Sizes an image view to a fixed aspect ratio: one dimension comes from its measure spec and the
 * other is forced, in EXACTLY mode, to that size times the ratio. Ratio values come from the
 * RatioLayout attributes and default to 1:1 with orientation 0, which derives height from width.
 */
package com.ixtaro.toupiao.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.ixtaro.toupiao.R;

/**
 * 按照比例进行拉伸或是压缩的ImageView
 */
public class RatioImageView extends AppCompatImageView {

    // 宽度
    private float ratioWidth;
    // 高度
    private float ratioHeight;
    // 拉伸，压缩的依据（水平or垂直），默认为horizontal
    private int ratioOrientation;

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs);
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RatioLayout);
        // 默认宽度取1
        ratioWidth = typedArray.getInteger(R.styleable.RatioLayout_ratioWidth, 1);
        // 默认高度取1
        ratioHeight = typedArray.getInteger(R.styleable.RatioLayout_ratioHeight, 1);
        // Orientation 0 derives height from width; any other value derives width from height.
        ratioOrientation = typedArray.getInt(R.styleable.RatioLayout_ratioOrientation, 0);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratioOrientation == 0) {
            // E.g. ratio 16:9 and a width spec size of 320 give 320 × 9/16 = 180, so the height is
            // exactly 180; fractions round up, and a width size of 0 gives height 0.
            float scale = ratioHeight/ratioWidth;
            float actualHeight = MeasureSpec.getSize(widthMeasureSpec) * scale;
            super.onMeasure(widthMeasureSpec,
                            MeasureSpec.makeMeasureSpec((int) Math.ceil(actualHeight), MeasureSpec.EXACTLY));
        } else {
            float scale = ratioWidth /ratioHeight;
            float actualWidth = MeasureSpec.getSize(heightMeasureSpec) * scale;
            // The height spec passes through unchanged, mode included.
            super.onMeasure(MeasureSpec.makeMeasureSpec((int) Math.ceil(actualWidth), MeasureSpec.EXACTLY),
                            heightMeasureSpec);
        }
    }
}
