package com.ixtaro.toupiao.ui.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ixtaro.toupiao.R;

import app.vote.DatePickerModel;

/**
 * 选择时间，回调"HH:mm"
 */
public class TimeHourDialog extends BaseBottomDialog {
    private final TimeDialogBuilder builder;
    private final DatePickerModel model;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;

    protected TimeHourDialog(TimeDialogBuilder builder) {
        super(builder.context);
        this.builder = builder;
        this.model = new DatePickerModel(builder.timeMillis);
    }

    @Override
    public View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_time_hour, null);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(builder.title);
        hourPicker = view.findViewById(R.id.npHour);
        minutePicker = view.findViewById(R.id.npMinute);
        TimeDateDialog.setValues(hourPicker, model.getHourList(), model.hour);
        TimeDateDialog.setValues(minutePicker, model.getMinuteList(), model.minute);
        TextView sure = view.findViewById(R.id.tvSure);
        TextView cancel = view.findViewById(R.id.tvCancel);
        sure.setText(builder.sureText);
        cancel.setText(builder.cancelText);
        cancel.setOnClickListener(v -> dismiss());
        sure.setOnClickListener(v -> {
            if (builder.callback != null) {
                builder.callback.onTimeSelected(model.formatTwoDigits(hourPicker.getValue()) + ":"
                        + model.formatTwoDigits(minutePicker.getValue()));
            }
            dismiss();
        });
        return view;
    }
}
