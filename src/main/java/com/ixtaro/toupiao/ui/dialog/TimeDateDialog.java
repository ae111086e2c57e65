/*
 * Date picker dialog with year, month and day NumberPickers, seeded from the shared
 * DatePickerModel, that returns year-month-day text on sure. The year picker value is an offset
 * from model.currentYear, and month and day picker values are zero-based indices. Changing the
 * year or month rebuilds the day list so its length matches that month, keeping the chosen day
 * where it still fits.
 */
package com.ixtaro.toupiao.ui.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.ixtaro.toupiao.R;

import java.util.List;

/**
 * 选择日期，回调"yyyy-MM-dd"
 */
public class TimeDateDialog extends TimeDialog {
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;

    protected TimeDateDialog(TimeDialogBuilder builder) {
        super(builder);
    }

    @Override
    public View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_time_date, null);
        yearPicker = view.findViewById(R.id.npYear);
        monthPicker = view.findViewById(R.id.npMonth);
        dayPicker = view.findViewById(R.id.npDay);
        // The year list starts at the current year, so an earlier year opens on the first entry.
        setValues(yearPicker, model.getYearList(), Math.max(model.year - model.currentYear, 0));
        // Months are 1-based in the model and 0-based as picker indices.
        setValues(monthPicker, model.getMonthList(), model.month - 1);
        updateDays(model.day);
        // getValue() + 1 turns the day index back into a day number before the list is rebuilt.
        yearPicker.setOnValueChangedListener((picker, oldVal, newVal) -> updateDays(dayPicker.getValue() + 1));
        monthPicker.setOnValueChangedListener((picker, oldVal, newVal) -> updateDays(dayPicker.getValue() + 1));
        bindButtons(view);
        return view;
    }

    private void updateDays(int day) {
        // Year is currentYear plus the year index and month is index + 1, so the day list follows
        // the pickers, not the model.
        List<String> days = model.getDayList(model.currentYear + yearPicker.getValue(), monthPicker.getValue() + 1);
        // Clamps the day to the new month's length; e.g. day 31 with a 30-entry list gives min(31,
        // 30) - 1 = index 29, the last day.
        setValues(dayPicker, days, Math.min(day, days.size()) - 1);
    }

    @Override
    protected String selectedTime() {
        // Builds the year the same way as updateDays; month and day numbers go through
        // model.formatTwoDigits.
        return (model.currentYear + yearPicker.getValue()) + "-" + model.formatTwoDigits(monthPicker.getValue() + 1)
                + "-" + model.formatTwoDigits(dayPicker.getValue() + 1);
    }
}
