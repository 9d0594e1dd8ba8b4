/*
 * Robolectric tests that drive the video-on-demand screens as a remote would, against a local
 * provider server that setUp starts before TestApp.load and tearDown stops. The helpers build on
 * each other: vod clicks from the home screen to the sections carousel, section opens the
 * TabActivity that click started, item opens a details screen from a tab's list, and play runs an
 * episode and comes back. No screen is launched directly. Each step takes the intent the previous
 * screen started, through next, and builds the next activity from it. Asynchronous work is awaited
 * by polling with TestApp.waitFor and by settle, which advances the main looper.
 */
package com.valvafen.orcatv.videos;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.esp.technology.orca.plus.R;
import com.gtomato.android.ui.widget.CarouselView;
import com.valvafen.orcatv.TestApp;
import com.valvafen.orcatv.bus.events.NotificationEvent;
import com.valvafen.orcatv.data.AppChannels;
import com.valvafen.orcatv.data.model.SerieDetails;
import com.valvafen.orcatv.data.remote.ApiUrls;
import com.valvafen.orcatv.data.remote.HttpRequester;
import com.valvafen.orcatv.presentation.OrcaTvApplication;
import com.valvafen.orcatv.presentation.main.MainActivity;
import com.valvafen.orcatv.presentation.movies.players.ExoMoviePlayer;
import com.valvafen.orcatv.presentation.videos.activity.MovieVodActivity;
import com.valvafen.orcatv.presentation.videos.activity.SerieVodActivity;
import com.valvafen.orcatv.presentation.videos.activity.TabActivity;
import com.valvafen.orcatv.presentation.videos.adapters.TabPagerAdapter;
import com.valvafen.orcatv.presentation.videos.model.MovieProgress;
import com.valvafen.orcatv.presentation.videos.model.MovieProgressHelper;
import com.valvafen.orcatv.presentation.videos.progress.EpisodeProgress;
import com.valvafen.orcatv.presentation.videos.progress.ProgressFinder;
import com.valvafen.orcatv.presentation.vod.VodLevelOneActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the home screen's movies tile, walked as a remote does: sections, a section's tabs (movies:
 * five action films, first "Deep Current"), details and play. Series tab: "The Lighthouse Keepers"
 * (seasons of 3 and 2 episodes), "Deep Blue Station" (one season of 2).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class VodScreensTest {
    /**
     * Each test gets its own server, and the play tests build their expected media links from its
     * getBaseUrl.
     */
    private ProviderServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        TestApp.load();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void settle() {
        // Advances the main looper's clock by two seconds and runs every task that falls due, so
        // posted work such as the carousel's centring runnable, a smooth scroll or a spinner
        // callback has happened before anything is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static Intent next(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it found. getNextStartedActivity
        // removes the intent from the shadow's queue, so each started activity is returned once
        // and a later call waits for a newer one.
        TestApp.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // setup runs the activity through create, start and resume, and settle then lets its first
        // posted work and loads run.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller;
    }

    /** The sections screen, with the carousel moved right `right` times. */
    private static VodLevelOneActivity vod(int right) throws Exception {
        // Turns off touch mode before any screen is built, as on a device driven by D-pad keys.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The click only starts VodLevelOneActivity; next(home) picks up that intent.
        home.findViewById(R.id.btn_movies).performClick();
        VodLevelOneActivity vod = open(VodLevelOneActivity.class, next(home)).get();
        for (int i = 0; i < right; i++) {
            // One ACTION_DOWN per step. The tests expect each one to move the carousel by one
            // section, so vod(1) lands on section index 1.
            vod.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        }
        // Lets the smooth scroll finish, so the carousel's idle scroll state makes the centred
        // item current before it is read.
        settle();
        CarouselView carousel = vod.findViewById(R.id.vod_carousel_view);
        // With clickToScroll left on, only a click on the item at getCurrentPosition reaches the
        // item click listener; a click on any other item would just scroll it to the centre.
        carousel.getLayoutManager().findViewByPosition(carousel.getCurrentPosition()).performClick();
        return vod;
    }

    private static TabActivity section(int index) throws Exception {
        // vod(index) has clicked a section but not taken its intent, so next here gets the
        // TabActivity intent.
        return open(TabActivity.class, next(vod(index))).get();
    }

    private static RecyclerView list(TabActivity tab) {
        ViewPager pager = tab.findViewById(R.id.viewPager);
        // Reads the list of the page shown now, so after a tab change it must be called again
        // rather than reusing an older result.
        return ((TabPagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem()).contentList;
    }

    private static void waitForItems(RecyclerView list, int count) throws Exception {
        // Polls for the exact count, so a list still holding its previous items does not pass.
        // settle then lets the new items be laid out before they are read by position.
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == count);
        settle();
    }

    /** The details screen of the item at position in the section's first tab. */
    private static <T extends Activity> ActivityController<T> item(int section, int position, Class<T> type) throws Exception {
        TabActivity tab = section(section);
        RecyclerView list = list(tab);
        // A count above position guarantees that the requested position exists.
        TestApp.waitFor(() -> list.getAdapter().getItemCount() > position);
        settle();
        // findViewByPosition gives only laid-out items (null otherwise), so position must be one
        // that is on screen.
        list.getLayoutManager().findViewByPosition(position).performClick();
        return open(type, next(tab));
    }

    private static String title(RecyclerView list, int position) {
        View item = list.getLayoutManager().findViewByPosition(position);
        return ((TextView) item.findViewById(R.id.vod_item_title)).getText().toString();
    }

    private static MovieVodActivity movie() throws Exception {
        // Section 0, first tab, first item: the first action film.
        return item(0, 0, MovieVodActivity.class).get();
    }

    private static String text(MovieVodActivity movie, int id) {
        return ((TextView) movie.findViewById(id)).getText().toString();
    }

    private static Intent click(View button) throws Exception {
        button.performClick();
        // Relies on the button's context being its activity; a wrapped context would fail the
        // cast.
        return next((Activity) button.getContext());
    }

    private static ListView list(ActivityController<SerieVodActivity> serie, int id) {
        return serie.get().findViewById(id);
    }

    private static void choose(ListView list, int position) {
        // getChildAt counts visible rows, so the child index matches the position only while the
        // list is scrolled to its top; the id passed is the position too.
        list.performItemClick(list.getChildAt(position), position, position);
        settle();
    }

    /** Chooses the episode, plays it and comes back from the player. */
    private static Intent play(ActivityController<SerieVodActivity> serie, int position) throws Exception {
        choose(list(serie, R.id.serie_list_episodes), position);
        // Clicking play also consumes the player intent, so callers get it returned instead of
        // through next.
        Intent intent = click(serie.get().findViewById(R.id.serie_btn_play));
        // Pausing and resuming acts as leaving for the player and coming back, so the screen's
        // resume handling runs before the watched marks are read.
        serie.pause().resume();
        settle();
        return intent;
    }

    private static int mark(ListView list, int position) {
        // Gives the visibility of the row's watched indicator; the tests compare it with VISIBLE
        // or INVISIBLE.
        return list.getChildAt(position).findViewById(R.id.season_episode_watched).getVisibility();
    }

    @Test
    public void sectionsShowAndOkOpensTheSelectedOne() throws Exception {
        VodLevelOneActivity vod = vod(1);
        // More than one child means several sections are drawn around the current one.
        assertTrue(((ViewGroup) vod.findViewById(R.id.vod_carousel_view)).getChildCount() > 1);
        // vod(1) clicked the centred section but left its intent queued, so it is read here.
        Intent intent = next(vod);
        assertEquals(TabActivity.class.getName(), intent.getComponent().getClassName());
        // The -1 default makes a missing extra fail instead of passing as index 0.
        assertEquals(1, intent.getIntExtra("Key_SECTION_INDEX", -1));
    }

    @Test
    public void tabsListTheirItems() throws Exception {
        TabActivity tab = section(0);
        assertEquals(3, ((TabLayout) tab.findViewById(R.id.titleList)).getTabCount());
        RecyclerView list = list(tab);
        // Five action movies, four a page: the second page follows as the first does not fill the grid
        waitForItems(list, 5);
        assertEquals("Deep Current", title(list, 0));
        assertEquals("Blue Line", title(list, 4));
    }

    @Test
    public void filterNarrowsTheList() throws Exception {
        TabActivity tab = section(0);
        RecyclerView list = list(tab);
        waitForItems(list, 5);
        // The container's first child is the filter row of the tab shown; that row's first child
        // is the year spinner.
        ViewGroup filters = (ViewGroup) ((ViewGroup) tab.findViewById(R.id.filter_container)).getChildAt(0);
        Spinner year = (Spinner) filters.getChildAt(0);
        assertEquals("2021", year.getItemAtPosition(1));
        // Spinner reports selections through a posted callback, so settle must run before the list
        // can change.
        year.setSelection(1);
        settle();
        waitForItems(list, 2);
        assertEquals("Orca Rising", title(list, 0));
        assertEquals("High Tide", title(list, 1));
    }

    @Test
    public void secondTabFiltersWithItsOwnFilter() throws Exception {
        TabActivity tab = section(0);
        TabLayout tabs = tab.findViewById(R.id.titleList);
        ViewGroup filters = tab.findViewById(R.id.filter_container);
        // Kept so that switching back can be checked to reuse this same filter row.
        View first = filters.getChildAt(0);
        tabs.getTabAt(1).select();
        settle();
        RecyclerView list = list(tab);
        waitForItems(list, 2);
        // Read again because the second tab now shows its own filter row in the container.
        Spinner year = (Spinner) ((ViewGroup) filters.getChildAt(0)).getChildAt(0);
        assertEquals("2020", year.getItemAtPosition(1));
        year.setSelection(1);
        settle();
        waitForItems(list, 1);
        assertEquals("The Lazy Whale", title(list, 0));
        tabs.getTabAt(0).select();
        settle();
        assertEquals(1, filters.getChildCount());
        assertSame(first, filters.getChildAt(0));
        // A fresh list(tab) reads the first tab again: the 2020 filter of the second tab has not
        // narrowed its five items.
        assertEquals(5, list(tab).getAdapter().getItemCount());
    }

    @Test
    public void searchNarrowsTheListAndNoMatchListsNothing() throws Exception {
        TabActivity tab = section(0);
        RecyclerView list = list(tab);
        waitForItems(list, 5);
        SearchView search = tab.findViewById(R.id.vod_search);
        // Expands the search view, as a user opening search would, before queries are set.
        search.setIconified(false);
        // The lower-case "tide" matching "High Tide" shows the search ignores case.
        search.setQuery("tide", true);
        waitForItems(list, 1);
        assertEquals("High Tide", title(list, 0));
        search.setQuery("nothing like it", true);
        waitForItems(list, 0);
        // SearchView does not submit an empty query, so getting all five back depends on the
        // screen's handling of text changes.
        search.setQuery("", true);
        waitForItems(list, 5);
    }

    @Test
    public void exitMessageShowsTheCountdown() throws Exception {
        VodLevelOneActivity vod = vod(0);
        // The notification goes through the application's bus, and TestApp.idle lets the screen
        // handle it.
        OrcaTvApplication.getBus().post(new NotificationEvent(Collections.singletonMap("exit", "true")));
        TestApp.idle();
        assertEquals(View.VISIBLE, vod.findViewById(R.id.vod_level_one_shutdown_message_container).getVisibility());
        String text = ((TextView) vod.findViewById(R.id.vod_level_one_shutdown_message)).getText().toString();
        // Accepting 5 or 4 lets one countdown tick before the read still pass.
        assertTrue(text, text.matches("Closing in [45] sec"));
    }

    @Test
    public void movieDetailsShowTitleYearDurationRatingCategories() throws Exception {
        MovieVodActivity movie = movie();
        assertEquals("Deep Current", text(movie, R.id.movie_title));
        assertEquals("2019", text(movie, R.id.movie_year));
        assertEquals("104 min", text(movie, R.id.movie_time));
        // Ratings are floats, hence the 0.01 tolerance.
        assertEquals(3.7f, ((RatingBar) movie.findViewById(R.id.rating_star)).getRating(), 0.01f);
        assertEquals("Action, Drama", text(movie, R.id.movie_categories));
    }

    @Test
    public void moviePlayStartsThePlayerWithTheLink() throws Exception {
        Intent intent = click(movie().findViewById(R.id.btn_play));
        assertEquals(ExoMoviePlayer.class.getName(), intent.getComponent().getClassName());
        assertEquals(server.getBaseUrl() + "media/movie/m1.wav", intent.getStringExtra("link"));
    }

    @Test
    public void afterASavedPositionPlayOffersResumeAndRestart() throws Exception {
        MovieVodActivity movie = movie();
        // Saved after the details screen is open, so play must look progress up when clicked, not
        // when the screen was created.
        MovieProgressHelper.saveMovie(new MovieProgress("m1", 42000L));
        movie.findViewById(R.id.btn_play).performClick();
        // With saved progress, play shows the resume choice instead of starting the player, so no
        // intent is taken here.
        assertEquals(View.VISIBLE, movie.findViewById(R.id.resumeMovie_container).getVisibility());
        Intent resume = click(movie.findViewById(R.id.btn_resume));
        assertEquals(42000L, ((MovieProgress) resume.getSerializableExtra("movieProgress")).position);
        // Play again brings the choice back; the resume intent was already consumed by click.
        movie.findViewById(R.id.btn_play).performClick();
        Intent restart = click(movie.findViewById(R.id.btn_restart));
        assertEquals(0L, ((MovieProgress) restart.getSerializableExtra("movieProgress")).position);
    }

    @Test
    public void seriesListsSeasonsAndEpisodes() throws Exception {
        ActivityController<SerieVodActivity> serie = item(1, 0, SerieVodActivity.class);
        // The first season is selected at first, so its 3 episodes show until the second season is
        // chosen.
        assertEquals(2, list(serie, R.id.serie_list_saisons).getCount());
        assertEquals(3, list(serie, R.id.serie_list_episodes).getCount());
        choose(list(serie, R.id.serie_list_saisons), 1);
        assertEquals(2, list(serie, R.id.serie_list_episodes).getCount());
    }

    @Test
    public void playWithoutAChosenEpisodeSaysSo() throws Exception {
        SerieVodActivity serie = item(1, 0, SerieVodActivity.class).get();
        serie.findViewById(R.id.serie_btn_play).performClick();
        assertEquals("Please select an episode first", ShadowToast.getTextOfLatestToast());
        // Nothing was queued, since the toast replaced starting the player.
        assertNull(shadowOf(serie).getNextStartedActivity());
    }

    @Test
    public void playingAnEpisodeMarksItWatched() throws Exception {
        ActivityController<SerieVodActivity> serie = item(1, 0, SerieVodActivity.class);
        // Index 1 is the second episode of the first season of the first series.
        Intent intent = play(serie, 1);
        assertEquals(ExoMoviePlayer.class.getName(), intent.getComponent().getClassName());
        assertEquals(server.getBaseUrl() + "media/episode/s1e2.wav", intent.getStringExtra("link"));
        assertEquals(View.VISIBLE, mark(list(serie, R.id.serie_list_episodes), 1));
        // Only the played row gets the mark.
        assertEquals(View.INVISIBLE, mark(list(serie, R.id.serie_list_episodes), 0));
        String url = ApiUrls.vodInfoUrl("serie", "s1");
        // Polls the server's series details until the episode played is stored as watched there.
        TestApp.waitFor(() -> SerieDetails.fromJson(new JSONObject(new HttpRequester().getAuthorized(url,
                AppChannels.INSTANCE.getAccessToken()))).seasons.get(0).episodes.get(1).watched);
    }

    @Test
    public void anEpisodePlaysUnderItsOwnSeasonAndKeepsItsOwnProgress() throws Exception {
        ActivityController<SerieVodActivity> serie = item(1, 0, SerieVodActivity.class);
        choose(list(serie, R.id.serie_list_episodes), 1);
        // The episode is chosen in the first season and then the second season is opened, so the
        // play below must still use the first season.
        choose(list(serie, R.id.serie_list_saisons), 1);
        Intent intent = click(serie.get().findViewById(R.id.serie_btn_play));
        assertEquals(server.getBaseUrl() + "media/episode/s1e2.wav", intent.getStringExtra("link"));
        assertEquals("Season 1", ((EpisodeProgress) intent.getSerializableExtra("episode")).seasonId);
        // progress saved again replaces its own entry, not another series' one with the same episode id
        ProgressFinder.saveSeries(new EpisodeProgress("s1", "Season 1", "e1", 1000L));
        // The same season and episode id under another series id makes a separate entry.
        ProgressFinder.saveSeries(new EpisodeProgress("s2", "Season 1", "e1", 2000L));
        // Same key as the save before, so it replaces that entry: two remain, the second series'
        // at 3000.
        ProgressFinder.saveSeries(new EpisodeProgress("s2", "Season 1", "e1", 3000L));
        List<EpisodeProgress> saved = ProgressFinder.loadSeries();
        assertEquals(2, saved.size());
        assertEquals(1000L, ProgressFinder.find("s1", "Season 1", "e1", saved).position);
        assertEquals(3000L, ProgressFinder.find("s2", "Season 1", "e1", saved).position);
    }

    @Test
    public void aSeasonShowsWatchedWhenAllItsEpisodesAre() throws Exception {
        // Item 1 is the series with one season of two episodes.
        ActivityController<SerieVodActivity> serie = item(1, 1, SerieVodActivity.class);
        play(serie, 0);
        // One watched episode out of two leaves the season unmarked; the second play completes it.
        assertEquals(View.INVISIBLE, mark(list(serie, R.id.serie_list_saisons), 0));
        play(serie, 1);
        assertEquals(View.VISIBLE, mark(list(serie, R.id.serie_list_saisons), 0));
    }
}
