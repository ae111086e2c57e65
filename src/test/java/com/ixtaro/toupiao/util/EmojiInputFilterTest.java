/*
 * Checks that EmojiInputFilter removes an emoji and lets ordinary text through unchanged.
 */
package com.ixtaro.toupiao.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EmojiInputFilterTest {

    private CharSequence filter(String input) {
        // Filters the whole string as a fresh insertion, with no destination text and an empty
        // destination range.
        return new EmojiInputFilter().filter(input, 0, input.length(), null, 0, 0);
    }

    @Test
    public void dropsALoneEmojiAndKeepsText() {
        // One supplementary-plane code point, stored as two chars, is dropped entirely, leaving
        // empty text.
        assertEquals("", filter(new String(Character.toChars(0x1F601))).toString());
        assertEquals("投票标题", filter("投票标题").toString());
    }
}
