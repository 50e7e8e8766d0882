package com.lorvidor.cleaneveryday;

import static com.lorvidor.cleaneveryday.CleanerTestSupport.nextStarted;
import static com.lorvidor.cleaneveryday.CleanerTestSupport.open;
import static com.lorvidor.cleaneveryday.CleanerTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;

import com.lorvidor.cleaneveryday.fragment.AcccessPermissionFragment;
import com.lorvidor.cleaneveryday.fragment.NewToolsFragment;
import com.lorvidor.cleaneveryday.fragment.NotificationManagerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Without listener access the notification clean asks for it; with access it lists the user apps'
 * notifications from the listener service and clears them all.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationCleanTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        CleanerTestSupport.setUp();
        NLService.notificationCache.clear();
    }

    @After
    public void tearDown() {
        CleanerTestSupport.tearDown();
    }

    private NotificationManagerActivity openFromTools() {
        NewMainActivity main = start(NewMainActivity.class);
        ((NewToolsFragment) main.getSupportFragmentManager().getFragments().get(1)).gridView.performItemClick(null, 4, 4);
        Intent intent = nextStarted(main, NotificationManagerActivity.class);
        assertNotNull(intent);
        return open(intent, NotificationManagerActivity.class);
    }

    @Test
    public void asksForListenerAccess() {
        NotificationManagerActivity activity = openFromTools();
        AcccessPermissionFragment access = (AcccessPermissionFragment) activity.getSupportFragmentManager().findFragmentByTag("acccessFragmentTag");
        access.bottomDeleteButton.performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void listsAndClearsNotifications() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NLService.class.getName());
        shadowOf(app.getPackageManager()).installPackage(CleanerTestSupport.packageInfo("com.example.chat"));
        ComponentName launcher = new ComponentName("com.example.chat", "com.example.chat.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        NLService service = Robolectric.setupService(NLService.class);
        Notification notification = new Notification.Builder(app, "msg").setContentTitle("Anna").setContentText("See you at 8").build();
        shadowOf(service).addActiveNotification("com.example.chat", 1, notification);
        service.onNotificationPosted(null);

        NotificationManagerActivity activity = openFromTools();
        NotificationManagerFragment list = (NotificationManagerFragment) activity.getSupportFragmentManager().findFragmentByTag("nmFragmentTag");
        assertEquals("1", list.valueText.getText().toString());
        assertTrue(CleanerTestSupport.texts(list.getView()).contains("Anna"));

        list.deleteButton.performClick();
        CleanerTestSupport.idle();
        // the listener service got the command and cancelled them all
        assertEquals(0, service.getActiveNotifications().length);
        service.onNotificationRemoved(null);
        assertEquals(0, NLService.activeCount);
    }
}
