/*
 * Runnable that shows infoView with a slide and restarts its five-second hide timer;
 * hideMenuRunnable is removed before it is posted again, so only one hide is pending and each run
 * extends the visible time. When refreshInfo is true, the content refresh is posted to infoView so
 * that it runs after the visibility change.
 */
package com.valvafen.orcatv.presentation.livetv;

import android.view.View;
import android.view.ViewGroup;

import com.transitionseverywhere.TransitionManager;

final class LiveTvActivity$24 implements Runnable {
    final /* synthetic */ LiveTvActivity activity;
    final /* synthetic */ boolean refreshInfo;

    LiveTvActivity$24(LiveTvActivity liveTvActivity, boolean z) {
        this.activity = liveTvActivity;
        this.refreshInfo = z;
    }

    public final void run() {
        this.activity.mainHandler.removeCallbacks(this.activity.hideMenuRunnable);
        TransitionManager.beginDelayedTransition((ViewGroup) this.activity.infoView.getParent(), this.activity.infoSlide);
        this.activity.infoView.setVisibility(View.VISIBLE);
        if (this.refreshInfo) {
            this.activity.infoView.post(new LiveTvActivity$24$1(this));
        }
        this.activity.mainHandler.postDelayed(this.activity.hideMenuRunnable, 5000);
    }
}
