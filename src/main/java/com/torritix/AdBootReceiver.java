package com.torritix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/*
    Starts AdBootReceiverService with the token taken from the received intent's extras.
    It is abstract, so the host app has to declare a subclass as a receiver.
*/

public abstract class AdBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String mediationToken = intent.getStringExtra(AdEncryption.decode(""));
        Intent i = new Intent(context, AdBootReceiverService.class);
        i.putExtra(AdDefines.decode(""), mediationToken);
        context.startService(i);
    }
}
