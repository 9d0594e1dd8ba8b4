package com.valvafen.orcatv.presentation.players.defaultplayer;

import android.media.MediaPlayer;

final class BasePlayer$3 implements MediaPlayer.OnErrorListener {
    final BasePlayer owner;

    BasePlayer$3(BasePlayer basePlayer) {
        owner = basePlayer;
    }
    /**
     * The stream failed: the error overlay is shown and a restart scheduled. Returning true keeps
     * the VideoView from showing its own error dialog.
     */
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        owner.showError();
        return true;
    }
}
