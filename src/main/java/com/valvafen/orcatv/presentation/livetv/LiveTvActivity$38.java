/*
 * Click handler that brings beinGroupList to the front, makes it VISIBLE (0), then scrolls
 * groupNameList to position 8.
 */
package com.valvafen.orcatv.presentation.livetv;

import android.view.View;

final class LiveTvActivity$38
  implements View.OnClickListener
{
  final LiveTvActivity activity;
  
  LiveTvActivity$38(LiveTvActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View v)
  {
    activity.beinGroupList.bringToFront();
    activity.beinGroupList.setVisibility(0);
    activity.groupNameList.scrollToPosition(8);
    activity.groupsAdapter.selectedGroup.getChannels();
  }
}
