/*
 * Robolectric tests of the ad SDK's parts as this app wires them. Log messages under each
 * controller's tag record the calls that controller received. The tests check three things. The
 * app's receiver resolves from the manifest and starts the SDK's service, which passes on a token
 * extra and then loads re-engagement. The audio task's result reaches its controller and no audio
 * file is left behind. The configuration receiver passes on an orientation only after it changes.
 */
package com.torritix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
    /**
     * The Robolectric application supplies the manifest, the package manager and the queue of
     * started services that the tests read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Collects the message texts under the tag in logging order, so tests can compare exact call
     * sequences.
     */
    private static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void theAppsReceiverStartsTheServiceThatLoadsReEngagement() throws Exception {
        Intent broadcast = new Intent().setClassName(app, "pulse.rate.BootReceiver");
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(broadcast, 0);
        // Exactly one manifest receiver must match the explicit component; building it from the
        // resolved name tests the class the system would create.
        assertEquals(1, receivers.size());
        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name)
                .getDeclaredConstructor().newInstance();
        // A plain boot broadcast already starts the service; getNextStartedService consumes that
        // start, so the later check sees only the second one.
        receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(AdBootReceiverService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The extra's key comes from the SDK's own decoder, so the test uses whatever key the SDK
        // reads.
        broadcast.putExtra(AdEncryption.decode(""), "token-1");
        receiver.onReceive(app, broadcast);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AdBootReceiverService.class.getName(), started.getComponent().getClassName());
        // Creating the service with the started intent and running one start command plays the
        // system's part; the log must then hold the token and then the load, in that order.
        Robolectric.buildService(AdBootReceiverService.class, started).create().startCommand(0, 1);
        assertEquals(List.of("token token-1", "loadReEngagement"), log("AdController"));
    }

    @Test
    public void theAudioTaskReportsItsResultToItsController() throws Exception {
        // Port 0 lets the system choose a free loopback port, read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/audio.mp3";
            AdAudioTask task = new AdAudioTask(new AdController(app, "token-2"), app);
            // get() waits for the task's result; idling the main looper afterwards runs queued
            // main-thread work before the controller log is checked.
            assertEquals(Integer.valueOf(3), task.execute(url).get());
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Stopping in finally frees the port even when an assertion inside fails.
            server.stop(0);
        }
        assertTrue(log("AdController").contains("audioAdRetrieved 3"));
        assertFalse(app.getFileStreamPath("audioads.mp3").exists());
    }

    @Test
    public void theConfigurationReceiverPassesOnlyAChangedOrientation() {
        AdConfigurationBroadcastReceiver receiver = new AdConfigurationBroadcastReceiver(new AdDisplayController(app));
        Intent broadcast = new Intent(AdWakeLock.decode(""));
        // With the orientation unchanged, the broadcast reaches the display controller with
        // nothing logged.
        receiver.onReceive(app, broadcast);
        assertTrue(log("AdDisplayController").isEmpty());

        // Adding the land qualifier changes the application's configuration, so the same broadcast
        // now passes on the landscape orientation once.
        RuntimeEnvironment.setQualifiers("+land");
        receiver.onReceive(app, broadcast);
        assertEquals(List.of("orientation " + Configuration.ORIENTATION_LANDSCAPE), log("AdDisplayController"));
    }
}
