/*
 * Runnable that shows the progress bar, the program name and the start and stop times only when
 * programName's text is not equal to the empty string; otherwise it leaves all of them as they
 * are.
 */
package com.valvafen.orcatv.presentation.livetv;

import android.view.View;

final class LiveTvActivity$33 implements Runnable {
    final /* synthetic */ LiveTvActivity activity;

    LiveTvActivity$33(LiveTvActivity liveTvActivity) {
        this.activity = liveTvActivity;
    }

    public final void run() {
        if (!this.activity.programName.getText().equals("")) {
            this.activity.progressBar.setVisibility(View.VISIBLE);
            this.activity.programName.setVisibility(View.VISIBLE);
            this.activity.programStartTime.setVisibility(View.VISIBLE);
            this.activity.programStopTime.setVisibility(View.VISIBLE);
        }
    }
}
