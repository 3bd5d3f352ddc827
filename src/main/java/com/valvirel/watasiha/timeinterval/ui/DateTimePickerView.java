/*
 * Shows a date, a time and a seconds value, all taken from one long timestamp, as three buttons
 * that each open their own picker dialog. init splits the timestamp into a six-slot array through
 * Time.toArray. Every dialog reads its starting values from that array, writes the choice back
 * into it and then refreshes only its own button label. getPickedTime joins the array back into a
 * long, so it reflects every edit made so far. init must run before getPickedTime or any click,
 * because the array is null until then.
 */
package com.valvirel.watasiha.timeinterval.ui;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.Time;
import com.valvirel.watasiha.timeinterval.ui.dialog.SecondPickerDialog;
import com.valvirel.watasiha.timeinterval.ui.dialog.myDatePickerDialog;

public class DateTimePickerView extends LinearLayout {

    /**
     * Slots 0 to 5 hold the year, the month counted from 1, the day, the hour, the minute and the
     * second, as the dialogs below read and write them.
     */
    private int[] pickedTime;

    public DateTimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.date_time_picker, this);
    }

    public long getPickedTime() {
        return Time.toLong(pickedTime);
    }

    public void init(long time){
        pickedTime = Time.toArray(time);
        final Button btnDate = findViewById(R.id.date);
        btnDate.setText(Time.getFormatDate(getContext(), Time.toLong(pickedTime)));
        btnDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDatePickerDialog dialog = new myDatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int y, int m, int d) {
                        pickedTime[0] = y;
                        // DatePicker counts months from 0 while the array counts from 1. Picking
                        // March gives m = 2 and stores 3, and the dialog is opened with
                        // pickedTime[1] - 1 to undo that shift.
                        pickedTime[1] = m + 1;
                        pickedTime[2] = d;
                        btnDate.setText(Time.getFormatDate(getContext(), Time.toLong(pickedTime)));
                    }
                }, pickedTime[0], pickedTime[1] - 1, pickedTime[2]);
                dialog.show();
            }
        });

        final Button btnTime = findViewById(R.id.time);
        btnTime.setText(Time.getFormatTime(getContext(), Time.toLong(pickedTime)));
        findViewById(R.id.time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog dialog = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker tp, int hod, int mi) {
                        pickedTime[3] = hod;
                        pickedTime[4] = mi;
                        btnTime.setText(Time.getFormatTime(getContext(), Time.toLong(pickedTime)));
                    }
                }, pickedTime[3], pickedTime[4], Time.is24(getContext()));
                dialog.show();
            }
        });

        final Button second = findViewById(R.id.second);
        // The label is the seconds value followed by the localized unit string, so 30 with a unit
        // of sec gives "30 sec".
        second.setText(pickedTime[5] + " " + getContext().getString(R.string.second));
        second.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SecondPickerDialog dialog = new SecondPickerDialog(getContext(), pickedTime[5], new SecondPickerDialog.Callback() {
                    @Override
                    public boolean onOkClick(int sec) {
                        pickedTime[5] = sec;
                        second.setText(pickedTime[5] + " " + getContext().getString(R.string.second));
                        return true;
                    }
                });
                dialog.show();
            }
        });
    }
}
