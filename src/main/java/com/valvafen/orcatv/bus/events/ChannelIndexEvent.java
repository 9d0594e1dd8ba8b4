/*
 * Holds one entry index, fixed at construction and not range-checked here.
 */
package com.valvafen.orcatv.bus.events;

/**
 * Posted on the bus with the index of the entry to select.
 */
public class ChannelIndexEvent {
    public final int index;

    public ChannelIndexEvent(int index) {
        this.index = index;
    }
}
