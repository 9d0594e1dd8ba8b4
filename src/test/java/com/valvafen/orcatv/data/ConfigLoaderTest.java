/*
 * Checks ConfigLoader end to end against a fresh ProviderServer in each test. It covers the final
 * SyncResponse code on success, on an update and with the server down, token refresh in
 * HttpRequester, and reuse of the last loaded guide. Tests change the server's JSON through
 * getData() before loading. The private load helper captures every response, so the last one can
 * be asserted with or without a forced refresh.
 */
package com.valvafen.orcatv.data;

import com.valvafen.orcatv.TestApp;
import com.valvafen.orcatv.data.model.entity.ChannelGroup;
import com.valvafen.orcatv.data.remote.ApiUrls;
import com.valvafen.orcatv.data.remote.HttpRequester;
import com.valvafen.orcatv.data.sync.ConfigLoader;
import com.valvafen.orcatv.data.sync.SyncClient;
import com.valvafen.orcatv.data.sync.SyncResponse;
import com.valvafen.orcatv.stub.ProviderServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConfigLoaderTest {
    private ProviderServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loadFillsGuideAndSections() {
        List<Integer> codes = TestApp.load();
        // Only the final response is checked, since earlier ones may be intermediate. A full load
        // ends with code 1, and the guide's last group has id -3200, the same last group that
        // GuideRulesTest matches against ChannelGroup.FAVORITES_ID.
        assertEquals(Integer.valueOf(1), codes.get(codes.size() - 1));
        List<ChannelGroup> groups = AppChannels.getChannelGuide().getGroups();
        assertEquals(-3200, groups.get(groups.size() - 1).getId());
        assertTrue(AppChannels.getChannelGuide().getAllChannels().size() > 0);
        assertTrue(AppChannels.getVideoSections().size() > 0);
    }

    @Test
    public void unauthenticatedAnswersAreRetriedOnlyWithTheRefreshedToken() throws Exception {
        TestApp.load();
        // The HTTP calls run on a separate single thread. Each result is awaited for at most 10 s,
        // so a hanging request fails the test instead of blocking it.
        ExecutorService requests = Executors.newSingleThreadExecutor();
        // a request without a token gets its answer back: sending it again unchanged cannot help
        assertTrue(requests.submit(() -> new HttpRequester().get(ApiUrls.liveTvUrl()))
                .get(10, TimeUnit.SECONDS).contains("Unauthenticated."));
        // an expired token is refreshed, and the request goes through with the new one
        AppChannels.INSTANCE.setAccessToken("expired");
        // The lambda reads the token when it runs, after setAccessToken above, so the request
        // starts out with "expired".
        String answer = requests.submit(() -> new HttpRequester().postAuthorized(ApiUrls.markWatchedUrl("e1"),
                AppChannels.INSTANCE.getAccessToken())).get(10, TimeUnit.SECONDS);
        assertEquals("ok", new JSONObject(answer).getString("status"));
        // shutdownNow ends the executor's thread so it does not outlive the test.
        requests.shutdownNow();
    }

    @Test
    public void stoppedServerEndsInNoConnectionWithAMessage() {
        // Stopping the server before the load leaves nothing listening at the hub URL. The final
        // code may be 401 or 403, and its message must not be empty.
        server.stop();
        SyncResponse last = load(false);
        assertTrue(last.getCode() == 401 || last.getCode() == 403);
        assertFalse(last.getMessage().isEmpty());
    }

    @Test
    public void newerVersionAnswers405WithItsUrl() throws Exception {
        // Raising version_code to 2 makes the server advertise a newer version. The expected
        // message is the base URL, then "update/orca-", then version_name, then ".apk", which
        // gives base + "update/orca-2.0.apk" here.
        server.getData().getJSONObject("update").put("version_code", 2).put("version_name", "2.0");
        SyncResponse last = load(false);
        assertEquals(405, last.getCode());
        assertEquals(server.getBaseUrl() + "update/orca-2.0.apk", last.getMessage());
    }

    @Test
    public void lastGoodCopyStandsInUnlessRefreshIsForced() {
        TestApp.load();
        int channels = AppChannels.getChannelGuide().getAllChannels().size();
        server.getData().remove("groups"); // the server answers, but its channel list cannot be read
        // With the in-memory groups emptied, the channel count checked next can only come back
        // from a saved copy. Without force the load answers 1 and restores the earlier count; with
        // force the unreadable answer is used and the code is 403.
        AppChannels.INSTANCE.setGroups(new ArrayList<ChannelGroup>());
        assertEquals(1, load(false).getCode());
        assertEquals(channels, AppChannels.getChannelGuide().getAllChannels().size());
        assertEquals(403, load(true).getCode());
    }

    /** Loads as SplashActivity does and returns the last response. */
    private static SyncResponse load(boolean forceRefresh) {
        // Same capture as TestApp.load, but it keeps whole SyncResponse objects and sets
        // forceRefresh before start.
        final List<SyncResponse> responses = new ArrayList<>();
        ConfigLoader loader = new ConfigLoader();
        loader.setForceRefresh(forceRefresh);
        loader.setListener(new SyncClient.Listener() {
            @Override
            public void onProgress(int percent) {
            }

            @Override
            public void onResponse(SyncResponse response) {
                responses.add(response);
            }
        });
        loader.start();
        TestApp.idle();
        // If nothing arrived by the time the looper is idle, the list is empty and get(-1) throws
        // IndexOutOfBoundsException.
        return responses.get(responses.size() - 1);
    }
}
