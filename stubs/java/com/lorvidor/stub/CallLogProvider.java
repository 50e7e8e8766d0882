// Host stand-in for the phone's call log provider (CallLog.Calls, authority call_log; Robolectric has none): the calls in memory.
package com.lorvidor.stub;

import android.net.Uri;

public class CallLogProvider extends ProviderBase {

    @Override
    protected String table(Uri uri) {
        return uri.getPathSegments().isEmpty() ? null : "calls";
    }
}
