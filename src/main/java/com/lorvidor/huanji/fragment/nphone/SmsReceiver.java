/*
 * Broadcast receiver with an empty onReceive, so each received intent has no effect.
 */
package com.lorvidor.huanji.fragment.nphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SmsReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
