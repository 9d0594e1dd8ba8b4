/*
 * onCreate builds the player, hooks up the end and error callbacks, and prepares the media at the
 * start position read through PlaybackProgress without starting playback. onResume starts playback
 * and the subtitle ticker. onPause stops both and saves the position, and onDestroy releases the
 * player. The ticker and the player both run on the main thread, so the ticker reads the player
 * from the thread that built it.
 */
package com.valvafen.orcatv.presentation.movies.players;

import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.esp.technology.orca.plus.R;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.valvafen.orcatv.presentation.base.BaseActivity;
import com.valvafen.orcatv.presentation.movies.players.nativeplayer.subtitle.SubtitleDisplay;

/**
 * Plays the "link" extra on ExoPlayer from the saved position, with the "subtitle" extra's SRT
 * file, and saves the position when the screen is left. Closes when the video ends.
 */
public class ExoMoviePlayer extends BaseActivity {
    /**
     * Created in onCreate and released in onDestroy; the lifecycle callbacks in between assume it
     * exists.
     */
    ExoPlayer player;
    private TextView errorText;
    SubtitleDisplay subtitles;
    /**
     * Bound to the main looper because the activity is constructed on the main thread, and
     * ExoPlayer must be used from the thread it was built on.
     */
    private final Handler handler = new Handler();
    /**
     * Shows the subtitle of the current position every 200 ms while the screen is visible.
     */
    private final Runnable subtitleTicker = new Runnable() {
        @Override
        public void run() {
            subtitles.show(player.getCurrentPosition());
            // Reposts itself, so it keeps running until onPause removes it.
            handler.postDelayed(this, 200);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exo_movie_player);
        errorText = (TextView) findViewById(R.id.exo_movie_error);
        subtitles = new SubtitleDisplay((TextView) findViewById(R.id.exo_movie_subtitle));
        subtitles.load(getIntent().getStringExtra("subtitle"));

        player = new ExoPlayer.Builder(this).build();
        player.setVideoSurfaceView((SurfaceView) findViewById(R.id.exo_movie_surface));
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                if (playbackState == Player.STATE_ENDED) {
                    // Finishing leads to onPause, which saves the final position.
                    finish();
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                // The screen stays open with the message shown, and the subtitle ticker keeps
                // running.
                errorText.setText(getString(R.string.encountered_an_error_ncan_not_play_stream));
                errorText.setVisibility(View.VISIBLE);
            }
        });
        // Only ExoPlayer's core module is in the build: the video is read as progressive media
        // (MP4, MKV, TS, ...), and any other kind fails through onPlayerError.
        player.setMediaSource(new ProgressiveMediaSource.Factory(new DefaultDataSource.Factory(this))
                .createMediaSource(MediaItem.fromUri(getIntent().getStringExtra("link"))),
                PlaybackProgress.startPosition(getIntent()));
        // prepare starts loading the media; playback begins only when onResume sets playWhenReady.
        player.prepare();
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.setPlayWhenReady(true);
        // Uses post rather than postDelayed, so the first subtitle is drawn at once.
        handler.post(subtitleTicker);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The ticker is removed first so it does not read the player after the pause. The position
        // is saved after playWhenReady is cleared, so the saved value is where playback stopped.
        handler.removeCallbacks(subtitleTicker);
        player.setPlayWhenReady(false);
        PlaybackProgress.save(getIntent(), player.getCurrentPosition());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }
}
