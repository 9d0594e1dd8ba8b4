/*
 * Holds one channel's stream data plus state filled in later. AppChannels.setGroups sets its
 * group, index and favourite flag, and setTimeShift switches on time-shift with a host and path.
 * Favourite and history keys identify it by its own group id plus its channel id.
 */
package com.valvafen.orcatv.data.model.entity;

/**
 * One live channel of the guide. It belongs to one group (its own group, whose list holds it at
 * getIndex()); the favourites group holds the same objects again.
 */
public class Channel {
    private int id;
    private String name;
    private String url;
    private String logoUrl;
    private int playerType;
    private boolean favorite;
    /**
     * False until setTimeShift is called; no method here turns it back off.
     */
    private boolean timeShift;
    private String timeShiftHost;
    private String timeShiftPath;
    /**
     * Null until AppChannels.setGroups runs over the channel's group.
     */
    private ChannelGroup group;
    private int index;

    public Channel(int id, String name, String url, String logoUrl, int playerType) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.logoUrl = logoUrl;
        this.playerType = playerType;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    /**
     * The player this channel asks for: -1 the default player, 0 Exo, 1 VLC, 2 Ijk, 3 Easy, 4 native.
     */
    public int getPlayerType() {
        return playerType;
    }

    public boolean isFavorite() {
        return favorite;
    }

    /**
     * Changes only this flag; it does not touch the favourites group or the saved favourites map.
     */
    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean hasTimeShift() {
        return timeShift;
    }

    public String getTimeShiftHost() {
        return timeShiftHost;
    }

    public String getTimeShiftPath() {
        return timeShiftPath;
    }

    public void setTimeShift(String host, String path) {
        this.timeShift = true;
        this.timeShiftHost = host;
        this.timeShiftPath = path;
    }

    /**
     * The channel's own group.
     */
    public ChannelGroup getGroup() {
        return group;
    }

    public void setGroup(ChannelGroup group) {
        this.group = group;
    }

    /**
     * Position of the channel in its own group.
     */
    public int getIndex() {
        return index;
    }

    /**
     * AppChannels.setGroups sets this to the channel's position in its provider group, so the
     * third channel gets 2.
     */
    public void setIndex(int index) {
        this.index = index;
    }
}
