/*
 * Confirmation dialog with a close icon and a confirm button. Confirm runs the optional listener
 * and then dismisses, while close only dismisses. It keeps the BaseDialog defaults, so taps on the
 * top and bottom areas also dismiss it.
 */
package com.ixtaro.toupiao.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ixtaro.toupiao.R;

public class CopyActivitySuccess extends BaseDialog {
    private View.OnClickListener listener;

    protected CopyActivitySuccess(Context context, View.OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.dialog_copy_success, null);
        view.findViewById(R.id.ivClose).setOnClickListener(v -> onCloseClick(v));
        view.findViewById(R.id.tvSure).setOnClickListener(v -> onSureClick(v));
        return view;
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    /**
     * The listener receives the confirm button's view and may be null.
     */
    private void onSureClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
        dismiss();
    }

    public static CopyActivitySuccess show(Context context, View.OnClickListener listener) {
        CopyActivitySuccess dialog = new CopyActivitySuccess(context, listener);
        dialog.show();
        return dialog;
    }
}
