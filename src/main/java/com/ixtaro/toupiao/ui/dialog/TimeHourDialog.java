/*
 * Hour and minute picker dialog that returns the two-digit hour and minute joined by a colon.
 */
package com.ixtaro.toupiao.ui.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.ixtaro.toupiao.R;

/**
 * 选择时间，回调"HH:mm"
 */
public class TimeHourDialog extends TimeDialog {
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;

    protected TimeHourDialog(TimeDialogBuilder builder) {
        super(builder);
    }

    @Override
    public View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_time_hour, null);
        hourPicker = view.findViewById(R.id.npHour);
        minutePicker = view.findViewById(R.id.npMinute);
        // The picker index is used directly as the hour and minute, so entry i of each list must
        // stand for the number i.
        setValues(hourPicker, model.getHourList(), model.hour);
        setValues(minutePicker, model.getMinuteList(), model.minute);
        bindButtons(view);
        return view;
    }

    @Override
    protected String selectedTime() {
        return model.formatTwoDigits(hourPicker.getValue()) + ":" + model.formatTwoDigits(minutePicker.getValue());
    }
}
