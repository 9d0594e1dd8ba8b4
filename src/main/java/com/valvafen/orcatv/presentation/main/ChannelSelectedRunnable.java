/*
 * Finds the view that holds focus in MainActivity's window and calls performClick on it, so a
 * remote selection runs that view's click listener. Nothing happens when no view holds focus.
 */
package com.valvafen.orcatv.presentation.main;

import android.view.View;

import com.valvafen.orcatv.bus.events.ChannelSelectedEvent;

/**
 * A selection event opens the tile that holds focus, as a click on it would.
 */
final class ChannelSelectedRunnable implements Runnable {
    final MainActivity activity;
    final ChannelSelectedEvent event;

    ChannelSelectedRunnable(MainActivity mainActivity, ChannelSelectedEvent event) {
        this.activity = mainActivity;
        this.event = event;
    }

    public final void run() {
        View focused = this.activity.getWindow().getCurrentFocus();
        if (focused != null) {
            focused.performClick();
        }
    }
}
