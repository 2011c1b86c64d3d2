// Stand-in for the ad SDK's display controller: the ad service is not rebuilt; it logs what it is handed.
package com.torritix;

import android.content.Context;

public class AdDisplayController {
    private final Context context;

    public AdDisplayController(Context context) {
        this.context = context;
    }

    /** The context's current orientation. */
    public int getOrientation() {
        return context.getResources().getConfiguration().orientation;
    }

    public void onOrientationChanged(int orientation) {
        AdLog.d("AdDisplayController", "orientation " + orientation);
    }
}
