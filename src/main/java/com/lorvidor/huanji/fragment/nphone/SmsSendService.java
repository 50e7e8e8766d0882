/*
 * Service with no behaviour of its own: onBind returns null, so clients cannot bind to it.
 */
package com.lorvidor.huanji.fragment.nphone;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SmsSendService extends Service {
    public SmsSendService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
