package com.lorvidor.huanji;

import static com.lorvidor.huanji.Screens.idle;
import static com.lorvidor.huanji.Screens.runForResult;
import static com.lorvidor.huanji.Screens.tapInDialog;
import static com.lorvidor.huanji.Screens.waitForPage;
import static com.lorvidor.huanji.Screens.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.widget.TextView;


import com.lorvidor.huanji.fragment.HuanjiMainFragment;
import com.lorvidor.huanji.fragment.NPhoneRecvFragment;
import com.lorvidor.huanji.fragment.OPhoneSendFragment;
import com.lorvidor.huanji.fragment.common.AcccessPermissionFragment;
import com.lorvidor.huanji.fragment.ophone.SendSelectInfoFragment;
import com.lorvidor.huanji.fragment.nphone.NewTransferResultFragment;
import com.lorvidor.huanji.fragment.nphone.RecoveryFragment;
import com.lorvidor.huanji.fragment.ophone.OldTransferResultFragment;
import com.lorvidor.main.MainActivity;
import com.lorvidor.page.util.SettingSPUtils;
import com.lorvidor.stub.StubServer;
import com.xuexiang.xqrcode.XQRCode;
import com.xuexiang.xqrcode.ui.CaptureActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Both phones run in this JVM. The new phone's 新机接收 opens its server and shows the QR of {"ip","port"};
 * the old phone's 旧机发送 lists its data, its scan screen is shown that QR in place of the camera, and the data
 * goes over loopback TCP into the new phone's providers. The two phones share the host's provider stand-ins, so
 * what the new phone received is the second copy of each row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostImageInsert.class)
public class TransferTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    private StubServer server;
    private byte[] song;

    @Before
    public void setUp() throws Exception {
        SettingSPUtils.instance = null;
        server = StubServer.start();
        System.setProperty("lorvidor.server", server.url());
        HostProviders.register();
        onWifi(app);
        // the user made this app the default SMS app, as the receive page asks
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        shadowOf(app).grantPermissions(OPhoneSendFragment.permissions);
        shadowOf(app).grantPermissions(NPhoneRecvFragment.PERMISSIONS);

        addContact("张三", "13800000001", "zhang@example.com", "甲公司");
        addContact("李四", "13800000002", null, null);
        addCall("13800000001", 1000L, 60, CallLog.Calls.INCOMING_TYPE);
        addCall("13800000003", 2000L, 0, CallLog.Calls.MISSED_TYPE);
        addSms("10086", "余额提醒", 3000L);
        song = new byte[2_500_000];
        for (int i = 0; i < song.length; i++) {
            song[i] = (byte) (i * 31);
        }
        addMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "song.mp3", song);
        addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "photo.png", png());
        Screens.install(app, "com.example.notes", 200L);
        Screens.install(app, "com.example.music", 100L);
        Screens.install(app, "org.other.tool", 300L);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("lorvidor.server");
    }

    /**
     * The phone is on Wi-Fi; its address on that network is this machine's loopback.
     */
    static void onWifi(Application app) {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        WifiManager wifiManager = app.getSystemService(WifiManager.class);
        wifiManager.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf(wifiManager).setConnectionInfo(info);
    }

    @Test
    public void oldPhoneSendsAndNewPhoneReceives() throws Exception {
        // new phone: 新机接收, first use explains the permissions, then they are asked for
        MainActivity newPhone = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("type", 2)).setup().get();
        HuanjiMainFragment newMain = waitForPage(newPhone, HuanjiMainFragment.class);
        newMain.mNewPhoneBtn.performClick();
        idle();
        tapInDialog("继续");
        runForResult(newPhone, null);
        NPhoneRecvFragment receiver = waitForPage(newPhone, NPhoneRecvFragment.class);
        Bitmap qr = ((BitmapDrawable) receiver.mRCodeImage.getDrawable()).getBitmap();
        JSONObject address = new JSONObject(XQRCode.decode(qr));
        assertEquals(receiver.localIp, address.getString("ip"));
        assertEquals(receiver.serverSocket.getLocalPort(), address.getInt("port"));

        // old phone: 旧机发送 lists what it has; the user also ticks SMS, pictures and music
        MainActivity oldPhone = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("type", 2)).setup().get();
        HuanjiMainFragment oldMain = waitForPage(oldPhone, HuanjiMainFragment.class);
        oldMain.mOldPhoneBtn.performClick();
        idle();
        tapInDialog("继续");
        runForResult(oldPhone, null);
        OPhoneSendFragment sender = waitForPage(oldPhone, OPhoneSendFragment.class);
        waitUntil(() -> sender.sendAdapter.getSelectedModel().contactList != null);
        assertEquals(Arrays.asList("com.example.notes", "com.example.music"), apps(sender.sendAdapter.getSelectedModel().appList));
        // 软件: one app unticked on its page; 确定 brings the list back with the new count
        Screens.row(sender.send_recyclerList, 2).findViewById(R.id.itemView).performClick();
        SendSelectInfoFragment select = waitForPage(oldPhone, SendSelectInfoFragment.class);
        Screens.row(select.select_recyclerList, 1).findViewById(R.id.itemView).performClick();
        select.select_button.performClick();
        waitForPage(oldPhone, OPhoneSendFragment.class);
        assertEquals("软件(1/2)", ((TextView) Screens.row(sender.send_recyclerList, 2).findViewById(R.id.tvTitle)).getText().toString());
        for (int row = 3; row <= 5; row++) {
            Screens.row(sender.send_recyclerList, row).findViewById(R.id.ivCheck).performClick();
            idle();
        }
        // 发送: the scan screen sees the new phone's QR code
        sender.send_button.performClick();
        idle();
        runForResult(oldPhone, () -> CaptureActivity.setCameraFrame(qr));

        NewTransferResultFragment received = waitForPage(newPhone, NewTransferResultFragment.class);
        waitForPage(oldPhone, OldTransferResultFragment.class);
        assertEquals(Arrays.asList("张三", "李四", "张三", "李四"), column(ContactsContract.Contacts.CONTENT_URI, ContactsContract.Contacts.DISPLAY_NAME));
        assertEquals(Arrays.asList("13800000001", "13800000002", "13800000001", "13800000002"), column(Phone.CONTENT_URI, Phone.NUMBER));
        assertEquals(Arrays.asList("zhang@example.com", "zhang@example.com"), column(Email.CONTENT_URI, Email.ADDRESS));
        assertEquals(Arrays.asList("13800000001", "13800000003", "13800000001", "13800000003"), column(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER));
        assertEquals(Arrays.asList("余额提醒", "余额提醒"), column(Telephony.Sms.CONTENT_URI, Telephony.Sms.BODY));
        List<String> songs = column(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media._ID);
        assertEquals(2, songs.size());
        assertArrayEquals(song, read(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Long.parseLong(songs.get(1)))));
        assertEquals(2, column(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID).size());
        assertEquals("[\"com.example.notes\"]", SettingSPUtils.getSettings().getString("rApkNames", ""));
        assertEquals(6, received.adapter.getItemCount());

        // the new phone's result page leads on to restoring the received apps
        received.sure_button.performClick();
        RecoveryFragment recovery = waitForPage(newPhone, RecoveryFragment.class);
        assertNotNull(recovery.mMainPage);
    }

    private static List<String> apps(List<com.lorvidor.huanji.model.LocalAppInfo> list) {
        List<String> names = new ArrayList<>();
        for (com.lorvidor.huanji.model.LocalAppInfo info : list) {
            names.add(info.appName);
        }
        return names;
    }

    private List<String> column(Uri uri, String column) {
        List<String> values = new ArrayList<>();
        try (Cursor cursor = resolver.query(uri, new String[]{column}, null, null, null)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        return values;
    }

    private byte[] read(Uri uri) throws Exception {
        try (InputStream in = resolver.openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[65536];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    @Test
    public void backingOutOfThePermissionsScreenOpensThePermissionPage() throws Exception {
        MainActivity phone = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("type", 2)).setup().get();
        waitForPage(phone, HuanjiMainFragment.class).mOldPhoneBtn.performClick();
        idle();
        tapInDialog("继续");
        // the user backs out of Permissions: no result is set, so it comes back canceled with no data
        Intent permissions = shadowOf(phone).getNextStartedActivityForResult().intent;
        shadowOf(phone).receiveResult(permissions, Activity.RESULT_CANCELED, null);
        waitForPage(phone, AcccessPermissionFragment.class);
    }

    private void addContact(String name, String phone, String email, String company) {
        long raw = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        addData(raw, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, name);
        addData(raw, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, phone);
        if (email != null) {
            addData(raw, Email.CONTENT_ITEM_TYPE, Email.ADDRESS, email);
        }
        if (company != null) {
            addData(raw, Organization.CONTENT_ITEM_TYPE, Organization.COMPANY, company);
        }
    }

    private void addData(long raw, String mimeType, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
        values.put(ContactsContract.Data.MIMETYPE, mimeType);
        values.put(column, value);
        values.put(Phone.TYPE, String.valueOf(Phone.TYPE_MOBILE));
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
    }

    private void addCall(String number, long date, long duration, int type) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.DURATION, duration);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.NEW, 0);
        resolver.insert(CallLog.Calls.CONTENT_URI, values);
    }

    private void addSms(String address, String body, long date) {
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.ADDRESS, address);
        values.put(Telephony.Sms.BODY, body);
        values.put(Telephony.Sms.DATE, date);
        values.put(Telephony.Sms.READ, 1);
        values.put(Telephony.Sms.TYPE, Telephony.Sms.MESSAGE_TYPE_INBOX);
        resolver.insert(Telephony.Sms.CONTENT_URI, values);
    }

    private void addMedia(Uri collection, String name, byte[] bytes) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        Uri uri = resolver.insert(collection, values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            out.write(bytes);
        }
    }

    /**
     * A small picture, as a camera would have saved it.
     */
    private static byte[] png() throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
        image.setRGB(3, 3, 0xFF0000);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
