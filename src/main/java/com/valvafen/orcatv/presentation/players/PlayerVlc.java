package com.valvafen.orcatv.presentation.players;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.esp.technology.orca.plus.R;
import com.valvafen.orcatv.presentation.livetv.LiveTvActivity;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.VLCVideoLayout;

/**
 * Live player on libVLC. A failing stream shows the error overlay and asks LiveTvActivity to
 * restart the player 5000 ms later. libVLC's native code loads only on a device.
 */
public class PlayerVlc extends Fragment implements VideoPlayer {

    RelativeLayout errorContainer;
    private TextView errorText;
    private VLCVideoLayout videoLayout;
    private LibVLC libVLC;
    MediaPlayer player;
    private String url;
    Context context;
    private Handler handler = new Handler();
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            ((LiveTvActivity) context).restartPlayer();
        }
    };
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
        View root = inflater.inflate(R.layout.fragment_player_vlc, container, false);
        videoLayout = (VLCVideoLayout) root.findViewById(R.id.vlc_video_layout);
        errorContainer = (RelativeLayout) root.findViewById(R.id.vlc_player_error);
        errorText = (TextView) root.findViewById(R.id.tv_vlc_player_error);
        return root;
    }

    /**
     * A new libVLC player is built for each start. A null or empty url shows the error.
     */
    private void startPlayback(String url) {
        if (url != null && !url.equals("")) {
            libVLC = new LibVLC(context);
            player = new MediaPlayer(libVLC);
            player.setEventListener(eventListener);
            player.attachViews(videoLayout, null, false, false);
            Media media = new Media(libVLC, Uri.parse(url));
            player.setMedia(media);
            media.release();
            player.play();
        } else
            showError();
    }

    private void releasePlayer() {
        if (player != null) {
            player.setEventListener(null);
            player.stop();
            player.detachViews();
            player.release();
            libVLC.release();
            player = null;
            libVLC = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts from scratch, once the fragment is attached and has a url.
        if (url != null && context != null) {
            releasePlayer();
            startPlayback(url);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        releasePlayer();
        handler.removeCallbacks(retryRunnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    @Override
    public final void setUrl(String url) {
        this.url = url;
    }

    @Override
    public final boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * Shows the error overlay and schedules one restart in 5000 ms.
     */
    public final void showError() {
        errorText.setText("E11-03 " + getString(R.string.encountered_an_error_ncan_not_play_stream));
        errorContainer.setVisibility(View.VISIBLE);
        handler.removeCallbacks(retryRunnable);
        handler.postDelayed(retryRunnable, 5000);
    }
}
