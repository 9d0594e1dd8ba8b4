/*
 * Runnable that hides the left menu, the group list, and the settings, search and history buttons
 * by setting each to GONE (8).
 */
package com.valvafen.orcatv.presentation.livetv;

import android.view.ViewGroup;

import com.esp.technology.orca.plus.R;
import com.transitionseverywhere.TransitionManager;

final class LiveTvActivity$8
  implements Runnable
{
  final LiveTvActivity activity;
  
  LiveTvActivity$8(LiveTvActivity activity)
  {
    this.activity = activity;
  }
  
  public final void run()
  {
    // The transition has to start before the visibility changes so that they animate with
    // leftMenuSlide on the menu's parent.
    TransitionManager.beginDelayedTransition((ViewGroup)activity.leftMenu.getParent(), activity.leftMenuSlide);
    activity.leftMenu.setVisibility(8);
    activity.beinGroupList.setVisibility(8);
    activity.findViewById(R.id.settings_button).setVisibility(8);
    activity.findViewById(R.id.search_button).setVisibility(8);
    activity.historyButton.setVisibility(8);
  }
}
