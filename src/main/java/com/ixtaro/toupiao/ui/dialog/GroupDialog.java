/*
 * Centered dialog for adding a group or editing an existing one through two inputs, a number and a
 * name. A passed group prefills the inputs. On save both trimmed values must be non-empty; they
 * are written onto that same GroupData, or onto a new one, and the dialog closes only if the
 * callback returns true. The soft keyboard is requested for the number field when the dialog shows
 * and hidden for both fields in the dismiss override, so cancel and a successful save both hide
 * it.
 */
package com.ixtaro.toupiao.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ixtaro.toupiao.R;
import com.ixtaro.toupiao.model.GroupData;
import com.ixtaro.toupiao.util.ToastUtils;

/**
 * 添加/修改 分组
 */
public class GroupDialog extends BaseCenterDialog {

    protected GroupDialog(Context context, GroupData group, OnSaveListener callback) {
        super(context);
        this.group = group;
        this.callback = callback;
    }

    private GroupData group;
    private OnSaveListener callback;
    private EditText numberInput;
    private EditText nameInput;

    @Override
    public View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_group, null);
        numberInput = view.findViewById(R.id.etNum);
        nameInput = view.findViewById(R.id.etName);
        if (group != null) {
            numberInput.setText(group.indexNo);
            // Puts the cursor after the prefilled number so that typing appends to it.
            numberInput.setSelection(numberInput.getText().toString().trim().length());
            nameInput.setText(group.title);
        }
        // 取消
        view.findViewById(R.id.tvCancel).setOnClickListener(this::onCancelClick);
        // 确定
        view.findViewById(R.id.tvSure).setOnClickListener(this::onSaveClick);

        setCanceledOnTouchOutside(false);
        setOnShowListener(this::onShow);

        return view;
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    private void onSaveClick(View v) {
        String num = numberInput.getText().toString().trim();
        String title = nameInput.getText().toString().trim();

        if (TextUtils.isEmpty(num)) {
            ToastUtils.showToastById(R.string.dialog_group_num);
            return;
        }
        if (TextUtils.isEmpty(title)) {
            ToastUtils.showToastById(R.string.dialog_group_name);
            return;
        }
        if (callback != null) {
            // The passed-in group is edited directly, so a caller holding it sees the new title
            // and number even when onSave returns false and the dialog stays open.
            if (group == null) {
                group = new GroupData();
            }
            GroupData itemData = group;
            itemData.title = title;
            itemData.indexNo = num;
            if (callback.onSave(itemData)) {
                dismiss(); // 保存成功关闭对话框
            }

        }

    }

    private void onShow(DialogInterface dialogInterface) {
        toggleKeyboard(false);
    }

    public static GroupDialog open(Context context, GroupData group, OnSaveListener callback) {
        GroupDialog dialog = new GroupDialog(context, group, callback);
        dialog.show();
        return dialog;
    }

    // 显示或隐藏软键盘
    public void toggleKeyboard(boolean isClose) {

        // Does nothing before createContentView has assigned the inputs.
        if (numberInput != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (isClose) {
                // 关闭软键盘
                imm.hideSoftInputFromWindow(numberInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                if (nameInput != null) {
                    imm.hideSoftInputFromWindow(nameInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } else {
                // 打开软键盘
                imm.showSoftInput(numberInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    @Override
    public void dismiss() {
        toggleKeyboard(true);
        super.dismiss();
    }

    /**
     * Returning true closes the dialog after a save. Returning false keeps it open with the typed
     * values so the user can correct them.
     */
    public interface OnSaveListener {
        boolean onSave(GroupData group);
    }
}
