/*
 * A dialog-like screen, opened from a widget's memo button, for recording with a memo. It shows
 * the widget's tag name and the time the screen opened, and preloads the memo stored for that
 * widget. OK sends the widget id, memo and that time to WidgetService. Cancel, OK and leaving the
 * screen all close it and clear the info text.
 */
package com.valvirel.watasiha.timeinterval.widget;

import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valvirel.watasiha.timeinterval.AdActivity;
import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.Time;
import com.valvirel.watasiha.timeinterval.database.myDatabase;
import com.valvirel.watasiha.timeinterval.ui.EditTextMaxLength;
import com.valvirel.watasiha.timeinterval.ui.mView;

public class RecordWithMemoActivity extends AdActivity {
    
    private int widgetId;
    private EditTextMaxLength editTextMaxLength;
    private long time;

    public static final String TIME = "time";
    public static final String MEMO = "memo";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mView.hideActionBar(this);

        editTextMaxLength = findViewById(R.id.editText);
        editTextMaxLength.setHint(R.string.hint_memo);

        // Must run before the buttons are usable: it sets widgetId and time, which startService
        // sends.
        setInfo();



        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finishActivity();
            }
        });

        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The service is started before the screen closes, so it gets the memo as typed.
                startService();

                finishActivity();



            }
        });
    }

    private void setInfo() {

        Intent intent = getIntent();

        // The recorded time is when the screen opened, not when OK is pressed; it is shown in the
        // info text and sent as the TIME extra.
        time = System.currentTimeMillis();

        TextView info = findViewById(R.id.info);

        if(NewAppWidget.CLICK_ACTION.equals(intent.getAction())){
            // A missing widget id extra falls back to 0.
            widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);

            String command =  intent.getStringExtra(NewAppWidget.COMMAND);
            if(NewAppWidget.RECORD_WITH_MEMO.equals(command)) {

                myDatabase myDb = new myDatabase(this);

                ContentValues ivt_values = myDb.getTagValues(widgetId);

                String full_name = ivt_values.getAsString("full_name");

                // A null or empty full name closes the screen at once, so no memo can be entered
                // for a widget without a tag.
                if(full_name == null || full_name.isEmpty()){

                    finish();

                } else {

                    int bgColor = ivt_values.getAsInteger("bgcolor");
                    int textColor = ivt_values.getAsInteger("text_color");
    
                    info.setText(full_name + "\n" + Time.format(this, time));
                    info.setBackgroundColor(bgColor);
                    info.setTextColor(textColor);

                    // Starts from the memo stored for this widget, so earlier text can be edited.
                    editTextMaxLength.setText(myDb.selectMemoByWidgetId(widgetId));
                }
            }
        }

        

    }


    @Override
    public void onResume() {
        super.onResume();

   
    }

    @Override
    public void onPause() {
        super.onPause();

        // Leaving the screen, for example for another app, closes it and drops any memo that was
        // not sent.
        finishActivity();
    }

    private void finishActivity() {
        TextView info = findViewById(R.id.info);
        info.setText("");

        // From Lollipop on, finishAndRemoveTask also removes the task from the recent apps list;
        // older versions only finish.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            finish();
        } else {
            finishAndRemoveTask();
        }
    }


    private void startService() {

        Intent serviceIntent = new Intent(this, WidgetService.class);
        serviceIntent.setAction(NewAppWidget.CLICK_ACTION);
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        serviceIntent.putExtra(MEMO, editTextMaxLength.getInput());
        serviceIntent.putExtra(TIME, time);

        // From Android O a foreground service start is used, matching how the widget's own record
        // button starts WidgetService.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

            startService(serviceIntent);
        } else {

            startForegroundService( serviceIntent);
        }
    }


    @Override
    public int getLayoutResId() {
        return R.layout.activity_record_with_memo;
    }

}
