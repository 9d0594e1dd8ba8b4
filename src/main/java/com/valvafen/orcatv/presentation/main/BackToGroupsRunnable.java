/*
 * Starts TvMenuActivity from MainActivity when run. The explicit intent names the class directly
 * and carries no extras or flags. The activity acts both as the intent's context and as the one
 * that starts it.
 */
package com.valvafen.orcatv.presentation.main;

import android.content.Intent;

import com.valvafen.orcatv.bus.events.BackToGroupsEvent;
import com.valvafen.orcatv.presentation.livetv.TvMenuActivity;

/**
 * Goes to the channel groups: opens the live TV menu.
 */
final class BackToGroupsRunnable implements Runnable {
    final MainActivity activity;
    final BackToGroupsEvent event;

    BackToGroupsRunnable(MainActivity mainActivity, BackToGroupsEvent event) {
        this.activity = mainActivity;
        this.event = event;
    }

    public final void run() {
        this.activity.startActivity(new Intent(this.activity, TvMenuActivity.class));
    }
}
