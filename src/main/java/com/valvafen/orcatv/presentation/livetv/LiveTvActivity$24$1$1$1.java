/*
 * Runnable posted to the UI thread when EPG loading fails; it blanks the program name, the start
 * and stop times and both descriptions, so no details from a previous program stay on screen.
 */
package com.valvafen.orcatv.presentation.livetv;

final class LiveTvActivity$24$1$1$1 implements Runnable {
    final /* synthetic */ LiveTvActivity$24$1$1 outer;

    LiveTvActivity$24$1$1$1(LiveTvActivity$24$1$1 outer) {
        this.outer = outer;
    }

    public final void run() {
        this.outer.outer.outer.activity.programName.setText("");
        this.outer.outer.outer.activity.programStartTime.setText("");
        this.outer.outer.outer.activity.programStopTime.setText("");
        this.outer.outer.outer.activity.programName.setText("");
        this.outer.outer.outer.activity.currentDescription.setText("");
        this.outer.outer.outer.activity.nextDescription.setText("");
    }
}
