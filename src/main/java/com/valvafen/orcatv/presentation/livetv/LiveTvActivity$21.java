/*
 * Dismiss listener for a popup menu; onDismiss has an empty body, so closing the menu runs no
 * further code.
 */
package com.valvafen.orcatv.presentation.livetv;

import android.widget.PopupMenu;

final class LiveTvActivity$21 implements PopupMenu.OnDismissListener {
    final /* synthetic */ LiveTvActivity activity;

    LiveTvActivity$21(LiveTvActivity liveTvActivity) {
        this.activity = liveTvActivity;
    }

    public final void onDismiss(PopupMenu menu) {
    }
}
