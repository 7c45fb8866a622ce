// Stand-in for Facebook App Events, an ad service not rebuilt here: it logs each event it is given.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public final class AppEventsLogger {
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        // Only writes to the log; the SDK queues the event for upload.
        Log.i("AppEventsLogger", eventName);
    }
}
