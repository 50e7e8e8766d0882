/*
 * Posts system notifications described by JSON objects, or a fixed upgrade notice, on one channel.
 * showNotification checks the cmd field and then calls ensureChannel, which lazily fetches the
 * NotificationManager and returns null if the user has turned notifications off. Otherwise
 * ensureChannel registers channel 1001; a null result ends the call without posting. The builder
 * is filled from optional title, text, time, icon, cancel and full-screen fields. A tap opens
 * MainActivity with a type extra from getMainType.
 */
package com.lorvidor.main.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.RemoteViews;

import com.lorvidor.main.MainActivity;
import com.lorvidor.main.R;
import com.lorvidor.util.StaticVarUtil;
import com.lorvidor.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationUtil {

    public static NotificationManager notificationManager;

    /**
     * The index is passed on to getSmallIconRes, which returns the round launcher icon for any
     * value; decodeResource can return null, and showNotification checks for that.
     */
    public static Bitmap loadBigIconBitmap(int index) {
        int drawableResourceId = getSmallIconRes(index);
        // load an image from drawable resource
        return BitmapFactory.decodeResource(StaticVarUtil.appContext.getResources(), drawableResourceId);
    }

    // custom views are not used yet, so no RemoteViews is returned
    public static RemoteViews buildRemoteViews(JSONObject jsonObject) {
        new RemoteViews(StaticVarUtil.packageName, R.layout.notify_normal);
        return null;
    }

    /**
     * The JSON argument is not read, so every content intent targets MainActivity with request
     * code 0 and FLAG_IMMUTABLE.
     */
    public static PendingIntent createContentIntent(JSONObject jsonObject) {
        Intent notificationIntent = new Intent(StaticVarUtil.appContext, MainActivity.class);
        notificationIntent.putExtra("type", getMainType());
        return PendingIntent.getActivity(StaticVarUtil.appContext, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
    }

    // 通知打开的主页面：应用市场为 0，换机为 2（MainActivity 的 "type"）
    public static int getMainType() {
        // appType 1 gives 0; any other value, including the default 0, gives 2.
        return Constants.appType == 1 ? 0 : 2;
    }

    public static NotificationManager ensureChannel() {
        // The manager is cached in the static field that both posting methods use after this
        // returns.
        if (notificationManager == null)
            notificationManager = (NotificationManager) StaticVarUtil.appContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // 检查 通知开启状态
        boolean enabled = notificationManager.areNotificationsEnabled();
        if(!enabled) {
            // not allowed
            return null;
        }

        // Every Notification.Builder in this class passes this same id, so they must stay equal.
        String channelId = "1001";

        // Registering a channel id that already exists does not add a second channel, so running
        // this before each post is allowed.
        NotificationChannel channel = new NotificationChannel(channelId, "Service", NotificationManager.IMPORTANCE_HIGH);
        channel.enableLights(true);
        channel.enableVibration(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        channel.setDescription("hello");
        notificationManager.createNotificationChannel(channel);

        return notificationManager;
    }
    public static int getSmallIconRes(int id) {
        return R.mipmap.ic_launcher_round;
    }
    public static void showNotification(JSONObject jsonObject) {
        if (jsonObject != null) {
            // The cmd showUpgrade ignores all other fields; a missing cmd reads as an empty string
            // and falls through to the generic notification.
            switch (jsonObject.optString("cmd")) {
                case "showUpgrade":
                    showUpgradeNotification();
                    return;
            }

            if (ensureChannel() == null) return;

            Notification.Builder builder = new Notification.Builder(StaticVarUtil.appContext, "1001");

            String str = jsonObject.optString("title");
            if (!StringUtil.isBlank(str)) builder.setContentTitle(str);

            str = jsonObject.optString("message");
            if (!StringUtil.isBlank(str)) builder.setContentText(str);

            long when = jsonObject.optLong("when", 0);
            // A missing, zero or negative when uses the current time.
            if (when <= 0) when = System.currentTimeMillis();
            builder.setWhen(when);

            // optInt gives 0 when icon is absent; the index does not change the resource chosen.
            int smallIndex = jsonObject.optInt("icon");
            builder.setSmallIcon(getSmallIconRes(smallIndex));

            // 显示封面图片
            int bigIndex = jsonObject.optInt("bigIcon", -1);
            // The -1 default means a large icon is set only when bigIcon is present and
            // non-negative.
            if (bigIndex >= 0) {
                Bitmap bitmap = loadBigIconBitmap(bigIndex);
                if (bitmap != null) builder.setLargeIcon(bitmap);
            }

            // Default value is false, which makes the notification remains in the notification bar,
            // even if the user has tapped it and you have performed an action to handle the notification.
            builder.setAutoCancel(jsonObject.optBoolean("autoCancel", true));
            // Both default to true, so a plain notification cannot be swiped away but is removed
            // when tapped.
            builder.setOngoing(jsonObject.optBoolean("ongoing", true));

            RemoteViews remoteViews = buildRemoteViews(jsonObject);
            // buildRemoteViews returns null, so the standard layout is kept.
            if (remoteViews != null) builder.setCustomContentView(remoteViews);

            // Specify the intent to be launched when the notification is tapped
            PendingIntent pendIntent = createContentIntent(jsonObject);
            if (pendIntent != null) builder.setContentIntent(pendIntent);

            // 锁屏时自动激活推送
            if (jsonObject.optBoolean("fullScreen", false) && pendIntent != null)
                builder.setFullScreenIntent(pendIntent, false);

            // nid defaults to 0, so notifications without nid replace each other, while distinct
            // ids stack.
            int nid = jsonObject.optInt("nid");
            Notification notification = builder.build();
            notificationManager.notify(nid, notification);
        }
    }

    public static void showNotifications(final JSONArray jsonArray) {
        if (jsonArray == null) return;
        // A bad element is logged and skipped, and the loop goes on to the next one.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                showNotification(jsonArray.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void showUpgradeNotification() {
        if (ensureChannel() == null) return;

        Notification.Builder builder = new Notification.Builder(StaticVarUtil.appContext, "1001");
        Context context = StaticVarUtil.appContext;

        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.putExtra("type", getMainType());
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        // The same RemoteViews serves as both the collapsed and the expanded view.
        RemoteViews remoteViews = new RemoteViews(StaticVarUtil.packageName, R.layout.notify_normal);

        builder.setWhen(System.currentTimeMillis());
        builder.setCustomContentView(remoteViews);
        builder.setCustomBigContentView(remoteViews);

        // 小图标
        builder.setSmallIcon(R.mipmap.ic_launcher_round);
        // 大图标
         builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_round));
        // 自动关闭
        builder.setAutoCancel(true);
        // False means it can be dismissed by swiping.
        builder.setOngoing(false);
        // 锁屏时自动激活
        builder.setFullScreenIntent(pendingIntent, true);

        Notification notification = builder.build();
        // Fixed id 100, so a new upgrade notice replaces the previous one, as would a JSON
        // notification with nid 100.
        notificationManager.notify(100, notification);
    }

}
