/*
 * Notification listener that keeps a static snapshot of the active status-bar notifications, so
 * other code can read it through getLatestNotifications and activeCount without binding to the
 * service. The snapshot is refreshed once after onCreate via a handler message, and again on each
 * posted or removed notification. A receiver registered for the service's lifetime accepts an
 * in-app control broadcast whose command extra asks to cancel all notifications, after which it
 * sends an update_notification broadcast.
 */
package com.lorvidor.cleaneveryday;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class NLService extends NotificationListenerService {

	public CancelNotificationReceiver cancelReceiver = new CancelNotificationReceiver();
	// Slot 0 holds the latest snapshot of active notifications.
	public static List<StatusBarNotification[]> notificationCache = new ArrayList<>();
	public static int activeCount = 0;
	/**
	 * Bound to the thread that creates the service; the what-0 message sent from onCreate defers
	 * the first refresh to a later pass of its looper.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				updateFromHandler(NLService.this);
			}
		}
	};

	public static void updateFromHandler(NLService nlService) {
		nlService.updateActiveNotifications();
	}

	public static StatusBarNotification[] getLatestNotifications() {
		// Returns null until the first successful refresh has filled slot 0.
		if (notificationCache.size() == 0) {
			return null;
		} else {
			return notificationCache.get(0);
		}
	}

	public final void updateActiveNotifications() {
		// Any exception here, including a null result reaching .length, is caught, leaving the
		// previous snapshot and count untouched.
		try {
			StatusBarNotification[] activeNotifications = getActiveNotifications();
			int count = activeNotifications.length;
			// Grows the list to one element on first use so that set(0) does not throw.
			if (notificationCache.size() == 0) {
				notificationCache.add(null);
			}
			notificationCache.set(0, activeNotifications);
			activeCount = count;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return super.onBind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lorvidor.cleaneveryday.NLSCONTROL");
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
		registerReceiver(cancelReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		handler.sendMessage(handler.obtainMessage(0));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(cancelReceiver);
	}

	@Override
	public void onNotificationPosted(StatusBarNotification s) {
		updateActiveNotifications();
	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		updateActiveNotifications();
	}

	public class CancelNotificationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action;
			if (intent != null && (action = intent.getAction()) != null) {
				if (action.equals("com.lorvidor.cleaneveryday.NLSCONTROL")) {
					if(TextUtils.equals(intent.getStringExtra("command"), "cancel_all")) {
						NLService.this.cancelAllNotifications();
						Intent nintent = new Intent();
						nintent.setAction("update_notification");
						NLService.this.sendBroadcast(nintent);						
					}
				}
			}
		}
	}

}
