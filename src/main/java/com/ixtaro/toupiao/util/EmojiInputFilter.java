/*
 * Blocks single emoji and symbol characters typed into a text field. A static initializer fills a
 * set with fixed code points and inclusive ranges, each stored as the String form of one code
 * point. filter compares inserted text against that set.
 */
package com.ixtaro.toupiao.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.HashSet;
import java.util.Set;

public class EmojiInputFilter implements InputFilter {

    /**
     * One entry per code point. Values below 0x10000 become one char, and higher values become a
     * two-char surrogate pair. Overlapping ranges just re-add entries already there.
     */
    private static Set<String> emojiSet = new HashSet<String>();

    static {
        addCodePointRange(emojiSet, 0x1F601, 0x1F64F);
        addCodePointRange(emojiSet, 0x2702, 0x27B0);

        addCodePointRange(emojiSet, 0x1F680, 0x1F6C0);
        addCodePoint(emojiSet, 0x24C2);
        addCodePointRange(emojiSet, 0x1F170, 0x1F251);
        addCodePointRange(emojiSet, 0x1F600, 0x1F636);
        addCodePointRange(emojiSet, 0x1F681, 0x1F6C5);
        addCodePointRange(emojiSet, 0x1F30D, 0x1F567);
        addCodePoint(emojiSet, 0x1F004);
        addCodePoint(emojiSet, 0x1F0CF);
        addCodePointRange(emojiSet, 0x1F300, 0x1F30D);
        addCodePointRange(emojiSet, 0x1F5FB, 0x1F5FF);
        addCodePoint(emojiSet, 0xA9);//copyright
        addCodePoint(emojiSet, 0xAE);
        addCodePoint(emojiSet, 0x23);
        addCodePoint(emojiSet, 0x203C);
        addCodePoint(emojiSet, 0x2049);
        addCodePoint(emojiSet, 0x20E3);
        addCodePoint(emojiSet, 0x2122);
        addCodePoint(emojiSet, 0x2139);
        addCodePointRange(emojiSet, 0x2194, 0x2199);
        addCodePointRange(emojiSet, 0x21A9, 0x21AA);
        addCodePointRange(emojiSet, 0x231A, 0x231B);
        addCodePointRange(emojiSet, 0x23E9, 0x23EC);
        addCodePoint(emojiSet, 0x23F0);
        addCodePoint(emojiSet, 0x23F3);
        addCodePointRange(emojiSet, 0x25AA, 0x25AB);
        addCodePointRange(emojiSet, 0x25FB, 0x25FE);
        addCodePointRange(emojiSet, 0x2600, 0x26FE);
        addCodePointRange(emojiSet, 0x2934, 0x2935);
        addCodePointRange(emojiSet, 0x2B05, 0x2B07);
        addCodePointRange(emojiSet, 0x2B1B, 0x2B1C);
        addCodePoint(emojiSet, 0x2B50);
        addCodePoint(emojiSet, 0x2B55);
        addCodePoint(emojiSet, 0x3030);
        addCodePoint(emojiSet, 0x303D);
        addCodePoint(emojiSet, 0x3297);
        addCodePoint(emojiSet, 0x3299);
    }

    private static void addCodePoint(Set<String> emojiSet, int i) {
        if (emojiSet == null) {
            return;
        }
        emojiSet.add(new String(new int[]{i}, 0, 1));
    }

    /**
     * Both ends are inclusive, so 0x231A to 0x231B adds two entries. A start greater than end adds
     * none.
     */
    private static void addCodePointRange(Set<String> emojiSet, int start, int end) {
        if (emojiSet == null) {
            return;
        }
        if (start > end) {
            return;
        }
        for (int i = start; i <= end; i++) {
            emojiSet.add(new String(new int[]{i}, 0, 1));
        }
    }

    /**
     * The whole source is compared and start and end are ignored. A single listed character typed
     * alone equals a set entry and returns "", which drops the insert. Text that pairs one with
     * any other character does not match and is kept as is.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        return emojiSet.contains(source.toString()) ? "" : source;
    }
}
