/*
 * Dialog base class that sits at the bottom of the screen, full width and as tall as its content.
 * Subclasses build the view in createContentView.
 */
package com.ixtaro.toupiao.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ixtaro.toupiao.R;

/**
 * 从底部弹出、占满宽度的对话框；内容在显示时由{@link #createContentView()}创建
 */
public abstract class BaseBottomDialog extends Dialog {
    protected Context context;

    public BaseBottomDialog(Context context) {
        super(context, R.style.BottomDialogStyle);
        this.context = context;
    }

    public abstract View createContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is set before the window attributes change. The attributes are applied in
        // onCreate, which Dialog runs before the dialog is first shown.
        setContentView(createContentView());
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Only gravity, width and height are changed; the other window attributes from the dialog
        // style stay as they are.
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}
