/*
 * A DatePickerDialog whose selectable dates run from the epoch (min date 0) to 365 × 10 times
 * Time.MILLISECONDS_24HOURS past the moment it is built.
 */
package com.valvirel.watasiha.timeinterval.ui.dialog;

import android.app.DatePickerDialog;
import android.content.Context;

import com.valvirel.watasiha.timeinterval.Time;

public class myDatePickerDialog extends DatePickerDialog {

    public myDatePickerDialog(Context context,
                              OnDateSetListener callBack,
                              int year, int monthOfYear, int dayOfMonth) {

        super(context, callBack, year, monthOfYear, dayOfMonth);
        getDatePicker().setMinDate(0);
        getDatePicker().setMaxDate(System.currentTimeMillis() + (365 * Time.MILLISECONDS_24HOURS * 10));
    }
}
