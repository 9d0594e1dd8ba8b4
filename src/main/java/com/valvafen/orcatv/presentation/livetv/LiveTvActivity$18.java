/*
 * Runnable that slides infoView into view; beginDelayedTransition must run before setVisibility so
 * that the transition on the parent captures and animates the change.
 */
package com.valvafen.orcatv.presentation.livetv;

import android.view.View;
import android.view.ViewGroup;

import com.transitionseverywhere.TransitionManager;

final class LiveTvActivity$18 implements Runnable {
    final /* synthetic */ LiveTvActivity activity;

    LiveTvActivity$18(LiveTvActivity liveTvActivity) {
        this.activity = liveTvActivity;
    }

    public final void run() {
        TransitionManager.beginDelayedTransition((ViewGroup) this.activity.infoView.getParent(), this.activity.infoSlide);
        this.activity.infoView.setVisibility(View.VISIBLE);
    }
}
