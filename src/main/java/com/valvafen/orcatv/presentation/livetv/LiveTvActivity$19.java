/*
 * Scroll listener for a list in the activity; onScroll and onScrollStateChanged both have empty
 * bodies, so scrolling triggers no action here.
 */
package com.valvafen.orcatv.presentation.livetv;

import android.widget.AbsListView;

final class LiveTvActivity$19 implements AbsListView.OnScrollListener {
    final /* synthetic */ LiveTvActivity activity;

    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    LiveTvActivity$19(LiveTvActivity liveTvActivity) {
        this.activity = liveTvActivity;
    }

    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
