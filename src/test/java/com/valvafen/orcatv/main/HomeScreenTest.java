/*
 * Drives MainActivity under Robolectric, with a fresh ProviderServer started for each test and
 * stopped after it. setUp starts the server, runs TestApp.load, builds the home screen to resumed
 * and idles before any test touches it. Tile tests click a view, take the intent that click queued
 * and build the target screen from that same intent, so the target gets the extras the home screen
 * put in it. Push tests start PushMessagingService with one extra and then read what the screen in
 * front shows. Small helpers read drawables and texts by view id.
 */
package com.valvafen.orcatv.main;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.esp.technology.orca.plus.R;
import com.valvafen.orcatv.TestApp;
import com.valvafen.orcatv.presentation.livetv.LiveTvActivity;
import com.valvafen.orcatv.presentation.livetv.TvMenuActivity;
import com.valvafen.orcatv.presentation.main.MainActivity;
import com.valvafen.orcatv.presentation.players.defaultplayer.BasePlayer;
import com.valvafen.orcatv.presentation.players.ijkplayer.IjkPlayerFragment;
import com.valvafen.orcatv.presentation.settings.SettingsActivity;
import com.valvafen.orcatv.presentation.vod.VodLevelOneActivity;
import com.valvafen.orcatv.service.PushMessagingService;
import com.valvafen.orcatv.stub.ProviderServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen's jobs, started as the splash hands over: tiles, artwork, language, back, push.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class HomeScreenTest {
    private ProviderServer server;
    /**
     * Controller of the home screen built in setUp; tests reach the activity through get() and
     * move its lifecycle through it, as the push exit test does with pause().
     */
    private ActivityController<MainActivity> home;

    @Before
    public void setUp() throws Exception {
        // The server is up before TestApp.load and before the home screen is built, and the tests
        // keep that order.
        server = TestApp.startServer();
        TestApp.load();
        // setup() runs create, start, resume and makes the activity visible, so its views can be
        // clicked and focused at once.
        home = Robolectric.buildActivity(MainActivity.class).setup();
        TestApp.idle();
    }

    @After
    public void tearDown() {
        // Each test starts its own server, so this one is stopped here.
        server.stop();
    }

    /**
     * Clicks the view, takes the queued intent (getNextStartedActivity also removes it from the
     * queue), checks it names the expected class and builds that screen from it; if the click
     * started nothing, next is null and the test fails on getComponent.
     */
    private <T extends Activity> T open(int tile, Class<T> screen) {
        home.get().findViewById(tile).performClick();
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Delivers a data message as the messaging SDK does: it starts the program's push service. */
    private static void push(String key, String value) {
        // startCommand(0, 1) passes no flags and start id 1; the intent's only extra is the
        // message's key and value.
        Robolectric.buildService(PushMessagingService.class, new Intent().putExtra(key, value)).create().startCommand(0, 1);
        TestApp.idle();
    }

    private static int art(Activity screen, int image) {
        // getCreatedFromResId gives the resource id the image's drawable was made from, so tests
        // compare it with R.drawable ids.
        return shadowOf(((ImageView) screen.findViewById(image)).getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void tilesOpenTheirScreens() {
        open(R.id.btn_tv, TvMenuActivity.class);
        // The favourites tile opens LiveTvActivity; its selected group must have id -3200, read
        // from the activity's channelState.
        assertEquals(-3200, open(R.id.btn_favorite, LiveTvActivity.class).channelState.selectedGroup.getId());
        open(R.id.btn_movies, VodLevelOneActivity.class);
        open(R.id.btn_config, SettingsActivity.class);
    }

    @Test
    public void focusMovesTheFocusedArtwork() {
        home.get().findViewById(R.id.btn_tv).requestFocus();
        assertEquals(R.drawable.focused_livetv_image, art(home.get(), R.id.live_tv_image));
        // Moving focus to the movie tile gives it its focused artwork and sets the live TV image
        // back to its plain drawable, so only the focused tile looks focused.
        home.get().findViewById(R.id.btn_movies).requestFocus();
        assertEquals(R.drawable.focused_movie_image, art(home.get(), R.id.movie_image));
        assertEquals(R.drawable.live_tv, art(home.get(), R.id.live_tv_image));
    }

    @Test
    public void pickingFrenchShowsFrenchAndIsKept() {
        ((Spinner) home.get().findViewById(R.id.lang_spinner)).setSelection(1);
        // The idle lets the selection take effect before the label is read; position 1 is the
        // language whose words the assertions expect.
        TestApp.idle();
        assertEquals("TV en direct", text(home.get(), R.id.liveTv));
        // The next start restores French without recreating again.
        ActivityController<MainActivity> next = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity shown = next.get();
        // The idle runs any work the new screen queued while starting; assertSame then proves no
        // recreate replaced the activity.
        TestApp.idle();
        assertSame(shown, next.get());
        // The spinner shows position 1 again, so the choice was stored and read back on the next
        // start.
        assertEquals(1, ((Spinner) shown.findViewById(R.id.lang_spinner)).getSelectedItemPosition());
        assertEquals("Favoris", text(shown, R.id.favorite));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        // The first press only shows the toast and does not finish the screen.
        home.get().onBackPressed();
        assertEquals(home.get().getString(R.string.press_back_again), ShadowToast.getTextOfLatestToast());
        // After 2.1 s the first press is outside the two-second window, so the next press counts
        // as a first press again and the one after it is the one that finishes.
        Thread.sleep(2100);
        home.get().onBackPressed();
        assertFalse(home.get().isFinishing());
        home.get().onBackPressed();
        assertTrue(home.get().isFinishing());
    }

    @Test
    public void pushExitShowsCountdownOnHomeAndLiveTv() {
        // The first tick of the five-second countdown (whole seconds left: 5 or 4).
        String countdown = Pattern.quote(home.get().getString(R.string.close)) + "[45]"
                + Pattern.quote(home.get().getString(R.string.sec));
        // The first push reaches the home screen while it is in front: its shutdown box is shown
        // and counts down.
        push("exit", "true");
        assertTrue(home.get().findViewById(R.id.main_shutdown_message_container).isShown());
        assertTrue(text(home.get(), R.id.main_shutdown_message).matches(countdown));
        // The home screen is paused before live TV opens, as when another screen comes to the
        // front; the second push is then checked on live TV's own shutdown box.
        home.pause();
        LiveTvActivity live = open(R.id.btn_favorite, LiveTvActivity.class);
        push("exit", "true");
        assertTrue(live.findViewById(R.id.live_tv_shutdown_message_container).isShown());
        assertTrue(text(live, R.id.live_tv_shutdown_message).matches(countdown));
    }

    @Test
    public void pushPlayerRestartsPlaybackWithThatPlayer() {
        // Group 2 starts on a channel played by the Ijk fragment.
        LiveTvActivity live = Robolectric.buildActivity(LiveTvActivity.class,
                new Intent().putExtra("ID_GROUP", 2)).setup().get();
        assertTrue(player(live) instanceof IjkPlayerFragment);
        // A player value of 9 and one that is not a number, x, leave playback on the Ijk fragment.
        push("player", "9");
        push("player", "x");
        assertTrue(player(live) instanceof IjkPlayerFragment);
        // Value 4 swaps the container's fragment for BasePlayer, the same fragment LivePlayersTest
        // sees for type 4 channels.
        push("player", "4");
        assertTrue(player(live) instanceof BasePlayer);
    }

    private static Fragment player(LiveTvActivity live) {
        // Idles first, so any fragment change a push started has happened before the container is
        // read.
        TestApp.idle();
        return live.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
