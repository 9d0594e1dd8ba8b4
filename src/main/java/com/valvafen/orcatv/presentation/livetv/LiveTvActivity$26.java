/*
 * Runnable that hides the menus and opens the history panel. Each time it runs, it builds a new
 * ChannelHistoryAdapter over the activity's current channels list and moves focus to the history
 * list, so the panel shows whatever channels held at that moment.
 */
package com.valvafen.orcatv.presentation.livetv;

import android.view.View;

import com.valvafen.orcatv.presentation.livetv.adapter.ChannelHistoryAdapter;

final class LiveTvActivity$26 implements Runnable {
    final /* synthetic */ LiveTvActivity activity;

    LiveTvActivity$26(LiveTvActivity liveTvActivity) {
        this.activity = liveTvActivity;
    }

    public final void run() {
        this.activity.postHideMenus();
        this.activity.historyLayout.setVisibility(View.VISIBLE);
        this.activity.historyAdapter = new ChannelHistoryAdapter(this.activity, this.activity.channels);
        this.activity.historyRecyclerView.setAdapter(this.activity.historyAdapter);
        this.activity.historyRecyclerView.requestFocus();
    }
}
