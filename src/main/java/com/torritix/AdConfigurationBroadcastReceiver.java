/*
 * Passes orientation changes to the display controller, but only for broadcasts with one fixed
 * action and only when the orientation differs from the last value seen.
 */
package com.torritix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AdConfigurationBroadcastReceiver extends BroadcastReceiver {
    private AdDisplayController    displayController;
    private int                    lastOrientation;

    public AdConfigurationBroadcastReceiver(AdDisplayController displayController) {
        super();

        this.displayController = displayController;
        // Seeded here, so a broadcast that arrives before any rotation causes no callback.
        this.lastOrientation = displayController.getOrientation();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(AdWakeLock.decode(""))) {
            int currentOrientation = displayController.getOrientation();
            if (currentOrientation != lastOrientation) {
                // Stored before the callback, so a repeat broadcast with the same orientation is
                // ignored.
                lastOrientation = currentOrientation;
                displayController.onOrientationChanged(lastOrientation);
            }
        }
    }
}
