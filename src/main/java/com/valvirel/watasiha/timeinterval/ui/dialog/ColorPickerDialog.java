/*
 * Lets the user mix a color with red, green and blue seek bars and shows the result in a preview
 * view as the bars move. All three bars get the same kind of listener, which uses the view id to
 * store the value in the matching field. OK sends the three values to the callback and then
 * dismisses.
 */
package com.valvirel.watasiha.timeinterval.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.valvirel.watasiha.timeinterval.R;

public class ColorPickerDialog extends MyDialog {

    /**
     * All channels start at 0, so the bars and the preview open on black.
     */
    private int red = 0; // 入力された色またはシークバーの位置
    private int green = 0;
    private int blue = 0;

    private Callback callback;

    /**
     * Only loads the layout; the public constructor calls this first and then wires the bars.
     */
    private ColorPickerDialog(Context context) {
        super(R.layout.dialog_color_picker, context);

    }

    public ColorPickerDialog(Context context, Callback callback) {

        this(context);
        this.callback = callback;

        setListener(dialog.findViewById(R.id.red));
        setListener(dialog.findViewById(R.id.green));
        setListener(dialog.findViewById(R.id.blue));

        ((SeekBar) dialog.findViewById(R.id.red)).setProgress(red);
        ((SeekBar) dialog.findViewById(R.id.green)).setProgress(green);
        ((SeekBar) dialog.findViewById(R.id.blue)).setProgress(blue);

        // The preview is painted here so it shows the starting color before any bar moves.
        dialog.findViewById(R.id.display).setBackgroundColor(Color.rgb(red, green, blue));

    }

    private void setListener(SeekBar seekBar) {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Values above 255 are clamped, so Color.rgb gets at most 255 for each channel.
                if (progress>255) {
                    progress=255;
                }

                // The bar's id picks the channel to update; the preview is repainted afterwards
                // from all three fields.
                switch (seekBar.getId()) {
                    case R.id.red:
                        red = progress;
                        break;
                    case R.id.green:
                        green = progress;
                        break;
                    case R.id.blue:
                        blue = progress;
                        break;
                }

                dialog.findViewById(R.id.display).setBackgroundColor(Color.rgb(red, green, blue));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }


    /*
    ダイアログのインターフェース
     */

    public interface Callback {
        void onOkButtonClicked(int red, int green, int blue);
    }

    @Override
    public void setListener() {
        setCancelListener(R.id.cancel);

        Button ok = dialog.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onOkButtonClicked(red, green, blue);
                dialog.dismiss();
            }
        });
    }
}
