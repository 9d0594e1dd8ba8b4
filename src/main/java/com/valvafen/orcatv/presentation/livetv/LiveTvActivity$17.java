/*
 * Runnable for the number-entry overlay. It runs only once infoLayout is no longer visible. It
 * then slides infoView away and, if itemName carries a tag, reads the digits in itemIndex as a
 * 1-based position in allChannels and plays and scrolls to that channel.
 */
package com.valvafen.orcatv.presentation.livetv;

import android.view.View;
import android.view.ViewGroup;

import com.transitionseverywhere.TransitionManager;
import com.valvafen.orcatv.data.domain.channel.Channel;
import com.valvafen.orcatv.data.domain.channel.ChannelGroup;

final class LiveTvActivity$17 implements Runnable {
    final /* synthetic */ LiveTvActivity activity;

    LiveTvActivity$17(LiveTvActivity liveTvActivity) {
        this.activity = liveTvActivity;
    }

    public final void run() {
        // 0 is View.VISIBLE, so the body runs only when infoLayout is INVISIBLE or GONE.
        if (this.activity.infoLayout.getVisibility() != 0) {
            TransitionManager.beginDelayedTransition((ViewGroup) this.activity.infoView.getParent(), this.activity.infoSlide);
            this.activity.infoView.setVisibility(View.GONE);
            if (this.activity.itemName.getTag() != null) {
                ChannelGroup group = this.activity.channelState.allChannels;
                String text = this.activity.itemIndex.getText().toString();
                try {
                    int parseInt = Integer.parseInt(text);
                    // Example: with 120 channels, input 5 selects list index 4, while 0 or 121
                    // selects nothing.
                    if (parseInt > 0 && parseInt <= group.getChannelCount()) {
                        this.activity.channelState.playingChannel = (Channel) group.getChannels().get(parseInt - 1);
                        this.activity.playSelectedChannel();
                        this.activity.scrollToSelected();
                    }
                } catch (Exception e) {
                    // Non-numeric input makes Integer.parseInt throw NumberFormatException, which
                    // is caught here and only logged.
                    e.printStackTrace();
                }
            }
            // Clearing the tag means a later run without new digit input will not replay a
            // channel.
            this.activity.itemName.setTag(null);
        }
    }
}
