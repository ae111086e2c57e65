/*
 * Draws a pill-shaped on/off switch whose thumb moves by scrolling the view's content, while the
 * track rectangle is shifted by the opposite amount so it stays put on screen. The scroll offset
 * runs from 0 (thumb at the left, off) to minus maxScroll (thumb at the right, on), and the track
 * color is blended between the off and on colors in proportion to it. Touches drag the thumb, then
 * settle() either toggles on a short tap or snaps to the nearer end, while programmatic changes
 * animate through the Scroller. computeScroll commits the final state and calls the listener only
 * after the thumb rests on an end with touchPhase COMPLETED. The scroll limits are zero until
 * onMeasure sets them.
 */
package com.ixtaro.toupiao.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.ixtaro.toupiao.R;

/**
 * 自定义带动画效果的开关按钮
 */
public class LToggleButton extends View implements View.OnTouchListener {

    /**
     * The two int values setToggleState(int) accepts.
     */
    private static final int TOGGLE_STATE_OFF = 1;
    private static final int TOGGLE_STATE_ON = 2;
    /**
     * touchPhase values: idle, finger down, and finished (set on release or by setToggleState);
     * computeScroll acts only on the finished phase.
     */
    private static final int TOUCH_PHASE_DISABLED = 0;
    private static final int TOUCH_PHASE_IN_PROGRESS = 1;
    private static final int TOUCH_PHASE_COMPLETED = 2;
    private static final int DEFAULT_ON_COLOR = 0xFF44DB5B;
    private static final int DEFAULT_OFF_COLOR = 0xFFF9F9F9;
    private Paint trackPaint;
    private Paint thumbPaint;
    private RectF trackRect;
    private float thumbSize;
    private float lastTouchX;
    private int onColor;
    private int offColor;
    /**
     * Track color for the current scroll offset, written by dragBy and setScrollPosition and
     * painted by onDraw.
     */
    private int currentColor;
    private int touchPhase;
    private ThumbPosition thumbPosition;
    /**
     * Press time that settle() compares with the tap timeout.
     */
    private long touchDownTime;
    private Scroller scroller;
    private ColorEvaluator colorEvaluator;
    private OnToggleStateChangeListener stateListener;
    private int toggleState;
    /**
     * Set by the Boolean setToggleState overloads to skip the next listener call; cleared when
     * computeScroll settles on an end.
     */
    private boolean suppressCallback;

    public LToggleButton(Context context) {
        super(context);
        // With null attrs both colors take their defaults.
        initAttributes(context, null);
    }

    public LToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public LToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private boolean isTouchWithinBounds(MotionEvent event) {
        if (event.getY() < 0 || event.getY() > getHeight()) {
            // Leaving the view vertically ends the drag at once: settle() runs on each MOVE
            // outside, and the caller skips the drag step.
            settle();
            return false;
        }
        return true;
    }


    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LToggleButton);
        // 开启、关闭状态颜色
        onColor = array.getColor(R.styleable.LToggleButton_lbActiveColor, DEFAULT_ON_COLOR);
        offColor = array.getColor(R.styleable.LToggleButton_lbInactiveColor, DEFAULT_OFF_COLOR);

        array.recycle();

        setClickable(true);

        // Event listeners
        setOnTouchListener(this);

        // Thumb - the circle that toggles on and off
        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setColor(Color.WHITE);
        thumbPosition = new ThumbPosition(0f, 0f);

        // Background - the inactive color that shows up as the thumb moves
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(offColor);
        trackRect = new RectF();
        // 设置当前背景色
        currentColor = offColor;
        // The blend goes from the off color at scroll 0 to the on color at full scroll, so the
        // track shows the off color while the thumb sits at the start.
        colorEvaluator = new ColorEvaluator(currentColor, onColor);

        touchPhase = TOUCH_PHASE_DISABLED;
        // Configure the animation
        scroller = new Scroller(context, new Interpolator() {
            @Override
            public float getInterpolation(float t) {
                // Ease-out curve f(t) = (t-1)^5 + 1: f(0) = 0, f(1) = 1 and f(0.5) = 0.96875, so
                // most of the travel happens early.
                t -= 1.0f;
                return t * t * t * t * t + 1;
            }
        });

        // 初始状态为关闭状态
        setToggleStateValue(TOGGLE_STATE_OFF);
    }

    private void dragBy(int dx) {
        // Bound the drag to the container width
        int scrollXActual = -getScrollX();
        // -getScrollX() is the thumb's current displacement, and dx is clamped so it stays within
        // minScroll..maxScroll. E.g. displacement 15, dx 30 and maxScroll 40 give 45, so dx
        // becomes 25 and the thumb stops at 40.
        float idealNewScroll = scrollXActual + dx;
        if (idealNewScroll < thumbPosition.minScroll) {
            dx = (int) (thumbPosition.minScroll - scrollXActual);
        }
        if (idealNewScroll > thumbPosition.maxScroll) {
            dx = (int) (thumbPosition.maxScroll - scrollXActual);
        }

        // Track and content move in opposite directions by the same amount, so the track stays
        // fixed on screen while the thumb, drawn at a fixed content position, follows the finger.
        trackRect.offset(-dx, 0);
        scrollBy(-dx, 0);

        float actualScroll = Math.abs(getScrollX());
        float maxScroll = thumbPosition.maxScroll - thumbPosition.minScroll;
        // The color fraction is displacement over full travel; 40 of 40 gives the on color.
        currentColor = colorEvaluator.blend(actualScroll / maxScroll);
    }

    /**
     * 如果滑动和点击时触发的事件的时间差小于默认的时间间隔则算做点击事件，
     * 否则根据滑动位置回到开启或关闭状态
     */
    private void settle() {
        // A press released within the tap timeout counts as a tap and flips the state with
        // animation, wherever the thumb was dragged.
        if (System.currentTimeMillis() - touchDownTime < ViewConfiguration.getTapTimeout()) {
            toggle();
        } else {
            // Otherwise snap without animation to the nearer end: with midScroll 20, a
            // displacement of 25 goes on and 19 goes off.
            if (-getScrollX() < thumbPosition.midScroll) {
                setScrollPosition(0, 0);
            } else {
                setScrollPosition(-thumbPosition.maxScroll, 0);
            }
            // The redraw runs computeScroll, which commits the state and calls the listener if a
            // release marked the phase COMPLETED.
            invalidate();
        }
    }

    /**
     * 滚动到指定位置并更新背景色
     */
    private void setScrollPosition(float scrollX, float scrollY) {
        // offsetTo puts the track's left edge at scrollX in content coordinates, which scrollTo
        // maps back to screen x 0.
        trackRect.offsetTo(scrollX, scrollY);
        scrollTo((int) scrollX, (int) scrollY);
        float actualScroll = Math.abs(getScrollX());
        float maxScroll = thumbPosition.maxScroll - thumbPosition.minScroll;
        currentColor = colorEvaluator.blend(actualScroll / maxScroll);
    }

    /**
     * 滚动到指定位置，animated为true时带动画
     */
    private void animateScrollTo(float scrollX, float scrollY, boolean animated) {
        int dx = (int) (scrollX - getScrollX());
        int dy = (int) (scrollY - getScrollY());
        // A duration of 0 jumps to the target but still goes through computeScroll, so the commit
        // and callback follow the same path as an animated move.
        scroller.startScroll(getScrollX(), getScrollY(), dx, dy, animated ? 300 : 0);
        invalidate();
    }

    private void setToggleStateValue(int value) {
        this.toggleState = value;
    }

    /**
     * Does not set touchPhase to COMPLETED, so this change by itself does not trigger the
     * listener.
     */
    public void setToggleStateSilently(boolean value) {
        setToggleStateValue(value ? TOGGLE_STATE_ON : TOGGLE_STATE_OFF);
        // Moves the thumb and track color at once, as onLayout does, without the callback.
        setScrollPosition(value ? -thumbPosition.maxScroll : 0, 0);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Called automatically upon invalidate()
        if (scroller.computeScrollOffset()) {
            // Each animation frame moves the thumb, recomputes the color and schedules the next
            // frame.
            setScrollPosition(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else {

            // The callback and final state are applied only once the scroll rests exactly on an
            // end and a touch or setToggleState has marked the phase COMPLETED. The listener gets
            // the state the thumb came to rest in.
            if (Math.abs(getScrollX()) == thumbPosition.minScroll && touchPhase == TOUCH_PHASE_COMPLETED) {
                setToggleStateValue(TOGGLE_STATE_OFF);
                if (stateListener != null && touchPhase != TOUCH_PHASE_DISABLED && !suppressCallback) {
                    stateListener.onStateChanged(toggleState == TOGGLE_STATE_ON);
                }
                // Resetting to DISABLED keeps later redraws from committing or notifying again.
                touchPhase = TOUCH_PHASE_DISABLED;
                suppressCallback = false;
            } else if (Math.abs(getScrollX()) == thumbPosition.maxScroll && touchPhase == TOUCH_PHASE_COMPLETED) {
                setToggleStateValue(TOGGLE_STATE_ON);
                if (stateListener != null && touchPhase != TOUCH_PHASE_DISABLED && !suppressCallback) {
                    stateListener.onStateChanged(toggleState == TOGGLE_STATE_ON);
                }
                touchPhase = TOUCH_PHASE_DISABLED;
                suppressCallback = false;
            }
        }
    }

    /*** Public Functions ***/

    public boolean isToggled() {
      // Reflects the target state as soon as setToggleState is called, before any animation ends.
      return toggleState == TOGGLE_STATE_ON;
    }

    public boolean getToggleState() {
        return toggleState == TOGGLE_STATE_ON;
    }

    public void toggle() {
        // Uses the int overload, so unlike the Boolean ones it leaves the callback enabled.
        setToggleState(toggleState == TOGGLE_STATE_ON ? TOGGLE_STATE_OFF : TOGGLE_STATE_ON);
    }

    /*** Draw, Layout and Measure ***/

    @Override
    protected void onDraw(Canvas canvas) {
        trackPaint.setColor(currentColor);
        // A corner radius of half the height makes the track a pill.
        canvas.drawRoundRect(trackRect, getHeight() / 2.0f, getHeight() / 2.0f, trackPaint);
        // Draw the thumb separately so it rests "on top"
        canvas.drawCircle(thumbPosition.centerX, thumbPosition.centerY, thumbSize / 2, thumbPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The thumb center is fixed at the left end in content coordinates; only scrolling moves
        // it on screen.
        thumbPosition.centerY = (bottom - top) / 2.0f;
        thumbPosition.centerX = thumbPosition.centerY;
        // Each layout reapplies the position of the current state, e.g. after a size change.
        if (toggleState == TOGGLE_STATE_ON) {
            setScrollPosition(-thumbPosition.maxScroll, 0f);
        } else {
            setScrollPosition(0, 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int desiredHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Spec sizes are used whatever their mode; the thumb diameter is the height minus vertical
        // padding.
        thumbSize = desiredHeight - getPaddingTop() - getPaddingBottom();
        thumbPosition.minScroll = 0;
        // E.g. width 100 and height 60 give maxScroll 40 and midScroll 20, the latter by integer
        // division before widening to float.
        thumbPosition.maxScroll = desiredWidth - desiredHeight;
        thumbPosition.midScroll = (desiredWidth - desiredHeight) / 2;

        trackRect.set(0, 0, desiredWidth, desiredHeight);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /*** Touch Interactions ***/

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Requested on every event so a parent does not take over the drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchPhase = TOUCH_PHASE_IN_PROGRESS;
                lastTouchX = event.getX();
                touchDownTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                if (isTouchWithinBounds(event)) {
                    // dx is truncated to whole pixels while lastTouchX keeps the exact position,
                    // so sub-pixel movement is dropped.
                    int dx = (int) (event.getX() - lastTouchX);
                    lastTouchX = event.getX();
                    dragBy(dx);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Marks the gesture finished so computeScroll may commit the settled state.
                touchPhase = TOUCH_PHASE_COMPLETED;
                settle();
                break;
        }
        // Returning true consumes every event, so View.onTouchEvent and any click listener are not
        // reached.
        return true;
    }

    /*** Member Functions ***/

    public void setOnStateChangeListener(OnToggleStateChangeListener listener) {
        // The listener receives the settled state from computeScroll.
        stateListener = listener;
    }

    /**
     * 设置开启和关闭两种不同状态的回调函数
     */
    public interface OnToggleStateChangeListener {
        void onStateChanged(boolean state);
    }

    public void setToggleState(int value) {
        setToggleState(value, true);
    }

    /**
     * Accepts only the values of TOGGLE_STATE_OFF and TOGGLE_STATE_ON (1 and 2); any other value
     * throws. The state is stored at once while the thumb still moves, and computeScroll stores it
     * again when the thumb lands.
     */
    public void setToggleState(int value, boolean shouldAnimate) {
        switch (value) {
            case TOGGLE_STATE_OFF:
                touchPhase = TOUCH_PHASE_COMPLETED;
                animateScrollTo(0, 0, shouldAnimate);
                setToggleStateValue(value);
                break;

            case TOGGLE_STATE_ON:
                touchPhase = TOUCH_PHASE_COMPLETED;
                animateScrollTo(-thumbPosition.maxScroll, 0, shouldAnimate);
                setToggleStateValue(value);
                break;

            default:
                throw new IllegalArgumentException("ToggleButton setToggleState 参数state不符合要求");
        }
    }

    public void setToggleState(Boolean enabled) {
        setToggleState(enabled, true);
    }

    /**
     * A null Boolean throws NullPointerException when unboxed; suppressCallback stays set until
     * computeScroll settles on an end.
     */
    public void setToggleState(Boolean enabled, boolean shouldAnimate) {
        suppressCallback = true; // because we intervened in the toggling process by passing an argument, don't allow the callback
        setToggleState(enabled ? TOGGLE_STATE_ON : TOGGLE_STATE_OFF, shouldAnimate);
    }

    /*** Helper Classes ***/

    public class ColorEvaluator {
        private int startColor;
        private int endColor;
        private int[] startChannels;
        private int[] endChannels;

        public ColorEvaluator(int start, int end) {
            startColor = start;
            endColor = end;
            startChannels = new int[4];
            endChannels = new int[4];
            // Index 0 holds blue, 1 green, 2 red and 3 alpha, taken 8 bits at a time from the low
            // end.
            for (int i = 0, shift = 0; i < 4; i++, shift += 8) {
                startChannels[i] = ((startColor >> shift) & 0xFF);
                endChannels[i] = ((endColor >> shift) & 0xFF);
            }
        }

        /**
         * 根据传入的参数进行颜色渐变
         *
         * @param percentage 一个浮点型的值，取值范围是0.0~1.0
         * @return 根据百分比渐变后的颜色值
         */
        public int blend(float percentage) {
            int[] targetChannels = new int[4];
            for (int i = 0; i < 4; i++) {
                // Linear per-channel blend, truncated: red from 0xF9 (249) toward 0x44 (68) at 0.5
                // gives 158.5, stored as 158.
                targetChannels[i] = (int) (startChannels[i] + ((endChannels[i] - startChannels[i]) * percentage));
            }
            // Channels are reassembled in reverse index order, alpha first.
            return Color.argb(targetChannels[3], targetChannels[2], targetChannels[1], targetChannels[0]);
        }
    }

    /**
     * Scroll limits are positive thumb displacements in pixels, set by onMeasure, while the view's
     * scroll offset uses their negated values; the center comes from onLayout.
     */
    public class ThumbPosition {
        public float centerX;
        public float centerY;
        public float minScroll;
        public float maxScroll;
        public float midScroll;

        public ThumbPosition(float x, float y) {
            centerX = x;
            centerY = y;
        }
    }
}
