/*
 * Shows a dialog for choosing one date and time down to the second, starting from a given time or
 * from the current time. The six-slot pickedTime array is the only state. The date, time and
 * second buttons each open their own picker, write the chosen fields back into that array and
 * relabel themselves from it. OK converts the array to a long and passes it to the callback, and
 * the dialog closes only when the callback returns true. Cancel closes it without calling the
 * callback.
 */
package com.valvirel.watasiha.timeinterval.ui.dialog;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.Tag;
import com.valvirel.watasiha.timeinterval.Time;

public class myTimePickerDialog extends MyDialog {
    /**
     * Receives the chosen time when OK is pressed. Returning true closes this dialog, and
     * returning false leaves it open so the user can change the value and press OK again.
     */
    public interface Callback {
        boolean onOkClick(long time);
    }

    // year, month, day, hour, minute, second
    private final int[] pickedTime;

    public myTimePickerDialog(Context context, String message, int textColor, int backgroundColor, long time, Callback callback) {
        super(R.layout.dialog_time_picker, context);
        TextView textView = dialog.findViewById(R.id.message);
        textView.setText(message);
        textView.setTextColor(textColor);
        textView.setBackgroundColor(backgroundColor);

        // NOT_STARTED marks "no time set", so the picker starts at the current time instead.
        if (time != Tag.NOT_STARTED) {
            pickedTime = Time.toArray(time);
        } else {
            pickedTime = Time.getCurrentTime();
        }

        final Button dateButton = dialog.findViewById(R.id.date);
        // The label is formatted from the whole array, so it shows exactly the date that OK would
        // submit.
        dateButton.setText(Time.getFormatDate(context, Time.toLong(pickedTime)));
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new myDatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        pickedTime[0] = year;
                        // DatePicker reports months from 0, so the value is shifted before
                        // storing. Picking March gives month 2, stored as 3, and passed back below
                        // as 3 - 1 = 2 when the picker is reopened.
                        pickedTime[1] = month + 1;
                        pickedTime[2] = day;
                        dateButton.setText(Time.getFormatDate(context, Time.toLong(pickedTime)));
                    }
                }, pickedTime[0], pickedTime[1] - 1, pickedTime[2]).show();
            }
        });

        final Button timeButton = dialog.findViewById(R.id.time);
        timeButton.setText(Time.getFormatTime(context, Time.toLong(pickedTime)));
        timeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                        // Only hour and minute are written here, so the seconds chosen through the
                        // second button are kept.
                        pickedTime[3] = hour;
                        pickedTime[4] = minute;
                        timeButton.setText(Time.getFormatTime(context, Time.toLong(pickedTime)));
                    }
                }, pickedTime[3], pickedTime[4], Time.is24(dialog.getContext())).show();
            }
        });

        final Button secondView = dialog.findViewById(R.id.second);
        secondView.setText(pickedTime[5] + " " + context.getString(R.string.second));
        secondView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SecondPickerDialog(context, pickedTime[5], new SecondPickerDialog.Callback() {
                    @Override
                    public boolean onOkClick(int second) {
                        // Returning true from this callback closes the second picker after every
                        // choice, because any value it offers is accepted.
                        pickedTime[5] = second;
                        secondView.setText(pickedTime[5] + " " + context.getString(R.string.second));
                        return true;
                    }
                }).show();
            }
        });

        dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open when the callback rejects the time, for example when the
                // model refuses it.
                if (callback.onOkClick(Time.toLong(pickedTime)))
                    dialog.dismiss();
            }
        });
    }

    @Override
    public void setListener() {
        // Wires only the cancel button. OK is wired in the constructor because it needs the
        // callback.
        setCancelListener(R.id.cancel);
    }

    @Override
    protected void setCancelListener(int id) {
        dialog.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }
}
