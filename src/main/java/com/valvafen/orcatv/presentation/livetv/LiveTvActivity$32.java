/*
 * Runnable that plays a channel chosen from the search results. After hiding the menus, it looks
 * up the channel and its group by the result's group and channel ids and links the channel to that
 * group. It then makes them the current group and the playing channel before starting playback.
 */
package com.valvafen.orcatv.presentation.livetv;

import com.valvafen.orcatv.core.search.SearchResult;
import com.valvafen.orcatv.data.AppChannels;
import com.valvafen.orcatv.data.domain.channel.Channel;
import com.valvafen.orcatv.data.domain.channel.ChannelGroup;
import com.valvafen.orcatv.data.model.reference.ChannelReference;

final class LiveTvActivity$32 implements Runnable {
    final /* synthetic */ LiveTvActivity activity;
    final /* synthetic */ SearchResult result;

    LiveTvActivity$32(LiveTvActivity liveTvActivity, SearchResult result) {
        this.activity = liveTvActivity;
        this.result = result;
    }

    public final void run() {
        this.activity.postHideMenus();
        Channel channel = AppChannels.getRepository().getChannel(new ChannelReference(this.result.groupId, this.result.channelId));
        ChannelGroup group = AppChannels.getRepository().getGroup(this.result.groupId);
        channel.setGroup(group);
        this.activity.channelState.currentGroup = group;
        this.activity.channelState.playingChannel = channel;
        this.activity.playSelectedChannel();
        this.activity.playSelectedChannel();
    }
}
