/*
 * Shows a time interval's text in its own colors, above a tag address bar that starts at the
 * interval's tag and a tag shortcut list that is given the same bar. OK passes the dialog and the
 * bar's current tag id to the callback without closing anything, so the callback has to dismiss.
 * Cancel only dismisses.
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
import com.valvirel.watasiha.timeinterval.ui.TagAddressBar;
import com.valvirel.watasiha.timeinterval.ui.TagAddressBarModel;
import com.valvirel.watasiha.timeinterval.ui.TagShortcutRecyclerView;

public class ChangeTagDialog extends MyDialog {

    private Callback callback;
    // Callback.onOkClick() で現在のタグidを渡す用
    private TagAddressBar tagAddressBar;

    public ChangeTagDialog(Context context, myDatabase myDatabase, TagAddressBarModel tagAddressBarModel, TimeInterval timeInterval, Callback callback) {
        super(R.layout.dialog_change_tag, context);

        this.callback = callback;

        TextView messageView = dialog.findViewById(R.id.message);
        messageView.setText(timeInterval.getText(context));
        messageView.setTextColor(timeInterval.getTextColor());
        messageView.setBackgroundColor(timeInterval.getBgColor());

        tagAddressBar = dialog.findViewById(R.id.tag_address);
        tagAddressBar.init(tagAddressBarModel);
        // The change and save hooks are empty, so picking a tag only alters what getCurrentId
        // returns when OK is pressed.
        tagAddressBar.setCallback(new TagAddressBar.Callback() {
            @Override
            public int getInitialTagAddressId() {
                // 初期表示されるタグ
                return timeInterval.getTagId();
            }

            @Override
            public void onAddressChange(int pickedTagId) {
            }

            @Override
            public void saveCurrentTagAddressId() {
            }
        });

        TagShortcutRecyclerView tagShortcutRecyclerView = dialog.findViewById(R.id.shortcut);
        // The shortcut list receives the same bar instance that the OK handler later reads.
        tagShortcutRecyclerView.init(myDatabase, tagAddressBar);

    }

    /*
    ダイアログのインターフェース
     */

    public interface Callback {
        void onOkClick(Dialog dialog, int pickedTagId);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void setListener() {
        setCancelListener(R.id.cancel);

        Button ok = dialog.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read at click time, so it reflects the last tag picked. The dialog is
                // handed over for the callback to dismiss, as EditTimeIntervalDialog's callback
                // does.
                callback.onOkClick(dialog, tagAddressBar.getCurrentId());
            }
        });
    }

    @Override
    protected void setCancelListener(int resId) {
        Button cancel = dialog.findViewById(resId);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });
    }
}
