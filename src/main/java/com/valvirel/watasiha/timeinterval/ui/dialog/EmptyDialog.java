/*
 * Creates a cancelable dialog from the dialog_empty layout that has no listeners of its own;
 * callers append views to its root container with add and close it with dismiss.
 */
package com.valvirel.watasiha.timeinterval.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.valvirel.watasiha.timeinterval.R;

public class EmptyDialog extends MyDialog {


    public EmptyDialog(Context context) {
        super(R.layout.dialog_empty, context);
        dialog.setCancelable(true);

    }

    @Override
    public void setListener() {

    }

    public void add(View view) {
        LinearLayout root = dialog.findViewById(R.id.root);
        root.addView(view);

    }

    public void dismiss() {
        dialog.dismiss();
    }
}
