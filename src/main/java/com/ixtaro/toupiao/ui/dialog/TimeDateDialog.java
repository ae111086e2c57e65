package com.ixtaro.toupiao.ui.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ixtaro.toupiao.R;

import app.vote.DatePickerModel;

import java.util.List;

/**
 * 选择日期，回调"yyyy-MM-dd"
 */
public class TimeDateDialog extends BaseBottomDialog {
    private final TimeDialogBuilder builder;
    private final DatePickerModel model;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;

    protected TimeDateDialog(TimeDialogBuilder builder) {
        super(builder.context);
        this.builder = builder;
        this.model = new DatePickerModel(builder.timeMillis);
    }

    @Override
    public View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_time_date, null);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(builder.title);
        yearPicker = view.findViewById(R.id.npYear);
        monthPicker = view.findViewById(R.id.npMonth);
        dayPicker = view.findViewById(R.id.npDay);
        // The year list starts at the current year, so an earlier year opens on the first entry.
        setValues(yearPicker, model.getYearList(), Math.max(model.year - model.currentYear, 0));
        setValues(monthPicker, model.getMonthList(), model.month - 1);
        updateDays(model.day);
        yearPicker.setOnValueChangedListener((picker, oldVal, newVal) -> updateDays(dayPicker.getValue() + 1));
        monthPicker.setOnValueChangedListener((picker, oldVal, newVal) -> updateDays(dayPicker.getValue() + 1));
        bindButtons(view, builder);
        return view;
    }

    private void updateDays(int day) {
        List<String> days = model.getDayList(model.currentYear + yearPicker.getValue(), monthPicker.getValue() + 1);
        setValues(dayPicker, days, Math.min(day, days.size()) - 1);
    }

    private void bindButtons(View view, TimeDialogBuilder builder) {
        TextView sure = view.findViewById(R.id.tvSure);
        TextView cancel = view.findViewById(R.id.tvCancel);
        sure.setText(builder.sureText);
        cancel.setText(builder.cancelText);
        cancel.setOnClickListener(v -> dismiss());
        sure.setOnClickListener(v -> {
            if (builder.callback != null) {
                builder.callback.onTimeSelected(selectedDate());
            }
            dismiss();
        });
    }

    private String selectedDate() {
        return (model.currentYear + yearPicker.getValue()) + "-" + model.formatTwoDigits(monthPicker.getValue() + 1)
                + "-" + model.formatTwoDigits(dayPicker.getValue() + 1);
    }

    static void setValues(NumberPicker picker, List<String> values, int index) {
        // The old labels are cleared first, since they must never be fewer than the new range.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.size() - 1);
        picker.setDisplayedValues(values.toArray(new String[0]));
        picker.setValue(index);
    }
}
