package com.lorvidor.huanji;

import static com.lorvidor.huanji.Screens.dialog;
import static com.lorvidor.huanji.Screens.findText;
import static com.lorvidor.huanji.Screens.page;
import static com.lorvidor.huanji.Screens.waitForPage;
import static com.lorvidor.huanji.Screens.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.lorvidor.huanji.fragment.NPhoneRecvFragment;
import com.lorvidor.huanji.fragment.OPhoneSendFragment;
import com.lorvidor.huanji.fragment.ophone.OldTransferFragment;
import com.lorvidor.huanji.fragment.ophone.OldTransferResultFragment;
import com.lorvidor.huanji.model.CallLogInfo;
import com.lorvidor.huanji.model.ContactInfo;
import com.lorvidor.huanji.model.ListModel;
import com.lorvidor.huanji.model.LocalAppInfo;
import com.lorvidor.huanji.model.Pair;
import com.lorvidor.main.base.BaseActivity;
import com.lorvidor.main.util.util;
import com.lorvidor.page.util.SettingSPUtils;
import com.lorvidor.stub.StubServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The rules the transfer rests on: the length-and-type framing between the sender's and the receiver's own code,
 * the JSON form of the records as the receiver reads them, a failed send reported as such, and the apps listed
 * newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private ServerSocket serverSocket;

    @Before
    public void setUp() throws Exception {
        SettingSPUtils.instance = null;
        HostProviders.register();
        serverSocket = new ServerSocket(0);
    }

    @After
    public void tearDown() throws Exception {
        serverSocket.close();
        executor.shutdownNow();
    }

    private Socket connect() throws Exception {
        return new Socket(InetAddress.getLoopbackAddress(), serverSocket.getLocalPort());
    }

    @Test
    public void framingRoundTripsBetweenSenderAndReceiver() throws Exception {
        OldTransferFragment sender = new OldTransferFragment();
        sender.socket = connect();
        NPhoneRecvFragment.SockConn receiver = new NPhoneRecvFragment().new SockConn(serverSocket.accept());
        byte[] chunk = new byte[3 * 8192 + 5];
        for (int i = 0; i < chunk.length; i++) {
            chunk[i] = (byte) i;
        }
        Future<Boolean> sent = executor.submit(() -> sender.sendPacket(6, "[\"com.example.notes\"]")
                && sender.writeChunk(chunk, chunk.length, null, 0));

        byte[] typed = receiver.readPacket();
        assertEquals(6, util.bytesToInt(typed));
        assertEquals("[\"com.example.notes\"]", new String(typed, 4, typed.length - 4, StandardCharsets.UTF_8));
        assertArrayEquals(chunk, receiver.readPacket());
        assertTrue(sent.get());
        sender.socket.close();
        assertNull(receiver.readPacket());
    }

    @Test
    public void aHeaderArrivingInTwoSegmentsIsReadWhole() throws Exception {
        Socket client = connect();
        NPhoneRecvFragment.SockConn receiver = new NPhoneRecvFragment().new SockConn(serverSocket.accept());
        byte[] header = util.intToBytes(3);
        executor.submit(() -> {
            OutputStream out = client.getOutputStream();
            out.write(header, 0, 2);
            out.flush();
            Thread.sleep(200);
            out.write(header, 2, 2);
            out.write(new byte[]{7, 8, 9});
            out.flush();
            return null;
        });
        assertArrayEquals(new byte[]{7, 8, 9}, receiver.readPacket());
        client.close();
    }

    @Test
    public void recordsInTheirJsonFormLandInTheProviders() throws Exception {
        ContactInfo contact = new ContactInfo();
        contact.setDisplayName("王五");
        contact.getPhoneList().add(new Pair(String.valueOf(Phone.TYPE_MOBILE), "13900000000"));
        CallLogInfo call = new CallLogInfo("13900000000", 5000L, 42L, CallLog.Calls.OUTGOING_TYPE, 0);
        NPhoneRecvFragment.SockConn receiver = new NPhoneRecvFragment().new SockConn(connectedPair());

        receiver.handleContacts(new JSONArray().put(contact.toJson()).toString().getBytes(StandardCharsets.UTF_8));
        receiver.handleCallLogs(new JSONArray().put(call.toJson()).toString().getBytes(StandardCharsets.UTF_8));

        ContentResolver resolver = app.getContentResolver();
        try (Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("王五", cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
        }
        try (Cursor cursor = resolver.query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls.NUMBER, CallLog.Calls.DURATION,
                CallLog.Calls.TYPE}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("13900000000", cursor.getString(0));
            assertEquals(42L, cursor.getLong(1));
            assertEquals(CallLog.Calls.OUTGOING_TYPE, cursor.getInt(2));
        }
        assertEquals(1, receiver.model.contactList.size());
        assertEquals("13900000000", receiver.model.contactList.get(0).getPhoneList().get(0).getValue());
    }

    private Socket connectedPair() throws Exception {
        Socket client = connect();
        return serverSocket.accept();
    }

    @Test
    public void aRefusedSendIsReportedAsAnError() throws Exception {
        ListModel selection = new ListModel();
        selection.contactList = new ArrayList<>(Collections.singletonList(new ContactInfo()));
        OPhoneSendFragment.transferSelection = selection;
        // the peer takes the packet but answers it with an error byte
        executor.submit(() -> {
            try (Socket peer = serverSocket.accept()) {
                InputStream in = peer.getInputStream();
                in.read(new byte[4096]);
                OutputStream out = peer.getOutputStream();
                out.write(1);
                out.flush();
                Thread.sleep(2000);
            }
            return null;
        });
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("ip", InetAddress.getLoopbackAddress().getHostAddress());
        args.putInt("port", serverSocket.getLocalPort());
        activity.openPage(OldTransferFragment.class, args, true);
        waitForPage(activity, OldTransferFragment.class);

        waitUntil(() -> dialog() != null);
        assertNotNull(findText(dialog().getWindow().getDecorView(), "请检查!"));
        assertNull(page(activity, OldTransferResultFragment.class));
    }

    @Test
    public void appsAreListedNewestFirst() throws Exception {
        StubServer server = StubServer.start();
        System.setProperty("lorvidor.server", server.url());
        try {
            List<Long> times = new ArrayList<>();
            for (int i = 0; i < 40; i++) {
                times.add(1000L + i * 7919L % 40 * 1000L);
            }
            for (int i = 0; i < times.size(); i++) {
                Screens.install(app, "com.example.app" + i, times.get(i));
            }
            BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
            activity.openPage(OPhoneSendFragment.class, null, true);
            OPhoneSendFragment sender = waitForPage(activity, OPhoneSendFragment.class);

            List<Long> listed = new ArrayList<>();
            for (LocalAppInfo info : sender.getInstalledApps()) {
                listed.add(info.lastUpdateTime);
            }
            times.sort(Collections.reverseOrder());
            assertEquals(times, listed);
        } finally {
            server.stop();
            System.clearProperty("lorvidor.server");
        }
    }
}
