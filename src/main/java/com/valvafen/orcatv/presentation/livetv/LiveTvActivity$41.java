/*
 * Click handler that starts SettingsActivity with an explicit intent built from the live TV
 * activity, on top of it.
 */
package com.valvafen.orcatv.presentation.livetv;

import android.content.Intent;
import android.view.View;

import com.valvafen.orcatv.presentation.settings.SettingsActivity;

final class LiveTvActivity$41
  implements View.OnClickListener
{
  final LiveTvActivity activity;
  
  LiveTvActivity$41(LiveTvActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View v)
  {
    activity.startActivity(new Intent(activity, SettingsActivity.class));
  }
}
