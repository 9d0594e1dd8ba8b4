/*
 * Click handler that makes beinGroupList VISIBLE and raises it above its siblings, and does
 * nothing while isGroupListVisible reports true.
 */
package com.valvafen.orcatv.presentation.livetv;

import android.view.View;

final class LiveTvActivity$4
  implements View.OnClickListener
{
  final LiveTvActivity activity;
  
  LiveTvActivity$4(LiveTvActivity activity)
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
