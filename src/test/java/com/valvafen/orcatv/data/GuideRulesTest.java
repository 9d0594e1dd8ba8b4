/*
 * Checks guide rules on a guide that setUp loads from a fresh ProviderServer. Favourites saved to
 * Paper must become the favourites group on the next load. ChannelHistory must keep its order,
 * GroupInfoBuilder must keep its own channel list, and EpgLoader must answer through its
 * callbacks. The channel helper searches getAllChannels on every call, so it always sees the guide
 * from the latest load.
 */
package com.valvafen.orcatv.data;

import com.valvafen.orcatv.TestApp;
import com.valvafen.orcatv.core.epg.EpgCallback;
import com.valvafen.orcatv.core.epg.EpgInfo;
import com.valvafen.orcatv.core.epg.EpgLoader;
import com.valvafen.orcatv.core.history.ChannelHistory;
import com.valvafen.orcatv.data.local.group.GroupInfoBuilder;
import com.valvafen.orcatv.data.model.entity.Channel;
import com.valvafen.orcatv.data.model.entity.ChannelGroup;
import com.valvafen.orcatv.stub.ProviderServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import io.paperdb.Paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the live screens rest on, over a guide loaded from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GuideRulesTest {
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

    /**
     * A linear search by id. Throwing AssertionError makes a missing id fail the test with that id
     * in the message, instead of a NullPointerException later on.
     */
    private static Channel channel(int id) {
        for (Channel channel : AppChannels.getChannelGuide().getAllChannels()) {
            if (channel.getId() == id) {
                return channel;
            }
        }
        throw new AssertionError("no channel " + id);
    }

    @Test
    public void savedFavouritesMakeGroupFavouritesOnTheNextLoad() {
        String key = "2-201";
        AppChannels.INSTANCE.getFavorites().put(key, key);
        // The write to Paper is read back before the reload, so a failed save is told apart from a
        // failed load.
        AppChannels.INSTANCE.saveFavorites();
        assertTrue(Paper.book().<Map<String, String>>read(AppChannels.KEY_FAVORITES).containsKey(key));
        int all = AppChannels.getChannelGuide().getAllChannels().size();
        TestApp.load();
        List<ChannelGroup> groups = AppChannels.getChannelGuide().getGroups();
        // The favourites group is expected last in the group list, holding only channel 201, with
        // that channel flagged as favourite.
        ChannelGroup favorites = groups.get(groups.size() - 1);
        assertEquals(ChannelGroup.FAVORITES_ID, favorites.getId());
        assertEquals(Collections.singletonList(channel(201)), favorites.getChannels());
        assertTrue(channel(201).isFavorite());
        // Favouriting must not change getAllChannels' size, so channels in the favourites group
        // are not counted a second time.
        assertEquals(all, AppChannels.getChannelGuide().getAllChannels().size());
    }

    @Test
    public void historyIsNewestFirstWithoutRepeats() {
        // Adding 101, 201 and 101 gives [101, 201]: a repeat moves the channel to the front
        // instead of adding a second entry.
        ChannelHistory.add(channel(101));
        ChannelHistory.add(channel(201));
        ChannelHistory.add(channel(101));
        assertEquals(Arrays.asList(channel(101), channel(201)), ChannelHistory.getChannels());
    }

    @Test
    public void clearingABuiltGroupLeavesTheGuideAlone() {
        ChannelGroup news = AppChannels.getChannelGuide().getGroup(1);
        int count = news.getChannelCount();
        // The list that build() returns is cleared. news keeps its count only if the built group
        // holds its own list rather than the one passed to setChannels.
        new GroupInfoBuilder().setChannels(news.getChannels()).build().getChannels().clear();
        assertEquals(count, news.getChannelCount());
    }

    @Test
    public void epgLoaderGivesNowAndNextOrFailure() throws Exception {
        final EpgInfo[] loaded = new EpgInfo[1];
        final boolean[] failed = new boolean[1];
        EpgCallback callback = new EpgCallback() {
            @Override
            public void onLoaded(EpgInfo info) {
                loaded[0] = info;
            }

            @Override
            public void onFailure() {
                failed[0] = true;
            }
        };
        // Both loaders share one callback and run() is called directly on this thread. Channel 101
        // is expected to call onLoaded and 103 to call onFailure.
        new EpgLoader(callback, "101", "Orca News").run();
        new EpgLoader(callback, "103", "Weather Channel").run(); // no schedule
        // The results are awaited with waitFor rather than checked right after run(), so callbacks
        // that arrive later or through the main looper are still seen.
        TestApp.waitFor(() -> loaded[0] != null && failed[0]);
        // "yyyy-MM-dd HH:mm:ss" is fixed width with the largest unit first, so comparing the
        // strings compares the times. The current programme must have started at or before now and
        // stop after now.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        EpgInfo info = loaded[0];
        assertTrue(info.current.start.compareTo(now) <= 0 && now.compareTo(info.current.stop) < 0);
        // The next programme starts exactly where the current one stops, so there is no gap
        // between them.
        assertEquals(info.current.stop, info.next.start);
        assertTrue(!info.current.title.isEmpty() && !info.next.title.isEmpty());
    }
}
