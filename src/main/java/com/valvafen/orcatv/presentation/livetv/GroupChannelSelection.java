/*
 * Tracks which channel group and channel are selected in a ChannelGuide, next to a default group
 * and channel that the selection falls back to. The constructor and setDefaultChannelAt both end
 * with resetSelection, so after either one the selection equals the defaults.
 */
package com.valvafen.orcatv.presentation.livetv;

import com.valvafen.orcatv.data.model.entity.Channel;
import com.valvafen.orcatv.data.model.entity.ChannelGroup;
import com.valvafen.orcatv.data.model.entity.ChannelGuide;

public final class GroupChannelSelection {

    public ChannelGuide source;

    public Channel defaultChannel;
    public ChannelGroup defaultGroup;

    public ChannelGroup selectedGroup;
    /**
     * Package-private, unlike the other fields, so only code in this package can read the selected
     * channel directly.
     */
    Channel selectedChannel;


    // Keeps the default channel for the default group, otherwise picks the group's first channel.
    public final void resolveSelectedChannel() {
        // The groups are compared by reference, so an equal but separate group object takes the
        // first-channel branch.
        if (selectedGroup == defaultGroup) {
            selectedChannel = defaultChannel;
            return;
        }
        if (selectedGroup.getChannels().size() > 0) {
            selectedChannel = selectedGroup.getChannels().get(0);
            return;
        }
        // An empty group leaves no channel selected.
        selectedChannel = null;
    }

    public final int indexOfSelectedGroup() {
        // List.indexOf gives -1 when the selected group is not in the guide's group list.
        return source.getGroups().indexOf(selectedGroup);
    }

    public GroupChannelSelection(ChannelGuide source,
                                 ChannelGroup defaultGroup,
                                 Channel defaultChannel) {

        this.source = source;
        this.defaultGroup = defaultGroup;
        this.defaultChannel = defaultChannel;
        resetSelection();
    }

    public final void resetSelection() {
        selectedGroup = defaultGroup;
        selectedChannel = defaultChannel;
    }

    public final void setDefaultChannelAt(int index) {
        defaultGroup = selectedGroup;
        // The new default always comes from the selected group, so select the group first; then
        // the selection is reset onto that channel.
        defaultChannel = selectedGroup.getChannels().get(index);
        resetSelection();
    }

}
