/*
 * Holds one channel-list position, fixed at construction; nothing here checks its range.
 */
package com.valvafen.orcatv.bus.events;

/**
 * Posted on the bus with the position of the channel to select in the channel list.
 */
public class ChannelEvent {
    public final int position;

    public ChannelEvent(int position) {
        this.position = position;
    }
}
