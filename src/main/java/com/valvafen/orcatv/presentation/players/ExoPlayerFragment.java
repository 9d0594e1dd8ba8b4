/*
 * Plays a live stream through ExoPlayer inside the LivePlayerFragment lifecycle, where each resume
 * releases the old player and builds a fresh one for the url. The player renders straight into the
 * SurfaceView found at view creation. playerListener ties the player's states to the shared error
 * overlay: it hides the overlay on STATE_READY and calls showError on any PlaybackException.
 */
package com.valvafen.orcatv.presentation.players;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.esp.technology.orca.plus.R;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;

/**
 * Live player on ExoPlayer, rendering into its own SurfaceView. A failing stream shows the error
 * overlay and asks LiveTvActivity to restart the player 5000 ms later.
 */
public class ExoPlayerFragment extends LivePlayerFragment {

    private SurfaceView surfaceView;
    ExoPlayer player;
    private Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int playbackState) {
            // Only STATE_READY hides the overlay; the buffering and ended states leave it as it
            // is.
            if (playbackState == Player.STATE_READY) {
                errorContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            showError();
        }
    };

    public ExoPlayerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflate(inflater, container, R.layout.fragment_exo_player, R.id.exo_player_error, R.id.tv_exo_player_error);
        surfaceView = (SurfaceView) root.findViewById(R.id.exo_player_surface);
        return root;
    }

    /**
     * A new ExoPlayer is built for each start.
     */
    @Override
    void startPlayback(String url) {
        // context comes from onAttach, and onResume calls this only while context is non-null.
        player = new ExoPlayer.Builder(context).build();
        // The SurfaceView already exists here, because onCreateView runs before the first
        // onResume.
        player.setVideoSurfaceView(surfaceView);
        player.addListener(playerListener);
        // Only ExoPlayer's core module is in the build: streams are read as progressive media
        // (TS, MP4, ...), and any other kind fails through onPlayerError.
        player.setMediaSource(new ProgressiveMediaSource.Factory(new DefaultDataSource.Factory(context))
                .createMediaSource(MediaItem.fromUri(url)));
        player.prepare();
        // With playWhenReady set, playback begins by itself once the player reaches STATE_READY.
        player.setPlayWhenReady(true);
    }

    @Override
    void releasePlayer() {
        if (player != null) {
            // Removing the listener first keeps callbacks from a player being torn down from
            // reaching showError.
            player.removeListener(playerListener);
            player.release();
            player = null;
        }
    }

    @Override
    public final boolean isPlaying() {
        return player != null && player.isPlaying();
    }
}
