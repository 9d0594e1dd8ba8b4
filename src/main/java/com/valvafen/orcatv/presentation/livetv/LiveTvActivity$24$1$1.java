/*
 * EPG callback that moves each outcome onto the UI thread: onFailure posts the runnable that
 * clears the fields, and onLoaded posts one carrying the loaded EpgInfo, so the view updates run
 * on the UI thread whatever thread calls back.
 */
package com.valvafen.orcatv.presentation.livetv;

import com.valvafen.orcatv.core.epg.EpgCallback;
import com.valvafen.orcatv.core.epg.EpgInfo;

final class LiveTvActivity$24$1$1 implements EpgCallback {
    final /* synthetic */ LiveTvActivity$24$1 outer;

    LiveTvActivity$24$1$1(LiveTvActivity$24$1 outer) {
        this.outer = outer;
    }

    @Override
    public final void onFailure() {
        this.outer.outer.activity.runOnUiThread(new LiveTvActivity$24$1$1$1(this));
    }

    @Override
    public final void onLoaded(EpgInfo currentItem) {
        this.outer.outer.activity.runOnUiThread(new LiveTvActivity$24$1$1$2(this, currentItem));
    }
}
