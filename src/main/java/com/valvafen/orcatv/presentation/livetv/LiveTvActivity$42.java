/*
 * Click handler that swaps the menus for the channel history panel.
 */
package com.valvafen.orcatv.presentation.livetv;

import android.view.View;

import com.valvafen.orcatv.presentation.livetv.adapter.ChannelHistoryAdapter;

final class LiveTvActivity$42
  implements View.OnClickListener
{
  final LiveTvActivity activity;
  
  LiveTvActivity$42(LiveTvActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View v)
  {
    // All the view changes are posted to the UI thread, so they run there even if onClick is
    // called from another thread.
    activity.runOnUiThread(new Runnable()
    {
      public final void run()
      {
        activity.postHideMenus();
        activity.historyLayout.setVisibility(0);
        // A new adapter is built from the current activity.channels on every click and replaces
        // the earlier one.
        activity.historyAdapter = new ChannelHistoryAdapter(activity, activity.channels);
        activity.historyRecyclerView.setAdapter(activity.historyAdapter);
      }
    });
  }
}
