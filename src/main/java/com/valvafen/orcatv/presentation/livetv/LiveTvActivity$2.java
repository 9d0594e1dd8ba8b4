/*
 * Click listener that calls selectRight with leftMenu for any click, whichever view was clicked.
 */
package com.valvafen.orcatv.presentation.livetv;

import android.view.View;

final class LiveTvActivity$2 implements View.OnClickListener {
    final /* synthetic */ LiveTvActivity activity;

    LiveTvActivity$2(LiveTvActivity liveTvActivity) {
        this.activity = liveTvActivity;
    }

    public final void onClick(View v) {
        this.activity.selectRight(this.activity.leftMenu);
    }
}
