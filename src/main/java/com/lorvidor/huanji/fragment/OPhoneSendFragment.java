/*
 * Builds the old phone's send screen: it reads contacts, call logs, user apps, SMS, images and
 * audio, then shows one row per category in a six-row list. Rows are addressed by position in
 * categoryNames order, and loadData, bindData and getSelectedModel all rely on that same order.
 * Tapping a row publishes its model in the static pendingSelection and opens
 * SendSelectInfoFragment. The send button checks that something is selected and starts QR capture
 * with request 111. A scanned ip and port then lead to OldTransferFragment with request 113, after
 * the selection is stored in the static transferSelection, and an OK result from that page closes
 * this one too.
 */
package com.lorvidor.huanji.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.text.format.Formatter;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lorvidor.huanji.R;
import com.lorvidor.huanji.fragment.ophone.CustomCaptureActivity;
import com.lorvidor.huanji.fragment.ophone.OldTransferFragment;
import com.lorvidor.huanji.fragment.ophone.SendSelectInfoFragment;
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
import com.lorvidor.page.model.AppInfo;
import com.lorvidor.page.model.BaseAppInfo;
import com.lorvidor.page.util.StoreAPI;
import com.lorvidor.util.LogUtil;
import com.lorvidor.util.StringUtil;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.xuexiang.xui.adapter.recyclerview.XLinearLayoutManager;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;
import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.tip.ToastUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Page(name = "旧机发送")
public class OPhoneSendFragment extends BaseFragment {
    /**
     * Created in initView; showScanning, updateSendList, onResume and onSendButtonClick all
     * dereference it, so they depend on initView having run first.
     */
    public SendListAdapter sendAdapter;

    /**
     * Index-aligned with permissionNames, permissionIconsGranted and permissionIconsNormal; all
     * four arrays hold six entries, so adding a permission means extending each of them at the
     * same index.
     */
    public static final String[] permissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_SMS,
            Manifest.permission.CAMERA,
    };
    public static final String[] permissionNames = new String[]{
            "设备信息权限",
            "文件存储权限",
            "通话记录权限",
            "联系人权限",
            "短信权限",
            "摄像头权限",
    };
    //权限索引对应已同意的图标索引
    public static final int[] permissionIconsGranted = new int[]{
            R.drawable.icon_permission_phoneinfo_granted,
            R.drawable.icon_permission_write_granted,
            R.drawable.icon_permission_contactcall_granted,
            R.drawable.icon_permission_contacts_granted,
            R.drawable.icon_permission_sms_granted,
            R.drawable.icon_permission_camera_granted
    };

    //权限索引未同意的图标索引
    public static final int[] permissionIconsNormal = new int[]{
            R.drawable.icon_permission_phoneinfo_normal,
            R.drawable.icon_permission_write_normal,
            R.drawable.icon_permission_contactcall_normal,
            R.drawable.icon_permission_contacts_normal,
            R.drawable.icon_permission_sms_normal,
            R.drawable.icon_permission_camera_normal
    };

    /**
     * The index here is the row position: 0 contacts, 1 call logs, 2 apps, 3 SMS, 4 images, 5
     * music. The hard-coded position checks in the adapter and in getSelectedModel assume exactly
     * this order.
     */
    public static final String[] categoryNames = new String[]{
            "联系人",
            "通话记录",
            "软件",
            "短信",
            "图片",
            "音乐"
    };

    /**
     * Assigned in initView and retitled from the scan callback's onComplete once the lists are
     * loaded.
     */
    public TitleBar titleBar;

    @BindView(R.id.send_recyclerList)
    public RecyclerView send_recyclerList;
    @BindView(R.id.send_button)
    public RoundButton send_button;

    /**
     * Resolved once when the fragment object is built and shared by every content provider query
     * in this class.
     */
    public ContentResolver contentResolver = XUtil.getContentResolver();

    @Override
    public int getLayoutId() {
        return R.layout.huanji_fragment_ophonesend;
    }


    @Override
    public void initView() {
        //初始化标题栏
        titleBar = createDefaultTitleBar();
        titleBar.setTitle("旧机发送");

        //初始化列表
        send_recyclerList.setLayoutManager(new XLinearLayoutManager(send_recyclerList.getContext()));
        // The adapter must be attached before showScanning, which fills it with placeholder rows.
        sendAdapter = new SendListAdapter();
        send_recyclerList.setAdapter(sendAdapter);

        //添加监听器
        OPhoneSendFragment curFrag = this;
        send_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                curFrag.onSendButtonClick(view);
            }
        });

        // Six disabled "scanning" rows stand in until the scan finishes and loadData replaces
        // them.
        showScanning();

        // The fields of this callback object are the hand-off between doWork, which fills them,
        // and onComplete, which reads them.
        util.runAsync(getActivity(), new util.APICallIntf() {

            public List<ContactInfo> contacts = new ArrayList<>();
            public List<CallLogInfo> callLogs = new ArrayList<>();
            public List<LocalAppInfo> apps = new ArrayList<>();
            // Starts empty and is filled only from the store lookup; if that lookup returns null,
            // this stays empty and onComplete drops every app.
            public List<String> apkNames = new ArrayList<>();
            public List<SmsInfo> smsList = new ArrayList<>();
            public List<PicInfo> picList = new ArrayList<>();
            public List<MusicInfo> musicList = new ArrayList<>();


            @Override
            public void onComplete() {
                // Keeps only the apps whose appName appears in apkNames, preserving the
                // newest-first order. For example, apps [a, b, c] with apkNames [b] leave
                // validApps = [b].
                List<LocalAppInfo> validApps = new ArrayList<>();
                for (LocalAppInfo app : apps) {
                    if (!apkNames.contains(app.appName)) {
                        continue;
                    }
                    validApps.add(app);
                }

                // Only the app list is filtered; the other five lists pass through exactly as
                // scanned.
                updateSendList(this.contacts, this.callLogs, validApps, this.smsList, this.picList, this.musicList);

                titleBar.setTitle("请选择需要发送的资料");
            }

            @Override
            public void doWork() {
                contacts = getContacts();
                callLogs = getCallLogs();
                apps = getInstalledApps();
                smsList = getSmsList();
                picList = getImages();
                musicList = getAudioFiles();

                // getInstalledApps stores the package name in appName, so these are package names
                // sent to the store lookup.
                List<String> appNames = new ArrayList<>();
                for (LocalAppInfo app : apps) {
                    appNames.add(app.appName);
                }

                List<Integer> appIds = new ArrayList<>();
                // A null result leaves appIds empty, which ends with an empty apps row that
                // loadData disables.
                StoreAPI.AppInfoResult result = StoreAPI.fetchRecommendAds(appNames);
                if (result != null) {
                    appIds = result.appIds;
                }

                for (Integer appId : appIds) {
                    // Ids that AppInfo.getAt cannot resolve are skipped, so apkNames can be
                    // shorter than appIds.
                    BaseAppInfo app = AppInfo.getAt(appId);
                    if (app == null) {
                        continue;
                    }
                    apkNames.add(app.apkName);
                }
            }
        });
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // 113 is the request code handleScanResult uses for OldTransferFragment, so a successful
        // transfer also pops this page.
        super.onFragmentResult(requestCode, resultCode, data);
        //返回页面后获得导入成功标识
        if (requestCode == 113 && resultCode == Activity.RESULT_OK) {
            //返回上一页
            popToBack();
        }
    }

    //应用信息
    public List<LocalAppInfo> getInstalledApps() {
        List<LocalAppInfo> data = new ArrayList<>();
        // With no context, for example while the fragment is detached, an empty list is returned
        // instead of scanning.
        if (getContext() == null) {
            return data;
        }
        if (getContext().getApplicationContext() == null) {
            return data;
        }

        PackageManager pm = getContext().getApplicationContext().getPackageManager();
        if (pm == null) {
            return data;
        }

        // 获得所有包
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        // 循环遍历
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);

            //过滤指定包
            if (getContext().getPackageName().equals(packageInfo.packageName)) {
                continue;
            }

            //过滤系统应用
            if (!util.isUserApp(packageInfo.packageName)) {
                continue;
            }

            // 该应用的包名和版本号
            LocalAppInfo localApp = new LocalAppInfo();
            localApp.appName = packageInfo.packageName;
            // If the icon lookup fails, the app is still listed with no icon.
            try {
                localApp.icon = pm.getApplicationIcon(localApp.appName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            localApp.packageName = pm.getApplicationLabel(packageInfo.applicationInfo).toString();

            localApp.versionCode = packageInfo.versionCode;
            localApp.path = packageInfo.versionName;
            localApp.lastUpdateTime = packageInfo.lastUpdateTime;
            localApp.versionName = packageInfo.applicationInfo.sourceDir;

            // The size is the byte length of the installed APK at sourceDir; File.length gives 0
            // when the file cannot be read.
            File apkFile = new File(packageInfo.applicationInfo.sourceDir);
            localApp.size = apkFile.length();

            // The adapter toggles selected and sums size only where it is true, so every listed
            // app starts selected.
            localApp.selected = true;
            data.add(localApp);
        }
        // compareByLastUpdate orders the apps newest update first.
        data.sort((o1, o2) -> {
            return compareByLastUpdate(o1, o2);
        });

        return data;
    }
    //通话信息
    public List<CallLogInfo> getCallLogs() {
        List<CallLogInfo> data = new ArrayList<>();

        // No sort order is given, so rows come in the provider's default order; the values are
        // read by position in this projection.
        Cursor callLogCursor = contentResolver.query(
                CallLog.Calls.CONTENT_URI,
                new String[]{
                        CallLog.Calls.NUMBER,
                        CallLog.Calls.DATE,
                        CallLog.Calls.DURATION,
                        CallLog.Calls.TYPE,
                        CallLog.Calls.NEW
                },
                null,
                null,
                null
        );

        // A null cursor, for example without call log permission, yields an empty list.
        if (callLogCursor != null) {
            while (callLogCursor.moveToNext()) {
                @SuppressLint("Range") String phoneNumber = callLogCursor.getString(0);
                @SuppressLint("Range") long callDate = callLogCursor.getLong(1);
                @SuppressLint("Range") long callDuration = callLogCursor.getLong(2);
                @SuppressLint("Range") int callType = callLogCursor.getInt(3);
                @SuppressLint("Range") int isNew = callLogCursor.getInt(4);

                data.add(new CallLogInfo(phoneNumber, callDate, callDuration, callType, isNew));
            }
            callLogCursor.close();
        }
        return data;
    }
    //联系人信息
    public List<ContactInfo> getContacts() {
        List<ContactInfo> data = new ArrayList<>();

        // Each contact then costs three more queries (organization, phones and emails), so N
        // contacts mean 3N + 1 queries in total.
        Cursor contactsCursor = contentResolver.query(
                ContactsContract.Contacts.CONTENT_URI,
                new String[]{
                        ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.DISPLAY_NAME
                },
                null,
                null,
                null
        );
        // The cursor is closed on both branches, including the empty-but-non-null case.
        if (contactsCursor != null && contactsCursor.getCount() > 0) {
            while (contactsCursor.moveToNext()) {
                @SuppressLint("Range") String contactId = contactsCursor.getString(0);
                @SuppressLint("Range") String displayName = contactsCursor.getString(1);

                ContactInfo info = new ContactInfo();
                info.setDisplayName(displayName);

                loadOrganizations(info, contactId);
                loadPhones(info, contactId);
                loadEmails(info, contactId);
                data.add(info);
            }
            contactsCursor.close();
        } else if (contactsCursor != null) {
            contactsCursor.close();
        }
        return data;
    }

    /**
     * Appends every non-empty address for the contact to its email list, with the raw TYPE column
     * string as the pair's first value.
     */
    public final void loadEmails(ContactInfo info, String contactId) {
        Cursor emailCursor = contentResolver.query(
                ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                new String[]{
                        ContactsContract.CommonDataKinds.Email.TYPE,
                        ContactsContract.CommonDataKinds.Email.ADDRESS
                },
                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                new String[]{contactId},
                null
        );

        // A contact with no emails only logs the miss, and its email list is left as it was.
        if (emailCursor != null && emailCursor.getCount() > 0) {
            while (emailCursor.moveToNext()) {
                @SuppressLint("Range") String emailType = emailCursor.getString(0);
                @SuppressLint("Range") String email = emailCursor.getString(1);
                if (StringUtil.isEmpty(email)) continue;
                Pair pair = new Pair(emailType, email);
                info.getEmailList().add(pair);
            }

            emailCursor.close();
        } else {
            if (emailCursor != null) emailCursor.close();
            LogUtil.log("OPhoneSendFragment查询不到电子邮件信息");
        }
    }

    /**
     * The Data table holds every kind of contact row, so the MIME type filter limits the query to
     * organization rows.
     */
    public final void loadOrganizations(ContactInfo info, String contactId) {
        Cursor orgCursor = contentResolver.query(
                ContactsContract.Data.CONTENT_URI,
                new String[]{
                        ContactsContract.CommonDataKinds.Organization.COMPANY,
                        ContactsContract.CommonDataKinds.Organization.TITLE
                },
                ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?",
                new String[]{contactId, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE},
                null
        );

        if (orgCursor != null && orgCursor.getCount() > 0) {
            while (orgCursor.moveToNext()) {
                @SuppressLint("Range") String company = orgCursor.getString(0);
                @SuppressLint("Range") String title = orgCursor.getString(1);

                // When a contact has several organization rows, the last non-empty company and
                // title read win, because each row overwrites the earlier one.
                if (!StringUtil.isEmpty(company))
                    info.setCompany(company);
                if (!StringUtil.isEmpty(title))
                    info.setTitle(title);
            }
            orgCursor.close();
        } else {
            if (orgCursor != null) orgCursor.close();
            LogUtil.log("OPhoneSendFragment查询不到组织信息");
        }
    }

    /**
     * Works like loadEmails, but for phone numbers: empty numbers are skipped and the TYPE string
     * is kept as read.
     */
    public final void loadPhones(ContactInfo info, String contactId) {
        Cursor phoneCursor = contentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{
                        ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.NUMBER
                },
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                new String[]{contactId},
                null
        );
        if (phoneCursor != null && phoneCursor.getCount() > 0) {
            while (phoneCursor.moveToNext()) {
                @SuppressLint("Range") String phoneType = phoneCursor.getString(0);
                @SuppressLint("Range") String phoneNumber = phoneCursor.getString(1);
                if (StringUtil.isEmpty(phoneNumber)) continue;
                Pair pair = new Pair(phoneType, phoneNumber);
                info.getPhoneList().add(pair);
            }
            phoneCursor.close();
        } else {
            if (phoneCursor != null) phoneCursor.close();
            LogUtil.log("OPhoneSendFragment查询不到电话信息");
        }
    }

    public List<PicInfo> getImages() {
        List<PicInfo> data = new ArrayList<>();

        // Sorted by modification date, newest first; each row becomes a PicInfo with false as its
        // last constructor argument.
        Cursor cursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.SIZE
                },
                null,
                null,
                MediaStore.Images.Media.DATE_MODIFIED + " desc"
        );

        if (cursor != null) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String name = cursor.getString(1);
                String path = cursor.getString(2);
                long size = cursor.getLong(3);
                PicInfo item = new PicInfo(id, name, path, size, false);
                data.add(item);
            }
            cursor.close();
        }
        return data;
    }

    public List<MusicInfo> getAudioFiles() {
        List<MusicInfo> data = new ArrayList<>();

        // Uses the same projection and newest-first order as getImages, but over audio media.
        Cursor cursor = contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.DISPLAY_NAME,
                        MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.SIZE
                },
                null,
                null,
                MediaStore.Audio.Media.DATE_MODIFIED + " desc"
        );

        if (cursor != null) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String name = cursor.getString(1);
                String path = cursor.getString(2);
                long size = cursor.getLong(3);
                MusicInfo item = new MusicInfo(id, name, path, size, false);
                data.add(item);
            }
            cursor.close();
        }
        return data;
    }

    public List<SmsInfo> getSmsList() {
        List<SmsInfo> data = new ArrayList<>();

        Cursor smsCursor = contentResolver.query(
                Telephony.Sms.CONTENT_URI,
                new String[]{
                        Telephony.Sms.ADDRESS,
                        Telephony.Sms.BODY,
                        Telephony.Sms.DATE,
                        Telephony.Sms.READ,
                        Telephony.Sms.TYPE
                },
                null,
                null,
                null
        );

        if (smsCursor != null) {
            while (smsCursor.moveToNext()) {
                @SuppressLint("Range") String phoneNumber = smsCursor.getString(0);
                // A null address becomes an empty string, so SmsInfo never receives a null number;
                // the body is passed as read.
                if (phoneNumber == null) phoneNumber = "";
                @SuppressLint("Range") String messageBody = smsCursor.getString(1);
                @SuppressLint("Range") long messageDate = smsCursor.getLong(2);
                @SuppressLint("Range") int isRead = smsCursor.getInt(3);
                @SuppressLint("Range") int messageType = smsCursor.getInt(4);
                SmsInfo item = new SmsInfo(phoneNumber, messageBody, messageDate, isRead, messageType);
                data.add(item);
            }
            smsCursor.close();
        }
        return data;
    }

    /**
     * Set by a row tap just before SendSelectInfoFragment opens with "type" equal to the row
     * position. Because it is static, it outlives this fragment instance.
     */
    public static ListModel pendingSelection;

    /**
     * After showLoadingPlaceholders or loadData, mData holds exactly one row per categoryNames
     * entry.
     */
    public class SendListAdapter extends BaseRecyclerAdapter<ListModel> {


        /**
         * Rows are matched by index, not by title. An unchecked row leaves its list null in the
         * result. For apps, images and music the whole list is copied, and the per-item
         * selected flags carry which items were picked.
         */
        public ListModel getSelectedModel() {
            ListModel model = new ListModel();
            for (int i = 0; i < mData.size(); i++) {
                ListModel data = mData.get(i);
                if (i == 0 && data.checked) {
                    model.contactList = data.contactList;
                } else if (i == 1 && data.checked) {
                    model.callLogList = data.callLogList;
                } else if (i == 2 && data.checked) {
                    model.appList = data.appList;
                } else if (i == 3 && data.checked) {
                    model.smsList = data.smsList;
                } else if (i == 4 && data.checked) {
                    model.picList = data.picList;
                } else if (i == 5 && data.checked) {
                    model.musicList = data.musicList;
                }
            }
            return model;
        }

        @SuppressLint("NotifyDataSetChanged")
        public int loadData(List<ContactInfo> contacts, List<CallLogInfo> callLogs, List<LocalAppInfo> apps, List<SmsInfo> smsList, List<PicInfo> picList, List<MusicInfo> musicList) {
            mData.clear();

            long contactsSize = 0;
            long callLogsSize = 0;
            long appsSize = 0;
            long smsListSize = 0;
            long picSize = 0;
            long musicSize = 0;

            List<Integer> counts = new ArrayList<>();
            counts.add(contacts.size());
            counts.add(callLogs.size());
            counts.add(apps.size());
            counts.add(smsList.size());
            counts.add(picList.size());
            counts.add(musicList.size());

            // 通过反射读取 ArrayList 的 elementData 估算联系人、通话记录和短信的数据大小，出错时后续大小均为 0
            Class<ArrayList> arrayListCla;
            // The estimate is the toString() length × 2 bytes per char.
            // For example, a 300-char string gives 300 × 2 = 600 bytes.
            Field elementData;
            try {
                arrayListCla = ArrayList.class;
                elementData = arrayListCla.getDeclaredField("elementData");
                elementData.setAccessible(true);
                Object[] contactArray = (Object[]) elementData.get(contacts);
                // Multiplying by 2L makes the product long, so a large list does not overflow int.
                contactsSize = contacts.toString().length() * 2L;
                Object[] callLogsArray = (Object[]) elementData.get(callLogs);
                callLogsSize = callLogs.toString().length() * 2L;

                // Since every listed app starts selected, the apps size is the total APK size; for
                // example, apps of 4 MB and 6 MB give 10 MB.
                for (LocalAppInfo info : apps) {
                    if (info.selected) appsSize += info.size;
                }

                Object[] smsArray = (Object[]) elementData.get(smsList);
                smsListSize = smsList.toString().length() * 2L;

                for (PicInfo info : picList) {
                    if (info.selected) picSize += info.size;
                }

                for (MusicInfo info : musicList) {
                    if (info.selected) musicSize += info.size;
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            ArrayList<Long> ps = new ArrayList<>();
            ps.add(contactsSize);
            ps.add(callLogsSize);
            ps.add(appsSize);
            ps.add(smsListSize);
            ps.add(picSize);
            ps.add(musicSize);

            // Every row receives references to all six scanned lists, so item flags changed
            // through any row change the same objects that getSelectedModel later hands out. The
            // casts hold because each getter builds an ArrayList.
            for (int i = 0; i < categoryNames.length; i++) {
                int count = counts.get(i);
                long size = ps.get(i);
                String name = categoryNames[i];
                ListModel data = new ListModel();
                data.contactList = (ArrayList<ContactInfo>) contacts;
                data.callLogList = (ArrayList<CallLogInfo>) callLogs;
                data.appList = (ArrayList<LocalAppInfo>) apps;
                data.smsList = (ArrayList<SmsInfo>) smsList;
                data.picList = (ArrayList<PicInfo>) picList;
                data.musicList = (ArrayList<MusicInfo>) musicList;
                data.totalCount = count;
                data.title = name;
                data.selectedSize = size;
                // Only contacts, call logs and apps start checked, and only when non-empty. For
                // example, counts [10, 0, 5, 0, 3, 0] leave rows 0 and 2 checked, rows 1, 3 and 5
                // disabled, and row 4 enabled but unchecked.
                if (i < 3 && count > 0) {
                    data.checked = true;
                } else {
                    data.checked = false;
                }

                if (count > 0) {
                    data.enabled = true;
                } else {
                    data.enabled = false;
                }
                data.loading = false;
                mData.add(data);
            }
            notifyDataSetChanged();
            return mData.size();
        }

        @SuppressLint("NotifyDataSetChanged")
        public void showLoadingPlaceholders() {
            mData.clear();
            for (int i = 0; i < categoryNames.length; i++) {
                ListModel data = new ListModel();
                data.title = "资料";
                data.sizeText = "正在扫描...";
                data.enabled = false;
                data.checked = false;
                data.loading = true;
                mData.add(data);
            }
            notifyDataSetChanged();
        }

        @Override
        public void bindData(@NonNull RecyclerViewHolder holder, final int position, ListModel model) {
            // 联系人、通话记录、短信不显示标记
            if (position == 0 || position == 1 || position == 3) {
                holder.visible(R.id.ivTag, View.GONE);
            } else {
                holder.visible(R.id.ivTag, View.VISIBLE);
            }

            if (model.enabled) {
                holder.textColorId(R.id.tvTitle, R.color.web_colorPrimary);
                holder.enable(R.id.itemView, true);
            } else {
                holder.textColorId(R.id.tvTitle, R.color.gray_icon);
                holder.enable(R.id.itemView, false);
            }

            if (model.loading) {
                holder.text(R.id.tvSize, model.sizeText);
            } else {
                // The checkbox handler re-checks loading and enabled because the model may have
                // changed since this row was bound.
                holder.click(R.id.ivCheck, new View.OnClickListener() {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onClick(View view) {
                        if (model.loading) return;
                        if (!model.enabled) return;
                        model.checked = !model.checked;
                        // For apps, images and music the row check is pushed down to every item,
                        // so a row toggle selects or clears the whole category.
                        switch (position) {
                            case 2: {
                                for (LocalAppInfo info : model.appList) {
                                    info.selected = model.checked;
                                }
                                break;
                            }
                            case 4: {
                                for (PicInfo info : model.picList) {
                                    info.selected = model.checked;
                                }
                                break;
                            }
                            case 5: {
                                for (MusicInfo info : model.musicList) {
                                    info.selected = model.checked;
                                }
                                break;
                            }
                            default:
                                break;
                        }
                        // Rebinding recomputes the selected counts and sizes below from the new
                        // flags.
                        SendListAdapter.this.notifyDataSetChanged();
                    }
                });

                holder.click(R.id.itemView, new View.OnClickListener() {
                    // A fresh listener is created on every bind, so this guard only blocks
                    // repeated taps until the next rebind, such as the one in onResume after
                    // returning from the detail page.
                    boolean clicked = false;
                    @Override
                    public void onClick(View view) {
                        if (position == 0 || position == 1 || position == 3) {
                            return;
                        }
                        if (!model.enabled) return;
                        if (this.clicked) return;
                        this.clicked = true;
                        pendingSelection = model;
                        openPage(SendSelectInfoFragment.class, "type", position);
                    }
                });

                // Recomputed on every bind. Contacts, call logs and SMS are all-or-nothing by the
                // row check, and they keep the size estimated in loadData. Apps, images and music
                // count their selected items and re-sum their sizes, whether or not the row is
                // checked.
                model.selectedCount = 0;
                if (position == 0 || position == 1) {
                    if (model.checked) {
                        model.selectedCount = model.totalCount;
                    }
                } else if (position == 2) {
                    long appsSize = 0;
                    for (LocalAppInfo info : model.appList) {
                        if (info.selected) {
                            model.selectedCount++;
                            appsSize += info.size;
                        }
                    }
                    model.selectedSize = appsSize;
                } else if (position == 3) {
                    if (model.checked) {
                        model.selectedCount = model.totalCount;
                    }
                } else if (position == 4) {
                    long picSize = 0;
                    for (PicInfo info : model.picList) {
                        if (info.selected) {
                            model.selectedCount++;
                            picSize += info.size;
                        }
                    }
                    model.selectedSize = picSize;
                } else if (position == 5) {
                    long musicSize = 0;
                    for (MusicInfo info : model.musicList) {
                        if (info.selected) {
                            model.selectedCount++;
                            musicSize += info.size;
                        }
                    }
                    model.selectedSize = musicSize;
                }
                // For example, 3 of 10 images selected shows "图片(3/10)".
                String selectedCountStr = "(" + model.selectedCount + "/" + model.totalCount + ")";
                holder.text(R.id.tvTitle, model.title + selectedCountStr);
                // An unchecked row shows "0B" even if some of its items are still selected, and
                // getSelectedModel leaves such a row out.
                if (model.checked) {
                    holder.image(R.id.ivCheck, R.drawable.checkbox_on);
                    holder.text(R.id.tvSize, Formatter.formatFileSize(OPhoneSendFragment.this.getContext(), model.selectedSize));
                } else {
                    holder.image(R.id.ivCheck, R.drawable.checkbox_off);
                    holder.text(R.id.tvSize, "0B");
                }
            }
        }

        @Override
        public int getItemLayoutId(int position) {
            return R.layout.item_send_layout;
        }
    }

    private void onSendButtonClick(View view) {
        ListModel model = sendAdapter.getSelectedModel();
        // A checked row counts as a selection whenever its list is non-empty, even if no item in
        // it has its selected flag set.
        if (    (model.contactList == null || model.contactList.size() == 0) &&
                (model.callLogList == null || model.callLogList.size() == 0) &&
                (model.appList == null || model.appList.size() == 0) &&
                (model.smsList == null || model.smsList.size() == 0) &&
                (model.picList == null || model.picList.size() == 0) &&
                (model.musicList == null || model.musicList.size() == 0)
        ) {
            ToastUtils.toast("未选择任何发送资料！");
            return;
        }
        Intent intent = new Intent(getContext(), CustomCaptureActivity.class);
        intent.putExtra("com.xuexiang.xqrcode.ui.KEY_CAPTURE_THEME", R.style.XQRCodeTheme_Custom);
        // The request code 111 is what onActivityResult matches to route the scan back to
        // handleScanResult.
        startActivityForResult(intent, 111);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed scans return without any message.
        if (requestCode == 111) {//二维码扫描
            if (resultCode == Activity.RESULT_OK) {
                handleScanResult(data);
            }
        }
    }

    public final void handleScanResult(Intent data) {
        if (data == null) {
            ToastUtils.toast("解析二维码失败", 1);
            return;
        }
        Bundle bundle = data.getExtras();
        if (bundle == null) {
            ToastUtils.toast("解析二维码失败", 1);
            return;
        }
        // result_type 2 shows the failure toast; any value other than 1 or 2 is ignored silently.
        if (bundle.getInt("result_type") == 2) {
            ToastUtils.toast("解析二维码失败", 1);
        } else if (bundle.getInt("result_type") == 1) {
            String json = bundle.getString("result_data");
            if (json == null) {
                ToastUtils.toast("解析二维码失败", 1);
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(json);
                // The QR payload must be JSON with a string "ip" and an int "port"; a missing key
                // or bad JSON throws JSONException and shows the failure toast.
                String ip = jsonObject.getString("ip");
                int port = jsonObject.getInt("port");
                // The selection is taken at scan time, so changes made while the scanner was open
                // are included.
                transferSelection = sendAdapter.getSelectedModel();
                Bundle args = new Bundle();
                args.putInt("type", 0);
                args.putString("ip", ip);
                args.putInt("port", port);
                openPageForResult(OldTransferFragment.class, args, 113);
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.toast("解析二维码失败", 1);
            }
        }
    }

    /**
     * Written only by handleScanResult right before OldTransferFragment opens; being static, it
     * does not depend on this fragment instance surviving.
     */
    public static ListModel transferSelection;

    @Override
    public void onResume() {
        super.onResume();
        // Rebinding on return picks up item selections changed on the detail page, because
        // bindData recounts them from the shared lists.
        sendAdapter.notifyDataSetChanged();
    }

    public void showScanning() {
        sendAdapter.showLoadingPlaceholders();
    }

    public void updateSendList(List<ContactInfo> contacts, List<CallLogInfo> callLogs, List<LocalAppInfo> apps, List<SmsInfo> smsList, List<PicInfo> picList, List<MusicInfo> musicList) {
        sendAdapter.loadData(contacts, callLogs, apps, smsList, picList, musicList);
    }

    public static int compareByLastUpdate(LocalAppInfo app1, LocalAppInfo app2) {
        // Comparing app2 to app1 sorts in descending order. For example, times 100 and 200 give
        // compare(200, 100) = 1, so the app updated at 200 comes first. Long.compare also avoids
        // the overflow that subtracting the two times could cause.
        return Long.compare(app2.lastUpdateTime, app1.lastUpdateTime);
    }
}
