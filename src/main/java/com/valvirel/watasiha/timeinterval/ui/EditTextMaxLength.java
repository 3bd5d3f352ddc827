/*
 * Wraps an EditText with a length limit, a live character counter and undo and redo buttons, and
 * can ask before closing a dialog whose text has changed. The limit is applied through an
 * InputFilter and also shown in the counter. Both are driven by the maxLength field, which
 * setMaxLength updates together. The undo and redo buttons come from an observer built around the
 * same EditText, and setText restarts its session.
 */
package com.valvirel.watasiha.timeinterval.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.ui.UndoRedo.UndoRedoObserver;
import com.valvirel.watasiha.timeinterval.ui.UndoRedo.UndoRedoSubject;
import com.valvirel.watasiha.timeinterval.ui.dialog.ConfirmationDialog;

public class EditTextMaxLength extends LinearLayout {

    private UndoRedoObserver undoRedoObserver;
    private EditText editText;
    /**
     * The counter reads this on each text change, so it must stay in step with the filter.
     */
    private int maxLength;

    public EditTextMaxLength(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.edittext_with_maxlength, this);
        editText = findViewById(R.id.input);
        final TextView room = findViewById(R.id.room);

        maxLength = context.getResources().getInteger(R.integer.memo_max_length);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the current length over the limit, for example "12/200" when
                // 12 characters are entered and the limit is 200.
                room.setText(s.length() + "/" + maxLength);
            }
        });

        LinearLayout group = findViewById(R.id.undoRedo);
        undoRedoObserver = new UndoRedoObserver(new UndoRedoSubject(editText));
        group.addView(undoRedoObserver.getUndoButton(getContext()));
        group.addView(undoRedoObserver.getRedoButton(getContext()));
    }

    public void setMaxLength(int max) {
        maxLength = max;
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
        ((TextView) findViewById(R.id.room)).setText(editText.length() + "/" + max);
    }

    public void prohibitLineBreak() {
        // A plain text class without the multi-line flag gives a single-line field, so Enter no
        // longer inserts a line break.
        this.editText.setInputType(InputType.TYPE_CLASS_TEXT);
    }

    public void setHint(int resId) {
        editText.setHint(resId);
    }

    public void setText(String text) {
        editText.setText(text);
        // Runs after the text is replaced, so the new session starts with the loaded text already
        // in place.
        undoRedoObserver.startSession();
    }

    public String getInput() {
        return editText.getText().toString();
    }

    public void showSoftKeyboard() {
        mView.showSoftKeyBoard(this.editText);
    }

    public void hideSoftKeyboard() {
        mView.hideSoftKeyBoard(this.editText);
    }

    public void confirmClose(final Dialog dialog, String memoOriginal){
        // Null counts as an empty memo, so an untouched empty field closes without asking.
        if (memoOriginal == null) {
            memoOriginal = "";
        }
        if (!getInput().equals(memoOriginal)) {
            new ConfirmationDialog(dialog.getContext()
                    , dialog.getContext().getString(R.string.confirm_close_dialog_if_memo_changed)
                    , Color.BLACK, Color.WHITE
                    , dialog.getContext().getString(R.string.discard_changes)
                    , 1, new ConfirmationDialog.Callback() {
                public void yes() {
                    hideSoftKeyboard();
                    dialog.dismiss();
                }

                public void no() {
                }
            }).show();
        } else {
            hideSoftKeyboard();
            dialog.dismiss();
        }
    }
}
