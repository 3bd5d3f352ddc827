/*
 * Edits one time interval's tag, start and end times, and memo. The message view shows the tag
 * name and the interval text on two lines, the tag button opens ChangeTagDialog, and two
 * DateTimePickerViews start at the interval's current times. OK passes the picked tag id, both
 * times and the memo to the callback, and the dialog closes only if the callback returns true.
 * Cancel leaves closing to editTextMaxLength.confirmClose. Showing the dialog also opens the soft
 * keyboard.
 */
package com.valvirel.watasiha.timeinterval.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.TimeInterval;
import com.valvirel.watasiha.timeinterval.database.myDatabase;
import com.valvirel.watasiha.timeinterval.ui.DateTimePickerView;
import com.valvirel.watasiha.timeinterval.ui.EditTextMaxLength;
import com.valvirel.watasiha.timeinterval.ui.TagAddressBarModel;

public class EditTimeIntervalDialog extends MyDialog {

    private int pickedTagId; // 選択されたタグのid (初期値は元のタグ)
    private EditTextMaxLength editTextMaxLength;

    public interface Callback {
        boolean onOkClick(int pickedTagId, long newStart, long newEnd, String memo);
    }     // true を返すとダイアログを閉じる

    private String initMemo; // キャンセル時に走る editTextMaxLength.confirmClose() で使う








    public EditTimeIntervalDialog(Context context, myDatabase myDatabase, TimeInterval timeInterval, Callback callback) {
        super(R.layout.dialog_edit_time_interval, context);

        initMemo = timeInterval.getMemo();

        // タイムインターバルのテキスト表示
        TextView messageView = dialog.findViewById(R.id.message);
        messageView.setText(timeInterval.getTagFullNameRootOmitted() + "\n" + timeInterval.getIntervalString(context)); // 2行になる
        messageView.setTextColor(timeInterval.getTextColor());
        messageView.setBackgroundColor(timeInterval.getBgColor());

        // change_tag_address ボタン で ChangeTagDialog を開く
        pickedTagId = timeInterval.getTagId();
        Button changeTagAddressButton = dialog.findViewById(R.id.change_tag_address);
        changeTagAddressButton.setText(timeInterval.getTagFullNameRootOmitted());
        changeTagAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each press of the tag button builds a new TagAddressBarModel.
                new ChangeTagDialog(context, myDatabase, new TagAddressBarModel(myDatabase), timeInterval, new ChangeTagDialog.Callback() {
                    @Override
                    public void onOkClick(Dialog changeTagDialog, int tag_id_picked) {
                        pickedTagId = tag_id_picked;
                        // The passed TimeInterval's tag name is updated as soon as a tag is
                        // picked, whether or not this dialog's OK is pressed later; the button
                        // label is then read back from it.
                        timeInterval.setTagFullName(myDatabase.selectTagFullName(pickedTagId));
                        changeTagAddressButton.setText(timeInterval.getTagFullNameRootOmitted());
                        changeTagDialog.dismiss();
                    }
                }).show();
            }
        });

        // 開始・終了日時 DateTimePickerView
        DateTimePickerView datetimepicker_start = dialog.findViewById(R.id.start_datetime);
        DateTimePickerView datetimepicker_end = dialog.findViewById(R.id.end_datetime);
        // This dialog does not compare start and end; the callback can refuse them by returning
        // false.
        datetimepicker_start.init(timeInterval.getStart());
        datetimepicker_end.init(timeInterval.getEnd());

        // OKボタン
        View ok = dialog.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                long new_start = datetimepicker_start.getPickedTime();
                long new_end = datetimepicker_end.getPickedTime();

                // editTextMaxLength is assigned below this listener but read only at click time,
                // so it is set by then. A false return keeps the dialog open with its inputs as
                // they were.
                if (callback.onOkClick(pickedTagId, new_start, new_end, editTextMaxLength.getInput())) {
                    editTextMaxLength.hideSoftKeyboard();
                    dialog.dismiss();
                }
            }
        });


        editTextMaxLength = dialog.findViewById(R.id.editText);
        editTextMaxLength.setHint(R.string.hint_memo);
        // Prefilled with the original memo, the same value that Cancel later passes to
        // confirmClose.
        editTextMaxLength.setText(initMemo);


    }

    @Override
    protected void setCancelListener(int resId) {
        Button cancel = dialog.findViewById(resId);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel does not dismiss here; confirmClose receives the dialog and the original
                // memo.
                editTextMaxLength.confirmClose(dialog, initMemo);
            }
        });
    }

    @Override
    public void setListener() {
        setCancelListener(R.id.cancel);
    }

    @Override
    public void show() {

        // The keyboard is requested only after super.show() has put the dialog on screen.
        super.show();

        /*
        ダイアログが開かれたら，キーボードを開く
         */

        editTextMaxLength.showSoftKeyboard();

    }



}
