/*
 * Builds a confirmation dialog in code with no title: an explanation text in the given colors and
 * a row holding Cancel and a yes button. The yes button must be pressed countUntilConfirmation
 * times before yes() runs, and its label shows how many presses remain. Cancel calls no() at once.
 * Both paths dismiss the dialog after their callback.
 */
package com.valvirel.watasiha.timeinterval.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.ui.mView;

public class ConfirmationDialog {

    Dialog dialog;
    Context context;

    private String explain;
    private String yesButtonLabel;
    /**
     * Presses still needed before confirming; the click handler decrements this field directly, so
     * the count carries over from one press to the next.
     */
    private int countUntilConfirmation;
    private int explainTextColor;
    private int explainBgColor;
    private Callback callback;

    public interface Callback {
        void yes();
        void no();
    }

    /**
     * Only stores the arguments and creates the Dialog; the views are built in show.
     */
    public ConfirmationDialog(Context context, String explain, int explainTextColor, int explainBgColor, String yesButtonLabel, int countUntilConfirmation, Callback callback) {

        this.explain = explain;
        this.explainTextColor = explainTextColor;
        this.explainBgColor = explainBgColor;
        this.yesButtonLabel = yesButtonLabel;
        this.context = context;
        this.callback = callback;
        this.countUntilConfirmation = countUntilConfirmation;

        dialog = new Dialog(context);
        mView.setDialogWidth(dialog, 1.0);

    }

    public void show() {

        TextView titileView = new TextView(context);
        LinearLayout layout = mView.makeLinearLayout(context, LinearLayout.VERTICAL);
        TextView explainView = new TextView(context);
        explainView.setText(explain);
        explainView.setTextColor(explainTextColor);
        explainView.setBackgroundColor(explainBgColor);
        LinearLayout buttonLayout = mView.makeLinearLayout(context, LinearLayout.HORIZONTAL);

        // 幅と高さの設定
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

        // 確認ボタン (規定回数押すと yes() が呼ばれる)
        Button yesButton = new Button(context);
        yesButton.setText(yesButtonLabel +"("+ countUntilConfirmation +")");
        yesButton.setLayoutParams(param);
        yesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // With a count of 3 the label reads (3), then (2), then (1), and the third press
                // brings the count to 0 and confirms. A starting count of 1, 0 or less confirms on
                // the first press.
                countUntilConfirmation--;

                if (countUntilConfirmation<=0) {
                    callback.yes();
                    dialog.dismiss();
                } else {
                    yesButton.setText(yesButtonLabel +"("+ countUntilConfirmation +")");
                }
            }
        });

        // キャンセルボタン (このダイアログを閉じる)
        Button cancel = new Button(context);
        cancel.setText(R.string.cancel);
        cancel.setLayoutParams(param);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                callback.no();
                dialog.dismiss();
            }
        });

        // Cancel is added first, so it sits left of the yes button; both use the same weight-1
        // params and split the row equally.
        buttonLayout.addView(cancel);
        buttonLayout.addView(yesButton);

        layout.addView(titileView);
        layout.addView(explainView);
        layout.addView(buttonLayout);

        // タイトルを非表示に
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(layout);

        dialog.show();

    }
}
