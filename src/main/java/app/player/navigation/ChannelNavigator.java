package app.player.navigation;

import app.data.model.Channel;
import app.data.model.ChannelGroup;
import app.data.model.ChannelGroupList;

/**
 * Holds the current state of the player
 * and provides the requested channel group and channel.
 * * Current Group
 * * Current Channel
 * * Next Group
 * * Previous Group
 */
public class ChannelNavigator {
    public ChannelGroup defaultGroup;
    public Channel defaultChannel;
    public ChannelGroupList groupList;
    public ChannelGroup currentGroup;
    public Channel currentChannel;

    /**
     * The current group and channel start out equal to the defaults. groupList is kept as given,
     * so later changes to its groups change the indexes computed here.
     */
    public ChannelNavigator(ChannelGroupList groupList, ChannelGroup defaultGroup, Channel defaultChannel) {
        this.groupList = groupList;
        this.defaultGroup = defaultGroup;
        this.defaultChannel = defaultChannel;

        resetToDefaults();
    }

    /**
     * @return the current group
     */
    public ChannelGroup getCurrentGroup() {
        return currentGroup;
    }

    /**
     * @return the index of the current group
     */
    public int getCurrentIndex() {
        // Returns -1 when the current group is not in the list.
        return groupList.getGroups().indexOf(currentGroup);
    }

    /**
     * @return the current channel
     */
    public Channel getCurrentChannel() {
        return currentChannel;
    }

    /**
     * @return The next group index, wrapping to the first group after the last one
     */
    public int getNextIndex() {
        int currentIndex = groupList.getGroups().indexOf(currentGroup);
        // Wraps around: with 4 groups, index 3 gives 0. A current group that is not in the list
        // gives -1, which also yields 0.
        return currentIndex == groupList.getGroups().size() - 1 ? 0 : currentIndex + 1;
    }

    /**
     * @return The previous group index, wrapping to the last group before the first one
     */
    public int getPreviousIndex() {
        int currentIndex = groupList.getGroups().indexOf(currentGroup);
        // Wraps around: with 4 groups, index 0 gives 3. A current group that is not in the list
        // gives -1, which also yields the last group.
        return currentIndex <= 0 ? groupList.getGroups().size() - 1 : currentIndex - 1;
    }

    /**
     * @return The default group
     */
    public ChannelGroup getDefaultGroup() {
        return defaultGroup;
    }

    /**
     * @return The default channel
     */
    public Channel getDefaultChannel() {
        return defaultChannel;
    }

    /**
     * Changes the current group to next group
     */
    public void nextGroup() {
        // The group must be assigned first, because the channel is chosen from the new group.
        currentGroup = groupList.getGroups().get(getNextIndex());
        updateCurrentChannel();
    }

    /**
     * Changes the current group to previous group
     */
    public void previousGroup() {
        currentGroup = groupList.getGroups().get(getPreviousIndex());
        updateCurrentChannel();
    }

    /**
     * Reset the state to the default group and channel
     */
    public void resetToDefaults() {
        currentGroup = defaultGroup;
        currentChannel = defaultChannel;
    }

    /**
     * Change the selected channel to the default channel when the current group is the default one,
     * otherwise to the first channel of the current group, or null if it has none
     */
    public final void updateCurrentChannel() {
        // Compares by identity, so only the exact default group object keeps the default channel.
        if (currentGroup == defaultGroup) {
            currentChannel = defaultChannel;
        } else if (currentGroup.getChannels().size() > 0) {
            currentChannel = currentGroup.getChannels().get(0);
        } else {
            currentChannel = null;
        }
    }

    /**
     * Changes the current group to the provided group
     * @param group The targeted group to change into
     */
    public void setCurrentGroup(ChannelGroup group) {
        // Leaves the current channel unchanged, so it may belong to another group until
        // updateCurrentChannel or setCurrentChannel runs.
        this.currentGroup = group;
    }

    /**
     * Changes the current group to the provided group index
     * @param position The targeted group index to change into
     */
    public void selectGroup(int position) {
        // position must be a valid index into the group list, or get throws
        // IndexOutOfBoundsException.
        currentGroup = groupList.getGroups().get(position);
        updateCurrentChannel();
    }

    /**
     * Changes the current channel to the provided channel
     * @param channel The targeted channel to change into
     */
    public void setCurrentChannel(Channel channel) {
        this.currentChannel = channel;
    }

    /**
     * Makes the current group the default group and its channel at the provided index
     * the default channel, then resets the state to them
     * @param position The targeted channel index to change into
     */
    public void selectChannel(int position) {
        // The default group has to be set before its channels are read. The channel position must
        // be a valid index in that group.
        this.defaultGroup = currentGroup;
        this.defaultChannel = this.defaultGroup.getChannels().get(position);
        resetToDefaults();
    }
}
