/*
 * Shows a list of the tags returned by the database's selectMeasuring, each with a live elapsed
 * time driven by a timer that belongs to this dialog. While the dialog is open, the list wrapper
 * is registered with MainModel for tag edits and time-interval events. The dismiss listener runs
 * on any dismissal: it unregisters both, tells the fragment the list closed, and detaches and
 * stops the timer. The cancel button is hidden and the dialog is non-cancelable, which leaves OK
 * as the button that closes it.
 */
package com.valvirel.watasiha.timeinterval.ui.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.valvirel.watasiha.timeinterval.MainModel;
import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.ui.home.HomeFragment;
import com.valvirel.watasiha.timeinterval.ui.home.myTimer;

public class MeasuringListDialog extends MyDialog {

    private MeasuringTagRecyclerView tagRecyclerView;
    private myTimer timer;

    public MeasuringListDialog(HomeFragment fragment, MainModel mainModel) {
        super(R.layout.measuring_list, fragment.getContext());

        RecyclerView recyclerView = this.dialog.findViewById(R.id.tags);
        this.dialog.findViewById(R.id.cancel).setVisibility(View.GONE);
        // A new timer for each dialog. The adapter subscribes each row holder it creates to this
        // timer's ticks.
        timer = new myTimer();

        tagRecyclerView =
                new MeasuringTagRecyclerView(
                        fragment,
                        recyclerView,
                        mainModel.getDatabase().selectMeasuring(),
                        timer);
        mainModel.registerTagEditObserver(tagRecyclerView);
        mainModel.registerTimeIntervalObserver(tagRecyclerView);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface v) {
                mainModel.removeTagEditObserver(tagRecyclerView);
                mainModel.removeTimeIntervalObserver(tagRecyclerView);
                fragment.onMeasuringListDismiss();
                timer.clearObserver();
                timer.stop();
            }
        });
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
                MeasuringListDialog.this.dialog.dismiss();
            }
        });
    }
}
