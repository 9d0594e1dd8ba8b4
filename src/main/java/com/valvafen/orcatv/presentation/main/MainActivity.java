/*
 * Builds the home screen: a clock with French short day and month names, four menu tiles sized
 * from the display height, and a language spinner. Tile clicks open other activities through small
 * listener classes, and focus changes on the tiles and spinner go to MenuFocusListener instances.
 * Otto events reach the @Subscribe methods, which move view work to the UI thread. A notification
 * whose exit key is "true" starts a five-second countdown that closes the app. The showingGroups
 * flag is saved as its inverse under "logo", read back in restoreState, and selects the screen
 * name tracked on resume and pause.
 */
package com.valvafen.orcatv.presentation.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import com.esp.technology.orca.plus.R;
import com.squareup.otto.Subscribe;
import com.valvafen.orcatv.bus.events.BackEvent;
import com.valvafen.orcatv.bus.events.BackToGroupsEvent;
import com.valvafen.orcatv.bus.events.ChannelIndexEvent;
import com.valvafen.orcatv.bus.events.ChannelSelectedEvent;
import com.valvafen.orcatv.bus.events.LogoutEvent;
import com.valvafen.orcatv.bus.events.NotificationEvent;
import com.valvafen.orcatv.data.model.entity.ChannelGroup;
import com.valvafen.orcatv.presentation.EmptyActivity;
import com.valvafen.orcatv.presentation.OrcaTvApplication;
import com.valvafen.orcatv.presentation.base.BaseActivity;
import com.valvafen.orcatv.presentation.livetv.LiveTvActivity;
import com.valvafen.orcatv.presentation.main.adapter.LanguageAdapter;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class MainActivity extends BaseActivity implements GroupOpenListener {
    /**
     * Holds the languages array that both the initial spinner position lookup and
     * LanguageSelectListener index into.
     */
    LanguageAdapter languageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);

        // Overlay that becomes visible only when an exit notification starts the shutdown
        // countdown.
        shutdownContainer = (RelativeLayout) findViewById(R.id.main_shutdown_message_container);
        shutdownMessage = (TextView) findViewById(R.id.main_shutdown_message);

        dateClock = (TextClock) findViewById(R.id.date_id);
        timeClock = (TextClock) findViewById(R.id.time_id);
        dayText = (TextView) findViewById(R.id.day_text_clock);
        monthText = (TextView) findViewById(R.id.month_text_clock);
        // The clocks are plain TextClock widgets, so the shared typeface is set here rather than
        // by a font subclass.
        dateClock.setTypeface(OrcaTvApplication.oswaldSemiBoldTypeface);
        timeClock.setTypeface(OrcaTvApplication.oswaldSemiBoldTypeface);
        // The format setters and the day and month labels are only set from API 17 up; below that
        // the labels keep whatever the layout gives them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

            // kk counts hours 1 to 24, so half past midnight reads 24:30 here until the API 21
            // block below replaces the format.
            timeClock.setFormat24Hour("kk:mm");
            timeClock.setFormat12Hour("hh:mm");

            // Takes the first three letters of today's French weekday name, e.g. "mercredi"
            // becomes "mer".
            dayText.setText(
                    GregorianCalendar.getInstance(TimeZone.getDefault(), Locale.FRENCH).
                            getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.FRENCH).substring(0, 3));
            // Same for the month: "février" becomes "fév", and "mai" stays whole at exactly three
            // letters.
            monthText.setText(
                    GregorianCalendar.getInstance(TimeZone.getDefault(), Locale.FRENCH).
                            getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.FRENCH).substring(0, 3));
        }
        // Runs after the block above on API 21 and later, so these formats replace kk:mm and
        // hh:mm; HH shows half past midnight as 00:30.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            timeClock.setFormat24Hour("HH:mm");
            timeClock.setFormat12Hour(null);
        }
        liveTvImage = (ImageView) findViewById(R.id.live_tv_image);
        favoriteImage = (ImageView) findViewById(R.id.favorite_image);
        configImage = (ImageView) findViewById(R.id.config_image);
        moviesImage = (ImageView) findViewById(R.id.movie_image);
        // Each tile image is the display height divided by 1.7, rounded: a 1080-pixel display
        // gives 635.29, so 635 pixels.
        int tileHeight = (int) Math.round(this.getWindowManager().getDefaultDisplay().getHeight() / 1.7);
        // One params instance is passed to all four images, so every tile gets full width and the
        // same height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, tileHeight);
        liveTvImage.setLayoutParams(params);
        liveTvImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        favoriteImage.setLayoutParams(params);
        favoriteImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        configImage.setLayoutParams(params);
        configImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        moviesImage.setLayoutParams(params);
        moviesImage.setScaleType(ImageView.ScaleType.CENTER_CROP);


        liveTvText = (TextView) findViewById(R.id.liveTv);
        configText = (TextView) findViewById(R.id.config);
        favoriteText = (TextView) findViewById(R.id.favorite);
        moviesText = (TextView) findViewById(R.id.movie);

        languageSpinner = (Spinner) findViewById(R.id.lang_spinner);
        languageArrow = (ImageView) findViewById(R.id.lang_spinner_arrow);
        // Picking a different language here restarts the activity through LanguageSelectListener.
        languageSpinner.setOnItemSelectedListener(new LanguageSelectListener(this));
        languageSpinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (v.hasFocus()) {
                    languageArrow.setImageResource(R.drawable.down_arrow_yellow);
                } else {
                    languageArrow.setImageResource(R.drawable.down_arrow_white);
                }
            }
        });
        languageAdapter = new LanguageAdapter(this);
        languageSpinner.setAdapter(languageAdapter);
        // indexOf gives -1 when the stored language is not in the array; the pos > 0 test leaves
        // that case and index 0 to the spinner's default first item.
        int pos = Arrays.asList(languageAdapter.languages).indexOf(getLanguageManager().getLanguage());
        if (pos > 0) {
            languageSpinner.setSelection(pos);
        }


        tvButton = (FrameLayout) findViewById(R.id.btn_tv);
        moviesButton = (FrameLayout) findViewById(R.id.btn_movies);
        configButton = (FrameLayout) findViewById(R.id.btn_config);
        favoriteButton = (FrameLayout) findViewById(R.id.btn_favorite);
        // Each tile's click opens its own screen through a listener holding this activity.
        favoriteButton.setOnClickListener(new FavoriteClickListener(this));
        tvButton.setOnClickListener(new TvMenuClickListener(this));
        moviesButton.setOnClickListener(new VodClickListener(this));
        configButton.setOnClickListener(new SettingsClickListener(this));

        tvButton.setOnFocusChangeListener(new MenuFocusListener(this));
        favoriteButton.setOnFocusChangeListener(new MenuFocusListener(this));
        moviesButton.setOnFocusChangeListener(new MenuFocusListener(this));
        configButton.setOnFocusChangeListener(new MenuFocusListener(this));

        // A later call on the same view, so the spinner's focus listener is now a
        // MenuFocusListener, the same kind the four tiles use.
        languageSpinner.setOnFocusChangeListener(new MenuFocusListener(this));

        configButton.setFocusable(true);
        moviesButton.setFocusable(true);
        tvButton.setFocusable(true);
        favoriteButton.setFocusable(true);
        // When the isPhone resource is false, the live TV tile starts focused and its focused
        // artwork is set directly.
        if (!this.getResources().getBoolean( R.bool.isPhone)) {
            tvButton.requestFocus();
            liveTvImage.setImageResource(R.drawable.focused_livetv_image);
        }
        logo = (ImageView) findViewById(R.id.logo);
        // A recreated activity reads showingGroups back here; onRestoreInstanceState repeats the
        // same read later in the lifecycle.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    TextClock dateClock;
    TextView dayText;
    TextView monthText;
    TextClock timeClock;
    ImageView liveTvImage;
    ImageView favoriteImage;
    ImageView configImage;
    ImageView moviesImage;
    ImageView logo;
    Spinner languageSpinner;
    private ImageView languageArrow;
    FrameLayout tvButton;
    FrameLayout moviesButton;
    FrameLayout favoriteButton;
    FrameLayout configButton;
    private TextView liveTvText;

    private TextView configText;
    private TextView moviesText;
    private TextView favoriteText;

    /**
     * Time of the previous back press in milliseconds; at 0, now - 2000 is far above it, so the
     * first press never exits.
     */
    private long lastBackPress = 0;
    /**
     * Mirrors the saved "logo" value, the inverse of showingGroups.
     */
    private boolean logoShown;


    @Override
    public void onResume() {
        super.onResume();
        if (showingGroups) {
            OrcaTvApplication.trackScreen("sc_main_groups");
        } else {
            OrcaTvApplication.trackScreen("sc_main");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the inverse of showingGroups; restoreState flips it back, so a saved false
        // restores as false.
        outState.putBoolean("logo", !showingGroups);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreState(savedInstanceState);
    }

    /**
     * Called from onCreate with a non-null bundle and from onRestoreInstanceState; it sets
     * logoShown and showingGroups from the saved flag and tracks sc_main when groups were not
     * showing.
     */
    private void restoreState(Bundle savedInstanceState) {
        // onSaveInstanceState keeps "logo" as the opposite of showingGroups.
        logoShown = savedInstanceState.getBoolean("logo");
        showingGroups = !logoShown;
        if (!showingGroups) {

            OrcaTvApplication.trackScreen("sc_main");
            if (showingGroups) {
                getSupportFragmentManager().beginTransaction().remove((
                        getSupportFragmentManager()).findFragmentByTag(
                        "tv-bottom-menu")).commit();


                showingGroups = false;
                OrcaTvApplication.trackScreen("sc_main");

            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!showingGroups) {
            OrcaTvApplication.trackScreen("sc_main");
        }
    }

    /**
     * False by default, so a fresh start tracks sc_main in onResume.
     */
    private boolean showingGroups = false;

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            long now = Calendar.getInstance().getTimeInMillis();

            // E.g. presses at 10000 and 11500: 9500 < 10000, so super.onBackPressed runs; a second
            // press at 12500 instead gives 10500, not below 10000, and only restarts the window.
            if (now - 2000 < lastBackPress) {
                super.onBackPressed();
            }
            // Updated on every press, including the one that exits, and the toast is shown each
            // time.
            lastBackPress = now;
            Toast.makeText(this, R.string.press_back_again, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void openGroup(ChannelGroup group) {
        Intent intentLive = new Intent(this, LiveTvActivity.class);
        intentLive.putExtra("ID_GROUP", group.getId());
        startActivity(intentLive);
    }

    @Subscribe
    public void onBack(BackEvent backEvent) {
        this.runOnUiThread(new BackEventRunnable(this));
    }

    @Subscribe
    public void onChannelSelected(ChannelSelectedEvent channelSelectedEvent) {
        this.runOnUiThread(new ChannelSelectedRunnable(this, channelSelectedEvent));
    }

    @Subscribe
    public void onChannelIndex(final ChannelIndexEvent channelIndexEvent) {
        this.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    int i = channelIndexEvent.index;
                    if (i >= 0 && i < languageSpinner.getAdapter().getCount()) {
                        languageSpinner.setSelection(i);
                    }
                } catch (Exception e) {
                    return;
                }
            }


        });
    }

    @Subscribe
    public void onBackToGroups(BackToGroupsEvent backToGroupsEvent) {
        this.runOnUiThread(new BackToGroupsRunnable(this, backToGroupsEvent));
    }

    @Subscribe
    public void onLogout(LogoutEvent logoutEvent) {
        startActivity(new Intent(this, EmptyActivity.class));
        finish();
    }

    private RelativeLayout shutdownContainer;
    private TextView shutdownMessage;

    @Subscribe
    public void onNotification(NotificationEvent event) {
        Map<String, String> map = event.data;
        for (final String key : map.keySet()) {
            if (key.contains("exit")) {
                if (map.get(key).equals("true")) {

                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            shutdownContainer.setVisibility(View.VISIBLE);
                            // Five-second countdown that ticks each second; the label shows whole
                            // seconds left by integer division, so 3400 ms left reads as 3.
                            new CountDownTimer(5000, 1000) {

                                public void onTick(long millisUntilFinished) {
                                    shutdownMessage.
                                            setText(getString(R.string.close)
                                                    + millisUntilFinished / 1000
                                                    + getString(R.string.sec));
                                }

                                public void onFinish() {
                                    // finishAffinity is called on the activity from API 16 and
                                    // through ActivityCompat before that; both branches then end
                                    // the process with System.exit(1).
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        MainActivity.this.finishAffinity();
                                        System.exit(1);

                                    } else {
                                        ActivityCompat.finishAffinity(MainActivity.this);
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

    // Shows the focused artwork on whichever menu tile currently holds focus.
    void updateMenuImages() {
        if (tvButton.hasFocus()) {
            liveTvImage.setImageResource(R.drawable.focused_livetv_image);
        } else {
            liveTvImage.setImageResource(R.drawable.live_tv);
        }
        if (favoriteButton.hasFocus()) {
            favoriteImage.setImageResource(R.drawable.focused_favorite_image);
        } else {
            favoriteImage.setImageResource(R.drawable.favorite_image);
        }
        if (moviesButton.hasFocus()) {
            moviesImage.setImageResource(R.drawable.focused_movie_image);
        } else {
            moviesImage.setImageResource(R.drawable.movies_image);
        }
        if (configButton.hasFocus()) {
            configImage.setImageResource(R.drawable.focused_config_image);
        } else {
            configImage.setImageResource(R.drawable.account_image);
        }
        // The language spinner shares this listener, so its arrow follows its focus here.
        if (languageSpinner.hasFocus()) {
            languageArrow.setImageResource(R.drawable.down_arrow_yellow);
        } else {
            languageArrow.setImageResource(R.drawable.down_arrow_white);
        }
    }
}
