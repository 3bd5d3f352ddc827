/*
 * Lets the user choose a year and month with two NumberPickers and passes both, with the Dialog,
 * to the callback. OK leaves the dialog open, so closing it after a choice is the callback's job,
 * while cancel closes it. The month comes in zero-based but is shown and returned one-based: month
 * 0 shows as 1, and if untouched OK reports 1.
 */
package com.valvirel.watasiha.timeinterval.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.Time;

public class SelectYearMonthDialog extends MyDialog {

    public interface Callback {
        void onOkClick(Dialog dialog, int year, int month);
    }

    private Callback callback;
    private int pickedMonth;
    private int pickedYear;

    public SelectYearMonthDialog(Context context, int year, int month, Callback callback) {
        super(R.layout.dialog_select_year_month, context);
        this.callback = callback;

        // Only the first element is used, as the base of the year picker's upper bound.
        int[] current = Time.getCurrentYMD();

        android.widget.NumberPicker yearPicker = this.dialog.findViewById(R.id.yearPicker);
        yearPicker.setMinValue(1970);
        // If the current year is Y, the picker offers 1970 through Y + 10.
        yearPicker.setMaxValue(current[0] + 10);
        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                pickedYear = newVal;
            }
        });
        yearPicker.setValue(year);
        // Taken from the argument, because setValue does not call the listener.
        pickedYear = year;

        android.widget.NumberPicker monthPicker = this.dialog.findViewById(R.id.monthPicker);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                pickedMonth = newVal;
            }
        });
        monthPicker.setValue(month + 1);
        pickedMonth = month + 1;
    }

    public void show() {
        super.show();
    }

    @Override
    public void setListener() {
        this.setCancelListener(R.id.cancel);
        Button button = this.dialog.findViewById(R.id.ok);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // No dismiss here. The callback gets the Dialog so it can close it once it accepts
                // the choice.
                callback.onOkClick(dialog, pickedYear, pickedMonth);
            }
        });
    }

    protected void setCancelListener(int cancelButtonId) {
        Button button = this.dialog.findViewById(cancelButtonId);
        button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
