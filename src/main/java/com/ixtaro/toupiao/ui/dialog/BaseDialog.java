/*
 * Base for full-window dialogs. Each subclass supplies its view through createContentView, and
 * onCreate places that view inside a wrapper layout chosen by getLayoutRes. The wrapper's top and
 * bottom areas are click targets that dismiss the dialog when dismissOnClick is true. The window
 * is stretched to the full screen with no dimming.
 */
package com.ixtaro.toupiao.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AlertDialog;

import com.ixtaro.toupiao.R;

public abstract class BaseDialog extends AlertDialog implements View.OnClickListener {
    private View topView, bottomView;
    private boolean dismissOnClick;


    protected BaseDialog(Context context) {
        this(context, true);
    }

    protected BaseDialog(Context context, boolean dismissOnClick) {
        super(context, R.style.fullscreen_dialog);

        this.dismissOnClick = dismissOnClick;
    }

    public abstract View createContentView(LayoutInflater inflater);

    @Override
    public void onClick(View v) {
        if(dismissOnClick) {
            dismiss();
        }
    }

    public @LayoutRes
    int getLayoutRes() {
        return R.layout.dialog_base_default;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestFeature must come before setContentView, or the platform throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // createContentView runs during onCreate, so any field it sets in a subclass stays null
        // until the dialog is first shown.
        View content = createContentView(inflater);
        View dialog = inflater.inflate(getLayoutRes(), null);
        topView = dialog.findViewById(R.id.dialog_top);
        bottomView = dialog.findViewById(R.id.dialog_bottom);
        // An overriding getLayoutRes must provide dialog_top, dialog_bottom and a LinearLayout
        // named dialog_content, or these lookups fail.
        topView.setOnClickListener(this);
        bottomView.setOnClickListener(this);
        ((LinearLayout) dialog.findViewById(R.id.dialog_content)).addView(content, params);

        setContentView(dialog, params);

        // These calls overwrite earlier settings, so a subclass that wants different cancel
        // behavior must change it after calling super.onCreate.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.alpha = 1.0f;
        layoutParams.dimAmount = 0.0f;
        getWindow().setAttributes(layoutParams);
    }
}
