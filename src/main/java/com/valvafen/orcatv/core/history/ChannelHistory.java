/*
 * add() rewrites the whole stored key list on each call, while getChannels() resolves every key
 * against the guide loaded at that moment. Before AppChannels.setGroups has run, every group
 * lookup misses and the result is an empty list.
 */
package com.valvafen.orcatv.core.history;

import com.valvafen.orcatv.data.AppChannels;
import com.valvafen.orcatv.data.model.entity.Channel;
import com.valvafen.orcatv.data.model.entity.ChannelGroup;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels last watched, newest first, each once. Kept in Paper as "groupId-channelId" keys and
 * read back as the guide's channels.
 */
public class ChannelHistory {
    static final String KEY_HISTORY = "channel_history";

    /**
     * Synchronized on the class so that two adds cannot interleave their read-modify-write of the
     * stored list.
     */
    public static synchronized void add(Channel channel) {
        List<String> keys = Paper.book().read(KEY_HISTORY, new ArrayList<String>());
        String key = channel.getGroup().getId() + "-" + channel.getId();
        // Removing first keeps each key once: adding 1-2 to [3-7, 1-2] gives [1-2, 3-7].
        keys.remove(key);
        keys.add(0, key);
        Paper.book().write(KEY_HISTORY, keys);
    }

    public static synchronized List<Channel> getChannels() {
        List<String> keys = Paper.book().read(KEY_HISTORY, new ArrayList<String>());
        List<Channel> channels = new ArrayList<>();
        for (String key : keys) {
            // The search starts at index 1 to skip a leading minus, so "-3200-5" splits into group
            // -3200 and channel 5.
            int separator = key.indexOf('-', 1);
            ChannelGroup group = AppChannels.getChannelGuide().getGroup(Integer.parseInt(key.substring(0, separator)));
            // Keys whose group is no longer in the guide are skipped but stay in storage.
            if (group == null) {
                continue;
            }
            int id = Integer.parseInt(key.substring(separator + 1));
            for (Channel channel : group.getChannels()) {
                if (channel.getId() == id) {
                    channels.add(channel);
                    break;
                }
            }
        }
        return channels;
    }
}
