/*
 * Drives LiveTvActivity, TvMenuActivity and MainActivity with key events and clicks on a landscape
 * 960 by 540 dp screen, and checks what plays, what is listed and what is shown. Every test starts
 * from a fresh ProviderServer and a loaded guide. The static helpers open the screen with group
 * extras, send key presses, advance the main looper's clock and read the playing address from the
 * player fragment. Timers and posted work run only when later or TestApp.waitFor advances the
 * looper, so each step is followed by one of them.
 */
package com.valvafen.orcatv.livetv;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.esp.technology.orca.plus.R;
import com.gtomato.android.ui.widget.CarouselView;
import com.valvafen.orcatv.TestApp;
import com.valvafen.orcatv.data.AppChannels;
import com.valvafen.orcatv.data.model.entity.Channel;
import com.valvafen.orcatv.data.model.entity.ChannelGroup;
import com.valvafen.orcatv.presentation.livetv.LiveTvActivity;
import com.valvafen.orcatv.presentation.livetv.TvMenuActivity;
import com.valvafen.orcatv.presentation.main.MainActivity;
import com.valvafen.orcatv.presentation.settings.config.RemoteKeysConfig;
import com.valvafen.orcatv.stub.ProviderServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.paperdb.Paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of the live TV screen, driven by keys and clicks as a user does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class LiveTvActivityTest {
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

    /** As a new process: the favourites are read again from Paper and the configuration loads. */
    static void restart() throws Exception {
        // Only favorites is nulled, not the groups. The next load therefore rebuilds the
        // favourites group from what was saved to Paper.
        Field favourites = AppChannels.class.getDeclaredField("favorites");
        favourites.setAccessible(true);
        favourites.set(AppChannels.INSTANCE, null);
        TestApp.load();
    }

    /** The screen as the group menu starts it. */
    static LiveTvActivity open(int groupId, int index) {
        // ID_GROUP carries a group id and INDEX_GROUP its place. The callers here use the pairs
        // 1/0, 2/1, 3/2, 4/3 and -3200/4.
        return start(new Intent(RuntimeEnvironment.getApplication(), LiveTvActivity.class)
                .putExtra("ID_GROUP", groupId).putExtra("INDEX_GROUP", index));
    }

    static LiveTvActivity start(Intent intent) {
        // setup() takes the activity through create, start and resume. later(0) then runs the work
        // posted during those steps.
        LiveTvActivity activity = Robolectric.buildActivity(LiveTvActivity.class, intent).setup().get();
        later(0);
        return activity;
    }

    static void later(long ms) {
        // idleFor moves the looper clock forward by ms and runs every task due by then, so delayed
        // timers fire without waiting in real time. 0 runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    static String played(LiveTvActivity activity) throws Exception {
        Fragment player = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // The address is read from the private field url of the fragment in R.id.container.
        // ReflectionHelpers throws if that fragment has no such field.
        return ReflectionHelpers.getField(player, "url");
    }

    static String url(int group, int index) {
        return AppChannels.getChannelGuide().getGroup(group).getChannels().get(index).getUrl();
    }

    static void key(Activity activity, int code) {
        // A full press is sent, down then up, so handlers that act on either one see it; later(0)
        // then runs what the key posted.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        later(0);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Opens the menu, then the channel menu of the focused channel (digit 0), and picks an item. */
    static void channelMenu(LiveTvActivity activity, int item) {
        key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        // Digit 0 opens the popup of the focused channel. The item is clicked by calling the
        // popup's listener with the MenuItem found by id. The tests use id 0 to add or remove a
        // favourite and id 1 to open time shift.
        key(activity, KeyEvent.KEYCODE_0);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        later(0);
    }

    static RecyclerView history(LiveTvActivity activity) {
        activity.findViewById(R.id.history_button).performClick();
        // 100 ms of looper time lets the history panel show and fill its rows before they are
        // read.
        later(100);
        return activity.findViewById(R.id.history_recyclerView);
    }

    @Test
    public void groupFromTheMenuOpensPlayingItsFirstChannel() throws Exception {
        TvMenuActivity menu = Robolectric.buildActivity(TvMenuActivity.class).setup().get();
        later(100);
        CarouselView carousel = menu.findViewById(R.id.activity_carousel_view);
        carousel.getLayoutManager().findViewByPosition(carousel.getCurrentPosition()).performClick();
        // The carousel's current item is group 1. Replaying the intent it started must play that
        // group's first channel.
        assertEquals(url(1, 0), played(start(shadowOf(menu).getNextStartedActivity())));
    }

    @Test
    public void upAndDownZapAndWrap() throws Exception {
        LiveTvActivity activity = open(2, 1);
        // In Sports, which has three channels, the played index goes 1, 2, 0, 1 over DOWN and then
        // two UPs, wrapping from 2 to 0.
        key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(url(2, 2), played(activity));
        key(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(url(2, 0), played(activity));
        key(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(url(2, 1), played(activity));
    }

    @Test
    public void okInTheOpenMenuPlaysTheFocusedChannel() throws Exception {
        LiveTvActivity activity = open(1, 0);
        key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        // The first CENTER opens the menu and DOWN moves the focus to the second row. The second
        // CENTER must play that row rather than only close the menu.
        key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(url(1, 1), played(activity));
    }

    @Test
    public void emptyFavouritesTakeZapMenuAndSelectKeys() {
        // The favourites group is empty here, so every key must be handled with no channel to
        // play. The left menu stays shown and its list has no rows.
        LiveTvActivity activity = open(-3200, 4);
        key(activity, KeyEvent.KEYCODE_DPAD_UP);
        key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        key(activity, KeyEvent.KEYCODE_0);
        key(activity, KeyEvent.KEYCODE_PROG_RED);
        assertTrue(shown(activity, R.id.left_menu));
        assertEquals(0, ((ListView) activity.findViewById(R.id.list_item)).getAdapter().getCount());
    }

    @Test
    public void leftAndRightWithTheMenuOpenChangeGroupAndWrap() {
        LiveTvActivity activity = open(1, 0);
        View screen = activity.getWindow().getDecorView();
        key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        // From the first group, LEFT wraps to the last group, favourites. Two RIGHTs then go from
        // favourites to group 1 and on to Sports, whose list has three channels.
        key(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(activity.getString(R.string.favorites_group), text(screen, R.id.group_name));
        key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("Sports", text(screen, R.id.group_name));
        assertEquals(3, ((ListView) activity.findViewById(R.id.list_item)).getAdapter().getCount());
    }

    @Test
    public void searchListsMatchesInAnyCaseAndOkPlaysOne() throws Exception {
        LiveTvActivity activity = open(3, 2);
        activity.findViewById(R.id.search_button).performClick();
        ((EditText) activity.findViewById(R.id.search)).setText("A");
        ListView list = activity.findViewById(R.id.list_item);
        // Filtering on "A" is awaited rather than checked at once, and seven channels of the
        // served guide must match.
        TestApp.waitFor(() -> list.getAdapter().getCount() == 7);
        // up ends typing on the first match, up again wraps to the last one, OK plays it
        key(activity, KeyEvent.KEYCODE_DPAD_UP);
        key(activity, KeyEvent.KEYCODE_DPAD_UP);
        key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        // Row 6 is the last of the seven matches.
        assertEquals(((Channel) list.getAdapter().getItem(6)).getUrl(), played(activity));
    }

    @Test
    public void searchWithTheMenuHiddenGivesItsGroupBackAndZapsAmongTheMatches() throws Exception {
        LiveTvActivity activity = open(3, 2);
        // The group listed before the search is kept so it can be compared with the one restored
        // after the search.
        ChannelGroup listed = activity.channelState.selectedGroup;
        ListView list = activity.findViewById(R.id.list_item);
        searchHidingTheMenu(activity, list);
        // With the menu hidden, PROG_RED must bring back the group that was listed before the
        // search.
        key(activity, KeyEvent.KEYCODE_PROG_RED);
        assertEquals(listed, activity.channelState.selectedGroup);
        // a second search lists every channel, and navigation walks the same rows
        activity.findViewById(R.id.search_button).performClick();
        // Before anything is typed, the search list holds every channel in groupsSource.
        assertEquals(list.getAdapter().getCount(), activity.groupsSource.getChannelCount());
        searchHidingTheMenu(activity, list);
        // From the first match, UP with the menu hidden plays row 1, so zapping walks the search
        // results rather than the group.
        key(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(((Channel) list.getAdapter().getItem(1)).getUrl(), played(activity));
    }

    /** Searches "A", ends typing on the first match and hides the menu with back. */
    private static void searchHidingTheMenu(LiveTvActivity activity, ListView list) throws Exception {
        activity.findViewById(R.id.search_button).performClick();
        ((EditText) activity.findViewById(R.id.search)).setText("A");
        TestApp.waitFor(() -> list.getAdapter().getCount() == 7);
        key(activity, KeyEvent.KEYCODE_DPAD_UP);
        key(activity, KeyEvent.KEYCODE_BACK);
        // The menu must be hidden at this point, so the keys that follow act as zapping keys
        // rather than moving in the list.
        assertFalse(activity.isLeftMenuVisible());
    }

    @Test
    public void favouriteIsAddedShownInTheTileAfterARestartAndRemoved() throws Exception {
        // Item 0 adds a favourite from Sports. restart() then sends it through Paper and a fresh
        // load.
        channelMenu(open(2, 1), 0);
        restart();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home screen's favourites button starts LiveTvActivity, and that intent is replayed
        // to build the screen.
        home.findViewById(R.id.btn_favorite).performClick();
        LiveTvActivity favourites = start(shadowOf(home).getNextStartedActivity());
        assertEquals(url(2, 0), played(favourites));
        // Item 0 on the same channel removes the favourite, which must empty both the group and
        // the map saved in Paper.
        channelMenu(favourites, 0);
        assertEquals(0, AppChannels.getChannelGuide().getGroup(-3200).getChannelCount());
        assertEquals(0, ((Map) Paper.book().read("favorites")).size());
    }

    @Test
    public void historyListsPlayedChannelsNewestFirstAndPlaysOne() throws Exception {
        LiveTvActivity activity = open(1, 0);
        // 600 ms of looper time passes on each channel before the next step.
        later(600);
        key(activity, KeyEvent.KEYCODE_DPAD_UP);
        later(600);
        key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        RecyclerView history = history(activity);
        View panel = activity.findViewById(R.id.history_layout);
        ViewGroup parent = (ViewGroup) panel.getParent();
        // The panel must be its parent's last child, which is drawn on top of its siblings.
        assertEquals(panel, parent.getChildAt(parent.getChildCount() - 1));
        // Newest first: the channel reached by UP is in row 0 and the starting channel in row 1.
        assertEquals("Info Continu", text(history.getChildAt(0), R.id.channelName));
        assertEquals("Orca News", text(history.getChildAt(1), R.id.channelName));
        history.getChildAt(1).performClick();
        later(0);
        assertEquals(url(1, 0), played(activity));
        // Picking a row must play that channel and close the panel.
        assertFalse(shown(activity, R.id.history_layout));
    }

    @Test
    public void zappingInTheFavouritesRecordsTheNewChannel() throws Exception {
        LiveTvActivity sports = open(2, 1);
        // Two favourites are added from Sports, one before and one after an UP zap. In the
        // favourites group UP must then play url(2, 1), and the first history row must name that
        // channel.
        channelMenu(sports, 0);
        key(sports, KeyEvent.KEYCODE_DPAD_UP);
        channelMenu(sports, 0);
        LiveTvActivity favourites = open(-3200, 4);
        key(favourites, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(url(2, 1), played(favourites));
        assertEquals("Orca Sport 2", text(history(favourites).getChildAt(0), R.id.channelName));
    }

    static void enterCode(String code) {
        // Robolectric keeps the latest dialog shown. The code field is the first child of the
        // dialog's R.id.custom frame.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup custom = dialog.findViewById(R.id.custom);
        ((EditText) custom.getChildAt(0)).setText(code);
        // A null code means cancel: the text is set to empty and the negative button is clicked.
        // Any other string, including "", presses the positive button.
        dialog.getButton(code == null ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE).performClick();
        later(0);
    }

    @Test
    public void lockedGroupAsksForItsCode() {
        LiveTvActivity cancelled = open(4, 3);
        enterCode(null);
        // Cancelling the code dialog must finish the screen.
        assertTrue(cancelled.isFinishing());
        LiveTvActivity activity = open(4, 3);
        enterCode("");
        // An empty code is refused with a toast, and the lock image stays on screen.
        assertEquals("Invalid code", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity, R.id.lock_image));
        // leaving the group and coming back asks again
        key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        // With the menu open, RIGHT then LEFT leaves group 4 and comes back. A wrong code keeps
        // the lock, and the accepted code hides it and shows the list.
        key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        enterCode("9999");
        assertTrue(shown(activity, R.id.lock_image));
        key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        enterCode("1234");
        assertFalse(shown(activity, R.id.lock_image));
        assertTrue(shown(activity, R.id.list_item));
    }

    @Test
    public void timeShiftPlaysTheChannelFromMinutesAgo() throws Exception {
        LiveTvActivity activity = open(1, 0);
        channelMenu(activity, 1);
        // The readings taken before and after the click bracket the moment the screen computes its
        // start time. If a minute boundary falls between them, either minute's string is accepted.
        long before = System.currentTimeMillis() - 15 * 60000L;
        activity.findViewById(R.id.fifteen_minutes).performClick();
        long after = System.currentTimeMillis() - 15 * 60000L;
        later(0);
        Channel news = AppChannels.getChannelGuide().getGroup(1).getChannels().get(0);
        // The expected address is the channel's time-shift host and path, stream 101, and a start
        // 15 minutes back, formatted as yyyy-MM-dd:HH-mm in the default time zone.
        String base = news.getTimeShiftHost() + news.getTimeShiftPath() + "?stream=101&start=";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd:HH-mm");
        // The played address is also the failure message, so a mismatch shows what was actually
        // played.
        assertTrue(played(activity), Arrays.asList(base + format.format(new Date(before)),
                base + format.format(new Date(after))).contains(played(activity)));
    }

    @Test
    public void infoKeyShowsNowAndNextFromEpg() throws Exception {
        LiveTvActivity activity = open(1, 0);
        later(1000);
        View screen = activity.getWindow().getDecorView();
        // A filled program_name shows that the EPG has loaded before INFO is pressed.
        TestApp.waitFor(() -> text(screen, R.id.program_name).length() > 0);
        key(activity, KeyEvent.KEYCODE_INFO);
        assertTrue(shown(activity, R.id.info_layout));
        // now: the last programme that started before this time of day; next: the one after it
        JSONArray schedule = server.getData().getJSONArray("groups").getJSONObject(0)
                .getJSONArray("channels").getJSONObject(0).getJSONArray("schedule");
        String time = new SimpleDateFormat("HH:mm").format(new Date());
        int now = 0;
        // Schedule starts are "HH:mm" strings, so they compare in time order. With starts 06:00,
        // 12:00 and 18:00, a time of 13:30 gives now 1 and next 2. At 19:00 it gives now 2 and
        // next (2+1)%3 = 0, wrapping to the first entry. Until the second start is reached, now
        // stays 0.
        while (now + 1 < schedule.length() && schedule.getJSONObject(now + 1).getString("start").compareTo(time) <= 0) {
            now++;
        }
        assertEquals(schedule.getJSONObject(now).getString("title"), text(screen, R.id.program_name_layout));
        assertEquals(schedule.getJSONObject((now + 1) % schedule.length()).getString("title"),
                text(screen, R.id.next_program_name_layout));
        assertEquals(schedule.getJSONObject(now).getString("start") + " - ", text(screen, R.id.program_start_time_layout));
        // a failed load leaves nothing of the previous channel's programmes
        key(activity, KeyEvent.KEYCODE_INFO);
        // After the server stops, zapping to the next channel makes its EPG load fail. The fields
        // must then be emptied rather than keep the previous channel's programmes.
        server.stop();
        key(activity, KeyEvent.KEYCODE_DPAD_UP);
        later(1000);
        TestApp.waitFor(() -> text(screen, R.id.next_program_name_layout).isEmpty());
        key(activity, KeyEvent.KEYCODE_INFO);
        assertEquals("", text(screen, R.id.program_name_layout));
        assertEquals("", text(screen, R.id.program_start_time_layout));
        assertEquals("", text(screen, R.id.next_program_start_time_layout));
    }

    @Test
    public void typedNumberPlaysThatChannel() throws Exception {
        LiveTvActivity activity = open(1, 0);
        later(1000);
        // Digit 2 is typed once the screen has settled. After 7 s of looper time, the second
        // channel of group 1 must be playing.
        key(activity, KeyEvent.KEYCODE_2);
        later(7000);
        assertEquals(url(1, 1), played(activity));
    }

    @Test
    public void leavingTheScreenStopsItsSpeedTicker() {
        ActivityController<LiveTvActivity> screen = Robolectric.buildActivity(LiveTvActivity.class,
                new Intent().putExtra("ID_GROUP", 1)).setup();
        later(3000);
        screen.pause().stop().destroy();
        later(10000);
        // Ten more seconds pass with the activity destroyed. A zero next task time means nothing
        // is left scheduled on the main looper, so no repeating task is still posting itself.
        assertTrue(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero());
    }

    @Test
    public void remoteKeySavedInSettingsOpensSearch() {
        RemoteKeysConfig keys = new RemoteKeysConfig();
        keys.searchKey = KeyEvent.KEYCODE_F1;
        // The custom key is written to Paper before open(), and pressing F1 must then show the
        // search field.
        Paper.book().write("remote_keys_config", keys);
        LiveTvActivity activity = open(1, 0);
        key(activity, KeyEvent.KEYCODE_F1);
        assertTrue(shown(activity, R.id.search));
    }
}
