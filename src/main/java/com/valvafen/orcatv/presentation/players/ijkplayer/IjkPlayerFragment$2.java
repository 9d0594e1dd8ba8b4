package com.valvafen.orcatv.presentation.players.ijkplayer;

import com.valvafen.orcatv.presentation.livetv.LiveTvActivity;

final class IjkPlayerFragment$2 implements Runnable {
    final IjkPlayerFragment owner;

    IjkPlayerFragment$2(IjkPlayerFragment ijkPlayerFragment) {
        owner = ijkPlayerFragment;
    }
    public final void run() {
        // The fragment must be attached to a LiveTvActivity, or this cast fails.
        LiveTvActivity parent = (LiveTvActivity) owner.getActivity();
        parent.restartPlayer();
    }
}
