package com.valvafen.orcatv.presentation.players.defaultplayer;

import com.valvafen.orcatv.presentation.livetv.LiveTvActivity;

final class BasePlayer$2 implements Runnable {
    final BasePlayer owner;

    BasePlayer$2(BasePlayer basePlayer) {
        owner = basePlayer;
    }
    public final void run() {
        // The context set in onAttach must be a LiveTvActivity, or this cast fails.
        LiveTvActivity parent = (LiveTvActivity) owner.context;
        parent.restartPlayer();

    }
}
