package com.lorvidor.huanji;

import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import com.lorvidor.stub.CallLogProvider;
import com.lorvidor.stub.ContactsProvider;
import com.lorvidor.stub.MediaProvider;
import com.lorvidor.stub.SmsProvider;

import org.robolectric.Robolectric;

/**
 * Registers, for a run or a test, the host's providers that Robolectric lacks, as the phone has them: the stand-ins
 * in stubs/ for contacts, call log, SMS and media.
 */
public final class HostProviders {

    private HostProviders() {
    }

    public static void register() {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }
}
