/*
 * Opens SettingsActivity the way the home screen's settings tile does and works each page of its
 * header list, plus an eighth row that hands off to the platform settings. page() clicks a header
 * row and returns the fragment the container then holds, so the tests rely on the row order
 * checked in everyPageOpens. Several tests prove a saved choice is used elsewhere by building a
 * fresh LiveTvActivity on group 2 afterwards. The update tests edit, stop or restart the
 * ProviderServer between clicks and poll with TestApp.waitFor until the page shows the result.
 */
package com.valvafen.orcatv.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.esp.technology.orca.plus.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.InvertedLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.valvafen.orcatv.TestApp;
import com.valvafen.orcatv.splash.SplashActivityTest;
import com.valvafen.orcatv.common.utils.DeviceUtils;
import com.valvafen.orcatv.data.AppChannels;
import com.valvafen.orcatv.data.sync.ConfigLoader;
import com.valvafen.orcatv.presentation.livetv.LiveTvActivity;
import com.valvafen.orcatv.presentation.main.MainActivity;
import com.valvafen.orcatv.presentation.players.defaultplayer.BasePlayer;
import com.valvafen.orcatv.presentation.settings.SettingsActivity;
import com.valvafen.orcatv.presentation.settings.fragments.*;
import com.valvafen.orcatv.stub.ProviderServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs in a landscape 960 by 540 dp configuration, like the other screen tests, so the same
 * layouts are inflated.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class SettingsTest {
    private ProviderServer server;

    @Before
    public void setUp() throws Exception {
        // Loading runs before every test, since open() builds the home screen on loaded data.
        server = TestApp.startServer();
        TestApp.load();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The home screen's settings tile, and the screen it starts. */
    static SettingsActivity open() {
        // Built fresh on each call, so a second call in a test sees settings state as it is then,
        // as the encoding test needs.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btn_config).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // Built from the intent the tile queued, so any extras the home screen adds reach the
        // settings screen.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        TestApp.idle();
        return settings;
    }

    /**
     * getChildAt counts visible rows, so child index and position agree only while the list starts
     * at row 0; the id passed is also the position.
     */
    static Fragment page(SettingsActivity settings, int position) {
        ListView list = settings.findViewById(R.id.header_list);
        list.performItemClick(list.getChildAt(position), position, position);
        TestApp.idle();
        return settings.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Each key is sent as a down then an up event, as a remote sends it, and idled so the result
     * shows before the next press.
     */
    static void press(Activity activity, int code) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        TestApp.idle();
    }

    static LiveTvActivity liveTv() {
        // Group 2 starts on an Ijk channel, so a changed player or key shows up clearly.
        Intent intent = new Intent().putExtra("ID_GROUP", 2);
        LiveTvActivity tv = Robolectric.buildActivity(LiveTvActivity.class, intent).setup().get();
        TestApp.idle();
        return tv;
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    static boolean shown(View page, int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both read as not shown.
        return page.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static Spinner spinner(View page, int id) {
        return (Spinner) page.findViewById(id);
    }

    @Test
    public void everyPageOpens() {
        SettingsActivity settings = open();
        Class<?>[] pages = {AccountFragment.class, EncodingFragment.class, SubtitlesFragment.class, QRCodeFragment.class,
                RemoteKeysConfigFragment.class, CheckUpdateFragment.class, AboutFragment.class};
        for (int i = 0; i < pages.length; i++) {
            // Rows 0 to 6 each put their own fragment class in the container.
            assertEquals(pages[i], page(settings, i).getClass());
        }
        // Row 7 opens no page: it starts the platform's Settings.ACTION_SETTINGS intent.
        page(settings, 7);
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
    }

    @Test
    public void accountShowsServerAnswer() {
        View page = page(open(), 0).getView();
        // The page shows the same device id ConfigLoader computes, and the status from the
        // server's answer.
        assertEquals(ConfigLoader.deviceId(), text(page, R.id.account_device));
        assertEquals("Active", text(page, R.id.account_status));
    }

    @Test
    public void remoteShowsQrCodeOfAddress() throws Exception {
        View page = page(open(), 3).getView();
        if (DeviceUtils.getLocalIpAddress().isEmpty()) { // a machine with no address but loopback
            assertEquals(page.getContext().getString(R.string.settings_remote_no_address), text(page, R.id.qr_code_address));
            return;
        }
        // The bitmap's ARGB pixels go to ZXing through RGBLuminanceSource and are inverted before
        // binarising, so the code's modules read dark on light; PURE_BARCODE fits an image that
        // holds only the code.
        Bitmap qr = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.qr_code_image)).getDrawable()).getBitmap();
        int size = qr.getWidth();
        int[] pixels = new int[size * size];
        qr.getPixels(pixels, 0, size, 0, 0, size, size);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new InvertedLuminanceSource(new RGBLuminanceSource(size, size, pixels))));
        String address = new QRCodeReader().decode(image, Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        // The decoded text must be a dotted four-number address and equal the text shown under the
        // code.
        assertTrue(address.matches("\\d+\\.\\d+\\.\\d+\\.\\d+"));
        assertEquals(address, text(page, R.id.qr_code_address));
    }

    @Test
    public void aboutShowsNameAndVersion() {
        View page = page(open(), 6).getView();
        assertEquals("Orca TV", text(page, R.id.about_app_name));
        assertEquals("Version 1.0", text(page, R.id.about_version));
    }

    @Test
    public void chosenPlayerStaysCheckedAndPlaysLiveTv() {
        SettingsActivity settings = open();
        page(settings, 1).getView().findViewById(R.id.player_native).performClick();
        // The page is opened again through the header list, and the native choice is still
        // checked.
        assertTrue(((RadioButton) page(settings, 1).getView().findViewById(R.id.player_native)).isChecked());
        // group 2 starts on an Ijk channel: the chosen player wins
        assertTrue(liveTv().getSupportFragmentManager().findFragmentById(R.id.container) instanceof BasePlayer);
    }

    @Test
    public void changedEncodingBlocksSettingsUntilRestart() {
        // The encoding choice sits on page 1 with the player choices; picking HLS changes the
        // encoding.
        page(open(), 1).getView().findViewById(R.id.encoding_hls).performClick();
        assertTrue(AppChannels.INSTANCE.requiresRestart());
        // After that change AppChannels asks for a restart, and a newly opened settings screen
        // finishes at once with this toast.
        assertTrue(open().isFinishing());
        assertEquals("Settings is not available, You should restart the application", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void remoteKeyIsSavedAndUsedByLiveTv() {
        SettingsActivity settings = open();
        View page = page(settings, 4).getView();
        // Focus is put on the search row so the key events sent to the activity reach it.
        shadowOf(settings).setCurrentFocus(page.findViewById(R.id.config_search_container));
        // ENTER on the row begins taking a key, 5 is the key taken, ENTER ends the entry and BACK
        // leaves it; only then is Save shown.
        press(settings, KeyEvent.KEYCODE_ENTER);
        press(settings, KeyEvent.KEYCODE_5);
        press(settings, KeyEvent.KEYCODE_ENTER);
        press(settings, KeyEvent.KEYCODE_BACK);
        assertTrue(shown(page, R.id.remote_keys_save));
        page.findViewById(R.id.remote_keys_save).performClick();
        LiveTvActivity tv = liveTv();
        // Live TV, built after saving, opens its search on 5, so the saved key is read there.
        press(tv, KeyEvent.KEYCODE_5);
        assertEquals(View.VISIBLE, tv.findViewById(R.id.search).getVisibility());
    }

    @Test
    public void refusedKeyIsNotTaken() {
        SettingsActivity settings = open();
        RemoteKeysConfigFragment page = (RemoteKeysConfigFragment) page(settings, 4);
        shadowOf(settings).setCurrentFocus(page.getView().findViewById(R.id.config_search_container));
        press(settings, KeyEvent.KEYCODE_ENTER);
        // A is refused: after ENTER the page is still appending, and searchKey is still 0.
        press(settings, KeyEvent.KEYCODE_A);
        press(settings, KeyEvent.KEYCODE_ENTER);
        assertTrue(page.isAppending());
        assertEquals(0, page.keysConfig.searchKey);
    }

    @Test
    public void savedSubtitlesReopen() throws Exception {
        SettingsActivity settings = open();
        View page = page(settings, 2).getView();
        // Each right arrow moves size and position one item on; the colour spinner is set
        // directly.
        page.findViewById(R.id.text_size_list_select_right).performClick();
        page.findViewById(R.id.text_position_list_select_right).performClick();
        spinner(page, R.id.sub_text_color_spinner).setSelection(2);
        page.findViewById(R.id.config_subtitle_btn_save).performClick();
        // Saving ends with a toast; waiting for it means the save has finished before the page
        // reopens.
        TestApp.waitFor(() -> ShadowToast.getLatestToast() != null);
        final View again = page(settings, 2).getView();
        // Polled, since the reopened page may fill its spinners after its view is returned; the
        // values read back are the saved ones.
        TestApp.waitFor(() -> spinner(again, R.id.sub_position_spinner).getSelectedItemPosition() == 1);
        assertEquals("32", spinner(again, R.id.sub_text_size_spinner).getSelectedItem());
        assertEquals(2, spinner(again, R.id.sub_text_color_spinner).getSelectedItemPosition());
    }

    @Test
    public void newerVersionOffersUpdateAndDownloadsIt() throws Exception {
        // Version code 2 and name 2.0 in the server's update answer, above the app's own version
        // 1.0.
        server.getData().getJSONObject("update").put("version_code", 2).put("version_name", "2.0");
        SettingsActivity settings = open();
        final View page = page(settings, 5).getView();
        page.findViewById(R.id.btn_check).performClick();
        TestApp.waitFor(() -> shown(page, R.id.btn_update));
        assertEquals("VERSION 2.0 IS AVAILABLE", text(page, R.id.update_message));
        // Cancel puts the page back as it was before the check: check button shown, update button
        // hidden, first message again.
        page.findViewById(R.id.btn_cancel).performClick();
        assertTrue(shown(page, R.id.btn_check) && !shown(page, R.id.btn_update));
        assertEquals("Check for updates", text(page, R.id.update_message));
        page.findViewById(R.id.btn_check).performClick();
        TestApp.waitFor(() -> shown(page, R.id.btn_update));
        page.findViewById(R.id.btn_update).performClick();
        // The update button downloads the file first and opens the installer afterwards, so the
        // test polls before taking the intent.
        TestApp.waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent install = shadowOf(settings).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer's uri is read with SplashActivityTest.installed, which checks it names the
        // downloaded file and returns its bytes.
        assertTrue(SplashActivityTest.installed(install).length > 0);
    }

    @Test
    public void sameVersionSaysSoAndAFailedCheckUncoversThePage() throws Exception {
        final View page = page(open(), 5).getView();
        int port = server.getPort();
        // With the server down the check fails: the toast reads "No Data" and the loading view is
        // hidden again.
        server.stop();
        page.findViewById(R.id.btn_check).performClick();
        TestApp.waitFor(() -> "No Data".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(shown(page, R.id.update_loading));
        server = new ProviderServer();
        // Restarted on the same port, so the address the app uses answers again.
        server.start(port);
        page.findViewById(R.id.btn_check).performClick();
        TestApp.waitFor(() -> text(page, R.id.update_message).equals("YOU HAVE THE LATEST VERSION"));
        assertFalse(shown(page, R.id.btn_update));
        // an answer without a message leaves the message empty
        server.getData().getJSONObject("update").remove("latest_message");
        page.findViewById(R.id.btn_check).performClick();
        TestApp.waitFor(() -> text(page, R.id.update_message).isEmpty());
        assertFalse(shown(page, R.id.update_loading));
    }
}
