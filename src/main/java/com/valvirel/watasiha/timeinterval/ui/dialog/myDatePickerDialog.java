package com.valvirel.watasiha.timeinterval.ui.dialog;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * Date picker limited to dates between the epoch and about ten years ahead.
 */
public class myDatePickerDialog extends DatePickerDialog {

    public myDatePickerDialog(Context context,
                              OnDateSetListener callBack,
                              int year, int monthOfYear, int dayOfMonth) {

        super(context, callBack, year, monthOfYear, dayOfMonth);
        getDatePicker().setMinDate(0);
        // 365 days × 86400 s × 1000 ms × 10 is about 3.15e11 ms; 365L keeps the product in long
        // range.
        getDatePicker().setMaxDate(System.currentTimeMillis() + (365L * 1000 * 86400 * 10));
    }
}
