/*
 * Click handler that toggles search mode from the visibility of the search field, not from a
 * separate flag.
 */
package com.valvafen.orcatv.presentation.livetv;

import android.view.View;

final class LiveTvActivity$40
  implements View.OnClickListener
{
  final LiveTvActivity activity;
  
  LiveTvActivity$40(LiveTvActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View v)
  {
    // 8 is View.GONE; an INVISIBLE field still goes to exitSearchMode.
    if (activity.searchEdit.getVisibility() == 8)
    {
      activity.enterSearchMode();
    }
    else
    {
      activity.exitSearchMode();
    }
  }
}
