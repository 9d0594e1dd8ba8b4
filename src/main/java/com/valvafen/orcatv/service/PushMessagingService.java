/*
 * Hands the message's data map, unchanged, to the application bus; Firebase calls
 * onMessageReceived on a background thread, and the post is made from that thread.
 */
package com.valvafen.orcatv.service;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.valvafen.orcatv.bus.events.NotificationEvent;
import com.valvafen.orcatv.presentation.OrcaTvApplication;

/**
 * Receives push messages and posts their data on the bus as a NotificationEvent, for the screen
 * that is showing ("exit", "player", ...).
 */
public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        OrcaTvApplication.getBus().post(new NotificationEvent(remoteMessage.getData()));
    }
}
