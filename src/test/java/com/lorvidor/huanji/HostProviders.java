package com.lorvidor.huanji;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import com.lorvidor.stub.CallLogProvider;
import com.lorvidor.stub.ContactsProvider;
import com.lorvidor.stub.MediaProvider;
import com.lorvidor.stub.SmsProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts, for a run or a test, the content providers the phone would have running: those the app manifest declares
 * (okdownload's, androidx.startup's WorkManager initializer, the file provider), which Robolectric leaves out, and
 * the host's own that Robolectric lacks (the stand-ins in stubs/: contacts, call log, SMS, media).
 */
public final class HostProviders {

    private HostProviders() {
    }

    public static void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
        for (ProviderInfo info : providers) {
            Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
        }
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }
}
