/*
 * Checks that LiveTvActivity, opened on a group id, hands the group's first channel to the player
 * fragment for that channel's player type, and that each player gets the channel's URL. open
 * builds the activity with ID_GROUP, idles and returns the fragment in R.id.container; firstUrl
 * reads the expected URL from AppChannels' channel guide. Each test calls TestApp.load before open
 * and firstUrl, and the Exo test edits the server's JSON before loading so that the load already
 * sees the change. Playback of the Exo stream is awaited with MoviePlayersTest.playUntil.
 */
package com.valvafen.orcatv.players;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.VideoView;

import com.esp.technology.orca.plus.R;
import com.google.android.exoplayer2.ExoPlayer;
import com.valvafen.orcatv.TestApp;
import com.valvafen.orcatv.data.AppChannels;
import com.valvafen.orcatv.presentation.livetv.LiveTvActivity;
import com.valvafen.orcatv.presentation.players.ExoPlayerFragment;
import com.valvafen.orcatv.presentation.players.VideoPlayer;
import com.valvafen.orcatv.presentation.players.defaultplayer.BasePlayer;
import com.valvafen.orcatv.presentation.players.ijkplayer.IjkPlayerFragment;
import com.valvafen.orcatv.stub.ProviderServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live channels played by LiveTvActivity on the player their type names (never type 1, VLC). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class LivePlayersTest {
    private ProviderServer server;
    /**
     * Kept in a field so a test can drive the lifecycle of the screen open built, as the Ijk test
     * does.
     */
    private ActivityController<LiveTvActivity> controller;
    private LiveTvActivity activity;

    @Before
    public void setUp() throws Exception {
        // Loading is left to each test, so a test can change the server's data first.
        server = TestApp.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens a group as TvMenuActivity does; its first channel plays. */
    private Fragment open(int groupId) {
        // ID_GROUP is the only extra the activity needs to pick a group and start its first
        // channel.
        controller = Robolectric.buildActivity(LiveTvActivity.class, new Intent().putExtra("ID_GROUP", groupId)).setup();
        activity = controller.get();
        TestApp.idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String firstUrl(int groupId) {
        // The first channel of the group, the one open expects to be playing.
        return AppChannels.getChannelGuide().getGroup(groupId).getChannels().get(0).getUrl();
    }

    @Test
    public void nativePlayerPlaysAndRestartsAfterError() {
        TestApp.load();
        Fragment player = open(1); // Orca News, type 4
        assertTrue(player instanceof BasePlayer);
        VideoView video = player.getView().findViewById(R.id.native_player);
        // mUri is VideoView's private field holding the set address; reflection reads it because
        // VideoView has no getter for it.
        assertEquals(firstUrl(1), ReflectionHelpers.getField(video, "mUri").toString());
        // START means start() was called on the view after the URI was set.
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        // Calls the registered error listener directly with MEDIA_ERROR_UNKNOWN, as a failing
        // platform player would; null stands for the MediaPlayer argument.
        shadowOf(video).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(View.VISIBLE, player.getView().findViewById(R.id.native_player_error).getVisibility());
        // Moves the main looper's clock on five seconds so the restart the error set up runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Fragment restarted = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(restarted instanceof BasePlayer);
        // The container now holds a new BasePlayer instance, not the failed one, and it is
        // playing.
        assertNotSame(player, restarted);
        assertTrue(((VideoPlayer) restarted).isPlaying());
    }

    @Test
    public void exoPlayerPlaysTheChannelUrl() throws Exception {
        // groups[0] is group 1; setting its first channel's player to 0 before load makes that
        // channel an Exo channel.
        server.getData().getJSONArray("groups").getJSONObject(0).getJSONArray("channels").getJSONObject(0).put("player", 0);
        TestApp.load();
        Fragment player = open(1);
        assertTrue(player instanceof ExoPlayerFragment);
        // The ExoPlayer is read from the fragment's private player field.
        final ExoPlayer exo = ReflectionHelpers.getField(player, "player");
        assertEquals(firstUrl(1), exo.getCurrentMediaItem().localConfiguration.uri.toString());
        // A position past 0 shows the stream was fetched and decoded, not only set.
        MoviePlayersTest.playUntil(() -> exo.getCurrentPosition() > 0); // the stand-in's stream plays
    }

    @Test
    public void ijkPlayerPlaysTheChannelUrlAgainAfterLeavingTheApp() {
        TestApp.load();
        // The platform MediaPlayer of the JVM knows only this source; any other fails to prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(firstUrl(2)), new ShadowMediaPlayer.MediaInfo(10000, 0));
        Fragment player = open(2); // Orca Sport 1, type 2
        assertTrue(player instanceof IjkPlayerFragment);
        assertTrue(((VideoPlayer) player).isPlaying());
        // leaving the app and coming back plays the channel again
        controller.pause().stop().restart().start().resume();
        // Lets the work of the return run before isPlaying is asked.
        TestApp.idle();
        assertTrue(((VideoPlayer) player).isPlaying());
    }
}
