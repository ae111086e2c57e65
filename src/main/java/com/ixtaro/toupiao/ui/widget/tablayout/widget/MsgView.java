/*
 * Badge text view based on RoundNumTextView. The background drawable, white text and centered
 * gravity are set after the superclass constructor, so they override the same attributes given in
 * XML.
 */
package com.ixtaro.toupiao.ui.widget.tablayout.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import com.ixtaro.toupiao.R;

import com.ixtaro.toupiao.ui.widget.RoundNumTextView;

/**
 * 红点/未读数角标
 */
public class MsgView extends RoundNumTextView {

    public MsgView(Context context) {
        this(context, null);
    }

    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.shape_msg_view);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }
}
