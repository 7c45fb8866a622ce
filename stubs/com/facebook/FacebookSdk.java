// Stand-in for the Facebook SDK, an ad service not rebuilt here: it logs the settings it is given.
package com.facebook;

import android.util.Log;

public final class FacebookSdk {
    public static void setIsDebugEnabled(boolean enabled) {
        // Only logs here; the SDK also stores the debug flag.
        Log.i("FacebookSdk", "debug " + enabled);
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        Log.i("FacebookSdk", "logging " + behavior);
    }
}
