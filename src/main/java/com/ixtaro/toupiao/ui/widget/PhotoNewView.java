/*
 * Image view that passes its touches to a GestureDetector and reports a confirmed single tap, with
 * its coordinates within the view, to the tap listener.
 */
package com.ixtaro.toupiao.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 大图浏览的图片view：单击回调点击位置
 */
public class PhotoNewView extends AppCompatImageView {
    private final GestureDetector gestureDetector;
    private OnViewTapListener tapListener;

    public PhotoNewView(Context context) {
        this(context, null);
    }

    public PhotoNewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector receive the rest of the gesture and
                // tell single taps from double taps.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onViewTap(PhotoNewView.this, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        tapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the detector handles an event, super is skipped; e.g. a down is always taken by the
        // detector because onDown returns true.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
