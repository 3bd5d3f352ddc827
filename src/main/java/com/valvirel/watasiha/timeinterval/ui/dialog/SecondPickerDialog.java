/*
 * Lets the user pick a second from 0 to 59 with a NumberPicker and keeps the choice in a field
 * that the value-change listener updates. OK passes the choice to the callback, which returns
 * whether it is accepted, and the dialog closes only on true. Cancel closes it without calling
 * back.
 */
package com.valvirel.watasiha.timeinterval.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import com.valvirel.watasiha.timeinterval.R;

public class SecondPickerDialog extends MyDialog {

    public interface Callback {
        boolean onOkClick(int second);
    }

    private Callback callback;
    private int picked;

    public SecondPickerDialog(Context context, int secondVal, Callback callback) {
        super(R.layout.dialog_second_picker, context);
        this.callback = callback;

        android.widget.NumberPicker second = this.dialog.findViewById(R.id.second);
        second.setMinValue(0);
        second.setMaxValue(59);
        second.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                picked = newVal;
            }
        });
        // The initial value is read back with getValue rather than copied from secondVal, so the
        // field matches what the picker actually displays.
        second.setValue(secondVal);
        // setValue does not notify the listener, so take over the initial value here
        picked = second.getValue();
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
                boolean result = callback.onOkClick(picked);
                if (result) {
                    dialog.dismiss();
                }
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
