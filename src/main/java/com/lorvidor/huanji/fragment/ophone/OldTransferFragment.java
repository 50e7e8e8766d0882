/*
 * Sender-side progress page that opens a socket to the ip and port passed in its arguments and
 * streams the user's selection from OPhoneSendFragment.transferSelection in a fixed order:
 * contacts, call logs, SMS, pictures, music, then app names. Every send goes through sendPacket or
 * sendFileStream into writeChunk, which writes a length-prefixed frame and waits for a one-byte
 * reply, and the first failure stops the chain. The send methods report progress through
 * postProgressUpdate; MyHandler delivers it to TransferListAdapter.updateProgress, which updates
 * the matching row and posts summary text and a percentage back through the same handler. The
 * volatile socket and cancelled fields are shared between the sending work and the UI, so
 * cancelTransfer and closeSocket can stop a send in progress.
 */
package com.lorvidor.huanji.fragment.ophone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lorvidor.huanji.R;
import com.lorvidor.huanji.fragment.OPhoneSendFragment;
import com.lorvidor.huanji.model.CallLogInfo;
import com.lorvidor.huanji.model.ContactInfo;
import com.lorvidor.huanji.model.ListModel;
import com.lorvidor.huanji.model.LocalAppInfo;
import com.lorvidor.huanji.model.MusicInfo;
import com.lorvidor.huanji.model.PicInfo;
import com.lorvidor.huanji.model.SmsInfo;
import com.lorvidor.main.util.util;
import com.lorvidor.page.base.BaseFragment;
import com.lorvidor.util.LogUtil;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.xuexiang.xui.adapter.recyclerview.XLinearLayoutManager;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xutil.XUtil;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Page(name = "发送文件", anim = CoreAnim.none)
@SuppressLint("NonConstantResourceId")
public class OldTransferFragment extends BaseFragment {

    /**
     * Written by the sending work and cleared by closeSocket; volatile so writeChunk sees a null
     * or closed socket once the UI has closed it.
     */
    public volatile Socket socket;
    public String ip;
    public int port;
    /**
     * Once true, writeChunk refuses to write and both post methods drop their updates, so nothing
     * further reaches the peer or the screen.
     */
    public volatile boolean cancelled = false;
    /**
     * Created through Handler's no-argument constructor, so it delivers messages on the Looper of
     * the thread that constructs this fragment.
     */
    public final MyHandler handler = new MyHandler();

    @BindView(R.id.progressBar)
    public ProgressBar progressBar;

    @BindView(R.id.rvFileList)
    public RecyclerView rvFileList;

    @BindView(R.id.tvInfo)
    public TextView tvInfo;

    @BindView(R.id.tvSpeed)
    public TextView tvSpeed;

    public TransferListAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.huanji_fragment_trasfer;
    }

    @Override
    public void initViews() {
        // Reset here because it stays true after a cancel, and every write checks it.
        cancelled = false;
        // titlebar相关
        TitleBar titleBar = createDefaultTitleBar();
        titleBar.n(this::onBackClicked);
        // 初始化传输列表
        rvFileList.setLayoutManager(new XLinearLayoutManager(rvFileList.getContext()));
        adapter = new TransferListAdapter();
        rvFileList.setAdapter(adapter);

        // The transfer starts only when arguments carry the target ip and port; without them the
        // page shows the rows but sends nothing.
        BaseBundle arguments = getArguments();
        if (arguments != null) {
            titleBar.u("发送文件");
            ip = arguments.getString("ip");
            port = arguments.getInt("port");
            // 初始化socket连接,传输文件
            startTransfer();
        }
        // Builds the rows from the current selection; updateProgress matches rows by name, so it
        // only affects rows created here.
        this.refreshList();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // 结果页确认后返回上一页面
        if (requestCode == 113 && resultCode == Activity.RESULT_OK) {
            // Reacts only to an OK result from the page opened with request code 113 when
            // startTransfer completes successfully.
            this.R(Activity.RESULT_OK, null);
            O();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, not only back, opens the exit dialog and is reported as handled.
        showExitDialog();
        return true;
    }

    public void refreshList() {
        adapter.loadItems();
    }


    /**
     * 通过消息机制更新传输列表
     *
     * @param fileType 传输文件类型
     * @param speed    本次传输的字节数
     * @param i        当前传输文件数量
     */
    public void postProgressUpdate(long speed, int fileType, int i) {
        // Checked before posting so progress stops reaching the screen once the transfer has been
        // cancelled.
        if (cancelled) {
            return;
        }
        XUtil.f(() -> dispatchProgress(speed, fileType, i));
    }

    /**
     * 通过消息机制更新传输进度
     *
     * @param tip        提示文字
     * @param percent    已传输数量/总数量
     * @param percentage 传输百分比
     */
    public void postTransferInfo(String tip, String percent, int percentage) {
        if (cancelled) {
            return;
        }
        XUtil.f(() -> dispatchInfo(tip, percent, percentage));
    }

    /**
     * Message what=1 carries a row update (obj = byte count as Long, arg1 = type code, arg2 = item
     * count); what=2 carries the summary text and percentage shown above the list.
     */
    public class MyHandler extends Handler {
        public void queueProgress(long size, int type, int count) {
            Message message = obtainMessage(1);
            message.obj = size;
            message.arg1 = type;
            message.arg2 = count;
            sendMessage(message);
        }

        public void queueInfo(String tip, String progress, int percentage) {
            // Only the newest pending summary matters, so an older what=2 message still queued is
            // dropped before the new one is added; row updates (what=1) are never dropped because
            // pictures and music add their byte counts together.
            removeMessages(2);
            Message message = obtainMessage(2);
            // Tip and progress travel as one comma-joined string that handleMessage splits apart,
            // so a tip containing a comma would shift the text into the wrong field.
            message.obj = tip + "," + progress;
            message.arg1 = percentage;
            sendMessage(message);
        }


        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    // The byte count was boxed into obj by queueProgress, so it is unboxed back to
                    // a long here.
                    long longValue = (Long) message.obj;
                    int type = message.arg1;
                    int count = message.arg2;
                    adapter.updateProgress(type, longValue, count);
                    return;
                case 2:
                    // split[0] is the tip and split[1] the done/total text, for example
                    // "联系传输中,200/250" becomes the two labels.
                    String[] split = ((String) message.obj).split(",");
                    int percentage = message.arg1;
                    tvInfo.setText(split[0]);
                    tvSpeed.setText(" 进度：" + split[1]);
                    progressBar.setProgress(percentage);
                    return;
                default:
            }
        }
    }

    private void dispatchProgress(long tip, int percent, int percentage) {
        handler.queueProgress(tip, percent, percentage);
    }


    private void dispatchInfo(String tip, String percent, int percentage) {
        handler.queueInfo(tip, percent, percentage);
    }

    /**
     * 关闭socket
     */
    public void closeSocket() {
        try {
            // The field is cleared before close so any concurrent writeChunk reading it finds null
            // and fails instead of writing to a closing socket.
            Socket s = socket;
            socket = null;
            if (s != null) {
                s.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消传输
     */
    public void cancelTransfer() {
        // The flag is set before the socket is closed, so a writeChunk blocked on the socket
        // returns false when close interrupts it, and any writeChunk that starts later returns
        // false before touching the socket.
        cancelled = true;
        this.R(Activity.RESULT_OK, null);
        closeSocket();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending handler messages are removed because handleMessage writes to views and the
        // adapter that belong to this view.
        closeSocket();
        handler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Together with onResume, this keeps the screen on only while this page is resumed.
        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }


    /**
     * 通过抓取所选文件，获得所选文件相关信息，然后通过socket传输给新机接收端。
     */
    public final void startTransfer() {
        // doWork performs the blocking connect and the whole send chain; onComplete then either
        // shows the error dialog or opens the result page, based on the succeeded flag.
        util.runAsync(getActivity(), new util.APICallIntf() {
            public boolean succeeded = true;

            @Override
            public void doWork() {
                try {
                    Socket s = new Socket(ip, port);
                    socket = s;
                    s.setKeepAlive(true);
                    // The && chain short-circuits, so a failure in any section skips every later
                    // section, and categories with a null list return true without sending.
                    succeeded = sendContacts() && sendCallLogs() && sendSms() && sendPictures() && sendMusic() && sendApps();
                    // Closed after both success and failure of the chain; an IOException from
                    // connect or keep-alive setup skips this line, but then no socket was stored
                    // or nothing was sent.
                    closeSocket();
                } catch (IOException e) {
                    LogUtil.logMessage(">>>>>>>>>>>" + e.getMessage());
                    succeeded = false;
                }
            }

            @Override
            public void onComplete() {
                // Any failure, whether connecting or sending, shows the same network-check dialog;
                // it is skipped if the fragment no longer has a context.
                if (!succeeded) {
                    if (getContext() == null) {
                        return;
                    }
                    new MaterialDialog.Builder(getContext())
                            .v("请检查!")
                            .g("发送出现异常，请检查：\n" + "1)新机接收端与旧机发送端WIFI连接是否正常;\n2)新机接收端与旧机发送端是否处于同一WIFI连接;")
                            .s("确定")
                            .p(OldTransferFragment.this::onErrorDialogConfirmed)
                            .c(false)
                            .t();
                } else {
                    // Request code 113 is the code onFragmentResult checks for when this page is
                    // told to close.
                    OldTransferFragment.this.d0(OldTransferResultFragment.class, 113);
                }
            }
        });
    }

    /**
     * Confirming the error dialog marks the transfer cancelled and closes any socket still held
     * before leaving the page.
     */
    private void onErrorDialogConfirmed(MaterialDialog dialog, DialogAction which) {
        cancelTransfer();
        O();
    }

    /**
     * 标题栏返回按钮点击事件
     *
     * @param view view
     */
    private void onBackClicked(View view) {
        showExitDialog();
    }

    /**
     * 弹出提示框：正在发送！！！确认退出吗？（取消上传）
     */
    public void showExitDialog() {
        // No dialog is shown once the fragment has lost its context.
        if (getContext() == null) {
            return;
        }
        new MaterialDialog.Builder(getContext())
                .v("请确认!!!")
                .g("正在发送!!!确认退出吗？")
                .s("确认")
                .p(this::onExitConfirmed)
                .n("取消")
                .l(Color.GRAY)
                .o(OldTransferFragment::dismissDialog)
                .c(false).t();
    }

    /**
     * 确认离开
     */
    private void onExitConfirmed(MaterialDialog dialog, DialogAction which) {
        // 取消传输
        cancelTransfer();
        // 返回上一页面
        O();
    }

    /**
     * 消失弹窗
     */
    public static void dismissDialog(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }


    /**
     * One row per category that is present in the selection; done and total count items, while
     * doneSize and totalSize count bytes and are filled only for pictures and music.
     */
    public class TransferListAdapter extends BaseRecyclerAdapter<ListModel> {
        @Override
        public int m(int i) {
            return R.layout.item_transfer;
        }

        @Override
        public void e(@NonNull RecyclerViewHolder recyclerViewHolder, int i, ListModel contactLoginData) {
            recyclerViewHolder.g(R.id.ivLogo, contactLoginData.iconRes);
            recyclerViewHolder.j(R.id.tvName, contactLoginData.name);
            recyclerViewHolder.j(R.id.tvNum, contactLoginData.done + "/" + contactLoginData.total);
            // A row whose done equals total shows the complete icon, so a row with total 0 looks
            // complete from the start; rows whose doneSize never grows (contacts, call logs, SMS,
            // apps) show the waiting text until they are complete.
            if (contactLoginData.total == contactLoginData.done) {
                recyclerViewHolder.l(R.id.tvProgress, View.GONE);
                recyclerViewHolder.l(R.id.ivComplete, View.VISIBLE);
            } else if (contactLoginData.doneSize == 0) {
                recyclerViewHolder.j(R.id.tvProgress, "等待传输");
            } else {
                // For example doneSize 1,500,000 of totalSize 6,000,000 gives 0.25, shown as a
                // locale-formatted percent such as 25%.
                double d = (double) contactLoginData.doneSize / contactLoginData.totalSize;
                recyclerViewHolder.j(R.id.tvProgress, NumberFormat.getPercentInstance().format(d));
            }

        }

        @SuppressLint("NotifyDataSetChanged")
        public void updateProgress(int percent, long speed, int count) {
            // The row is matched by both its name and the type code (1 contacts, 3 call logs, 2
            // SMS, 4 pictures, 5 music, 6 apps); count replaces done because senders pass a
            // running total, not an increment.
            for (ListModel contactLoginData : a) {
                if (contactLoginData.name.equals("联系人") && percent == 1) {
                    contactLoginData.done = count;
                    int x = (int) (((double) contactLoginData.done / contactLoginData.total) * 100);
                    postTransferInfo("联系传输中", contactLoginData.done + "/" + contactLoginData.total, x);
                } else if (contactLoginData.name.equals("通话记录") && percent == 3) {
                    contactLoginData.done = count;
                    int x = (int) (((double) contactLoginData.done / contactLoginData.total) * 100);
                    postTransferInfo("通话记录传输中", contactLoginData.done + "/" + contactLoginData.total, x);
                } else if (contactLoginData.name.equals("短信") && percent == 2) {
                    contactLoginData.done = count;
                    int x = (int) (((double) contactLoginData.done / contactLoginData.total) * 100);
                    postTransferInfo("短信传输中", contactLoginData.done + "/" + contactLoginData.total, x);
                } else if (contactLoginData.name.equals("图片") && percent == 4) {
                    // Pictures and music add each file's byte size, so their percentage follows
                    // bytes: after a 1,000,000-byte file out of 4,000,000 selected, x is 25.
                    contactLoginData.doneSize += speed;
                    contactLoginData.done = count;
                    int x = (int) (((double) contactLoginData.doneSize / contactLoginData.totalSize) * 100);
                    postTransferInfo("图片传输中", contactLoginData.done + "/" + contactLoginData.total, x);
                } else if (contactLoginData.name.equals("音乐") && percent == 5) {
                    contactLoginData.doneSize += speed;
                    contactLoginData.done = count;
                    int x = (int) (((double) contactLoginData.doneSize / contactLoginData.totalSize) * 100);
                    postTransferInfo("音乐传输中", contactLoginData.done + "/" + contactLoginData.total, x);
                } else if (contactLoginData.name.equals("软件") && percent == 6){
                    contactLoginData.done = count;
                    int x = (int) (((double) contactLoginData.done / contactLoginData.total) * 100);
                    postTransferInfo("软件传输中", contactLoginData.done + "/" + contactLoginData.total, x);
                }
            }
            this.notifyDataSetChanged();
        }

        @SuppressLint("NotifyDataSetChanged")
        public void loadItems() {
            // Contacts, call logs and SMS count every list item because their senders send the
            // whole list; pictures, music and apps count only selected items, matching the checks
            // in their senders.
            a.clear();
            ListModel transferSelection = OPhoneSendFragment.transferSelection;
            if (transferSelection.contactList != null) {
                ListModel contactsRow = new ListModel();
                contactsRow.total = transferSelection.contactList.size();
                contactsRow.done = 0;
                contactsRow.iconRes = R.drawable.icon_constact;
                contactsRow.name = "联系人";
                a.add(contactsRow);
            }
            if (transferSelection.callLogList != null) {
                ListModel callLogRow = new ListModel();
                callLogRow.total = transferSelection.callLogList.size();
                callLogRow.done = 0;
                callLogRow.iconRes = R.drawable.icon_callog;
                callLogRow.name = "通话记录";
                a.add(callLogRow);
            }
            if (transferSelection.smsList != null) {
                ListModel smsRow = new ListModel();
                smsRow.total = transferSelection.smsList.size();
                smsRow.done = 0;
                smsRow.iconRes = R.drawable.icon_sms;
                smsRow.name = "短信";
                a.add(smsRow);
            }

            if (transferSelection.picList != null) {
                ListModel picturesRow = new ListModel();
                picturesRow.total = 0;
                picturesRow.totalSize = 0L;
                // Only selected pictures add to total and totalSize, the same items sendPictures
                // transfers, so doneSize can reach totalSize.
                for (PicInfo picInfo : transferSelection.picList) {
                    if (picInfo.selected) {
                        picturesRow.total++;
                    } else {
                        continue;
                    }
                    picturesRow.totalSize += picInfo.size;
                }
                picturesRow.done = 0;
                picturesRow.iconRes = R.drawable.icon_photo;
                picturesRow.name = "图片";
                a.add(picturesRow);
            }
            if (transferSelection.musicList != null) {
                ListModel musicRow = new ListModel();
                musicRow.total = 0;
                musicRow.totalSize = 0;
                for (MusicInfo musicInfo : transferSelection.musicList) {
                    if (musicInfo.selected) {
                        musicRow.total++;
                    } else {
                        continue;
                    }
                    musicRow.totalSize += musicInfo.size;
                }
                musicRow.done = 0;
                musicRow.iconRes = R.drawable.icon_music;
                musicRow.name = "音乐";
                a.add(musicRow);
            }
            if (transferSelection.appList != null) {
                ListModel appsRow = new ListModel();
                appsRow.total = 0;
                for (LocalAppInfo localAppInfo : transferSelection.appList) {
                    if (localAppInfo.selected) {
                        appsRow.total++;
                    }
                }
                appsRow.done = 0;
                appsRow.iconRes = R.drawable.icon_file;
                appsRow.name = "软件";
                a.add(appsRow);
            }
            this.notifyDataSetChanged();
        }
    }

    /**
     * 发送联系人
     *
     * @return 是否发送成功
     */
    public boolean sendContacts() {
        // Contacts are sent as JSON arrays of up to 100 entries under type 1; for 250 contacts,
        // packets go out after 100 and 200 with progress 100 and 200, then the last 50 are sent
        // after the loop with progress 250.
        ArrayList<ContactInfo> list = OPhoneSendFragment.transferSelection.contactList;
        if (list == null) {
            return true;
        }
        JSONArray jsonArray = new JSONArray();
        int i = 0;
        int sentCount = 0;
        for (ContactInfo contactInfo : list) {
            jsonArray.put(contactInfo.toJson());
            i++;
            sentCount++;
            // An empty branch simply keeps filling the batch until it holds 100 entries.
            if (i < 100) {
            } else if (!sendPacket(1, jsonArray.toString())) {
                return false;
            } else {
                postProgressUpdate(0L, 1, sentCount);
                jsonArray = new JSONArray();
                i = 0;
            }
        }
        // If the list size is an exact multiple of the batch size (or the list is empty), nothing
        // is left over and no extra packet is sent.
        if (i == 0) {
            return true;
        }
        boolean sent = sendPacket(1, jsonArray.toString());
        if (sent) {
            postProgressUpdate(0L, 1, sentCount);
        }
        return sent;
    }


    /**
     * 发送通话记录
     *
     * @return 是否发送成功
     */
    public boolean sendCallLogs() {
        // Same batching as sendContacts, 100 entries per packet, but under type code 3.
        ArrayList<CallLogInfo> list = OPhoneSendFragment.transferSelection.callLogList;
        if (list == null) {
            return true;
        }
        JSONArray jsonArray = new JSONArray();
        int i = 0;
        int sentCount = 0;
        for (CallLogInfo callLogInfo : list) {
            jsonArray.put(callLogInfo.toJson());
            i++;
            sentCount++;
            if (i < 100) {
            } else if (!sendPacket(3, jsonArray.toString())) {
                return false;
            } else {
                postProgressUpdate(0L, 3, sentCount);
                jsonArray = new JSONArray();
                i = 0;
            }
        }
        if (i == 0) {
            return true;
        }
        boolean sent = sendPacket(3, jsonArray.toString());
        if (sent) {
            postProgressUpdate(0L, 3, sentCount);
        }
        return sent;
    }


    /**
     * 发送短信
     *
     * @return 是否发送成功
     */
    public boolean sendSms() {
        // Same batching as sendContacts, under type code 2 but only 20 messages per packet.
        ArrayList<SmsInfo> list = OPhoneSendFragment.transferSelection.smsList;
        if (list == null) {
            return true;
        }
        JSONArray jsonArray = new JSONArray();
        int i = 0;
        int sentCount = 0;
        for (SmsInfo smsInfo : list) {
            jsonArray.put(smsInfo.toJson());
            i++;
            sentCount++;
            // For 45 messages this sends packets after 20 and 40, then the remaining 5 after the
            // loop.
            if (i < 20) {
            } else if (!sendPacket(2, jsonArray.toString())) {
                return false;
            } else {
                postProgressUpdate(0, 2, sentCount);
                jsonArray = new JSONArray();
                i = 0;
            }
        }
        if (i == 0) {
            return true;
        }
        boolean sent = sendPacket(2, jsonArray.toString());
        if (sent) {
            postProgressUpdate(0, 2, sentCount);
        }
        return sent;
    }


    /**
     * 发送图片
     *
     * @return 是否发送成功
     */
    public boolean sendPictures() {
        ArrayList<PicInfo> list = OPhoneSendFragment.transferSelection.picList;
        if (list == null) {
            return true;
        }
        int i = 0;
        // Each selected picture goes out as a type 4 JSON header with title and size, followed by
        // the raw file in chunks, and progress is posted only after the whole file has been
        // acknowledged.
        for (PicInfo picInfo : list) {
            if (!picInfo.selected) {
                continue;
            }
            long size = picInfo.size;
            String title = picInfo.title;
            String uri = "content://media/external/file/" + picInfo.id;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("title", title);
                jsonObject.put("size", size);
                if (!sendPacket(4, jsonObject.toString())) {
                    return false;
                }
            } catch (JSONException ignored) {
                // A picture whose header JSON can't be built is skipped without sending, and it
                // does not count toward i.
                continue;
            }
            // The content URI is built from the picture's id; a failure to open or send it ends
            // the whole transfer.
            if (!sendFileStream(Uri.parse(uri))) {
                return false;
            }
            i += 1;
            postProgressUpdate(size, 4, i);
        }
        return true;
    }

    /**
     * 发送音乐
     *
     * @return 是否发送成功
     */
    public boolean sendMusic() {
        // Same header-then-stream flow as sendPictures, using type code 5 for the header.
        ArrayList<MusicInfo> list = OPhoneSendFragment.transferSelection.musicList;
        if (list == null) {
            return true;
        }
        int i = 0;
        for (MusicInfo musicInfo : list) {
            if (!musicInfo.selected) {
                continue;
            }
            long size = musicInfo.size;
            String title = musicInfo.title;
            String uri = "content://media/external/file/" + musicInfo.id;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("title", title);
                jsonObject.put("size", size);
                if (!sendPacket(5, jsonObject.toString())) {
                    return false;
                }
            } catch (JSONException ignored) {
                continue;
            }
            if (!sendFileStream(Uri.parse(uri))) {
                return false;
            }
            i += 1;
            postProgressUpdate(size, 5, i);
        }
        return true;
    }

    /**
     * 发送软件
     * @return 是否发送成功
     */
    public boolean sendApps() {
        ArrayList<LocalAppInfo> list = OPhoneSendFragment.transferSelection.appList;
        if (list == null) {
            return true;
        }
        JSONArray jsonArray = new JSONArray();

        // Only the names of selected apps are sent, all in one type 6 packet; with none selected
        // the array is "[]", which is still non-empty and is sent, with a progress count of 0.
        for (LocalAppInfo localAppInfo : list) {
            if (!localAppInfo.selected){
                continue;
            }
            jsonArray.put(localAppInfo.appName);
        }
        boolean sent = sendPacket(6, jsonArray.toString());
        if (sent) {
            postProgressUpdate(0, 6, jsonArray.length());
        }
        return sent;
    }


    /**
     * 通过socket连接传输文件流
     *
     * @param uri uri
     * @return 是否传输成功
     */
    public boolean sendFileStream(Uri uri) {
        // The URI is opened read-only through openFileDescriptor; both the descriptor and the
        // stream are closed by try-with-resources whether sending succeeds or fails.
        try (ParcelFileDescriptor parcelFileDescriptor = XUtil.a().openFileDescriptor(uri, "r");
             FileInputStream fileInputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor())) {
            // Each read of up to 1 MiB is passed to writeChunk as the header with the byte count
            // read, so each chunk becomes its own acknowledged frame.
            byte[] buffer = new byte[1048576];
            while (true) {
                int read = fileInputStream.read(buffer);
                if (read > 0) {
                    if (!writeChunk(buffer, read, null, 0)) {
                        return false;
                    }
                    // A read that fills less than the whole buffer ends the loop, as does a read
                    // of 0 or -1 bytes.
                    if (read != buffer.length) {
                        break;
                    }
                } else {
                    break;
                }
            }
            return true;
        } catch (IOException ignored) {
            return false;
        }
    }

    /**
     * 根据类型发送文件
     *
     * @param type 文件类型
     * @param str  文件内容
     * @return 是否传输成功
     */
    public boolean sendPacket(int type, String str) {
        // A null or empty string sends nothing and counts as success; otherwise the type code's
        // bytes form the header and the UTF-8 string the body, and the 0 lengths make writeChunk
        // use both arrays in full.
        if (str != null && !str.isEmpty()) {
            return writeChunk(util.intToBytes(type), 0, str.getBytes(StandardCharsets.UTF_8), 0);
        }
        return true;
    }

    /**
     * socket写入
     *
     * @param header    文件头
     * @param headerLen 文件头长度
     * @param body      文件内容
     * @param bodyLen   文件内容长度
     * @return 是否写入成功
     */
    public boolean writeChunk(byte[] header, int headerLen, byte[] body, int bodyLen) {
        byte[] array;
        // A null header, or an empty header with no body, counts as success without writing
        // anything.
        if (header == null || ((header.length == 0 && (body == null || body.length == 0)))) {
            return true;
        }
        // A length of 0 or less, or more than the array holds, means the whole array; for example
        // the file buffer with headerLen 300 writes just 300 bytes.
        if (header.length < headerLen) {
            headerLen = header.length;
        } else if (headerLen <= 0) {
            headerLen = header.length;
        }
        if (body != null) {
            if (body.length < bodyLen) {
                bodyLen = body.length;
            } else if (bodyLen <= 0) {
                bodyLen = body.length;
            }
        } else {
            bodyLen = 0;
        }
        // Cancellation is checked before the socket is read, so no frame starts after
        // cancelTransfer.
        if (cancelled) {
            return false;
        }
        byte b = 0;
        Socket s = socket;
        if (s == null || s.isClosed() || !s.isConnected()) {
            return false;
        }
        try {
            OutputStream outputStream = s.getOutputStream();
            InputStream inputStream = s.getInputStream();
            // Frame layout is the util.intToBytes encoding of headerLen + bodyLen, then the header
            // bytes, then the body bytes, followed by a flush.
            int i = headerLen + bodyLen;
            array = util.intToBytes(i);
            outputStream.write(array);
            if (header.length > 0) {
                outputStream.write(header, 0, headerLen);
            }
            if (body != null && body.length > 0) {
                outputStream.write(body, 0, bodyLen);
            }
            outputStream.flush();
            // The sender blocks until the receiver answers with one byte; end of stream or any
            // exception makes the write fail.
            if (inputStream.read(array = new byte[1]) != 1) {
                return false;
            }
            b = array[0];
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Only a reply byte of 0 counts as success; any other value makes the caller abort.
        return b == 0;
    }

}
