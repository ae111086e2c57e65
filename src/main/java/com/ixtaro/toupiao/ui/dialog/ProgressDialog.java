/*
 * Loading dialog that the static factories construct and show at once. The cancelable flag is
 * stored before show so that onCreate can apply it when the window is built. messageView exists
 * only after onCreate, so a setMessage call made before then is ignored. Back presses go to the
 * custom cancel listener when one is set, and otherwise to the default dialog handling.
 */
package com.ixtaro.toupiao.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.app.AppContext;

public class ProgressDialog extends Dialog {

    private TextView messageView;
    boolean cancelable;
    private OnCancelListener cancelListener;

    protected ProgressDialog(Context context) {
        super(context, R.style.ProgressDialogTheme);
    }

    public static ProgressDialog create(Context context) {
        return createCancelable(context, false);
    }

    public static ProgressDialog createCancelable(Context context, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.cancelable = cancelable;
        dialog.show();

        return dialog;
    }

    public void setMessage(String message) {
        if (messageView != null) {
            // A null message falls back to the default loading text.
            messageView.setText(message == null ? AppContext.getString(R.string.loading_dialog) : message);
        }
    }

    @Override
    public void onBackPressed() {
        if (cancelListener != null) {
            cancelListener.onCancel();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progress);

        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
        messageView = findViewById(R.id.tvContent);
    }

    public interface OnCancelListener {
        void onCancel();
    }
}
