/*
 * Base for the app's custom dialogs. The constructor builds an untitled, full-width,
 * non-cancelable Dialog from a layout. show calls the subclass's setListener just before
 * displaying it, so the views that setListener looks up already exist. Subclasses read the
 * package-visible dialog field directly.
 */
package com.valvirel.watasiha.timeinterval.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.valvirel.watasiha.timeinterval.ui.mView;

public abstract class MyDialog {
    int layout;
    Context context;
    Dialog dialog;

    MyDialog(int layout, Context context) {
        this.layout = layout;
        this.context = context;

        this.dialog = new Dialog(this.context);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(this.layout);
        mView.setDialogWidth(dialog, 1.0);

        this.dialog.setCancelable(false);
    }

    /**
     * Leaves dialog null, so a subclass using this constructor must create it before show.
     */
    MyDialog() {
    }

    public void show() {
        this.setListener();
        this.dialog.show();
    }

    abstract void setListener();

    protected void setCancelListener(int cancelButtonId) {
        Button button = this.dialog.findViewById(cancelButtonId);
        button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
