/*
 * Exercises MovieVodActivity and the ExoMoviePlayer and LoadingActivity screens it starts, with
 * movie m1's details fetched live from the ProviderServer. details() asks the server for m1
 * through HttpRequester with the app's access token, builds from the answer the extras the details
 * screen reads, and creates that screen. click() presses a button and builds whatever activity the
 * press queued, checking its class. Playback checks read the ExoPlayer from ExoMoviePlayer's
 * private player field and move the main looper on with playUntil, which LivePlayersTest also
 * uses; every test runs after TestApp.load in setUp.
 */
package com.valvafen.orcatv.players;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.esp.technology.orca.plus.R;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.valvafen.orcatv.TestApp;
import com.valvafen.orcatv.data.AppChannels;
import com.valvafen.orcatv.data.model.MovieDetails;
import com.valvafen.orcatv.data.model.VodItem;
import com.valvafen.orcatv.data.remote.ApiUrls;
import com.valvafen.orcatv.data.remote.HttpRequester;
import com.valvafen.orcatv.presentation.movies.players.ExoMoviePlayer;
import com.valvafen.orcatv.presentation.videos.activity.LoadingActivity;
import com.valvafen.orcatv.presentation.videos.activity.MovieVodActivity;
import com.valvafen.orcatv.stub.ProviderServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Movies and trailers started from the movie details screen, on the stand-in's streams. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class MoviePlayersTest {
    private ProviderServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server, so data one test edits never reaches another.
        server = TestApp.startServer();
        TestApp.load();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Lets playback run (the clock moves 100 ms a step) until the condition holds. */
    static void playUntil(Callable<Boolean> condition) throws Exception {
        // At most 300 steps of 100 ms, about 30 s of looper time; the condition is checked before
        // each step, so one that already holds costs no idling.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The short real sleep gives ExoPlayer's own playback thread time to act between
            // steps.
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a condition reached on the last step still passes
        // and a timeout fails with this message.
        assertTrue("not reached while playing", condition.call());
    }

    private static ExoPlayer exo(ExoMoviePlayer activity) {
        // ExoMoviePlayer keeps its ExoPlayer in a private field named player, read here by
        // reflection.
        return ReflectionHelpers.getField(activity, "player");
    }

    /** The details screen of movie m1 (Deep Current), opened as TabFragment opens it. */
    private MovieVodActivity details() throws Exception {
        // The access token comes from AppChannels.INSTANCE, so details() must run after
        // TestApp.load.
        JSONObject json = new JSONObject(new HttpRequester().getAuthorized(ApiUrls.vodInfoUrl("movie", "m1"),
                AppChannels.INSTANCE.getAccessToken()));
        // MovieDetails is built first; json.put then adds a name copied from title to the same
        // object and returns it, and VodItem.fromJson reads that.
        Intent intent = new Intent().putExtra("details", MovieDetails.fromJson(json)).putExtra("movieID", "m1")
                .putExtra("item", VodItem.fromJson(json.put("name", json.getString("title"))));
        return Robolectric.buildActivity(MovieVodActivity.class, intent).setup().get();
    }

    /** Clicks a button and builds the screen it starts. */
    private static <T extends Activity> ActivityController<T> click(Activity from, int button, Class<T> next) {
        // getNextStartedActivity removes the intent from the queue, so a later click on the same
        // screen is read fresh.
        from.findViewById(button).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(next, intent).setup();
    }

    /** Plays m1 with the subtitle at the spinner's position (0 None, 1 English, 3 Broken). */
    private ExoMoviePlayer playWithSubtitle(int position) throws Exception {
        MovieVodActivity movie = details();
        ((Spinner) movie.findViewById(R.id.subtitle_spinner)).setSelection(position);
        // Lets the spinner's selection reach the details screen before Play is pressed, so the
        // player starts with that subtitle.
        TestApp.idle();
        return click(movie, R.id.btn_play, ExoMoviePlayer.class).get();
    }

    @Test
    public void movieStartedTwiceResumesWhereItWasLeft() throws Exception {
        MovieVodActivity movie = details();
        ActivityController<ExoMoviePlayer> first = click(movie, R.id.btn_play, ExoMoviePlayer.class);
        // Seeks the first player to 4200 ms; tearing it down fully stores that position.
        exo(first.get()).seekTo(4200); // as if watched until 4.2 s
        first.pause().stop().destroy();

        movie.findViewById(R.id.btn_play).performClick();
        // Pressing Play again shows the resume choice instead of starting a player.
        assertEquals(View.VISIBLE, movie.findViewById(R.id.resumeMovie_container).getVisibility());
        // Resume starts the new player at exactly 4200 ms, the position left in the first one.
        assertEquals(4200, exo(click(movie, R.id.btn_resume, ExoMoviePlayer.class).get()).getCurrentPosition());
    }

    @Test
    public void subtitleShowsWithTheMovie() throws Exception {
        ExoMoviePlayer player = playWithSubtitle(1);
        // Paused so the position stays at 2 s while playUntil moves the clock; playing on could
        // carry it past the caption before the view updates.
        exo(player).setPlayWhenReady(false);
        exo(player).seekTo(2000); // inside the first caption, 1 s to 4 s
        final TextView subtitle = player.findViewById(R.id.exo_movie_subtitle);
        // Polled, because the caption reaches the text view only through playback callbacks.
        playUntil(() -> subtitle.getText().toString().equals("Where are we?"));
    }

    @Test
    public void brokenSubtitleDoesNotStopPlayback() throws Exception {
        ExoMoviePlayer player = playWithSubtitle(3);
        final ExoPlayer exo = exo(player);
        exo.setPlayWhenReady(false); // held until the file is refused
        // A log under the Subtitle tag marks the refused file; only then is playback let go.
        TestApp.waitFor(() -> !ShadowLog.getLogsForTag("Subtitle").isEmpty());
        exo.setPlayWhenReady(true);
        // Playing to STATE_ENDED shows the whole stream plays with a refused subtitle; the
        // subtitle view stays empty and the error view is not shown.
        playUntil(() -> exo.getPlaybackState() == Player.STATE_ENDED);
        assertEquals("", ((TextView) player.findViewById(R.id.exo_movie_subtitle)).getText().toString());
        assertTrue(player.findViewById(R.id.exo_movie_error).getVisibility() != View.VISIBLE);
    }

    @Test
    public void trailerButtonPlaysTheTrailerStream() throws Exception {
        final LoadingActivity loading = click(details(), R.id.btn_trailer, LoadingActivity.class).get();
        // LoadingActivity starts the player only after its lookup; peek polls without taking the
        // intent off the queue, so getNextStartedActivity can read it next.
        TestApp.waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(ExoMoviePlayer.class.getName(), next.getComponent().getClassName());
        // The link extra is the server's base URL plus the trailer's path, the stream the server
        // serves.
        assertEquals(server.getBaseUrl() + "media/trailer/dc2019.wav", next.getStringExtra("link"));
    }

    @Test
    public void missingTrailerShowsMessage() throws Exception {
        MovieVodActivity movie = details();
        // The server no longer has the trailer the details name.
        server.getData().getJSONObject("vod").getJSONArray("movies").getJSONObject(0).remove("trailer");
        // The details screen was built before the edit and still offers the trailer; the lookup
        // LoadingActivity makes sees the edited data.
        final LoadingActivity loading = click(movie, R.id.btn_trailer, LoadingActivity.class).get();
        // Finishing marks the end of the lookup; a toast is shown and no player is started, so the
        // queue is empty.
        TestApp.waitFor(() -> loading.isFinishing());
        assertEquals(loading.getString(R.string.trailer_not_available), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(loading).getNextStartedActivity());
    }
}
