/*
 * Collects menu entries and their click listeners, then creates and shows a BottomDialog from
 * itself in one step.
 */
package com.ixtaro.toupiao.ui.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.StringRes;

import com.ixtaro.toupiao.model.BottomItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部操作菜单：每个条目一段文字和一个点击事件
 */
public class BottomDialogBuilder {
    protected Context context;
    protected List<BottomItem> items = new ArrayList<>();
    /**
     * Kept at matching indexes with items: entry i pairs with listener i, because addTextItem
     * appends to both lists together.
     */
    protected List<View.OnClickListener> listeners = new ArrayList<>();

    private BottomDialogBuilder(Context context) {
        this.context = context;
    }

    public static BottomDialogBuilder create(Context context) {
        return new BottomDialogBuilder(context);
    }

    public BottomDialogBuilder addTextItem(@StringRes int textRes, View.OnClickListener listener) {
        // The text is resolved right away through context, so a bad resource id fails here rather
        // than when the menu opens.
        items.add(new BottomItem(context.getString(textRes)));
        listeners.add(listener);
        return this;
    }

    /**
     * 创建并显示菜单
     */
    public BottomDialog build() {
        // The dialog is built from this builder and shown before it is returned; the caller does
        // not need to call show.
        BottomDialog dialog = new BottomDialog(this);
        dialog.show();
        return dialog;
    }
}
