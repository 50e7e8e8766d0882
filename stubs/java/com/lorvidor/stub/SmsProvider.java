// Host stand-in for the phone's SMS provider (Telephony.Sms, authority sms; Robolectric has none): the messages in memory. Only the default SMS app writes to it, as the app itself checks.
package com.lorvidor.stub;

import android.net.Uri;

public class SmsProvider extends ProviderBase {

    @Override
    protected String table(Uri uri) {
        return "sms";
    }
}
