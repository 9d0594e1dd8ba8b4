/*
 * Runnable that replaces the activity's settings with the RemoteKeysConfig stored in Paper's
 * default book under the key "remote_keys_config".
 */
package com.valvafen.orcatv.presentation.livetv;

import com.valvafen.orcatv.presentation.settings.config.RemoteKeysConfig;

import io.paperdb.Paper;

final class LiveTvActivity$37
  implements Runnable
{
  final LiveTvActivity activity;
  
  LiveTvActivity$37(LiveTvActivity activity)
  {
    this.activity = activity;
  }
  
  public final void run()
  {
    activity.settings = ((RemoteKeysConfig)Paper.book().read("remote_keys_config"));
  }
}
