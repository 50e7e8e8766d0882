package com.lorvidor.huanji;

import static com.lorvidor.huanji.Screens.findText;
import static com.lorvidor.huanji.Screens.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import com.lorvidor.huanji.activity.GotoForegroundActivity;
import com.lorvidor.huanji.fragment.nphone.MmsReceiver;
import com.lorvidor.huanji.fragment.nphone.SmsReceiver;
import com.lorvidor.huanji.fragment.nphone.SmsSendService;
import com.lorvidor.page.model.TopApp;
import com.lorvidor.util.FloatTipsWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The parts only the manifest joins: the default-SMS-app components answer what Android sends them, and a
 * worker's notice reaches StoreReceiver, which shows it in the floating tips window.
 */
@RunWith(RobolectricTestRunner.class)
public class ManifestPartsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void manifestJoinsTheSmsPartsAndTheWorkers() throws Exception {
        PackageManager pm = app.getPackageManager();
        assertEquals(SmsReceiver.class.getName(), pm.queryBroadcastReceivers(
                new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION), 0).get(0).activityInfo.name);
        assertEquals(MmsReceiver.class.getName(), pm.queryBroadcastReceivers(new Intent(Telephony.Sms.Intents.WAP_PUSH_DELIVER_ACTION)
                .setType("application/vnd.wap.mms-message"), 0).get(0).activityInfo.name);
        assertEquals(SmsSendService.class.getName(), pm.queryIntentServices(new Intent(TelephonyManager.ACTION_RESPOND_VIA_MESSAGE,
                Uri.parse("smsto:10086")), 0).get(0).serviceInfo.name);
        assertEquals(GotoForegroundActivity.class.getName(), pm.queryIntentActivities(new Intent(Intent.ACTION_SENDTO,
                Uri.parse("smsto:10086")), 0).get(0).activityInfo.name);

        // the tips window is first asked for on a thread without a looper
        FloatTipsWindow.instance = null;
        Thread worker = new Thread(FloatTipsWindow::getInstance);
        worker.start();
        worker.join();
        TopApp.enqueueBackgroundTask(2, 0L, "随手记事 已使用15秒!", "com.example.notes");
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(WindowManager.class));
        waitUntil(() -> {
            for (View window : windows.getViews()) {
                if (findText(window, "随手记事 已使用15秒!") != null) {
                    return true;
                }
            }
            return false;
        });
    }
}
