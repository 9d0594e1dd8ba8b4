/*
 * Runnable that stops at once when there is no player. Otherwise it restarts the player if it is
 * not playing, then schedules hideInfoRunnable for seven seconds later.
 */
package com.valvafen.orcatv.presentation.livetv;

final class LiveTvActivity$22 implements Runnable {
    final /* synthetic */ LiveTvActivity activity;

    LiveTvActivity$22(LiveTvActivity liveTvActivity) {
        this.activity = liveTvActivity;
    }

    public final void run() {
        if (this.activity.player == null) {
            return;
        }
        if (!this.activity.player.isPlaying()) {
            this.activity.restartPlayer();
        }
        this.activity.mainHandler.postDelayed(this.activity.hideInfoRunnable, 7000);
    }
}
