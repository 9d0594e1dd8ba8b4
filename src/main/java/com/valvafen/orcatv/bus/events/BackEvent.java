package com.valvafen.orcatv.bus.events;

/**
 * Posted on the bus to step back on the screen that is showing.
 */
public class BackEvent {
}
