/*
 * Click handler for a thirty-minute rewind: the time 1800000 ms before now goes to access$7000,
 * its result goes to createPlayer, and the time-shift panel is then hidden.
 */
package com.valvafen.orcatv.presentation.livetv;

import android.view.View;

final class LiveTvActivity$11 implements View.OnClickListener {
    final /* synthetic */ LiveTvActivity activity;

    LiveTvActivity$11(LiveTvActivity liveTvActivity) {
        this.activity = liveTvActivity;
    }

    public final void onClick(View v) {
        this.activity.createPlayer(LiveTvActivity.access$7000(this.activity, System.currentTimeMillis() - 1800000));
        this.activity.hideTimeShift();
    }
}
