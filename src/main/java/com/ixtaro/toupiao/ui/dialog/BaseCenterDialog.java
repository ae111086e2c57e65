/*
 * Dialog base class that is centred on the screen, 85% of the display width and as tall as its
 * content. Subclasses build the view in createContentView.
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
 * 居中显示的对话框，宽度为屏幕的85%；内容在显示时由{@link #createContentView()}创建
 */
public abstract class BaseCenterDialog extends Dialog {
    protected Context context;

    public BaseCenterDialog(Context context) {
        super(context, R.style.CenterDialogStyle);
        this.context = context;
    }

    public abstract View createContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(createContentView());
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // The width is worked out once, when onCreate runs. Example: a 1080 px wide display gives
        // (int) 918.0 = 918 px. A later rotation does not recompute it.
        params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}
