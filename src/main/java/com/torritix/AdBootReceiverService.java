/*
 * For each start intent, builds a controller from a token extra and asks it to load re-engagement
 * content, and ignores any failure.
 */
package com.torritix;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AdBootReceiverService extends Service {
    public int onStartCommand(Intent intent, int flags, int startId) {
        loadReEngagementFromIntent(intent);
        // With START_STICKY the system may restart the service with a null intent, which the null
        // check skips.
        return Service.START_STICKY;
    }

    private void loadReEngagementFromIntent(Intent intent) {
        if (intent != null) {
            try {
                // getExtras() returns null when the intent carries no extras; the exception that
                // follows is caught below.
                String mediationToken = intent.getExtras().getString(AdDefines.decode(""));
                AdController controller = new AdController(getApplicationContext(), mediationToken);
                controller.loadReEngagement();
            } catch (Exception e) {
                // ignored
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
