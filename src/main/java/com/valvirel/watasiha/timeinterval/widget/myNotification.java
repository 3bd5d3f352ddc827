/*
 * Builds the notification a service needs to run in the foreground and enters the foreground state
 * as soon as it is constructed. The constructor gets a notification manager, builds a notification
 * through getBuilder and makeBuilder, then calls startForeground with the fixed id 1. On Android 8
 * and above getBuilder first registers a silent, vibration-free channel. notify rewrites the title
 * and text and reposts under the same id, replacing the foreground notification's content.
 */
package com.valvirel.watasiha.timeinterval.widget;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.valvirel.watasiha.timeinterval.MainActivity;
import com.valvirel.watasiha.timeinterval.R;

/**
 * フォアグランドサービスの通知クラス Android8以降は必須（その前はなくてもいい）
 */
public class myNotification {

	/**
	 * フォアグランドサービスだからユニークなIDをつける
	 */
	private static final int ONGOING_NOTIFICATION_ID = 1;

	/**
	 * インテント取得用アクション String
	 */
	static final String ACTION = "action";

	/**
	 * サービス保持用
	 */
	private Service service;

	/**
	 * 通知作成用ビルダ
	 */
	private NotificationCompat.Builder mBuilder;

	/**
	 * 通知マネージャ
	 */
	private NotificationManagerCompat mNotificationManager;

	/**
	 * ロガー
	 */
	private String TAG = "MyNotification";

	/**
	 * コンストラクタ
	 *
	 */
	public myNotification(Service service) {
		// サービスを保持
		this.service = service;

		// 通知取得、作成
		mNotificationManager = NotificationManagerCompat.from(service);
		// Must run before startForeGround, which builds the notification from mBuilder.
		mBuilder = this.makeBuilder();

		// フォアグランドで開始
		this.startForeGround();
	}

	private void startForeGround() {
		// フォアグランドの開始（自分で通知を表示する）
		service.startForeground(ONGOING_NOTIFICATION_ID, mBuilder.build());
	}

	private NotificationCompat.Builder getBuilder() {

		// バージョンが８以降はチャネルがないとダメ
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			// The channel id ties this channel to the builder returned below; the name is what
			// users see for the channel in system settings.
			String id = "channelId";
			String name = "channelName";

			// バージョン8以降はチャネル登録
			NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
			// ロック画面での表示許可
			channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			// 通知時のバイブ解除
			channel.setVibrationPattern(null);
			// サウンド解除
			channel.setSound(null, null);
			// バッチを表示するかどうか
			channel.setShowBadge(true);

			// チャネルのサービスを取得
			NotificationManager manager = (NotificationManager)service.getSystemService(service.NOTIFICATION_SERVICE);
			// チャネル登録
			manager.createNotificationChannel(channel);
			return new NotificationCompat.Builder(service, id);
		} else {
			// Below Android 8 channels do not exist, so the builder is made without one.
			return new NotificationCompat.Builder(service);
		}
	}

	private NotificationCompat.Builder makeBuilder() {

		NotificationCompat.Builder builder = getBuilder();

		Intent notificationIntent = new Intent(service, MainActivity.class);
		// NEW_TASK is needed because a service has no activity task to launch into; CLEAR_TASK
		// makes a tap open MainActivity in a fresh task, clearing any existing one.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// Request code 0 is fixed; the PendingIntent flags are taken from
		// NewAppWidget.getPendingIntentFlag rather than set here.
		PendingIntent notificationPendingIntent = PendingIntent.getActivity(service, 0, notificationIntent, NewAppWidget.getPendingIntentFlag());

		builder.setSmallIcon(R.mipmap.ic_launcher);
		builder.setContentTitle(service.getString(R.string.app_name));
		// Title and text are both the app name until notify replaces them.
		builder.setContentText(service.getString(R.string.app_name));
		builder.setContentIntent(notificationPendingIntent);
		builder.setPriority(NotificationCompat.PRIORITY_DEFAULT); // 優先度を標準
		builder.setAutoCancel(true);
		builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
		return builder;
	}

	/**
	 * 通知を指定して、発行。タイトルと文字列だけで行う例
	 */
	public void notify(String contentTitle, String text) {
		mBuilder.setContentTitle(contentTitle);
		mBuilder.setContentText(text);
		// Reusing ONGOING_NOTIFICATION_ID updates the notification shown by startForeground
		// instead of posting a second one; mBuilder keeps the new title and text for any later
		// build.
		mNotificationManager.notify(ONGOING_NOTIFICATION_ID, mBuilder.build());
	}

}
