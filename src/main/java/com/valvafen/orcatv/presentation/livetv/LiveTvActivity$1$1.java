/*
 * Runs on a handler: when a channel is playing, it records that channel in ChannelHistory, reloads
 * the activity's channels list from the history, and posts delayedLoadRunnable to run 500 ms
 * later.
 */
package com.valvafen.orcatv.presentation.livetv;

import com.valvafen.orcatv.core.history.ChannelHistory;

final class LiveTvActivity$1$1 implements Runnable {
    final /* synthetic */ LiveTvActivity$1 outer;

    LiveTvActivity$1$1(LiveTvActivity$1 outer) {
        this.outer = outer;
    }

    public final void run() {
        if (this.outer.activity.channelState.playingChannel != null) {
            ChannelHistory.add(this.outer.activity.channelState.playingChannel);
            this.outer.activity.channels = ChannelHistory.getChannels();
            this.outer.activity.channelHandler.postDelayed(this.outer.activity.delayedLoadRunnable, (long) 500);
        }
    }
}
