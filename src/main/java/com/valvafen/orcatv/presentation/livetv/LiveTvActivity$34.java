/*
 * Runnable that starts the shutdown sequence: it hides the left menu if that menu is visible,
 * shows the shutdown message, and starts a new five-second countdown each time it runs.
 */
package com.valvafen.orcatv.presentation.livetv;

import android.view.View;

final class LiveTvActivity$34 implements Runnable {
    final /* synthetic */ LiveTvActivity activity;

    LiveTvActivity$34(LiveTvActivity liveTvActivity) {
        this.activity = liveTvActivity;
    }

    public final void run() {
        if (this.activity.isLeftMenuVisible()) {
            this.activity.postHideMenus();
        }
        this.activity.shutdownMessageContainer.setVisibility(View.VISIBLE);
        new LiveTvActivity$34$1(this).start();
    }
}
