package com.drabetro.service.bbtnews;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the broadcast of a tapped push notification and opens the app or its content off the
 * main thread.
 */
public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new LaunchAppThread(this, intent, context).start();
    }
}
