/*
 * Popup-menu handler for a single channel: item 0 toggles the channel in or out of the favourites,
 * and item 1 hands off to access$7100. A toggle keeps three things in step: the channels of group
 * -3200, the channel's own favorite flag and the AppChannels favorites map. The map is saved after
 * each change.
 */
package com.valvafen.orcatv.presentation.livetv;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.valvafen.orcatv.data.AppChannels;
import com.valvafen.orcatv.data.domain.channel.Channel;

final class LiveTvActivity$20 implements PopupMenu.OnMenuItemClickListener {
    final /* synthetic */ LiveTvActivity activity;
    final /* synthetic */ Channel channel;

    LiveTvActivity$20(LiveTvActivity liveTvActivity, Channel channel) {
        this.activity = liveTvActivity;
        this.channel = channel;
    }

    public final boolean onMenuItemClick(MenuItem item) {
        Channel found;
        switch (item.getItemId()) {
            case 0:
                // group -3200 holds the favourite channels
                if (this.channel.isFavorite()) {
                    found = null;
                    // Entries are matched by id rather than by reference, so a different Channel
                    // object with the same id is the one removed.
                    for (Channel favorite : AppChannels.getRepository().getGroup(-3200).getChannels()) {
                        if (favorite.getId() == this.channel.getId()) {
                            found = favorite;
                            break;
                        }
                    }
                    if (found != null) {
                        AppChannels.getRepository().getGroup(-3200).getChannels().remove(found);
                    }
                    this.channel.setFavorite(false);
                    // The favourites key joins the group id and the channel id with a dash; for
                    // example, group 7 and channel 42 give "7-42". When adding, the key is also
                    // stored as its own value.
                    String key = this.channel.getGroupInfo().getId() + "-" + this.channel.getId();
                    AppChannels.INSTANCE.getFavorites().remove(key);
                    AppChannels.INSTANCE.saveFavorites();
                    // After a removal, the adapter is set again as well as notified, which
                    // rebuilds the list's views.
                    this.activity.channelList.setAdapter(this.activity.channelListAdapter);
                    this.activity.channelListAdapter.notifyDataSetChanged();
                } else {
                    AppChannels.getRepository().getGroup(-3200).addChannel(this.channel);
                    this.channel.setFavorite(true);
                    String key = this.channel.getGroupInfo().getId() + "-" + this.channel.getId();
                    AppChannels.INSTANCE.getFavorites().put(key, key);
                    AppChannels.INSTANCE.saveFavorites();
                    this.activity.channelListAdapter.notifyDataSetChanged();
                }
                return true;
            case 1:
                LiveTvActivity.access$7100(this.activity);
                return true;
            // Any other item id is consumed without doing anything.
            default:
                return true;
        }
    }
}
