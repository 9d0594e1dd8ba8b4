package com.valvafen.orcatv.bus.events;

/**
 * Posted on the bus to open the entry that is currently selected.
 */
public class ChannelSelectedEvent {
}
