/*
 * Runnable that, when run, calls LiveTvActivity.access$7500 on the activity it was built with.
 */
package com.valvafen.orcatv.presentation.livetv;

final class LiveTvActivity$35
  implements Runnable
{
  final LiveTvActivity activity;
  final int index;
  
  LiveTvActivity$35(LiveTvActivity activity, int index)
  {
    this.activity = activity;
    this.index = index;
  }
  
  public final void run()
  {
    LiveTvActivity.access$7500(activity);
  }
}
