/*
 * Keeps a VideoView and a cached position in step across the activity lifecycle. onCreate reads
 * the start position and sets the URI. onResume seeks to the cached position and starts playback,
 * so coming back to the screen continues where it left off. onPause saves the position and pauses.
 * currentPosition is the only way the position is read, by both the subtitle ticker and onPause,
 * and it updates the cache only from positive values.
 */
package com.valvafen.orcatv.presentation.movies.players.nativeplayer;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.esp.technology.orca.plus.R;
import com.valvafen.orcatv.presentation.base.BaseActivity;
import com.valvafen.orcatv.presentation.movies.players.PlaybackProgress;
import com.valvafen.orcatv.presentation.movies.players.nativeplayer.subtitle.SubtitleDisplay;

/**
 * The movie player for devices where ExoPlayer is not used: plays the "link" extra in a VideoView
 * from the saved position, with the "subtitle" extra's SRT file, and saves the position when the
 * screen is left. Closes when the video ends.
 */
public class NativePlayer extends BaseActivity {
    VideoView videoView;
    private TextView errorText;
    SubtitleDisplay subtitles;
    /**
     * The last known position: the VideoView reports 0 while it is not prepared (before the start
     * or after its surface went away), so that value is not taken.
     */
    long position;
    /**
     * Created on the main thread along with the activity, so the ticker runs on the same thread as
     * the VideoView.
     */
    private final Handler handler = new Handler();
    /**
     * Shows the subtitle of the current position every 200 ms while the screen is visible.
     */
    private final Runnable subtitleTicker = new Runnable() {
        @Override
        public void run() {
            subtitles.show(currentPosition());
            // Reposts itself until onPause removes it.
            handler.postDelayed(this, 200);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_player);
        errorText = (TextView) findViewById(R.id.native_movie_error);
        subtitles = new SubtitleDisplay((TextView) findViewById(R.id.native_movie_subtitle));
        subtitles.load(getIntent().getStringExtra("subtitle"));

        position = PlaybackProgress.startPosition(getIntent());
        videoView = (VideoView) findViewById(R.id.native_movie_player);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Finishing leads to onPause, which saves the final position.
                finish();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                errorText.setText(getString(R.string.encountered_an_error_ncan_not_play_stream));
                errorText.setVisibility(View.VISIBLE);
                // Returning true marks the error as handled, so MediaPlayer does not call the
                // completion listener and the screen stays open with the message.
                return true;
            }
        });
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("link")));
    }

    long currentPosition() {
        // Example: if the VideoView is unprepared and reports 0 while the cache holds 95000, the
        // cache keeps 95000 and onResume seeks back to 95 seconds.
        if (videoView.getCurrentPosition() > 0) {
            position = videoView.getCurrentPosition();
        }
        return position;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // seekTo takes int milliseconds; the cast keeps positions exact up to about 24 days.
        videoView.seekTo((int) position);
        videoView.start();
        handler.post(subtitleTicker);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(subtitleTicker);
        // The position is read before pause, while the player still reports it.
        PlaybackProgress.save(getIntent(), currentPosition());
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.stopPlayback();
    }
}
