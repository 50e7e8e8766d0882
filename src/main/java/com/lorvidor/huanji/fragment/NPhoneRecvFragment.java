/*
 * Receives a phone-to-phone transfer over local Wi-Fi. When the view is set up, it opens a server
 * socket on a port the OS picks and shows the IP and port as text and inside a JSON object given
 * to the QR helper. A background thread then accepts connections one at a time. Each connection is
 * served by a SockConn, which reads length-prefixed packets and dispatches them by a 4-byte type
 * to handlers that write call logs, contacts, SMS, pictures and music into the system providers
 * while recording them in a ListModel. When a connection ends, that model becomes the static
 * currentModel and the result page is opened on the UI thread; an OK reply from that page leads to
 * the recovery page when apps were received.
 */
package com.lorvidor.huanji.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.role.RoleManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvidor.huanji.R;
import com.lorvidor.huanji.fragment.nphone.NewTransferResultFragment;
import com.lorvidor.huanji.fragment.nphone.RecoveryFragment;
import com.lorvidor.huanji.model.CallLogInfo;
import com.lorvidor.huanji.model.ContactInfo;
import com.lorvidor.huanji.model.ListModel;
import com.lorvidor.huanji.model.LocalAppInfo;
import com.lorvidor.huanji.model.MusicInfo;
import com.lorvidor.huanji.model.Pair;
import com.lorvidor.huanji.model.PicInfo;
import com.lorvidor.huanji.model.SmsInfo;
import com.lorvidor.main.util.util;
import com.lorvidor.page.base.BaseFragment;
import com.lorvidor.page.util.SettingSPUtils;
import com.lorvidor.util.LogUtil;
import com.lorvidor.util.NetworkUtil;
import com.lorvidor.util.StaticVarUtil;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xqrcode.XQRCode;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.tip.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Page(name = "新机接收")
@SuppressLint("NonConstantResourceId")
public class NPhoneRecvFragment extends BaseFragment {
    @BindView(R.id.statusText)
    public TextView mStatusText;
    @BindView(R.id.ip_addr)
    public TextView mIpAddr;
    @BindView(R.id.server_port)
    public TextView mServerPort;
    @BindView(R.id.tips)
    public TextView tips;
    @BindView(R.id.rCodeImage)
    public ImageView mRCodeImage;

    public String localIp;
    /**
     * Set true once the user confirms leaving, so a connection that finishes afterwards does not
     * open the result page; initViews resets it.
     */
    public boolean finished = false;

    /**
     * Bound in startServer and closed and nulled in onDestroyView; closing it makes the blocked
     * accept in acceptLoop throw, which ends that thread.
     */
    public ServerSocket serverSocket = null;
    public int localPort = 0;

    public static final String[] PERMISSIONS = {
            "android.permission.READ_PHONE_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.WRITE_CALL_LOG",
            "android.permission.WRITE_CONTACTS",
            "android.permission.READ_SMS"
    };

    /**
     * Static so it outlives this page after closePage. It is written by the accept thread when
     * each connection ends and read on the UI thread by onRecoveryReady.
     */
    public static ListModel currentModel;

    /**
     * State for one accepted connection: its two streams, an app-specific "conn" directory for
     * temporary files, and the ListModel that collects everything received on it.
     */
    public class SockConn {
        public ListModel model;
        public Socket socket;
        public File cacheDir;

        public InputStream input;
        public OutputStream output;

        public SockConn(Socket socket) {
            this.socket = socket;
            try {
                this.input = socket.getInputStream();
                this.output = socket.getOutputStream();
            } catch (IOException ignored) {

            }
            // May be null when external storage is unavailable, which is why the directory
            // creation is guarded.
            cacheDir = StaticVarUtil.appContext.getExternalFilesDir("conn");
            if (cacheDir != null && !cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            model = new ListModel();
        }

        /**
         * The body is a JSON array of app names. The whole array is stored in settings under
         * "rApkNames" and each name becomes a LocalAppInfo; nothing is installed here.
         */
        public void handleApps(byte[] data) {
            JSONArray apps = parseArray(data);
            if (apps == null) return;
            SettingSPUtils.getSettings().h("rApkNames", apps);

            // Lists are created lazily so that several packets of the same type append to one
            // list.
            if (model.appList == null) {
                model.appList = new ArrayList<>();
            }
            for (int i = 0; i < apps.length(); i++) {
                try {
                    String appName = apps.getString(i);

                    LocalAppInfo appInfo = new LocalAppInfo();
                    appInfo.appName = appName;
                    model.appList.add(appInfo);
                } catch (JSONException e) {
                    // A JSONException here is rethrown unchecked, so it escapes receiveLoop and is
                    // caught by acceptLoop, ending the accept loop.
                    throw new RuntimeException(e);
                }

            }
        }

        /**
         * The body is a JSON array of call-log objects. Each object that parses into a CallLogInfo
         * is inserted into CallLog.Calls. The array is then walked a second time to fill
         * model.callLogList with the same parsable entries.
         */
        public void handleCallLogs(byte[] data) {
            JSONArray callLogInfos = parseArray(data);
            if (callLogInfos == null) return;
            // An empty array returns before callLogList is created, so the list stays null if only
            // empty arrays arrive.
            if (callLogInfos.length() == 0) {
                return;
            }

            ContentResolver contentResolver = XUtil.a();
            for (int i = 0; i < callLogInfos.length(); i++) {
                CallLogInfo callLogInfo;
                try {
                    JSONObject callLogInfoObj = callLogInfos.getJSONObject(i);
                    callLogInfo = new CallLogInfo(callLogInfoObj);
                } catch (JSONException e) {
                    continue;
                }

                ContentValues values = new ContentValues();
                values.put(CallLog.Calls.NUMBER, callLogInfo.phone);
                values.put(CallLog.Calls.DATE, callLogInfo.date);
                values.put(CallLog.Calls.DURATION, callLogInfo.duration);
                values.put(CallLog.Calls.TYPE, callLogInfo.type);
                values.put(CallLog.Calls.NEW, callLogInfo.isNew);
                // The returned Uri is not checked, so the model list below reflects the entries
                // that were sent rather than those the provider stored.
                contentResolver.insert(
                        CallLog.Calls.CONTENT_URI, values);

            }
            if (model.callLogList == null) {
                model.callLogList = new ArrayList<>();

            }
            for (int i = 0; i < callLogInfos.length(); i++) {
                try {
                    JSONObject callLogInfoObj = callLogInfos.getJSONObject(i);
                    model.callLogList.add(new CallLogInfo(callLogInfoObj));
                } catch (JSONException ignored) {

                }
            }
        }

        /**
         * Each contact object must carry displayName, company, title, phoneList and emailList; a
         * missing key or a bad phone or email entry skips the whole contact. An empty raw contact
         * is created first and its id ties the name, organization, phone and email data rows
         * together.
         */
        public void handleContacts(byte[] data) {
            JSONArray contactInfos = parseArray(data);
            if (contactInfos == null) return;
            if (contactInfos.length() == 0) return;
            ContentResolver contentResolver = XUtil.a();
            for (int i = 0; i < contactInfos.length(); i++) {
                String displayName;
                String company;
                String title;
                List<Pair> phones = new ArrayList<>();
                List<Pair> emails = new ArrayList<>();
                try {
                    JSONObject contactInfoObj = contactInfos.getJSONObject(i);
                    displayName = contactInfoObj.getString("displayName");
                    company = contactInfoObj.getString("company");
                    title = contactInfoObj.getString("title");
                    JSONArray phoneList = contactInfoObj.getJSONArray("phoneList");
                    for (int j = 0; j < phoneList.length(); j++) {
                        Pair pair = new Pair(
                                phoneList.getJSONObject(j).getString("key"),
                                phoneList.getJSONObject(j).getString("value"));
                        phones.add(pair);
                    }
                    JSONArray emailList = contactInfoObj.getJSONArray("emailList");
                    for (int j = 0; j < emailList.length(); j++) {
                        Pair pair = new Pair(
                                emailList.getJSONObject(j).getString("key"),
                                emailList.getJSONObject(j).getString("value"));
                        emails.add(pair);
                    }

                } catch (JSONException e) {
                    continue;
                }
                // One ContentValues is shared by the helpers below; each helper clears it after
                // inserting, so every helper starts from empty values.
                ContentValues values = new ContentValues();
                Uri rawContactUri = contentResolver.insert(
                        ContactsContract.RawContacts.CONTENT_URI, values);
                // If the raw contact cannot be created, no data rows are written, but the contact
                // is still added to the model in the loop below.
                if (rawContactUri != null) {
                    long rawContactId = ContentUris.parseId(rawContactUri);
                    insertName(values, contentResolver, rawContactId, displayName);
                    insertOrganization(values, contentResolver,
                            rawContactId, company, title);
                    insertPhones(values, contentResolver, rawContactId, phones);
                    insertEmails(values, contentResolver, rawContactId, emails);
                }
            }
            if (model.contactList == null) {
                model.contactList = new ArrayList<>();
            }
            for (int i = 0; i < contactInfos.length(); i++) {
                try {
                    JSONObject contactInfoObj = contactInfos.getJSONObject(i);
                    model.contactList.add(new ContactInfo(contactInfoObj));
                } catch (JSONException e) {

                }
            }

        }

        /**
         * The body is one JSON object with "title" and "size", and the file bytes follow in later
         * packets that copyStream reads from the same socket. The entry is added to the model
         * before any bytes arrive. A MediaStore audio row is created, named by the title, and
         * opened for writing; it is deleted again unless exactly size bytes were copied.
         */
        public void handleMusic(byte[] data) {
            JSONObject musicInfoObj = parseObject(data);
            if (musicInfoObj == null) return;
            if (model.musicList == null) {
                model.musicList = new ArrayList<>();
            }
            model.musicList.add(new MusicInfo(musicInfoObj));
            try {
                String title = musicInfoObj.getString("title");
                long len = musicInfoObj.getLong("size");

                ContentResolver contentResolver = XUtil.a();
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, title);
                Uri insertMusicUri = contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                if (insertMusicUri != null) {
                    // try-with-resources closes the descriptor, while copyStream closes the
                    // FileOutputStream wrapped around it.
                    try (ParcelFileDescriptor parcelFileDescriptor = XUtil.a().openFileDescriptor(insertMusicUri, "w")) {
                        FileOutputStream fileOutputStream = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
                        if (!copyStream(fileOutputStream, len)) {
                            contentResolver.delete(insertMusicUri, null, null);
                        }
                    }
                }
            } catch (JSONException | IOException ignored) {

            }

        }

        /**
         * Uses the same header form as music. The bytes are first written to a temporary file in
         * cacheDir by saveFile; insertImage then copies that file into the image store under the
         * title, and the temporary file is deleted afterwards.
         */
        public void handlePictures(byte[] data) {

            JSONObject picInfoObj = parseObject(data);
            if (picInfoObj == null) return;
            if (model.picList == null) {
                model.picList = new ArrayList<>();
            }
            model.picList.add(new PicInfo(picInfoObj));
            try {
                String title = picInfoObj.getString("title");
                long len = picInfoObj.getLong("size");
                File savedFile = saveFile(title, len);
                if (savedFile == null) return;
                MediaStore.Images.Media.insertImage(XUtil.a(),
                        savedFile.getAbsolutePath(), title, null);
                savedFile.delete();
            } catch (JSONException | FileNotFoundException ignored) {

            }

        }

        /**
         * When this app does not hold the SMS role, the packet is consumed without inserting
         * anything and without touching model.smsList.
         */
        public void handleSms(byte[] data) {
            JSONArray smsInfos = parseArray(data);
            if (smsInfos == null) return;
            if (smsInfos.length() == 0) {
                return;
            }
            // Only the default SMS app may write to the SMS provider
            if (!isDefaultSmsApp()) {
                return;
            }
            ContentResolver contentResolver = XUtil.a();
            for (int i = 0; i < smsInfos.length(); i++) {
                SmsInfo smsInfo;
                try {
                    JSONObject smsInfoObj = smsInfos.getJSONObject(i);
                    smsInfo = new SmsInfo(smsInfoObj);
                } catch (JSONException e) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put(Telephony.Sms.ADDRESS, smsInfo.phone);
                values.put(Telephony.Sms.BODY, smsInfo.body);
                values.put(Telephony.Sms.DATE, smsInfo.date);
                values.put(Telephony.Sms.READ, smsInfo.read);
                values.put(Telephony.Sms.TYPE, smsInfo.type);

                contentResolver.insert(
                        Telephony.Sms.CONTENT_URI, values);


            }
            if (model.smsList == null) {
                model.smsList = new ArrayList<>();
            }
            for (int i = 0; i < smsInfos.length(); i++) {
                try {
                    JSONObject smsInfoObj = smsInfos.getJSONObject(i);

                    model.smsList.add(new SmsInfo(smsInfoObj));
                } catch (JSONException ignored) {

                }
            }


        }

        /**
         * Decodes with the platform default charset (UTF-8 on Android). Malformed JSON yields
         * null, and callers then drop the packet.
         */
        public JSONArray parseArray(byte[] data) {
            String s = new String(data);
            try {
                return new JSONArray(s);
            } catch (JSONException e) {
                return null;
            }
        }

        public JSONObject parseObject(byte[] data) {
            String s = new String(data);
            try {
                return new JSONObject(s);
            } catch (JSONException e) {
                return null;
            }
        }

        /**
         * Writes one Data row per pair, putting the key as Email.TYPE and the value as the
         * address. Clearing after each insert keeps columns from leaking into the next row.
         */
        public final void insertEmails(ContentValues values,
                                       ContentResolver contentResolver,
                                       long rawContactId, List<Pair> emails) {
            for (Pair email : emails) {
                values.put(Data.RAW_CONTACT_ID, rawContactId);
                values.put(Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Email.TYPE, email.getKey());
                values.put(ContactsContract.CommonDataKinds.Email.ADDRESS, email.getValue());
                contentResolver.insert(Data.CONTENT_URI, values);
                values.clear();
            }
        }

        /**
         * Always inserts one organization row, even when both company and title are empty; in that
         * case the row holds only the raw contact id and the MIME type.
         */
        public final void insertOrganization(ContentValues values,
                                             ContentResolver contentResolver,
                                             long rawContactId,
                                             String company,
                                             String title) {
            values.put(Data.RAW_CONTACT_ID, rawContactId);
            values.put(Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
            if (company != null && !company.isEmpty()) {
                values.put(ContactsContract.CommonDataKinds.Organization.COMPANY, company);
            }
            if (title != null && !title.isEmpty()) {
                values.put(ContactsContract.CommonDataKinds.Organization.TITLE, title);
            }
            contentResolver.insert(Data.CONTENT_URI, values);
            values.clear();
        }

        /**
         * Follows the same per-pair pattern as insertEmails, with the key as Phone.TYPE and the
         * value as the number.
         */
        public final void insertPhones(ContentValues values, ContentResolver contentResolver,
                                       long rawContactId, List<Pair> phones) {
            for (Pair phone : phones) {
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE, phone.getKey());
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone.getValue());
                contentResolver.insert(Data.CONTENT_URI, values);
                values.clear();
            }
        }

        /**
         * A null or empty name writes no name row, and the values are left untouched, so they are
         * still empty for the next helper.
         */
        public final void insertName(ContentValues values, ContentResolver contentResolver,
                                     long rawContactId, String displayName) {
            if (displayName != null && !displayName.isEmpty()) {
                values.put(Data.RAW_CONTACT_ID, rawContactId);
                values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
                values.put(StructuredName.DISPLAY_NAME, displayName);
                contentResolver.insert(Data.CONTENT_URI, values);
                values.clear();
            }
        }

        // Reads one packet (4-byte length header followed by the body) and acknowledges it with one byte
        public byte[] readPacket() {

            byte[] header = new byte[4];
            try {
                int got = 0;
                // Loops until all 4 header bytes arrive, because a single read may return fewer.
                // End of stream or an error before then yields null, which callers treat as the
                // connection ending.
                while (got < 4) {
                    int n = this.input.read(header, got, 4 - got);
                    if (n <= 0) {
                        return null;
                    }
                    got += n;
                }
                int bodyLen = util.bytesToInt(header);
                // A negative announced length is rejected without sending an acknowledgement.
                if (bodyLen < 0) {
                    return null;
                }
                // The body buffer grows with the bytes actually received rather than the announced length
                ByteArrayOutputStream body = new ByteArrayOutputStream(Math.min(bodyLen, 8192));
                byte[] chunk = new byte[8192];
                int remain = bodyLen;
                while (remain > 0) {
                    // Never asks for more than the remaining count, so bytes of the next packet
                    // stay in the stream. For example, bodyLen 20000 is read as 8192, 8192 and
                    // 3616.
                    int readSize = this.input.read(chunk, 0, Math.min(chunk.length, remain));
                    if (readSize <= 0) break;
                    body.write(chunk, 0, readSize);
                    remain -= readSize;
                }
                // A stream that ends before the full body arrives returns null, and no
                // acknowledgement is sent.
                if (remain != 0) {
                    return null;
                }
                // The acknowledgement is a single zero byte, sent only after the whole body has
                // been read. A length of 0 is acknowledged and returns an empty array.
                byte[] acknow = new byte[1];
                this.output.write(acknow);
                return body.toByteArray();
            } catch (IOException e) {
                return null;
            }
        }

        // Each packet starts with a 4-byte type followed by its payload
        public void receiveLoop() {
            // Stops when readPacket returns null or a packet shorter than the 4-byte type. Packets
            // with unknown types are read, acknowledged and dropped. For example, a 104-byte
            // packet of type 4 yields a 100-byte body.
            for (; ; ) {
                byte[] content = this.readPacket();
                if (content == null || content.length < 4) {
                    break;
                }
                int type = util.bytesToInt(content);
                byte[] body = new byte[content.length - 4];
                System.arraycopy(content, 4, body, 0, content.length - 4);

                if (type == 3) {
                    updateStatus("接收通话记录...");
                    this.handleCallLogs(body);
                } else if (type == 1) {
                    updateStatus("接收联系人...");
                    this.handleContacts(body);
                } else if (type == 2) {
                    updateStatus("接收短信...");
                    this.handleSms(body);
                } else if (type == 4) {
                    // For types 4 and 5, the handler itself reads the data packets that follow
                    // from the same stream, so those packets never reach this loop.
                    updateStatus("接收图片...");
                    this.handlePictures(body);
                } else if (type == 5) {
                    updateStatus("接收音乐...");
                    this.handleMusic(body);
                } else if (type == 6) {
                    updateStatus("接收软件...");
                    this.handleApps(body);
                }
            }
            // If closing the input throws, the remaining closes and the final status update are
            // skipped.
            try {
                this.input.close();
                this.output.close();
                this.socket.close();
                updateStatus("接收完成");
            } catch (IOException ignored) {

            }

        }

        public File saveFile(String name, long len) {
            // Keep only the last path segment so the file stays inside the cache directory
            File savedFile = new File(this.cacheDir, new File(name).getName());
            // The loop below reads packets until the remaining count reaches exactly zero. For
            // example, len 20000 sent as 8192, 8192 and 3616 goes 11808, 3616, 0 and stops.
            OutputStream os;
            try {
                os = new FileOutputStream(savedFile, false);
            } catch (FileNotFoundException ignored) {
                return null;
            }
            for (; ; ) {
                byte[] content = this.readPacket();
                if (content == null) {
                    try {
                        os.close();
                    } catch (IOException ignored) {

                    }
                    // The stream ended before enough bytes arrived; the partial file is closed and
                    // null is returned.
                    return null;
                }
                try {
                    os.write(content);
                } catch (IOException e) {
                    break;
                }
                len -= content.length;
                if (len == 0) break;
            }

            try {
                os.close();
            } catch (IOException ignored) {

            }
            // Null unless the bytes written add up to exactly len, including when a write failed
            // and broke out of the loop.
            if (len != 0) {
                return null;
            }
            return savedFile;
        }

        /**
         * Uses the same packet-counting loop as saveFile but writes into the caller's stream. The
         * stream is closed on every path, and the result is true only when exactly len bytes were
         * written.
         */
        public boolean copyStream(OutputStream os, long len) {
            for (; ; ) {
                byte[] content = this.readPacket();
                if (content == null) {
                    try {
                        os.close();
                    } catch (IOException ignored) {

                    }
                    return false;
                }
                try {
                    os.write(content);
                } catch (IOException e) {
                    break;
                }
                len -= content.length;
                if (len == 0) break;
            }

            try {
                os.close();
            } catch (IOException ignored) {

            }
            return len == 0;
        }

    }

    /**
     * Marking finished first keeps a connection that ends later from opening the result page.
     */
    private void onExitConfirmed(MaterialDialog dialog, DialogAction which) {
        finished = true;
        NPhoneRecvFragment.this.closePage();
    }

    public static void dismissDialog(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    private void onBackClick(View view) {
        showExitDialog();
    }

    private void showStatusOnUi(String msg) {
        mStatusText.setText(msg);
    }

    /**
     * The role request uses code 11111, which onPageResult does not handle; the role is checked
     * again by handleSms whenever SMS data arrives.
     */
    private void requestDefaultSmsRole(MaterialDialog dialog, DialogAction which) {
        RoleManager roleManager = (RoleManager) getContext().getSystemService(
                Context.ROLE_SERVICE);
        Intent intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_SMS);
        startActivityForResult(intent, 11111);
    }

    /**
     * Runs on the thread started by startServer. Each connection is served to completion before
     * the next accept, so a second sender waits until the first finishes. The loop ends only when
     * something throws, for example when onDestroyView closes the socket or handleApps rethrows.
     */
    private void acceptLoop() {
        Socket socket;
        try {
            for (; ; ) {
                socket = this.serverSocket.accept();
                updateStatus("端口连接成功，等待接收数据...");
                SockConn sockConn = new SockConn(socket);
                sockConn.receiveLoop();
                // Each finished connection replaces the previous model instead of merging with it.
                currentModel = sockConn.model;
                notifyTransferDone();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void openTransferResult() {
        openPageWithRequestCode(NewTransferResultFragment.class, 113);
    }

    /**
     * Requires Wi-Fi and a local IP; port 0 lets the OS choose a free port. Returning false on any
     * failure makes initViews close the page. The accept thread starts only after the socket is
     * bound.
     */
    public boolean startServer() {
        if (!NetworkUtil.isWifiConnected()) {
            ToastUtils.f("请链接本地WIFI!");
            return false;
        }
        this.localIp = NetworkUtil.getLocalIpAddress();
        if (this.localIp == null) {
            ToastUtils.f("IP 地址获取失败!");
            return false;
        }

        try {
            this.serverSocket = new ServerSocket(0);
            this.localPort = this.serverSocket.getLocalPort();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        new Thread(() -> acceptLoop())
                .start();
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.huanji_fragment_nphonerecv;
    }

    /**
     * The server must start before the QR content is built, because the JSON takes its ip and port
     * from startServer. The SMS prompt comes last, after the status text is set.
     */
    @Override
    public void initViews() {
        finished = false;
        TitleBar titleBar = createDefaultTitleBar();
        String appName = getResources().getString(R.string.app_name);

        tips.setText(String.format("请在另一台手机打开%s\n并选择'旧机发送'", appName));
        titleBar.n(view -> onBackClick(view));
        if (!this.startServer()) {
            this.closePage();
            return;
        }
        JSONObject jsonObject = new JSONObject();
        String ip_port = null;
        try {
            jsonObject.put("ip", this.localIp);
            jsonObject.put("port", this.localPort);
            ip_port = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bitmap rCodeBitmap = XQRCode.a(ip_port, 400, 400, null);
        mRCodeImage.setImageBitmap(rCodeBitmap);
        mIpAddr.setText("IP 地址：" + this.localIp);
        mServerPort.setText("服务端口：" + this.localPort);
        updateStatus("端口创建成功，等待连接...");
        promptDefaultSmsApp();
    }

    /**
     * Called from the accept thread. It does nothing once the user has exited or the fragment is
     * detached, and it otherwise opens the result page with request code 113 on the UI thread.
     */
    public void notifyTransferDone() {
        if (finished) return;
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                openTransferResult();
            });
        }
    }

    @Override
    public void onPageResult(int requestCode, int resultCode, Intent data) {
        super.onPageResult(requestCode, resultCode, data);
        // 113 matches the request code used by openTransferResult.
        if (requestCode == 113) {
            if (resultCode == Activity.RESULT_OK) {
                onRecoveryReady();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key is consumed, whatever its code, and each one shows the exit confirmation.
        showExitDialog();
        return true;
    }

    /**
     * Asks the user to confirm leaving while receiving. The two callbacks route to
     * onExitConfirmed, which closes the page, and to dismissDialog, which only dismisses the
     * dialog.
     */
    public void showExitDialog() {
        new MaterialDialog.Builder(getContext())
                .v("请确认!!!")
                .g("正在接收!!!确认退出吗？")
                .s("确认")
                .p((dialog, which) -> onExitConfirmed(dialog, which))
                .n("取消")
                .l(Color.GRAY)
                .o((dialog, which) -> dismissDialog(dialog, which))
                .c(false)
                .t();
    }

    /**
     * The page closes first. RecoveryFragment opens only when apps were received, since the other
     * data kinds were already written to the providers during the transfer.
     */
    public void onRecoveryReady() {
        this.closePage();
        if (currentModel == null) {
            return;
        }
        if (currentModel.appList != null) {
            openPage(RecoveryFragment.class);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ServerSocket socket = serverSocket;
        if (socket == null) return;
        try {
            // Nulling the field before closing leaves no reference to a closed socket; the close
            // makes accept throw a SocketException on the accept thread.
            serverSocket = null;
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The screen is kept on only while the page is resumed, so the display does not sleep
        // during a transfer.
        if (getActivity() != null && getActivity().getWindow() != null) {
            Window window = getActivity().getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null && getActivity().getWindow() != null) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Also called from handleSms on the socket thread. It returns false when no default SMS
     * package is set.
     */
    public boolean isDefaultSmsApp() {
        String packageName = Telephony.Sms.getDefaultSmsPackage(getContext());
        LogUtil.logMessage(">>>>>>DefaultSmsPackage" + packageName);
        return packageName != null && packageName.equals(StaticVarUtil.packageName);
    }

    /**
     * Does nothing when this app is already the default. Agreeing starts the role request;
     * declining does nothing further, and SMS packets are later skipped by handleSms.
     */
    public void promptDefaultSmsApp() {
        if (isDefaultSmsApp()) {
            return;
        }
        String appName = getResources().getString(R.string.app_name);
        new MaterialDialog.Builder(getContext())
                .v("设置默认短信软件")
                .g("将【" + appName + "】" +
                        "设为默认短信软件，才能恢复相关短信数据，请点击【同意】然后选择设置【" + appName + "】" +
                        "为默认短信软件，如您不需恢复短信数据可选择【不同意】。")
                .s("同意")
                .p((dialog, which) ->
                        requestDefaultSmsRole(dialog, which))
                .n("不同意")
                .l(Color.GRAY)
                .o((dialog, which) ->
                        NPhoneRecvFragment.onDefaultSmsCancel(dialog, which))
                .t();
    }

    public static void onDefaultSmsCancel(MaterialDialog dialog, DialogAction which) {

    }

    /**
     * Safe to call from both the main thread and the accept thread: off the main thread the update
     * is posted through runOnUiThread.
     */
    public void updateStatus(String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mStatusText.setText(msg);
        } else {
            getActivity().runOnUiThread(() -> showStatusOnUi(msg));
        }

    }
}
