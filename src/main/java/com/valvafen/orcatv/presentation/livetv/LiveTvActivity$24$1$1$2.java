/*
 * Runnable that runs on the UI thread after a successful EPG load and passes the loaded EpgInfo to
 * access$7200 on the activity, which it reaches through three outer links.
 */
package com.valvafen.orcatv.presentation.livetv;

import com.valvafen.orcatv.core.epg.EpgInfo;

final class LiveTvActivity$24$1$1$2 implements Runnable {
    final /* synthetic */ LiveTvActivity$24$1$1 outer;
    final /* synthetic */ EpgInfo epgInfo;

    LiveTvActivity$24$1$1$2(LiveTvActivity$24$1$1 outer, EpgInfo epgInfo) {
        this.outer = outer;
        this.epgInfo = epgInfo;
    }

    public final void run() {
        LiveTvActivity.access$7200(this.outer.outer.outer.activity, this.epgInfo);
    }
}
