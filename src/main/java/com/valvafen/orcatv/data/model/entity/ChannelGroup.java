/*
 * A group id, name and logo with a mutable channel list. getChannels returns the live list, so
 * callers such as GroupInfoBuilder fill a group by adding to it directly.
 */
package com.valvafen.orcatv.data.model.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A named list of channels. Group -3200 is the favourites group.
 */
public class ChannelGroup {
    public static final int FAVORITES_ID = -3200;

    private int id;
    private String name;
    private String logoUrl;
    private List<Channel> channels = new ArrayList<>();

    public ChannelGroup(int id, String name, String logoUrl) {
        this.id = id;
        this.name = name;
        this.logoUrl = logoUrl;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public List<Channel> getChannels() {
        return channels;
    }

    public int getChannelCount() {
        return channels.size();
    }

    /**
     * Appends without checking for duplicates, so a channel added twice appears twice.
     */
    public void addChannel(Channel channel) {
        channels.add(channel);
    }
}
