/*
 * Click listener that calls selectLeft with leftMenu for any click, the counterpart of the handler
 * that calls selectRight.
 */
package com.valvafen.orcatv.presentation.livetv;

import android.view.View;

final class LiveTvActivity$3 implements View.OnClickListener {
    final /* synthetic */ LiveTvActivity activity;

    LiveTvActivity$3(LiveTvActivity liveTvActivity) {
        this.activity = liveTvActivity;
    }

    public final void onClick(View v) {
        this.activity.selectLeft(this.activity.leftMenu);
    }
}
