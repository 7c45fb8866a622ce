/*
 * Runs MainActivity once under Robolectric against whatever cynthia.server names. It reuses
 * MainActivityTest.started to wait until the branch is chosen, then prints the orientation, which
 * views show and the web view's last URL. It is a JUnit test only so that Robolectric supplies the
 * Android runtime.
 */
package com.welvivia.cynthia;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The start, not a test: runs MainActivity in Robolectric against the config server at cynthia.server and prints the screen. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws InterruptedException {
        // Echoes every Android log line, including each analytics event, to standard output.
        ShadowLog.stream = System.out;
        MainActivity activity = MainActivityTest.started();
        // Any orientation other than portrait is printed as landscape, including one that was
        // never set.
        System.out.println("screen: orientation " + (activity.getRequestedOrientation()
                == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? "portrait" : "landscape"));
        System.out.println("screen: bg " + shown(activity.imageView) + ", loadView " + shown(activity.loadingView)
                + ", wv " + shown(activity.webView) + " showing " + shadowOf(activity.webView).getLastLoadedUrl());
    }

    private static String shown(View view) {
        // INVISIBLE is also reported as gone.
        return view.getVisibility() == View.VISIBLE ? "visible" : "gone";
    }
}
