/*
 * Draws the home-screen widget and wires its buttons. updateAppearance reads a widget's tag values
 * from myDatabase and writes the label and colors into static fields. updateAppWidget then builds
 * RemoteViews from those fields, so both must run together for each widget. The record button
 * starts WidgetService, while the link and memo buttons open activities. Every PendingIntent
 * carries the widget id and a command string. onUpdate only redraws widgets that have a row in the
 * database, and onReceive removes that row when a widget is deleted.
 */
package com.valvirel.watasiha.timeinterval.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.Tag;
import com.valvirel.watasiha.timeinterval.Time;
import com.valvirel.watasiha.timeinterval.database.myDatabase;

import java.util.ArrayList;

public class NewAppWidget extends AppWidgetProvider {

    /**
     * Action set on every click intent; receivers check for it before reading the command extra.
     */
    public static final String CLICK_ACTION = "clickWidget";
    /**
     * Extra key for the command string; its values are RECORD, RECORD_WITH_MEMO and UPDATE_LINK.
     */
    public static final String COMMAND = "commandWidget";
    public static final String RECORD = "record";
    public static final String RECORD_WITH_MEMO = "recordWithMemo";
    public static final String UPDATE_LINK = "updateLink";
    private static String TAG = "widget";
    /**
     * Text and background colors for the next updateAppWidget call, set by updateAppearance.
     */
    public static int color = Color.WHITE;
    public static int bgcolor = Color.BLACK;
    /**
     * Label for the next updateAppWidget call.
     */
    private static String mText = "default text";

    private  static  myDatabase myDatabase;
    
    
   


    static void updateAppWidget(Context context, int appWidgetId, boolean isMeasuring) {
        
        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.new_app_widget);
        views.setTextViewText(R.id.wButton, mText);
        views.setTextColor(R.id.wButton, color);
        views.setInt(R.id.wButton, "setBackgroundColor", bgcolor);

        // Shows pause while measuring and play otherwise.
        if(isMeasuring){
            views.setInt(R.id.play,  "setVisibility", View.GONE);
            views.setInt(R.id.pause, "setVisibility", View.VISIBLE);
        } else {
            views.setInt(R.id.play,  "setVisibility", View.VISIBLE);
            views.setInt(R.id.pause, "setVisibility", View.GONE);
        }

        setIntents(context, views, appWidgetId);
        
        // Instruct the widget manager to update the widget
        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, views);
    }
    
    public static void setIntents(Context context, RemoteViews views, int appWidgetId){

        // The main button starts WidgetService with the RECORD command.
        setServiceIntent(context,
                views,
                appWidgetId,
                R.id.wButton,
                WidgetService.class,
                RECORD);

        // The link view opens WidgetConfigActivity, and the memo view opens
        // RecordWithMemoActivity.
        setIntent(context,
                views,
                appWidgetId,
                R.id.update_link,
                WidgetConfigActivity.class,
                UPDATE_LINK);

        setIntent(context,
                views,
                appWidgetId,
                R.id.memo,
                RecordWithMemoActivity.class,
                RECORD_WITH_MEMO);
    }

    private static void setIntent(Context context,
                                  RemoteViews views,
                                  int appWidgetId,
                                  int viewId,
                                  Class cls,
                                  String command) {


        Intent intent = new Intent(context, cls);
        intent.setAction(CLICK_ACTION);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra(NewAppWidget.COMMAND, command);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);



        // The widget id is used as the request code, so each widget gets its own PendingIntent and
        // keeps its own extras instead of matching another widget's intent.
        PendingIntent pendingIntent = PendingIntent
                .getActivity(context, appWidgetId,
                        intent,
                        getPendingIntentFlag());

        views.setOnClickPendingIntent(viewId, pendingIntent);
    }

    private static void setServiceIntent(Context context,
                                         RemoteViews views,
                                         int appWidgetId,
                                         int viewId,
                                         Class cls,
                                         String command) {


        Intent intent = new Intent(context, cls);
        intent.setAction(CLICK_ACTION);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra(NewAppWidget.COMMAND, command);



        PendingIntent pendingIntent;

        // Before Android O a plain service start is used; from O on, getForegroundService is used,
        // since apps in the background are limited in starting ordinary services.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){

            pendingIntent = PendingIntent
                    .getService(context,
                            appWidgetId,
                            intent,
                            0);

        } else {

            pendingIntent = PendingIntent
                    .getForegroundService(context,
                            appWidgetId,
                            intent,
                            getPendingIntentFlag());
        }

        views.setOnClickPendingIntent(viewId, pendingIntent);
    }

    /**
     * From Android S a PendingIntent must declare its mutability, so FLAG_MUTABLE is returned
     * there. Earlier versions get FLAG_UPDATE_CURRENT, which replaces the extras of a matching
     * existing intent.
     */
    public static int getPendingIntentFlag(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.FLAG_MUTABLE;
        } else {
            return PendingIntent.FLAG_UPDATE_CURRENT;
        }
    }





    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        Log.e(TAG, "onUpdate");

        //リンクがある場合だけ更新するようにしたい
        myDatabase myDb = getMyDatabase(context);
        // Only widget ids stored in the database are redrawn; other ids the system passes in are
        // skipped.
        ArrayList<Integer> widgetIds = myDb.getWidgetIds();

        for (int appWidgetId : appWidgetIds) {

            if(widgetIds.contains(appWidgetId)) {

                updateAppearance(context, appWidgetId);
            }
        }
    }
    /**
     * the first widget is created
     *
     */
    @Override
    public void onEnabled(Context context) {

        Log.e(TAG,"onEnabled");

    }
    /**
     * delete all the widget
     *
     */
    @Override
    public void onDisabled(Context context) {

        Log.e(TAG,"onDisabled");
    }


    public static void updateAppearance(Context context, int appWidgetId) {

        myDatabase myDb = getMyDatabase(context);
        ContentValues ivt_values = myDb.getTagValues(appWidgetId);
        // The exist flag tells whether the widget still has a linked tag; without one the widget
        // shows "deleted" in red.
        boolean exist = ivt_values.getAsBoolean("exist");

        if(exist) {

            boolean isMeasuring = ivt_values.getAsBoolean("is_measuring");

            if(isMeasuring){
                // While measuring, the label is the full name with the start time on the next
                // line. A start time of NOT_STARTED adds an empty line.
                mText = ivt_values.getAsString("full_name") + "\n" + getFormatTime(context, ivt_values.getAsLong("start_time"));

            } else {

                mText = ivt_values.getAsString("full_name");
            }

            color = ivt_values.getAsInteger("text_color");
            bgcolor = ivt_values.getAsInteger("bgcolor");


        } else {

            mText = "deleted";
            color = Color.RED;
        }


        if(ivt_values != null){
            boolean  isMeasuring = exist && ivt_values.getAsBoolean("is_measuring");
            updateAppWidget(context, appWidgetId, isMeasuring);
        }

    }

    public static String getFormatTime(Context context, long time){

        // NOT_STARTED means no start time, giving an empty line.
        if(time == Tag.NOT_STARTED){
            return "";
        }
        // Times from today use Time.getFormatTime; any other time goes through Time.format with
        // "\n" as its last argument.
        if(Time.isToday(time)) {
            return Time.getFormatTime(context, time);

        } else {
            return Time.format(context, time, "\n");
        }
    }

    /**
     * Same as the two-argument form, but the measuring label uses the time passed in instead of
     * the stored start_time.
     */
    public static void updateAppearance(Context context, long timeInfo, int appWidgetId) {



        myDatabase myDb = getMyDatabase(context);

        ContentValues ivt_values = myDb.getTagValues(appWidgetId);

        boolean exist = ivt_values.getAsBoolean("exist");

        if(exist) {
            boolean isMeasuring = ivt_values.getAsBoolean("is_measuring");
            if(isMeasuring){
                mText = ivt_values.getAsString("full_name") + "\n" + getFormatTime(context, timeInfo);

            } else {

                mText = ivt_values.getAsString("full_name");
            }

            color = ivt_values.getAsInteger("text_color");
            bgcolor = ivt_values.getAsInteger("bgcolor");
        } else {

            mText = "deleted";
            color = Color.RED;
        }

        updateAppWidget(context, appWidgetId, exist && ivt_values.getAsBoolean("is_measuring"));

    }

    /**
     * Redraws every widget of this provider that the AppWidgetManager knows, without the database
     * filter that onUpdate applies.
     */
    public static void updateAppearance(Context context) {


        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] ids = appWidgetManager.getAppWidgetIds( new ComponentName(context.getPackageName(), NewAppWidget.class.getName()));

        for(int appWidgetId : ids){

            updateAppearance(context, appWidgetId);
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // The base class dispatches the usual widget broadcasts, such as updates, to onUpdate and
        // the other callbacks.
        super.onReceive(context, intent);

        String  action = intent.getAction();
        Log.e(TAG, "onReceive " + action);


        // When a widget is removed, its row is deleted from the database. A missing id is read as
        // INVALID_APPWIDGET_ID.
        if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {

            final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

            myDatabase myDb = getMyDatabase(context);
            myDb.deleteWidget(appWidgetId);
        }




        Log.e("widgetReceiver", "action " + action);


    }

    /**
     * Creates the database on the first call with that call's context and returns the same object
     * to every later caller.
     */
    private static com.valvirel.watasiha.timeinterval.database.myDatabase getMyDatabase(Context context) {
        if(myDatabase == null){
            myDatabase = new myDatabase(context);
        }
        return myDatabase;
    }
}
