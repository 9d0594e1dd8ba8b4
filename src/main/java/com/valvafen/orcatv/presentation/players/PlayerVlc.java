/*
 * Plays a live stream through libVLC inside the LivePlayerFragment lifecycle. Each start builds a
 * LibVLC instance and a MediaPlayer on it, attaches them to the VLCVideoLayout and plays, and
 * releasePlayer takes them down in reverse order. eventListener hides the error overlay on the
 * Playing event and calls showError on EncounteredError. It ignores every other event.
 */
package com.valvafen.orcatv.presentation.players;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.esp.technology.orca.plus.R;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.VLCVideoLayout;

/**
 * Live player on libVLC. A failing stream shows the error overlay and asks LiveTvActivity to
 * restart the player 5000 ms later. libVLC's native code loads only on a device.
 */
public class PlayerVlc extends LivePlayerFragment {

    private VLCVideoLayout videoLayout;
    /**
     * Lives exactly as long as player, because both are created together and released together.
     */
    private LibVLC libVLC;
    MediaPlayer player;
    private MediaPlayer.EventListener eventListener = new MediaPlayer.EventListener() {
        @Override
        public void onEvent(MediaPlayer.Event event) {
            if (event.type == MediaPlayer.Event.Playing) {
                errorContainer.setVisibility(View.GONE);
            } else if (event.type == MediaPlayer.Event.EncounteredError) {
                showError();
            }
        }
    };

    public PlayerVlc() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflate(inflater, container, R.layout.fragment_player_vlc, R.id.vlc_player_error, R.id.tv_vlc_player_error);
        videoLayout = (VLCVideoLayout) root.findViewById(R.id.vlc_video_layout);
        return root;
    }

    /**
     * A new libVLC player is built for each start.
     */
    @Override
    void startPlayback(String url) {
        libVLC = new LibVLC(context);
        player = new MediaPlayer(libVLC);
        player.setEventListener(eventListener);
        player.attachViews(videoLayout, null, false, false);
        Media media = new Media(libVLC, Uri.parse(url));
        player.setMedia(media);
        // setMedia keeps its own hold on the media, so the local reference is released straight
        // away.
        media.release();
        player.play();
    }

    @Override
    void releasePlayer() {
        if (player != null) {
            // The listener is cleared first, so events raised during stop do not call showError on
            // a player being torn down.
            player.setEventListener(null);
            player.stop();
            player.detachViews();
            player.release();
            // The LibVLC instance is released only after the player built on it.
            libVLC.release();
            player = null;
            libVLC = null;
        }
    }

    @Override
    public final boolean isPlaying() {
        return player != null && player.isPlaying();
    }
}
