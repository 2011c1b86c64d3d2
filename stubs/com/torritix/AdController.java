// Stand-in for the ad SDK's controller: the ad service is not rebuilt; it logs what it is handed.
package com.torritix;

import android.content.Context;

public class AdController {
    private static final String TAG = "AdController";

    public AdController(Context context, String mediationToken) {
        AdLog.d(TAG, "token " + mediationToken);
    }

    public void loadReEngagement() {
        AdLog.d(TAG, "loadReEngagement");
    }

    public void audioAdRetrieved(int result) {
        AdLog.d(TAG, "audioAdRetrieved " + result);
    }
}
