/*
 * Sorts favourite channels before all others and ties channels with the same favourite status.
 * With a stable sort such as Collections.sort, an earlier order such as by name survives inside
 * each part. The adapter argument is not stored.
 */
package com.valvafen.orcatv.presentation.livetv.adapter;

import com.valvafen.orcatv.data.model.entity.Channel;

import java.util.Comparator;

public class FavoriteComparator implements Comparator<Channel> {

    /**
     * The adapter is the one whose channels are sorted; the order depends on the channels alone.
     */
    public FavoriteComparator(ChannelListAdapter adapter) {
    }

    @Override
    public int compare(Channel channel, Channel channel2) {

        // Favorites sort first: a favorite against a non-favorite gives 0 - 1 = -1. Two
        // favorites give 0 and keep their order.
        return (channel2.isFavorite() ? 1 : 0) - (channel.isFavorite() ? 1 : 0);
    }
}
