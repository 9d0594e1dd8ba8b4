/*
 * Launches SplashActivity against the ProviderServer and follows each way the splash can end:
 * straight to MainActivity, a retry after no connection, a wrong or malformed hub fixed through
 * the hub form, a missing storage permission, and an update downloaded and handed to the package
 * installer. next() polls until the splash has queued an activity and returns that intent;
 * assertHome checks it names MainActivity and builds the home screen from it, so a home screen
 * that fails to start fails the test. installed() is public and static because SettingsTest reads
 * a downloaded update the same way.
 */
package com.valvafen.orcatv.splash;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.esp.technology.orca.plus.R;
import com.valvafen.orcatv.TestApp;
import com.valvafen.orcatv.data.remote.ApiUrls;
import com.valvafen.orcatv.presentation.OrcaTvApplication;
import com.valvafen.orcatv.presentation.main.MainActivity;
import com.valvafen.orcatv.presentation.splash.SplashActivity;
import com.valvafen.orcatv.presentation.splash.fragments.UpdateFragment;
import com.valvafen.orcatv.stub.ProviderServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher with the provider stand-in: each check of the splash screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class SplashActivityTest {
    private ProviderServer server;
    /**
     * Kept so next() and text() read from the activity the controller holds now, which changes if
     * the splash is recreated.
     */
    private ActivityController<SplashActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SplashActivity launch() {
        // setup() starts the splash and with it the load; tests change the server or hub before
        // this call.
        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        return controller.get();
    }

    /** The splash launched without the storage permission, past the permission request's own screen. */
    private SplashActivity launchWithoutPermission() {
        // Denied on the application before launch, so the splash finds the permission missing on
        // its first check.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = launch();
        TestApp.idle();
        // Takes the permission screen's intent off the queue, so next() later returns the screen
        // the splash opens after it.
        shadowOf(splash).getNextStartedActivity();
        return splash;
    }

    /** The next screen the splash opens. */
    private Intent next() throws Exception {
        // A one-element array because the lambda can only capture effectively final locals; the
        // intent is stored and removed from the queue at the moment it is not null.
        final Intent[] next = new Intent[1];
        TestApp.waitFor(() -> (next[0] = shadowOf(controller.get()).getNextStartedActivity()) != null);
        return next[0];
    }

    private void assertHome(Intent intent) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private String text(int id) {
        View view = controller.get().findViewById(id);
        // Null while the view is not in the current layout, so waitForText can poll before the
        // message view exists.
        return view == null ? null : ((TextView) view).getText().toString();
    }

    private void waitForText(int id, String expected) throws Exception {
        TestApp.waitFor(() -> expected.equals(text(id)));
    }

    @Test
    public void goodLoadShowsProgressAndReachesHome() throws Exception {
        SplashActivity splash = launch();
        assertHome(next());
        TestApp.idle();
        // Once home is opened, the progress shows 100 % with the last stage's message.
        assertEquals("100 %", text(R.id.splash_progress_percent));
        assertEquals(splash.getString(R.string.loading_videos), text(R.id.splash_progress_message));
    }

    @Test
    public void stoppedServerShowsNoConnectionAndRetryReachesHome() throws Exception {
        int port = server.getPort();
        server.stop();
        SplashActivity splash = launch();
        // The connection failure must show the no-internet message before a retry is offered.
        waitForText(R.id.splash_message_text, splash.getString(R.string.no_internet_message));
        server = new ProviderServer();
        // Restarted on the same port, so the address the splash uses answers again on retry.
        server.start(port);
        splash.findViewById(R.id.splash_retry_button).performClick();
        assertHome(next());
    }

    @Test
    public void wrongHubShowsHubMessageAndSettingItBackLoads() throws Exception {
        String hub = server.getBaseUrl();
        String wrong = hub + "wrong/"; // a server that is not the hub: it answers 404
        ApiUrls.setHubUrl(wrong);
        SplashActivity splash = launch();
        // The message is hub_failed filled with the address tried and the status it got.
        waitForText(R.id.splash_message_text, splash.getString(R.string.hub_failed, wrong, "HTTP 404"));
        splash.findViewById(R.id.splash_hub_button).performClick();
        TestApp.idle();
        EditText address = splash.findViewById(R.id.splash_hub_address);
        // The hub form opens filled with the current address, the wrong one.
        assertEquals(wrong, address.getText().toString());
        address.setText(hub);
        splash.findViewById(R.id.splash_hub_save_button).performClick();
        // Saving the right address starts the load again, which now reaches home.
        assertHome(next());
    }

    @Test
    public void malformedHubShowsHubMessageWithoutEndingTheApp() throws Exception {
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        // Collects exceptions no thread caught, so a crash on a background thread shows as a list
        // entry instead of going unseen.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> uncaught.add(error));
        String hub = server.getBaseUrl();
        // An address that is not a URL at all; the message must still name it.
        ApiUrls.setHubUrl("orca hub 7");
        SplashActivity splash = launch();
        TestApp.waitFor(() -> text(R.id.splash_message_text) != null);
        assertTrue(text(R.id.splash_message_text).contains("orca hub 7"));
        splash.findViewById(R.id.splash_hub_button).performClick();
        TestApp.idle();
        ((EditText) splash.findViewById(R.id.splash_hub_address)).setText(hub);
        splash.findViewById(R.id.splash_hub_save_button).performClick();
        assertHome(next());
        // The handler is removed before the check, so later tests run with the default one.
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertEquals(Collections.emptyList(), uncaught);
    }

    @Test
    public void permissionGrantedOutsideTheDialogThenTryAgainLoads() throws Exception {
        SplashActivity splash = launchWithoutPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission granted outside the dialog is found on retry, and the load goes on to
        // home.
        splash.findViewById(R.id.splash_retry_button).performClick();
        assertHome(next());
    }

    @Test
    public void updateAnswerDownloadsTheFileAndOpensTheInstaller() throws Exception {
        // A newer version in the update answer makes the splash download it and open the installer
        // instead of home.
        server.getData().getJSONObject("update").put("version_code", 2).put("version_name", "2.0");
        launch();
        Intent install = next();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        byte[] served;
        try (InputStream in = new URL(server.getBaseUrl() + "update/orca-2.0.apk").openStream()) {
            // The bytes the server serves for that file, for comparing with the copy the app
            // saved.
            served = in.readAllBytes();
        }
        // the app's own copy, which the installer is granted to read
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The app's copy must match the served file byte for byte.
        assertArrayEquals(served, installed(install));
    }

    /** The app's own copy of the update, which the installer's content uri names. */
    public static byte[] installed(Intent install) throws Exception {
        // The installer gets a content uri, never a file path.
        assertEquals(ContentResolver.SCHEME_CONTENT, install.getData().getScheme());
        File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "orcaupdate.apk");
        // The uri, queried through the app's content resolver, must report the name and size of
        // orcaupdate.apk in the app's files directory.
        try (Cursor named = RuntimeEnvironment.getApplication().getContentResolver().query(install.getData(), null, null, null, null)) {
            assertTrue(named.moveToFirst());
            assertEquals(apk.getName(), named.getString(named.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(apk.length(), named.getLong(named.getColumnIndex(OpenableColumns.SIZE)));
        }
        // The bytes returned are read from the file itself, not through the uri.
        return Files.readAllBytes(apk.toPath());
    }

    @Test
    public void downloadThatLosesTheConnectionFailsWithoutSuccess() throws Exception {
        List<String> results = new CopyOnWriteArrayList<>();
        // Records only each status the download reports, in order.
        UpdateFragment callback = new UpdateFragment() {
            @Override
            public void onResult(String status, String message) {
                results.add(status);
            }
        };
        server.getData().getJSONObject("update").put("version_code", 2).put("version_name", "2.0");
        ConnectivityManager connectivity = (ConnectivityManager) OrcaTvApplication.localizedContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network is reported while the download runs.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity.downloadUpdate(server.getBaseUrl() + "update/orca-2.0.apk", RuntimeEnvironment.getApplication(), callback);
        TestApp.waitFor(() -> !results.isEmpty());
        // Waits half a second after the first result, so a late second report, such as a success,
        // would also be recorded.
        Thread.sleep(500);
        // Exactly one result, FAILED, and nothing after it.
        assertEquals(Collections.singletonList("FAILED"), results);
    }

    @Test
    public void withoutPermissionAsksForItAndGrantingLoads() throws Exception {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        SplashActivity splash = launchWithoutPermission();
        // Without the permission the splash shows why it needs it and requests
        // WRITE_EXTERNAL_STORAGE.
        assertEquals(splash.getString(R.string.write_storage_permission), text(R.id.splash_message_text));
        assertEquals(permission, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        // Grants on the application first, then hands the splash the result the dialog would
        // return.
        splash.onRequestPermissionsResult(1, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
        TestApp.idle();
        // controller.get() no longer returns the launched instance, so the grant replaced the
        // splash activity before it went on to home.
        assertNotSame(splash, controller.get());
        assertHome(next());
    }
}
