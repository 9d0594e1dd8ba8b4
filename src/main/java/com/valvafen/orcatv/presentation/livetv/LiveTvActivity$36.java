/*
 * Recurring task that calls access$7600 while isPlaying is true and access$7700 otherwise, then
 * reposts itself on the same handler, so it runs until it is removed from that handler.
 */
package com.valvafen.orcatv.presentation.livetv;

import android.os.Handler;

final class LiveTvActivity$36
  implements Runnable
{
  final LiveTvActivity activity;
  final Handler handler;
  
  LiveTvActivity$36(LiveTvActivity activity, Handler handler)
  {
    this.activity = activity;
    this.handler = handler;
  }
  
  public final void run()
  {
    if (LiveTvActivity.isPlaying(activity)) {
      LiveTvActivity.access$7600(activity);
    } else {
      LiveTvActivity.access$7700(activity);
    }
    // Repeats once per second.
    handler.postDelayed(this, 1000L);
  }
}
