/*
 * Starts MainActivity under Robolectric and checks which branch it takes. When a test passes an
 * open value, a local ConfigServer answers that value and a jump address for app 39. An open value
 * of 1 gives a portrait, full-screen web view on the jump address; anything else, or no server,
 * keeps the landscape splash. Before each start, the test clears MainActivity's static answers and
 * restores cynthia.server, and afterwards it stops any server it started. Analytics checks read
 * Robolectric's ShadowLog, because the Firebase and Facebook classes log each event under their
 * own tag.
 */
package com.welvivia.cynthia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import configserver.ConfigServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Read once, when the class loads, so each test can put back whatever address the run began
     * with after a test has pointed the property at its own server.
     */
    private static final String CLOSED_SERVER = System.getProperty("cynthia.server");
    private HttpServer server;

    @Before
    public void forgetLastStart() {
        // These are static, so they outlive one activity; without clearing them, a start could
        // begin with the values from an earlier test.
        MainActivity.openFlag = null;
        MainActivity.jumpUrl = null;
        System.setProperty("cynthia.server", CLOSED_SERVER);
    }

    @After
    public void stopServer() {
        // Stays null when a test started without a server, so there is nothing to stop.
        if (server != null) {
            server.stop(0);
        }
    }

    /** Starts the app the way it starts itself, against a config server answering open for app 39 (none if null). */
    MainActivity startWith(String open) throws Exception {
        // With null, no server starts and cynthia.server keeps the restored address, which the
        // unreachable-server test relies on.
        if (open != null) {
            Properties apps = new Properties();
            // Keys take the id.kind form that ConfigServer joins from the request path, so a GET
            // for /app/open/39 reads 39.open.
            apps.setProperty("39.jump", "https://playsite.example/");
            apps.setProperty("39.open", open);
            // Port 0 lets the system pick a free port, which is then read back from the server's
            // address to build the property.
            server = ConfigServer.start(apps, 0);
            System.setProperty("cynthia.server", "127.0.0.1:" + server.getAddress().getPort());
        }
        return started();
    }

    /** Launches MainActivity and waits until it has turned to its branch. */
    static MainActivity started() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The requested orientation stays unspecified until the activity has chosen a branch, so
        // this polls it: at most 1000 rounds of 10 ms, about 10 seconds, idling the main looper
        // each time so posted work runs. If it never changes, the activity is still returned and
        // the assertions fail.
        for (int i = 0; i < 1000 && activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /**
     * Matches on the start of the message because the Firebase log line puts the parameter bundle
     * after the event name.
     */
    private static boolean logged(String tag, String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(event)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void switchOnShowsTheJumpAddressInPortraitFullScreen() throws Exception {
        MainActivity activity = startWith("1");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        assertTrue(activity.webView.getSettings().getDomStorageEnabled());
        assertEquals(View.GONE, activity.imageView.getVisibility());
        assertEquals(View.GONE, activity.loadingView.getVisibility());
        assertEquals("https://playsite.example/", shadowOf(activity.webView).getLastLoadedUrl());
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("FirebaseAnalytics");
        // Exactly one Firebase event shows the branch was taken once, even though two answers,
        // jump and open, came back.
        assertEquals("one turn, on both answers", 1, events.size());
        assertTrue(events.get(0).msg.startsWith("click_url"));
        assertTrue(logged("AppEventsLogger", "AdClick"));
    }

    @Test
    public void switchOffKeepsTheSplashInLandscape() throws Exception {
        MainActivity activity = startWith("0");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, activity.imageView.getVisibility());
        assertEquals(View.VISIBLE, activity.loadingView.getVisibility());
        // No last-loaded URL means the web view was never asked to load anything on the splash
        // branch.
        assertNull(shadowOf(activity.webView).getLastLoadedUrl());
        assertTrue(logged("FirebaseAnalytics", "click_game"));
        assertTrue(logged("AppEventsLogger", "fb_success"));
    }

    @Test
    public void unreachableServerStartsSwitchedOff() throws Exception {
        MainActivity activity = startWith(null);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, activity.imageView.getVisibility());
    }

    @Test
    public void httpLinksLoadInTheWebViewAndLogTheirEvents() throws Exception {
        MainActivity activity = startWith("1");
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        // Each row holds a link, the Firebase event name it should log and the Facebook event it
        // should log.
        String[][] links = {
                {"https://site.example/register", "register", "fb_mobile_activate_app"},
                {"https://playsite.example/game", "ComeGame", "fb_mobile_deactivate_app"},
                {"http://site.example/login", "login", "fb_mobile_app_interruptions"},
                {"https://site.example/dashboard", "dashboard", "fb_mobile_time_between_sessions"},
                {"https://site.example/PlaySite.apk", "downview", "fb_mobile_complete_registration"},
                {"https://dl.playsite.example/get", "downYes", "fb_mobile_content_view"},
        };
        for (String[] link : links) {
            // True means the client kept the link itself, and the next line checks that it loaded
            // it in the same web view.
            assertTrue(client.shouldOverrideUrlLoading(activity.webView, link[0]));
            assertEquals(link[0], shadowOf(activity.webView).getLastLoadedUrl());
            assertTrue(link[1], logged("FirebaseAnalytics", link[1]));
            assertTrue(link[2], logged("AppEventsLogger", link[2]));
        }
    }

    @Test
    public void apkLinksAreHandedToTheSystem() throws Exception {
        MainActivity activity = startWith("1");
        String apk = "https://site.example/files/app.apk?v=2";
        // The query after .apk still sends the link to the system rather than to the web view.
        shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, apk);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(apk), intent.getData());
    }

    @Test
    public void otherSchemesGoToAnotherAppAndThePageStaysWhenNoneTakesThem() throws Exception {
        MainActivity activity = startWith("1");
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "tel:123"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("tel:123"), intent.getData());

        // With this on, Robolectric throws when no activity resolves an intent, so the market link
        // finds no app: nothing starts, the method still returns true, and the page stays on the
        // jump address.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "market://details?id=x"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("https://playsite.example/", shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void sslErrorDialogProceedsCancelsAndClosesOnBack() throws Exception {
        MainActivity activity = startWith("1");
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        List<String> answers = new ArrayList<>();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };
        client.onReceivedSslError(activity.webView, handler, null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button click posts its handling to the main looper, so idling is needed before the
        // answers are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("proceed"), answers);

        client.onReceivedSslError(activity.webView, handler, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("proceed", "cancel"), answers);

        client.onReceivedSslError(activity.webView, handler, null);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A back key on the dialog counts as a cancel and dismisses it, with no idle needed.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(List.of("proceed", "cancel", "cancel"), answers);
        assertFalse(dialog.isShowing());
    }
}
