/*
 * Click handler that brings beinGroupList to the front and makes it visible, then logs the groups
 * adapter's defaultGroup under the tag "SELECTED_GROUP".
 */
package com.valvafen.orcatv.presentation.livetv;

import android.util.Log;
import android.view.View;

final class LiveTvActivity$7
  implements View.OnClickListener
{
  final LiveTvActivity activity;
  
  LiveTvActivity$7(LiveTvActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View v)
  {
    activity.beinGroupList.bringToFront();
    activity.beinGroupList.setVisibility(0);
    Log.d("SELECTED_GROUP", activity.groupsAdapter.defaultGroup + "");
  }
}
