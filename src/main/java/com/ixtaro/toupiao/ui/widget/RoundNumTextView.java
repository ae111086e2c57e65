/*
 * Sizes a badge text view as a square whose side is the larger of the text width and the font's
 * line height, each plus its padding.
 */
package com.ixtaro.toupiao.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 角标控件
 */
public class RoundNumTextView extends AppCompatTextView {

    public RoundNumTextView(Context context) {
        this(context, null);
    }

    public RoundNumTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundNumTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint paint = getPaint();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        String content = getText().toString();
        float contentWidth = paint.measureText(content);
        // Example: text measuring 30.4px with 4px left and right padding gives 39, and a 16.1px
        // line height with 2px top and bottom gives 21, so the side is 39.
        int resultWidth = Math.max((int) Math.ceil(contentWidth) + getPaddingLeft() + getPaddingRight(), //适配两个及以上的字符情况
                (int) Math.ceil(metrics.bottom - metrics.top) + getPaddingTop() + getPaddingBottom()); //宽高一致
        // The same EXACTLY spec goes to both dimensions, so the parent's incoming specs are
        // ignored.
        int resultWidthAndHeight = MeasureSpec.makeMeasureSpec(resultWidth, MeasureSpec.EXACTLY);
        super.onMeasure(resultWidthAndHeight, resultWidthAndHeight);
    }
}
