/*
 * Forces a RelativeLayout to a fixed aspect ratio: the spec size of one side, times the ratio from
 * the RatioLayout attributes, becomes an EXACTLY size for the other side before RelativeLayout
 * measures itself and its children. The defaults are 1:1 with orientation 0, which derives height
 * from width.
 */
package com.ixtaro.toupiao.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ixtaro.toupiao.R;

/**
 * 按照比例进行拉伸或是压缩的RelativeLayout
 */
public class RatioRelativeLayout extends RelativeLayout {
    // 宽度
    private float ratioWidth;
    // 高度
    private float ratioHeight;
    // 拉伸，压缩的依据（水平or垂直），默认为horizontal
    private int ratioOrientation;

    public RatioRelativeLayout(Context context) {
        this(context, null);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs, defStyleAttr);
    }

    private void parseAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioLayout);
        ratioWidth = typedArray.getInt(R.styleable.RatioLayout_ratioWidth, 1);
        ratioHeight = typedArray.getInt(R.styleable.RatioLayout_ratioHeight, 1);
        // 0 derives height from width; any other value derives width from height.
        ratioOrientation = typedArray.getInt(R.styleable.RatioLayout_ratioOrientation, 0);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratioOrientation == 0) {
            // E.g. ratio 4:3 and width 301 give 301 × 0.75 = 225.75, rounded up to an exact height
            // of 226.
            float scale = ratioHeight/ratioWidth;
            float actualHeight = MeasureSpec.getSize(widthMeasureSpec) * scale;
            super.onMeasure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec((int) Math.ceil(actualHeight), MeasureSpec.EXACTLY));
        } else {
            float scale = ratioWidth /ratioHeight;
            float actualWidth = MeasureSpec.getSize(heightMeasureSpec) * scale;
            // E.g. ratio 2:1 and height 150 give an exact width of 300; the height spec is passed
            // on unchanged.
            super.onMeasure(MeasureSpec.makeMeasureSpec((int) Math.ceil(actualWidth), MeasureSpec.EXACTLY),
                            heightMeasureSpec);
        }
    }
}
