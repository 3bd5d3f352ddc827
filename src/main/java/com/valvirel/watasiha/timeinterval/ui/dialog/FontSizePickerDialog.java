/*
 * Shows a sample of the current time at a starting text size and lets the user change that size
 * with four buttons that step it by −3, −1, +1 or +3. Every step goes through updateSize, which
 * adds the step to a running field, raises the result to at least 1 and applies it to the sample.
 * OK passes the final size to the callback and closes the dialog. Cancel closes it without calling
 * back.
 */
package com.valvirel.watasiha.timeinterval.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.Time;

public class FontSizePickerDialog extends MyDialog {

    public interface Callback {
        void onOkClick(int fontSize);
    }

    private Callback callback;
    /**
     * Running size, starting at the constructor's value. TextView.setTextSize(float) reads it as
     * scaled pixels.
     */
    private int currentSize;

    public FontSizePickerDialog(Context context, int fontSize, Callback callback) {
        super(R.layout.dialog_font_size_picker, context);
        this.callback = callback;
        final TextView sample = this.dialog.findViewById(R.id.sample);
        sample.setText(Time.format(context, System.currentTimeMillis()));
        sample.setTextSize(fontSize);
        this.currentSize = fontSize;

        dialog.findViewById(R.id.minusMinus).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                updateSize(sample, -3);
            }
        });

        dialog.findViewById(R.id.minus).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                updateSize(sample,-1);
            }
        });

        dialog.findViewById(R.id.plus).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                updateSize(sample,1);
            }
        });

        dialog.findViewById(R.id.plusPlus).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                updateSize(sample,3);
            }
        });
    }

    /**
     * Example: at size 2, a −3 step gives −1, which is raised to 1. A following +3 step then gives
     * 4.
     */
    private void updateSize(TextView sample, int change) {
        currentSize += change;
        if (currentSize < 1) {
            currentSize = 1;
        }
        sample.setTextSize(currentSize);
    }

    public void show() {
        super.show();
    }

    /**
     * MyDialog.show calls this just before the dialog appears, so OK and cancel are wired only
     * once the dialog is shown.
     */
    @Override
    public void setListener() {
        this.setCancelListener(R.id.cancel);
        Button button = this.dialog.findViewById(R.id.ok);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                callback.onOkClick(currentSize);
                dialog.dismiss();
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
