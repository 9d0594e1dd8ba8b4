/*
 * Sorts channels by name in the reverse of the case-sensitive String.compareTo order, so lowercase
 * names come before uppercase ones. The adapter argument is not stored.
 */
package com.valvafen.orcatv.presentation.livetv.adapter;

import com.valvafen.orcatv.data.model.entity.Channel;

import java.util.Comparator;

public class ReverseNameComparator implements Comparator<Channel> {

    /**
     * The adapter is the one whose channels are sorted; the order depends on the channels alone.
     */
    public ReverseNameComparator(ChannelListAdapter adapter) {
    }

    @Override
    public int compare(Channel channel, Channel channel2) {
        // Same ordering as ChannelNameComparator, reversed.
        return channel2.getName().compareTo(channel.getName());
    }
}
