/*
 * Checks two custom widgets inside a plain Robolectric activity. The first is LToggleButton's
 * track color and scroll position before and after a silent state change. The second covers the
 * clear-icon fields' text watchers and the emoji field's filtering. The toggle is measured and
 * laid out by hand at 100 by 40 so that drawing has a size, and trackColor reads the color through
 * a Canvas that records the paint given to drawRoundRect.
 */
package com.ixtaro.toupiao.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The toggle of the publish form's senior page and the input fields with a clear icon. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * JUnit creates a new test instance for each method, so every test gets its own activity.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    @Test
    public void toggleTrackShowsItsStateAndFollowsTheSilentSetter() {
        LToggleButton toggle = new LToggleButton(activity);
        new FrameLayout(activity).addView(toggle);
        toggle.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        toggle.layout(0, 0, 100, 40);
        assertEquals(0xFFF9F9F9, trackColor(toggle));

        // The silent setter must still move the thumb at once: the view scrolls to -60, and the
        // track is redrawn green.
        toggle.setToggleStateSilently(true);
        assertEquals(-60, toggle.getScrollX());
        assertEquals(0xFF44DB5B, trackColor(toggle));
    }

    @Test
    public void clearFieldsKeepTheirWatchersAfterAReattachAndTheEmojiFilterWithALength() {
        ClearEditText plain = new ClearEditText(activity);
        ClearEditTextEmoji emoji = new ClearEditTextEmoji(activity);
        List<String> typed = new ArrayList<>();
        plain.addTextWatcher(watcher(typed));
        emoji.addTextWatcher(watcher(typed));
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        // Each field is added, removed and added again before text is set, so its watcher must
        // survive a detach; one afterTextChanged per field gives two entries.
        for (EditText field : new EditText[]{plain, emoji}) {
            root.addView(field);
            root.removeView(field);
            root.addView(field);
            field.setText("一组");
        }
        assertEquals(2, typed.size());

        // After a max length is set, appending the emoji code point (a surrogate pair) is expected
        // to be filtered out, leaving the text unchanged.
        emoji.setMaxLength(10);
        emoji.setText("投票");
        emoji.append(new String(Character.toChars(0x1F601)));
        assertEquals("投票", emoji.getText().toString());
    }

    /**
     * Records the text after each change and ignores the other two callbacks.
     */
    private static TextWatcher watcher(List<String> typed) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                typed.add(s.toString());
            }
        };
    }

    /** The color the track is drawn in. */
    private static int trackColor(LToggleButton toggle) {
        // A one-element array lets the anonymous Canvas write the color out. If drawRoundRect runs
        // more than once, the last paint wins, and 0 comes back if it never runs.
        int[] color = new int[1];
        toggle.draw(new Canvas() {
            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                color[0] = paint.getColor();
            }
        });
        return color[0];
    }
}
