/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessagingService of the Firebase Cloud Messaging
 * SDK, written for this project: the served SDK needs androidx resources that this support-library
 * build cannot link. It hands the extras of each intent the service is started with to
 * onMessageReceived as a RemoteMessage.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            // Runs on the main thread here; the SDK calls onMessageReceived on a background
            // thread.
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
