/*
 * Prepares each Robolectric test against a local ProviderServer. startServer first empties the
 * process-wide state that survives from one test's application to the next, then starts the server
 * and points ApiUrls at it. load drives a ConfigLoader to its end on the test thread. idle
 * advances the main looper once, and waitFor advances it repeatedly while background work
 * finishes. Tests call startServer in setUp, usually load right after it, and stop the server in
 * tearDown.
 */
package com.valvafen.orcatv;

import android.Manifest;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.valvafen.orcatv.data.AppChannels;
import com.valvafen.orcatv.data.model.VideoSection;
import com.valvafen.orcatv.data.model.entity.ChannelGroup;
import com.valvafen.orcatv.data.remote.ApiUrls;
import com.valvafen.orcatv.data.sync.ConfigLoader;
import com.valvafen.orcatv.data.sync.SyncClient;
import com.valvafen.orcatv.data.sync.SyncResponse;
import com.valvafen.orcatv.stub.ProviderServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import io.paperdb.Paper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: runs the provider stand-in on 127.0.0.1, points the app at it and loads the
 * configuration as SplashActivity does.
 */
public final class TestApp {
    private TestApp() {
    }

    /**
     * Starts the stand-in on a free port and points the hub address at it. Paper's book,
     * AppChannels, an enum, and FileProvider's roots outlive each test's application, so what they
     * hold is emptied first.
     */
    public static ProviderServer startServer() throws Exception {
        // Paper must be initialised against the new application before its book can be destroyed.
        // Destroying it drops the favourites, cached copies and saved keys written by earlier
        // tests.
        Paper.init(RuntimeEnvironment.getApplication());
        Paper.book().destroy();
        AppChannels.INSTANCE.setGroups(new ArrayList<ChannelGroup>());
        AppChannels.INSTANCE.setSections(new ArrayList<VideoSection>());
        // Both fields are private, so they are reset by reflection. The conditional gives null to
        // favorites and false to restartNeeded; a null favorites is also what
        // LiveTvActivityTest.restart uses to have the map read again.
        for (String name : new String[]{"favorites", "restartNeeded"}) {
            Field field = AppChannels.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(AppChannels.INSTANCE, name.equals("favorites") ? null : false);
        }
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // Robolectric denies permissions that were not granted, so code that checks
        // WRITE_EXTERNAL_STORAGE would otherwise see it refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ProviderServer server = new ProviderServer();
        server.start(0);
        // This is set only after start, so the base URL carries the port the server actually
        // bound.
        ApiUrls.setHubUrl(server.getBaseUrl());
        return server;
    }

    /** Runs the configuration load on this thread and returns the codes it answered. */
    public static List<Integer> load() {
        // The list is filled only by onResponse, in arrival order, so its last element is the
        // final answer; progress is ignored.
        final List<Integer> codes = new ArrayList<>();
        ConfigLoader loader = new ConfigLoader();
        loader.setListener(new SyncClient.Listener() {
            @Override
            public void onProgress(int percent) {
            }

            @Override
            public void onResponse(SyncResponse response) {
                codes.add(response.getCode());
            }
        });
        loader.start();
        // Callers read codes only after this idle, so responses the loader delivers through the
        // main looper are in the list by then.
        idle();
        return codes;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (background threads may be at work). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 250 rounds with a 20 ms sleep make about 5 s (250 × 20 ms), which matches the message.
        // Each round first runs the due looper tasks, so callbacks posted from background threads
        // land before the check.
        for (int i = 0; i < 250; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        // A final check after the loop lets a condition that became true during the last sleep
        // still pass.
        assertTrue("condition not reached in 5 s", condition.call());
    }
}
