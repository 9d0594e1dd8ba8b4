/*
 * Holds the ordered groups and answers lookups over them; AppChannels.setGroups fills the list
 * through getGroups.
 */
package com.valvafen.orcatv.data.model.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups of the provider, in order, with the favourites group last.
 */
public class ChannelGuide {
    private List<ChannelGroup> groups = new ArrayList<>();

    public List<ChannelGroup> getGroups() {
        return groups;
    }

    /**
     * The group with that id, null when there is none.
     */
    public ChannelGroup getGroup(int id) {
        // A linear scan, so when two groups share an id the first one in order wins.
        for (ChannelGroup group : groups) {
            if (group.getId() == id) {
                return group;
            }
        }
        return null;
    }

    /**
     * Every channel of every group but favourites, group by group.
     */
    public List<Channel> getAllChannels() {
        List<Channel> all = new ArrayList<>();
        for (ChannelGroup group : groups) {
            // The favourites group holds the same Channel objects as the provider groups, so
            // skipping it avoids duplicates. Groups of 2 and 3 channels plus favourites of 1 give
            // 5.
            if (group.getId() != ChannelGroup.FAVORITES_ID) {
                all.addAll(group.getChannels());
            }
        }
        return all;
    }
}
