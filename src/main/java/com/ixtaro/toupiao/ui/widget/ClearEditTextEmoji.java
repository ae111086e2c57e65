/*
 * Works as a clear-button text field: a clear icon occupies the right compound-drawable slot only
 * while the field is focused and non-empty, and a touch that starts and ends on it empties the
 * text. Focus and text callbacks both route through setClearIconVisible, and onTouchEvent treats a
 * non-null right drawable as the icon being shown. Watchers added through addTextWatcher, this
 * view included, are unregistered on detach and registered again on attach. At construction an
 * EmojiInputFilter is placed ahead of any filters from XML, and setMaxLength keeps it at the front
 * when it replaces the array.
 */
package com.ixtaro.toupiao.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.util.EmojiInputFilter;

import java.util.ArrayList;

/**
 * 带有删除按钮的输入框，输入内容经过EmojiInputFilter过滤
 */
public class ClearEditTextEmoji extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {

    private OnFocusLostListener onFocusLostListener;
    private Drawable clearIcon;
    /**
     * Last focus state reported to onFocusChange; text changes show or hide the icon only while
     * this is true.
     */
    private boolean hasFocus;
    /**
     * Records whether ACTION_DOWN landed on the icon; the release must also land there before the
     * text is cleared.
     */
    private boolean touchingClearIcon = false;
    /**
     * Lazily created list of every watcher passed to addTextWatcher, kept while detached so attach
     * can restore them.
     */
    private ArrayList<TextWatcher> textWatchers;
    private OnFocusChangeListener customFocusListener;


    public ClearEditTextEmoji(Context context) {
        this(context, null);
    }

    public ClearEditTextEmoji(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditTextEmoji(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The right drawable from XML, if any, is reused as the clear icon; otherwise the packaged
        // default is loaded.
        clearIcon = getCompoundDrawables()[2];
        setCompoundDrawablePadding(10);
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.ic_clear_text);
        }
        // Bounds are required because setCompoundDrawables uses the drawable's current bounds
        // rather than its intrinsic size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        // Registering this view through addTextWatcher keeps it in the list restored on attach.
        addTextWatcher(this);

        InputFilter[] xmlFilters = getFilters();
        InputFilter[] filters = new InputFilter[xmlFilters.length + 1];
        // Filters run in array order, so the emoji filter sees input before any XML filter; e.g.
        // one XML length filter yields a two-entry array with it at index 1.
        filters[0] = new EmojiInputFilter();
        System.arraycopy(xmlFilters, 0, filters, 1, xmlFilters.length);
        // setFilters replaces the whole filter array, so this runs after super() has applied any
        // XML filters and keeps them after the emoji filter.
        setFilters(filters);

    }

    private boolean isClearIconTouched(MotionEvent event) {
        // Checks x only: with width 200, right padding 10, a 30-pixel icon and drawable padding
        // 10, the total right padding is 50 and a hit needs x between 150 and 190.
        return ((event.getX() > (getWidth() - getTotalPaddingRight())) && (event.getX() < (getWidth() - getPaddingRight())));
    }

    public void addTextWatcher(TextWatcher watcher) {
        if (textWatchers == null) {
            textWatchers = new ArrayList<>();
        }
        // Duplicates are not checked; the same watcher added twice is called twice per change.
        textWatchers.add(watcher);
        addTextChangedListener(watcher);
    }

    /**
     * Detaches every registered watcher, including this view; the list is kept, so
     * onAttachedToWindow registers them again.
     */
    public void removeTextWatchers() {
        if (textWatchers != null && textWatchers.size() > 0) {
            for (TextWatcher w : textWatchers) {
                removeTextChangedListener(w);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again the watchers a detach removed; each is removed first so none runs twice.
        removeTextWatchers();
        if (textWatchers != null) {
            for (TextWatcher w : textWatchers) {
                addTextChangedListener(w);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Watchers remain listed, so onAttachedToWindow can register them again.
        removeTextWatchers();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (customFocusListener != null) {
            // The outside listener is told first, before the icon update and any focus-lost
            // callback.
            customFocusListener.onFocusChange(v, hasFocus);
        }
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
            if (this.onFocusLostListener != null) {
                this.onFocusLostListener.onFocusLost();
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // While unfocused, text changes leave the icon hidden.
        if (this.hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // DO NOTHING
    }

    @Override
    public void afterTextChanged(Editable s) {
        // DO NOTHING
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchingClearIcon = isClearIconTouched(event);
                break;
            case MotionEvent.ACTION_UP:
                // The right slot is non-null only while the icon is shown, so a hidden icon cannot
                // be clicked.
                if (getCompoundDrawables()[2] != null) {
                    boolean closeClicked = isClearIconTouched(event);
                    if (touchingClearIcon && closeClicked) {
                        // Calls the String overload, which also moves the cursor to 0; the text
                        // change then hides the icon.
                        setText("");
                    }
                    touchingClearIcon = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                touchingClearIcon = false;
                break;
        }
        // Standard EditText touch handling still runs afterward.
        return super.onTouchEvent(event);
    }

    protected void setClearIconVisible(boolean visible) {
        // The left, top and bottom drawables are kept; only the right slot toggles between the
        // icon and null.
        Drawable right = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    /**
     * E.g. setMaxLength(20) leaves exactly these two filters, so any other filter from XML is
     * dropped.
     */
    public void setMaxLength(int maxLen) {
        // This replaces the whole filter array, so the EmojiInputFilter is set again with it.
        setFilters(new InputFilter[]{new EmojiInputFilter(), new InputFilter.LengthFilter(maxLen)});
    }

    public void setOnCustomFocusChangeListener(OnFocusChangeListener listener) {
        this.customFocusListener = listener;
    }

    public void setOnFocusChange(OnFocusLostListener focusChangeListener) {
        this.onFocusLostListener = focusChangeListener;
    }

    /**
     * Places the cursor at the end of the new text, or at 0 when it is null or empty.
     */
    public void setText(String text) {
        setText((CharSequence) text);
        setSelection(TextUtils.isEmpty(text) ? 0 : length());
    }

    public interface OnFocusLostListener {
        void onFocusLost();
    }
}
