/*
 * Click handler for the time-shift control.
 */
package com.valvafen.orcatv.presentation.livetv;

import android.view.View;

final class LiveTvActivity$9
  implements View.OnClickListener
{
  final LiveTvActivity activity;
  
  LiveTvActivity$9(LiveTvActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View v)
  {
    // Five minutes back from now.
    long rewindTo = System.currentTimeMillis() - 300000L;
    activity.rewindTo(LiveTvActivity.access$7000(activity, rewindTo));
    activity.hideTimeShift();
  }
}
