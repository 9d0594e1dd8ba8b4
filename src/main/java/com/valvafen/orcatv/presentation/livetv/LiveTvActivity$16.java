/*
 * Runnable that slides the left menu and its settings, search and history buttons out of view. It
 * also trims the program info to match whether the playing channel has EPG data, commits the
 * channel selection and shows the loading indicator. Finally it schedules hideMenuRunnable for
 * five seconds later. While numberInputBlocked is set, it does nothing at all.
 */
package com.valvafen.orcatv.presentation.livetv;

import android.view.View;
import android.view.ViewGroup;

import com.esp.technology.orca.plus.R;
import com.transitionseverywhere.TransitionManager;
import com.valvafen.orcatv.data.model.live.LiveChannel;

final class LiveTvActivity$16 implements Runnable {
    final /* synthetic */ LiveTvActivity activity;

    LiveTvActivity$16(LiveTvActivity liveTvActivity) {
        this.activity = liveTvActivity;
    }

    public final void run() {
        if (!this.activity.numberInputBlocked) {
            TransitionManager.beginDelayedTransition((ViewGroup) this.activity.leftMenu.getParent(), this.activity.leftMenuSlide);
            this.activity.leftMenu.setVisibility(View.GONE);
            this.activity.beinGroupList.setVisibility(View.GONE);
            this.activity.findViewById(R.id.settings_button).setVisibility(View.GONE);
            this.activity.findViewById(R.id.search_button).setVisibility(View.GONE);
            this.activity.historyButton.setVisibility(View.GONE);
            LiveTvActivity liveTvActivity = this.activity;
            // The cast requires playingChannel to be a LiveChannel; any other Channel type would
            // throw ClassCastException here.
            LiveChannel channel = (LiveChannel) liveTvActivity.channelState.playingChannel;
            if (channel != null) {
                if (channel.hasEpg) {
                    liveTvActivity.programName.setVisibility(View.GONE);
                    // Removing before posting leaves at most one pending progressRunnable, so
                    // repeated runs do not stack updates; the remaining one fires 100 ms later.
                    liveTvActivity.progressHandler.removeCallbacks(liveTvActivity.progressRunnable);
                    liveTvActivity.progressHandler.postDelayed(liveTvActivity.progressRunnable, 100);
                } else {
                    // Without EPG, every current and next program field is hidden; the progress
                    // bar uses INVISIBLE and keeps its layout space, while the other views use
                    // GONE and collapse.
                    liveTvActivity.progressBar.setVisibility(View.INVISIBLE);
                    liveTvActivity.programStartTime.setVisibility(View.GONE);
                    liveTvActivity.programStopTime.setVisibility(View.GONE);
                    liveTvActivity.programName.setVisibility(View.GONE);
                    liveTvActivity.programStartTimeLayout.setVisibility(View.GONE);
                    liveTvActivity.programStopTimeLayout.setVisibility(View.GONE);
                    liveTvActivity.programNameLayout.setVisibility(View.GONE);
                    liveTvActivity.nextProgramStartTimeLayout.setVisibility(View.GONE);
                    liveTvActivity.nextProgramStopTimeLayout.setVisibility(View.GONE);
                    liveTvActivity.nextProgramNameLayout.setVisibility(View.GONE);
                }
            }
            // commitSelection runs whether or not a channel is playing, as does everything after
            // it.
            this.activity.channelState.commitSelection();
            this.activity.showLoading(true);
            this.activity.mainHandler.postDelayed(this.activity.hideMenuRunnable, 5000);
        }
    }
}
