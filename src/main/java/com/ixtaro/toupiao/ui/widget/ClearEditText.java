/*
 * Shows a clear icon in the right compound-drawable slot whenever the field has focus and holds
 * text, and empties the field when a touch both starts and ends on that icon. Focus changes and
 * text changes each recompute the icon's visibility through setClearIconVisible. Whether the right
 * slot holds null or the icon is the visibility state that onTouchEvent reads. The view registers
 * itself as a TextWatcher through addTextWatcher, so it sits in the same tracked list as outside
 * watchers; detach unregisters that list and attach registers it again. The view's own
 * focus-listener slot holds this view, so outside focus handling goes through
 * setOnCustomFocusChangeListener or the focus-lost listener.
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

import java.util.ArrayList;

/**
 * 带有删除按钮的输入框
 */
public class ClearEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {

    private OnFocusLostListener onFocusLostListener;
    private Drawable clearIcon;
    /**
     * Mirrors the last focus callback; onTextChanged updates the icon only while it is true.
     */
    private boolean hasFocus;
    /**
     * Set on ACTION_DOWN, so a clear needs both the press and the release on the icon; a press
     * elsewhere that slides onto the icon does nothing.
     */
    private boolean touchingClearIcon = false;
    /**
     * Created on the first addTextWatcher call and kept across detach, so its watchers can be
     * registered again on attach.
     */
    private ArrayList<TextWatcher> textWatchers;
    private OnFocusChangeListener customFocusListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Index 2 is the right drawable: one set in XML becomes the clear icon, otherwise the
        // packaged default is loaded.
        clearIcon = getCompoundDrawables()[2];
        setCompoundDrawablePadding(10);
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.ic_clear_text);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they are set once here to
        // its intrinsic size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        // Going through addTextWatcher puts this view in the list that attach and detach manage.
        addTextWatcher(this);
    }

    private boolean isClearIconTouched(MotionEvent event) {
        // Only x is tested, against a band between the inner edge of the icon area and the right
        // padding. E.g. width 300, right padding 20, icon 40 wide and drawable padding 10 give a
        // total right padding of 70, so x must fall between 230 and 280.
        return ((event.getX() > (getWidth() - getTotalPaddingRight())) && (event.getX() < (getWidth() - getPaddingRight())));
    }

    public void addTextWatcher(TextWatcher watcher) {
        if (textWatchers == null) {
            textWatchers = new ArrayList<>();
        }
        // A watcher added twice is stored twice and registered twice.
        textWatchers.add(watcher);
        addTextChangedListener(watcher);
    }

    /**
     * Unregisters every watcher added through addTextWatcher, including this view itself; the list
     * is kept, so onAttachedToWindow registers them again.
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
        // The list is kept, so these watchers come back on the next attach.
        removeTextWatchers();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (customFocusListener != null) {
            // The custom listener runs before the icon update and before the focus-lost callback.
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
        // Text changed while unfocused leaves the icon hidden until focus returns.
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
                // A non-null right drawable means the icon is currently shown, so releases over
                // the area of a hidden icon are ignored.
                if (getCompoundDrawables()[2] != null) {
                    boolean closeClicked = isClearIconTouched(event);
                    if (touchingClearIcon && closeClicked) {
                        // Resolves to the String overload below, which also puts the cursor at 0;
                        // the resulting onTextChanged hides the icon.
                        setText("");
                    }
                    touchingClearIcon = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                touchingClearIcon = false;
                break;
        }
        // The event still reaches the normal EditText handling, so focus and cursor placement
        // happen as usual.
        return super.onTouchEvent(event);
    }

    protected void setClearIconVisible(boolean visible) {
        // Only the right slot changes; the left, top and bottom drawables are passed back as they
        // are.
        Drawable right = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    public void setMaxLength(int maxLen) {
        // Replaces the whole filter array, dropping any filters set in XML.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen)});
    }

    public void setOnCustomFocusChangeListener(OnFocusChangeListener listener) {
        this.customFocusListener = listener;
    }

    public void setOnFocusChange(OnFocusLostListener focusChangeListener) {
        this.onFocusLostListener = focusChangeListener;
    }

    /**
     * Puts the cursor after the new text, or at 0 for null or empty text; e.g. "abc" leaves the
     * selection at 3.
     */
    public void setText(String text) {
        setText((CharSequence) text);
        setSelection(TextUtils.isEmpty(text) ? 0 : length());
    }

    public interface OnFocusLostListener {
        void onFocusLost();
    }
}
