/*
 * Runnable that refreshes the info panel for the selected channel. It blanks the program fields
 * and hides the progress bar. For a channel with EPG, it replaces any pending EpgLoader on
 * epgHandler with a new one due in 500 ms. At the end it passes the channel's index in
 * currentGroup, together with the channel, to access$7300.
 */
package com.valvafen.orcatv.presentation.livetv;

import android.view.View;

import com.valvafen.orcatv.core.epg.EpgLoader;
import com.valvafen.orcatv.data.domain.channel.Channel;
import com.valvafen.orcatv.data.model.live.LiveChannel;

final class LiveTvActivity$24$1 implements Runnable {
    final /* synthetic */ LiveTvActivity$24 outer;

    LiveTvActivity$24$1(LiveTvActivity$24 outer) {
        this.outer = outer;
    }

    public final void run() {
        Channel selected = this.outer.activity.channelState.selectedChannel;
        if (selected != null) {
            int indexOf = this.outer.activity.channelState.currentGroup.getChannels().indexOf(selected);
            this.outer.activity.programName.setText("");
            this.outer.activity.programStartTime.setText("");
            this.outer.activity.programStopTime.setText("");
            this.outer.activity.programName.setText("");
            this.outer.activity.currentDescription.setText("");
            this.outer.activity.nextDescription.setText("");
            this.outer.activity.progressBar.setVisibility(View.INVISIBLE);
            if (((LiveChannel) selected).hasEpg) {
                // Removing the old loader first means that fast channel changes leave only the
                // latest EPG request pending.
                if (this.outer.activity.epgData != null) {
                    this.outer.activity.epgHandler.removeCallbacks(this.outer.activity.epgData);
                    this.outer.activity.epgData = null;
                }
                this.outer.activity.epgData = new EpgLoader(new LiveTvActivity$24$1$1(this), "" + selected.getId(), selected.getName());
                this.outer.activity.epgHandler.postDelayed(this.outer.activity.epgData, 500);
            }
            // This call runs for channels with or without EPG, after the fields have been cleared.
            LiveTvActivity.access$7300(this.outer.activity, indexOf, selected);
        }
    }
}
