/*
 * Shared base for the time picker dialogs: it builds a DatePickerModel from the builder's time,
 * sets the title, sure and cancel texts, and on sure passes the subclass's selectedTime() to the
 * builder's callback before dismissing. Subclasses call bindButtons from createContentView only
 * after their pickers are assigned, because selectedTime reads them.
 */
package com.ixtaro.toupiao.ui.dialog;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ixtaro.toupiao.R;

import app.vote.DatePickerModel;

import java.util.List;

/**
 * 时间选择对话框的共同部分：标题、按钮与回调；子类给出选中的文本
 */
abstract class TimeDialog extends BaseBottomDialog {
    protected final TimeDialogBuilder builder;
    protected final DatePickerModel model;

    protected TimeDialog(TimeDialogBuilder builder) {
        super(builder.context);
        this.builder = builder;
        // One model per dialog, made once from builder.timeMillis when the dialog is constructed.
        this.model = new DatePickerModel(builder.timeMillis);
    }

    /** The text handed to the callback on sure. */
    protected abstract String selectedTime();

    protected void bindButtons(View view) {
        ((TextView) view.findViewById(R.id.tvTitle)).setText(builder.title);
        TextView sure = view.findViewById(R.id.tvSure);
        TextView cancel = view.findViewById(R.id.tvCancel);
        sure.setText(builder.sureText);
        cancel.setText(builder.cancelText);
        cancel.setOnClickListener(v -> dismiss());
        // The callback runs before dismiss, so selectedTime still reads the live picker values;
        // with a null callback sure only closes the dialog.
        sure.setOnClickListener(v -> {
            if (builder.callback != null) {
                builder.callback.onTimeSelected(selectedTime());
            }
            dismiss();
        });
    }

    static void setValues(NumberPicker picker, List<String> values, int index) {
        // The old labels are cleared first, since they must never be fewer than the new range.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.size() - 1);
        // Labels replace the numbers, so a picker's value is an index into this list, not the
        // label itself.
        picker.setDisplayedValues(values.toArray(new String[0]));
        picker.setValue(index);
    }
}
