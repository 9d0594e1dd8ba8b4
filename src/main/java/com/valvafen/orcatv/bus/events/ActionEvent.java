/*
 * Carries a Runnable across the bus; perform() runs it on whichever thread calls it.
 */
package com.valvafen.orcatv.bus.events;

/**
 * Posted on the bus with an action for the receiving screen to perform.
 */
public class ActionEvent {
    private final Runnable action;

    public ActionEvent(Runnable action) {
        this.action = action;
    }

    public void perform() {
        action.run();
    }
}
