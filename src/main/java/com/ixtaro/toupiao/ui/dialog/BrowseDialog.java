/*
 * Asks for a number while showing the current browseCount, and hands the trimmed text to
 * BrowseListener on confirm. The keyboard opens when the dialog is shown and closes in dismiss,
 * which both cancel and confirm go through.
 */
package com.ixtaro.toupiao.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.app.AppContext;
import com.ixtaro.toupiao.util.ToastUtils;

public class BrowseDialog extends BaseCenterDialog {

    private EditText numberInput;
    private TextView actualNumText;
    private BrowseListener listener;
    private long browseCount;

    protected BrowseDialog(Context context,long browseCount, BrowseListener listener) {
        super(context);
        this.browseCount=browseCount;
        this.listener = listener;
    }

    @Override
    public View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_browse, null);
        numberInput = view.findViewById(R.id.etNum);
        actualNumText = view.findViewById(R.id.tvActualNum);
        actualNumText.setText(AppContext.getFormattedString(R.string.dialog_browse,browseCount));
        view.findViewById(R.id.tvCancel).setOnClickListener(v -> onCancelClick(v));
        view.findViewById(R.id.tvSure).setOnClickListener(v -> onSureClick(v));
        setCanceledOnTouchOutside(false);
        setOnShowListener(dialog -> onShow(dialog));
        return view;
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    private void onSureClick(View v) {
        // Only emptiness is checked. The text is passed on as a string, not parsed, so the
        // listener may receive non-numeric input.
        String num = numberInput.getText().toString().trim();
        if (TextUtils.isEmpty(num)) {
            ToastUtils.showToastById(R.string.dialog_browse_num);
            // An empty entry shows a toast and keeps the dialog open.
            return;
        }
        if (listener != null) {
            listener.onConfirm(num);
        }
        dismiss();
    }

    /**
     * Opening the keyboard waits for the show callback because the input has no window before
     * then.
     */
    private void onShow(DialogInterface dialog) {
        toggleKeyboard(false);
    }

    public static BrowseDialog show(Context context,long browseCount, BrowseListener listener) {
        BrowseDialog dialog = new BrowseDialog(context,browseCount, listener);
        dialog.show();
        return dialog;
    }

    /**
     * 关闭或打开软键盘
     */
    public void toggleKeyboard(boolean close) {
        // Does nothing until createContentView has set numberInput.
        if (numberInput != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (close) {
                // Hiding the keyboard needs the input's window token, which is why dismiss calls
                // this before super.dismiss.
                imm.hideSoftInputFromWindow(numberInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                imm.showSoftInput(numberInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    @Override
    public void dismiss() {
        toggleKeyboard(true);
        super.dismiss();
    }

    public interface BrowseListener {
        void onConfirm(String num);
    }
}
