package com.valvafen.orcatv.presentation.players.defaultplayer;

import android.media.MediaPlayer;
import android.view.View;

final class BasePlayer$1 implements MediaPlayer.OnPreparedListener {
    final BasePlayer owner;

    BasePlayer$1(BasePlayer basePlayer) {
        owner = basePlayer;
    }
    /**
     * The stream is ready, so any error overlay from an earlier attempt is hidden.
     */
    public final void onPrepared(MediaPlayer mediaPlayer) {
        owner.errorContainer.setVisibility(View.GONE);
    }
}
