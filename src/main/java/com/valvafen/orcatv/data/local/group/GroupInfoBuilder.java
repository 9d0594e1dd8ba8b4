/*
 * Builds SpecialGroupMarker groups whose id is the builder's type, with an empty name and logo and
 * no lock. Each build() makes a new group from the current list, so one builder can be reused.
 */
package com.valvafen.orcatv.data.local.group;

import com.valvafen.orcatv.data.model.entity.Channel;
import com.valvafen.orcatv.data.model.entity.ChannelGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a group that is not one of the provider's (type is its id, e.g. -2 for all channels).
 * The channel list is copied, so changing the built group leaves the given list alone.
 */
public class GroupInfoBuilder {
    /**
     * Defaults to 0 when it is not set.
     */
    public int type;
    private List<Channel> channels = new ArrayList<>();

    public GroupInfoBuilder setChannels(List<Channel> channels) {
        this.channels = new ArrayList<>(channels);
        return this;
    }

    public ChannelGroup build() {
        SpecialGroupMarker group = new SpecialGroupMarker(type, "", "", false, "");
        // Adds the same Channel objects, so the built group shares its channels with their own
        // groups.
        group.getChannels().addAll(channels);
        return group;
    }
}
