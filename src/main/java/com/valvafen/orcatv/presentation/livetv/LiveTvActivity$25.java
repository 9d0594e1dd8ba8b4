/*
 * Runnable that opens the channel popup menu for the playing channel, anchored at the channel
 * list's selected view, but only while channelList is visible.
 */
package com.valvafen.orcatv.presentation.livetv;

import android.view.View;

final class LiveTvActivity$25 implements Runnable {
    final /* synthetic */ LiveTvActivity activity;

    LiveTvActivity$25(LiveTvActivity liveTvActivity) {
        this.activity = liveTvActivity;
    }

    public final void run() {
        if (this.activity.channelList.getVisibility() == View.VISIBLE) {
            this.activity.showChannelMenu(this.activity.channelList.getSelectedView(), this.activity.channelState.playingChannel);
        }
    }
}
