/*
 * Runnable that calls onBackPressed, so that back-key handling can run from a posted or delayed
 * task.
 */
package com.valvafen.orcatv.presentation.livetv;

final class LiveTvActivity$31 implements Runnable {
    final /* synthetic */ LiveTvActivity activity;

    LiveTvActivity$31(LiveTvActivity liveTvActivity) {
        this.activity = liveTvActivity;
    }

    public final void run() {
        this.activity.onBackPressed();
    }
}
