/*
 * Asks the channel guide for group -3200 at click time, so the guide as loaded at that moment
 * answers, and passes the result to MainActivity.openGroup.
 */
package com.valvafen.orcatv.presentation.main;

import android.view.View;

import com.valvafen.orcatv.data.AppChannels;

/**
 * Opens the favourites (group -3200 of the guide) from the favourite tile, the same way as any
 * group.
 */
final class FavoriteClickListener implements View.OnClickListener {
    final MainActivity activity;

    FavoriteClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public final void onClick(View view) {
        this.activity.openGroup(AppChannels.getChannelGuide().getGroup(-3200));
    }
}
