/*
 * Click handler that toggles the menus: it posts hiding the menus when the left menu is visible
 * and calls closeSearchAndShow otherwise.
 */
package com.valvafen.orcatv.presentation.livetv;

import android.view.View;

final class LiveTvActivity$39
  implements View.OnClickListener
{
  final LiveTvActivity activity;
  
  LiveTvActivity$39(LiveTvActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View v)
  {
    if (activity.isLeftMenuVisible()) {
      activity.postHideMenus();
    } else {
      activity.closeSearchAndShow();
    }
  }
}
