/*
 * Settings screen where a header list on the left picks which settings fragment fills the
 * container; the chosen row is tinted and the others are reset to white. Key events are routed to
 * RemoteKeysConfigFragment while it is shown. Enter toggles editing there, and while it is
 * appending, other keys are captured as new bindings. Radio buttons in the pages write player and
 * encoding choices to AppChannels through onRadioButtonClicked. Bus events close the screen, run
 * actions on the UI thread, or count down to a full exit. The screen refuses to open while
 * AppChannels requires a restart.
 */
package com.valvafen.orcatv.presentation.settings;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import com.esp.technology.orca.plus.R;
import com.valvafen.orcatv.presentation.base.BaseActivity;
import com.valvafen.orcatv.presentation.splash.SplashActivity;

import com.valvafen.orcatv.data.AppChannels;
import com.valvafen.orcatv.bus.events.ActionEvent;
import com.valvafen.orcatv.bus.events.BackEvent;
import com.valvafen.orcatv.bus.events.NotificationEvent;
import com.valvafen.orcatv.presentation.settings.fragments.AboutFragment;
import com.valvafen.orcatv.presentation.settings.fragments.AccountFragment;
import com.valvafen.orcatv.presentation.settings.fragments.EncodingFragment;
import com.valvafen.orcatv.presentation.settings.fragments.RemoteKeysConfigFragment;
import com.valvafen.orcatv.presentation.settings.fragments.QRCodeFragment;
import com.valvafen.orcatv.presentation.settings.fragments.SubtitlesFragment;
import com.valvafen.orcatv.presentation.settings.fragments.CheckUpdateFragment;
import com.valvafen.orcatv.presentation.splash.fragments.UpdateFragment;
import com.squareup.otto.Subscribe;

import java.util.Map;

public class SettingsActivity extends BaseActivity {

    /**
     * Rows map to pages by position in showSettingsPage, so the item order built in onCreate must
     * match those cases.
     */
    private ListView headerList;
    TextView shutdownMessage;
    /**
     * Overlay that onNotification makes visible, together with shutdownMessage, while the exit
     * countdown runs.
     */
    private RelativeLayout shutdownMessageContainer;

    /**
     * Only the remote keys page gets special handling; every other page gets normal dispatch.
     * Enter and D-pad center toggle editing of the focused binding unless the header list has
     * focus, in which case they fall through so the list handles the click. While the page is
     * appending, any other key except Back goes to onEditKey for the focused row and is consumed,
     * so D-pad keys become bindings instead of moving focus.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Fragment fragment = getCurrentFragment();
        // check if the current fragment is the remote config fragment
        if (fragment instanceof RemoteKeysConfigFragment) {
            // check is the key is enter
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                if (!isHeaderListFocused()) {
                    if (((RemoteKeysConfigFragment) fragment).isEditing()) {
                        // user was editing confirm editing and return
                        ((RemoteKeysConfigFragment) fragment).confirmEditing();
                        return true;
                    } else {
                        // if current fragment is on appending status ignore editing the settingsItem
                        if (((RemoteKeysConfigFragment) fragment).isAppending()) {
                            return true;
                        }
                        // user was not editing start editing mode
                        ((RemoteKeysConfigFragment) fragment).startEditing();
                        return true;
                    }
                }

            } else {
                int focusedItem = ((RemoteKeysConfigFragment) fragment).getFocusedItem();
                // Back is always let through, so onBackPressed can leave appending mode instead of
                // the key becoming a binding.
                if (!((RemoteKeysConfigFragment) fragment).isAppending() || KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                    return super.dispatchKeyEvent(event);
                }
                ((RemoteKeysConfigFragment) fragment).onEditKey(event.getKeyCode(), focusedItem);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The page currently in the container, or null before any fragment has been added there.
     */
    private Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * This method is called when a notification event is received;
     * an "exit" entry set to "true" closes the application after a countdown
     *
     * @param event holds the notification data
     */
    @Subscribe
    public void onNotification(NotificationEvent event) {
        Map<String, String> data = event.getData();

        // Any key whose name contains "exit" and whose value is "true" starts the shutdown; all
        // other entries are ignored.
        for (String key : data.keySet()) {
            if (key.contains("exit")) {
                if (data.get(key).equals("true")) {
                    // Otto calls subscribers on the posting thread, so showing the overlay and
                    // creating the CountDownTimer are moved to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            shutdownMessageContainer.setVisibility(View.VISIBLE);

                            // Five seconds with a tick each second; the label uses integer
                            // division, so 3999 ms left shows 3.
                            new CountDownTimer(5000, 1000) {

                                public void onTick(long millisUntilFinished) {
                                    shutdownMessage.setText(getString(R.string.close) + millisUntilFinished / 1000 + getString(R.string.sec));
                                }

                                public void onFinish() {
                                    // finishAffinity closes this activity and those below it in
                                    // the task that share its affinity, then System.exit ends the
                                    // process; releases before Jelly Bean use the support-library
                                    // variant.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        finishAffinity();
                                        System.exit(1);
                                    } else {
                                        ActivityCompat.finishAffinity(SettingsActivity.this);
                                        System.exit(1);
                                    }
                                }
                            }.start();
                        }
                    });
                }
            }
        }

    }

    /**
     * This method checks the storage write permission and requests it when it is missing
     *
     * @return boolean  true if we have permission or false if we do not
     */
    public boolean checkStoragePermission() {
        // Runtime permissions exist from Marshmallow; earlier releases grant the permission at
        // install, so true is returned. When it is missing, the request with code 1 is started and
        // false is returned at once, because the user's answer arrives later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Check if the header list has focus on it or not
     *
     * @return boolean : if the header list Has focus return true else return false
     */
    private boolean isHeaderListFocused() {
        View view = getCurrentFocus();
        // Compares the focused view's id with the header list's, so focus anywhere inside a page
        // counts as not focused.
        return view != null && view.getId() == R.id.header_list;
    }

    /**
     * set the text of all header items to white, so that only the selected one is highlighted afterwards.
     */
    private void whitenHeaderItems() {
        // Only rows currently laid out are children of the ListView, so rows scrolled out of view
        // are not touched here.
        for (int i = 0; i < headerList.getChildCount(); i++) {
            ((TextView) headerList.getChildAt(i).findViewById(R.id.setting_text_view_item)).setTextColor(Color.WHITE);
        }
    }

    /**
     * called by the event bus, closes the settings screen
     *
     * @param event  the back event
     */
    @Subscribe
    public void onBack(BackEvent event) {
        // Bus events may come from any thread, so finish is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // On the remote keys page, Back first leaves appending mode; only a second Back reaches
        // the default handling that closes the screen.
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof RemoteKeysConfigFragment) {
            if (((RemoteKeysConfigFragment) fragment).isAppending()) {
                ((RemoteKeysConfigFragment) fragment).stopAppending();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Checked before any view lookup; the return stops the rest of setup because the activity
        // is already finishing.
        if (AppChannels.INSTANCE.requiresRestart()) {
            // prevent settings from being opened till the user restarts the app
            Toast.makeText(getApplicationContext(), "Settings is not available, You should restart the application", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        shutdownMessageContainer = findViewById(R.id.settings_shutdown_message_container);
        shutdownMessage = findViewById(R.id.settings_shutdown_message);
        // Order must match showSettingsPage: position 0 is the account page, and 7 opens the
        // system settings.
        String[] listItems = {
                getString(R.string.account), getString(R.string.encoding), getString(R.string.subtitles), getString(R.string.remote),
                getString(R.string.remote_config), getString(R.string.updates), getString(R.string.about), getString(R.string.sys_settings)};
        headerList = findViewById(R.id.header_list);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.settings_list_item, listItems);
        // Selection follows D-pad focus moves and only recolors rows; the page changes only on the
        // click listener below.
        headerList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                whitenHeaderItems();
                ((TextView) view.findViewById(R.id.setting_text_view_item)).setTextColor
                        (SettingsActivity.this.getResources().getColor(R.color.color_backgroung_list_setting));
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {
            }
        });
        headerList.setAdapter(adapter);
        headerList.setFocusableInTouchMode(true);
        headerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Row 0 starts checked and selected to match the AccountFragment shown right after.
        headerList.setItemChecked(0, true);
        headerList.setItemsCanFocus(true);
        headerList.setSelection(0);
        replaceFragment(R.id.container, AccountFragment.newInstance());
        headerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                whitenHeaderItems();
                ((TextView) view.findViewById(R.id.setting_text_view_item)).setTextColor
                        (SettingsActivity.this.getResources().getColor(R.color.color_backgroung_list_setting));
                showSettingsPage(position);
            }
        });
    }

    /**
     * The clicked view must be a RadioButton or the cast throws. Player ids are exo 0, vlc 1, ijk
     * 2, easy 3, native 4 and default -1. Unchecked events and unknown view ids change nothing.
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        AppChannels container = AppChannels.INSTANCE;
        switch (view.getId()) {
            case R.id.player_vlc:
                if (checked)
                    container.setPlayer(1);
                break;
            case R.id.player_exo:
                if (checked)
                    container.setPlayer(0);
                break;
            case R.id.player_default:
                if (checked)
                    container.setPlayer(-1);
                break;
            case R.id.player_ijk:
                if (checked)
                    container.setPlayer(2);
                break;
            case R.id.player_easy:
                if (checked)
                    container.setPlayer(3);
                break;
            case R.id.player_native:
                if (checked)
                    container.setPlayer(4);
                break;
            case R.id.encoding_default:
                if (checked)
                    container.setEncoding("default");
                break;
            case R.id.encoding_mpeg:
                if (checked)
                    container.setEncoding("mpeg");
                break;
            case R.id.encoding_hls:
                if (checked)
                    container.setEncoding("hls");
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        sendScreenName("sc_config");
    }

    /**
     * this method will show update fragment to show update progress
     *
     * @param url : the link to the update file
     */
    public void showUpdateFragment(String url) {
        // Continues only when the permission is held; otherwise the request dialog starts and the
        // current page stays. The fragment is shown first, so it exists before downloadUpdate
        // reports progress and the result to it from its own thread.
        if (checkStoragePermission()) {
            Bundle bundle = new Bundle();
            bundle.putString("UPDATE_URL", url);
            UpdateFragment updateFragment = new UpdateFragment();
            updateFragment.setArguments(bundle);
            replaceFragment(R.id.container, updateFragment);
            SplashActivity.downloadUpdate(url, SettingsActivity.this, updateFragment);
        }
    }

    /**
     * @param event called by the event bus, its action is performed on the ui thread
     */
    @Subscribe
    public void onAction(final ActionEvent event) {
        // The action runs on the UI thread whatever thread posted the event.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                event.perform();
            }
        });
    }

    /**
     * Show setting Fragment based on the selected item from the list
     *
     * @param selectedItemPosition : the selected item position
     */
    private void showSettingsPage(int selectedItemPosition) {
        // Positions outside 0 to 7 do nothing. Position 7 opens the device's settings through the
        // standard settings action instead of showing a page.
        switch (selectedItemPosition) {
            case 0:
                replaceFragment(R.id.container, AccountFragment.newInstance());
                break;
            case 1:
                replaceFragment(R.id.container, EncodingFragment.newInstance());
                break;
            case 2:
                replaceFragment(R.id.container, SubtitlesFragment.newInstance());
                break;
            case 3:
                replaceFragment(R.id.container, QRCodeFragment.newInstance());
                break;
            case 4:
                replaceFragment(R.id.container, RemoteKeysConfigFragment.newInstance());
                break;
            case 5:
                replaceFragment(R.id.container, CheckUpdateFragment.newInstance());
                break;
            case 6:
                replaceFragment(R.id.container, AboutFragment.newInstance());
                break;
            case 7:
                Intent intent = new Intent("android.settings.SETTINGS");
                startActivityForResult(intent, 0);
                break;
        }
    }
}
