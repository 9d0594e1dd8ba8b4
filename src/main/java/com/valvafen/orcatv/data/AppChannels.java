/*
 * Holds app state as a single enum instance: the in-memory guide, the all-channels group and the
 * VOD sections, plus settings, favourites and tokens kept in Paper. setGroups rebuilds the guide
 * from the provider's groups and is where channels get their group, index and favourite flag. The
 * favourites map is read from Paper once and cached, so edits to it reach storage only through
 * saveFavorites. The other Paper getters read storage on every call.
 */
package com.valvafen.orcatv.data;

import com.esp.technology.orca.plus.R;
import com.valvafen.orcatv.data.local.group.GroupInfoBuilder;
import com.valvafen.orcatv.data.local.group.SpecialGroupMarker;
import com.valvafen.orcatv.data.model.VideoSection;
import com.valvafen.orcatv.data.model.entity.Channel;
import com.valvafen.orcatv.data.model.entity.ChannelGroup;
import com.valvafen.orcatv.data.model.entity.ChannelGuide;
import com.valvafen.orcatv.presentation.OrcaTvApplication;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the app loaded from the provider (channel guide, video sections), the user's favourites
 * (kept in Paper, key "groupId-channelId") and the user's player settings (kept in Paper).
 * The favourites are the guide's group -3200, its last group.
 */
public enum AppChannels {
    INSTANCE;

    static final String KEY_FAVORITES = "favorites";
    static final String KEY_PLAYER_TYPE = "player_type";
    static final String KEY_ENCODING = "encoding";
    static final String KEY_ACCESS_TOKEN = "access_token";
    static final String KEY_REFRESH_TOKEN = "refresh_token";

    /**
     * Starts empty, so a getGroup lookup before setGroups returns null instead of failing.
     */
    private ChannelGuide guide = new ChannelGuide();
    /**
     * Built with the default type 0 and no channels; setGroups replaces it.
     */
    private ChannelGroup allChannelsGroup = new GroupInfoBuilder().build();
    private List<VideoSection> sections = new ArrayList<>();
    /**
     * Null until getFavorites first loads it.
     */
    private Map<String, String> favorites;
    /**
     * Set by setEncoding when the value changes; nothing in this enum clears it.
     */
    private boolean restartNeeded;

    public static ChannelGuide getChannelGuide() {
        return INSTANCE.guide;
    }

    public static List<VideoSection> getVideoSections() {
        return INSTANCE.sections;
    }

    /**
     * -1: each channel's own player; 0 Exo, 1 VLC, 2 Ijk, 3 Easy, 4 native.
     */
    public static int getPlayerType() {
        // Read from Paper on every call; it is -1 when nothing was saved.
        return Paper.book().read(KEY_PLAYER_TYPE, -1);
    }

    /**
     * The stream encoding chosen in the settings: "default", "hls" or "mpeg".
     */
    public static String getEncoding() {
        return Paper.book().read(KEY_ENCODING, "default");
    }

    /**
     * The player's stream setting, that is the encoding the channel links are asked in.
     */
    public static String getPlayerSetting() {
        return getEncoding();
    }

    /**
     * Returns the same object as getChannelGuide(), reached through the instance instead of the
     * static accessor.
     */
    public ChannelGuide getGuide() {
        return guide;
    }

    /**
     * A group (type -2) of every channel of the guide.
     */
    public ChannelGroup getAllChannelsGroup() {
        return allChannelsGroup;
    }

    public List<VideoSection> getSections() {
        return sections;
    }

    public void setSections(List<VideoSection> sections) {
        this.sections = sections;
    }

    /**
     * Takes the provider's groups, marks the saved favourites and appends the favourites group.
     */
    public void setGroups(List<ChannelGroup> groups) {
        // Fills a fresh guide and assigns it only at the end, so a reader of the old guide never
        // sees a half-built set of groups.
        ChannelGuide newGuide = new ChannelGuide();
        // Rebuilt on every call, unlocked, and given the localized favourites name.
        SpecialGroupMarker favoriteGroup = new SpecialGroupMarker(ChannelGroup.FAVORITES_ID,
                OrcaTvApplication.localizedContext().getString(R.string.favorites_group), "", false, "");
        for (ChannelGroup group : groups) {
            for (int i = 0; i < group.getChannelCount(); i++) {
                Channel channel = group.getChannels().get(i);
                // Each channel gets its provider group and its position there. A channel also
                // listed in the favourites group still points at its provider group.
                channel.setGroup(group);
                channel.setIndex(i);
                // Favourite keys are "groupId-channelId": channel 42 of group 7 matches "7-42".
                channel.setFavorite(getFavorites().containsKey(group.getId() + "-" + channel.getId()));
                if (channel.isFavorite()) {
                    favoriteGroup.addChannel(channel);
                }
            }
            newGuide.getGroups().add(group);
        }
        // Favourites go after every provider group.
        newGuide.getGroups().add(favoriteGroup);
        GroupInfoBuilder builder = new GroupInfoBuilder();
        builder.type = -2;
        // getAllChannels skips the favourites group, so each channel appears once in the
        // all-channels group.
        allChannelsGroup = builder.setChannels(newGuide.getAllChannels()).build();
        guide = newGuide;
    }

    /**
     * The saved favourites, key and value both "groupId-channelId".
     */
    public Map<String, String> getFavorites() {
        // The first call reads Paper; later calls return the cached map, so changes stay in memory
        // until saveFavorites.
        if (favorites == null) {
            favorites = Paper.book().read(KEY_FAVORITES, new HashMap<String, String>());
        }
        return favorites;
    }

    public void saveFavorites() {
        // Writes the whole cached map, including any entries changed since it was loaded.
        Paper.book().write(KEY_FAVORITES, getFavorites());
    }

    public void setPlayer(int playerType) {
        Paper.book().write(KEY_PLAYER_TYPE, playerType);
    }

    /**
     * The channel links were loaded in the old encoding, so a change needs a restart.
     */
    public void setEncoding(String encoding) {
        // The value is compared before the write, so saving the same encoding again leaves
        // restartNeeded as it was.
        if (!encoding.equals(getEncoding())) {
            restartNeeded = true;
        }
        Paper.book().write(KEY_ENCODING, encoding);
    }

    public boolean requiresRestart() {
        return restartNeeded;
    }

    public String getAccessToken() {
        return Paper.book().read(KEY_ACCESS_TOKEN, "");
    }

    /**
     * HttpRequester calls this with the new token after a session refresh.
     */
    public void setAccessToken(String token) {
        Paper.book().write(KEY_ACCESS_TOKEN, token);
    }

    public String getRefreshToken() {
        return Paper.book().read(KEY_REFRESH_TOKEN, "");
    }

    public void setRefreshToken(String token) {
        Paper.book().write(KEY_REFRESH_TOKEN, token);
    }
}
