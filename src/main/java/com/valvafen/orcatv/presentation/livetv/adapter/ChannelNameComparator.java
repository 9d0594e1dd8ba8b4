/*
 * Sorts channels alphabetically by name with the case-sensitive String.compareTo. The adapter
 * passed to the constructor is not stored, so every instance gives the same order.
 */
package com.valvafen.orcatv.presentation.livetv.adapter;

import com.valvafen.orcatv.data.model.entity.Channel;

import java.util.Comparator;

public class ChannelNameComparator implements Comparator<Channel> {

    /**
     * The adapter is the one whose channels are sorted; the order depends on the channels alone.
     */
    public ChannelNameComparator(ChannelListAdapter adapter) {
    }

    @Override
    public int compare(Channel channel, Channel channel2) {
        // String.compareTo is case-sensitive, so "Z" sorts before "a".
        return channel.getName().compareTo(channel2.getName());
    }
}
