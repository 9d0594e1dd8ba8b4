/*
 * Click handler that, unless isGroupListVisible is already true, sets beinGroupList to VISIBLE and
 * brings it to the front.
 */
package com.valvafen.orcatv.presentation.livetv;

import android.view.View;

final class LiveTvActivity$6
  implements View.OnClickListener
{
  final LiveTvActivity activity;
  
  LiveTvActivity$6(LiveTvActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View v)
  {
    if (!activity.isGroupListVisible())
    {
      activity.beinGroupList.setVisibility(0);
      activity.beinGroupList.bringToFront();
    }
  }
}
