/*
 * Click handler that passes a click to notRepeatClick only when more than interval milliseconds
 * have passed since the last click it passed on; as a ClickableSpan it can also be set on a span
 * of text.
 */
package com.ixtaro.toupiao.ui.listgroup.holder;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 防重复点击：间隔内的再次点击被忽略；也可作为文字中的可点击片段使用
 */
public abstract class NotRepeatClickListener extends ClickableSpan implements View.OnClickListener {
    private final int interval;
    private long lastClickTime;

    public NotRepeatClickListener() {
        this(1000);
    }

    public NotRepeatClickListener(int interval) {
        this.interval = interval;
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // 0 means "never clicked"; e.g. with 1000 ms, clicks at t and t+800 pass only the first,
        // and a click at t+1001 passes again.
        if (lastClickTime == 0 || now - lastClickTime > interval) {
            lastClickTime = now;
            notRepeatClick(v);
        }
    }

    public abstract void notRepeatClick(View v);
}
