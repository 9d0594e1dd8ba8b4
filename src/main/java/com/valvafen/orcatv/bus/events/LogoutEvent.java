package com.valvafen.orcatv.bus.events;

/**
 * Posted on the bus when the account is logged out.
 */
public class LogoutEvent {
}
