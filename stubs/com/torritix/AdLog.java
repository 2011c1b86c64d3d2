// Stand-in for the ad SDK's log: writes to Android's log.
package com.torritix;

import android.util.Log;

public class AdLog {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
