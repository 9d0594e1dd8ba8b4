package com.valvafen.orcatv.bus.events;

/**
 * Posted on the bus to go back to the channel groups.
 */
public class BackToGroupsEvent {
}
