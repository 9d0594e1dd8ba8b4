/*
 * Runnable that opens the left menu. It cancels pendingShowRunnable, slides leftMenu in, shows the
 * settings, search and history buttons, and sets the program info fields by whether the playing
 * channel has EPG data. It then rebuilds the channel list, moves the list's selection and focus to
 * the selected channel within currentGroup, and hides infoView.
 */
package com.valvafen.orcatv.presentation.livetv;

import android.view.View;
import android.view.ViewGroup;

import com.esp.technology.orca.plus.R;
import com.transitionseverywhere.TransitionManager;
import com.valvafen.orcatv.data.domain.channel.Channel;
import com.valvafen.orcatv.data.model.live.LiveChannel;

final class LiveTvActivity$23 implements Runnable {
    final /* synthetic */ LiveTvActivity activity;

    LiveTvActivity$23(LiveTvActivity liveTvActivity) {
        this.activity = liveTvActivity;
    }

    public final void run() {
        this.activity.mainHandler.removeCallbacks(this.activity.pendingShowRunnable);
        TransitionManager.beginDelayedTransition((ViewGroup) this.activity.leftMenu.getParent(), this.activity.leftMenuSlide);
        this.activity.leftMenu.setVisibility(View.VISIBLE);
        // bringToFront raises leftMenu above its siblings in the parent's drawing order.
        this.activity.leftMenu.bringToFront();
        this.activity.beinGroupList.setVisibility(View.GONE);
        this.activity.findViewById(R.id.settings_button).setVisibility(View.VISIBLE);
        this.activity.findViewById(R.id.search_button).setVisibility(View.VISIBLE);
        this.activity.historyButton.setVisibility(View.VISIBLE);
        if (this.activity.channelState.playingChannel != null) {
            // The cast requires the playing channel to be a LiveChannel, as the other menu
            // runnables do.
            if (!((LiveChannel) this.activity.channelState.playingChannel).hasEpg) {
                this.activity.programName.setVisibility(View.GONE);
                this.activity.currentDescription.setText("");
                this.activity.nextDescription.setText("");
            } else {
                this.activity.programName.setVisibility(View.VISIBLE);
                this.activity.currentDescription.setVisibility(View.GONE);
                this.activity.nextDescription.setVisibility(View.GONE);
            }
        }
        // The progress bar and the start and stop times are hidden whatever the EPG state; 8 is
        // View.GONE.
        this.activity.progressBar.setVisibility(View.INVISIBLE);
        this.activity.programStartTime.setVisibility(8);
        this.activity.programStopTime.setVisibility(8);
        Channel selected = this.activity.channelState.selectedChannel;
        if (selected != null) {
            // The index is taken before refreshChannelList runs, as a position in currentGroup's
            // channel list. A channel not in the group gives -1, and that value goes to the
            // adapter and setSelection as it is.
            int indexOf = this.activity.channelState.currentGroup.getChannels().indexOf(selected);
            this.activity.refreshChannelList();
            this.activity.channelListAdapter.selectedPosition = indexOf;
            this.activity.channelListAdapter.focusedPosition = indexOf;
            this.activity.channelListAdapter.notifyDataSetChanged();
            this.activity.channelList.setSelection(indexOf);
        }
        this.activity.infoView.setVisibility(View.GONE);
    }
}
