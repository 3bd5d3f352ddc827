/*
 * Lets the user pick a tag and binds a home-screen widget to it, either when the widget is first
 * placed or when the screen is reopened from an existing widget. onCreate sets a cancelled result,
 * builds the tag address bar and shortcut list on one database instance, and reads the widget id
 * from the launching intent. The OK button hands the bar's current tag id to updateOrRegister.
 * That method either rewrites an existing link or registers a new widget, then refreshes the
 * widget and finishes.
 */
package com.valvirel.watasiha.timeinterval.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import com.valvirel.watasiha.timeinterval.AdActivity;
import com.valvirel.watasiha.timeinterval.MainModel;
import com.valvirel.watasiha.timeinterval.R;
import com.valvirel.watasiha.timeinterval.database.myDatabase;
import com.valvirel.watasiha.timeinterval.ui.TagAddressBar;
import com.valvirel.watasiha.timeinterval.ui.TagShortcutRecyclerView;
import com.valvirel.watasiha.timeinterval.ui.mView;

public class WidgetConfigActivity extends AdActivity {

	/**
	 * Stays INVALID_APPWIDGET_ID until setAppWidgetId reads the launching intent; register hands
	 * this same id back to the host in its result.
	 */
	private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	private myDatabase myDatabase;
	private TagAddressBar tagAddressBar;
	private MainModel mainModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView.hideActionBar(this);

		// init fields
		myDatabase = new myDatabase(this);

		// 結果はキャンセル（削除）をセット
		setResult(RESULT_CANCELED);

		((LinearLayout) findViewById(R.id.root)).addView(getTagAddressBar(), 1);

		// Runs after the cancelled result is set, so the finish() calls inside it close the screen
		// with the widget placement reported as cancelled.
		setAppWidgetId();

		((TagShortcutRecyclerView) findViewById(R.id.shortcuts_rv)).init(getDatabase(), getTagAddressBar());

		// The address bar and the shortcuts only move to a tag; OK links the widget to it.
		getTagAddressBar().setCallback(new TagAddressBar.Callback() {
			@Override
			public int getInitialTagAddressId() {
				// Starts the bar at tag id 0; the two empty callbacks below mean the selected tag
				// is neither saved nor acted on until OK is pressed.
				return 0;
			}

			@Override
			public void saveCurrentTagAddressId() {
			}

			@Override
			public void onAddressChange(int currentId) {
			}
		});
		// Reads the bar's current id at click time, so the tag the user navigated to last becomes
		// the widget's link.
		findViewById(R.id.ok).setOnClickListener(v -> updateOrRegister(getTagAddressBar().getCurrentId()));
	}

	/**
	 * インテントからAppWidgetIdを取得する
	 */
	private void setAppWidgetId() {

		// Find the widget id from the intent.
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			mAppWidgetId = extras.getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);

			// If they gave us an intent without the widget id, just bail.
			if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
				Log.v("TEST", "AppWidgetExampleConfigure#onCreate():mAppWidgetId=" + mAppWidgetId + "(INVALID_APPWIDGET_ID)");
				finish();
			} else {
				Log.v("TEST", "AppWidgetExampleConfigure#onCreate():mAppWidgetId=" + mAppWidgetId);
			}
		} else {
			Log.v("TEST", "AppWidgetExampleConfigure#onCreate():no extras");
			finish();
		}

	}

	public myDatabase getDatabase() {
		return this.myDatabase;
	}

	/**
	 * Built lazily on first call, which happens in onCreate when the bar is added as child 1 of
	 * the root layout; the shortcut list and the OK listener then share that one instance.
	 */
	public TagAddressBar getTagAddressBar() {
		if (tagAddressBar == null) {
			tagAddressBar = new TagAddressBar(this);
			tagAddressBar.init(getMainModel().getTagAddressBarModel());
		}
		return tagAddressBar;
	}

	/**
	 * Created on first use, from getTagAddressBar, and reused afterwards.
	 */
	MainModel getMainModel() {
		if (mainModel == null) {
			mainModel = new MainModel(this);
		}
		return mainModel;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public int getLayoutResId() {
		return R.layout.activity_widget_config;
	}

	public void updateOrRegister(int linkId) {
		// A CLICK_ACTION intent means the screen was opened from an already placed widget, so only
		// its link is rewritten; any other action is treated as the host's first configuration
		// request.
		if (NewAppWidget.CLICK_ACTION.equals(getIntent().getAction())) {
			updateLink(linkId);
			this.finish();
		} else {
			// ウィジェットをDBに登録する
			register(mAppWidgetId, linkId);
		}
	}

	private void updateLink(int linkId) {
		Intent intent = getIntent();
		// The link is written only when the intent also carries the UPDATE_LINK command; otherwise
		// the database is untouched, though updateOrRegister still finishes the screen.
		if (NewAppWidget.CLICK_ACTION.equals(intent.getAction())
				&& NewAppWidget.UPDATE_LINK.equals(intent.getStringExtra(NewAppWidget.COMMAND))) {

			// Read from the intent rather than mAppWidgetId; -1 is the fallback when the extra is
			// absent.
			int appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
			myDatabase.updateWidgetLink(appWidgetId, linkId);
			NewAppWidget.updateAppearance(this, appWidgetId);
		}
	}

	private void register(int appWidgetId, int linkId) {
		myDatabase.registerWidget(appWidgetId, linkId);

		// 書き換え処理
		RemoteViews views = new RemoteViews(getPackageName(),
				R.layout.new_app_widget);
		// setIntents attaches the widget's click intents to views, then updateAppearance redraws
		// the widget from the link just registered.
		NewAppWidget.setIntents(this, views, appWidgetId);
		NewAppWidget.updateAppearance(this, mAppWidgetId);

		// Make sure we pass back the original appWidgetId
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
				mAppWidgetId);
		// RESULT_OK with the same id replaces the cancelled result set in onCreate, telling the
		// host to keep the widget.
		setResult(RESULT_OK, resultValue);
		finish();
	}

}
