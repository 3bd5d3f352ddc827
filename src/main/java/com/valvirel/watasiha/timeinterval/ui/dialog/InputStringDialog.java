/*
 * Asks for text under a message whose colours come from the caller, with a hint and prefilled text
 * in an EditTextMaxLength that also handles input limits and the soft keyboard. OK passes the
 * input to the callback, which returns whether it is accepted. Only on true does the keyboard hide
 * and the dialog close, so a rejected input leaves the dialog open for correction. Cancel hides
 * the keyboard and closes without calling back.
 */
package com.valvirel.watasiha.timeinterval.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.ui.EditTextMaxLength;

public class InputStringDialog extends MyDialog {

    public interface Callback {
        boolean onOkClick(String input);
    }

    private Callback callback;
    private EditTextMaxLength editTextMaxLength;

    public InputStringDialog(Context context, String message, int textColor, int bgColor, String input, int hint, Callback callback) {
        super(R.layout.dialog_input_string, context);
        this.callback = callback;
        TextView messageView = this.dialog.findViewById(R.id.message);
        messageView.setText(message);
        messageView.setTextColor(textColor);
        messageView.setBackgroundColor(bgColor);

        editTextMaxLength = dialog.findViewById(R.id.editText);
        editTextMaxLength.setHint(hint);
        editTextMaxLength.setText(input);
    }

    /**
     * Acts on the field directly, so setMaxLength and prohibitLineBreak can be called any time
     * after construction.
     */
    public void setMaxLength(int maxLength) {
        editTextMaxLength.setMaxLength(maxLength);
    }

    public void prohibitLineBreak() {
        editTextMaxLength.prohibitLineBreak();
    }

    /**
     * The keyboard is requested after super.show, once the dialog and its field are displayed.
     */
    public void show() {
        super.show();
        editTextMaxLength.showSoftKeyboard();
    }

    @Override
    public void setListener() {
        this.setCancelListener(R.id.cancel);
        Button button = this.dialog.findViewById(R.id.ok);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String input = editTextMaxLength.getInput();
                boolean result = callback.onOkClick(input);
                if (result) {
                    editTextMaxLength.hideSoftKeyboard();
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Replaces MyDialog's version so the soft keyboard is hidden before the dialog is dismissed.
     */
    protected void setCancelListener(int cancelButtonId) {
        Button button = this.dialog.findViewById(cancelButtonId);
        button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                editTextMaxLength.hideSoftKeyboard();
                dialog.dismiss();
            }
        });
    }
}
