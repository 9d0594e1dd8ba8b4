/*
 * Runs the live TV screen for a remote control: it plays the selected channel in a player fragment
 * and shows a sliding left menu with the channel list and a group strip. Over the player it lays
 * channel info, EPG, history, search, a time-shift picker and a network speed readout. The
 * selection lives in channelState, and the list adapters mirror it through focusedIndex and
 * playingPosition, while onKeyDown, not view focus, drives most navigation. Most playback paths
 * call createPlayer, showFragment, setUrl and onResume in that order, and the channel paths then
 * post delayedLoadRunnable to record history and load EPG 500 ms later. Timed runnables on
 * mainHandler hide the info panel and menus, and bus events can move the playing row, close
 * overlays, swap the player or close the app.
 */
package com.valvafen.orcatv.presentation.livetv;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.esp.technology.orca.plus.R;
import com.squareup.otto.Subscribe;
import com.szugyi.circlemenu.view.CircleImageView;
import com.szugyi.circlemenu.view.CircleLayout;
import com.transitionseverywhere.Slide;
import com.valvafen.orcatv.core.epg.EpgCallback;
import com.valvafen.orcatv.core.epg.EpgData;
import com.valvafen.orcatv.core.epg.EpgInfo;
import com.valvafen.orcatv.core.epg.EpgLoader;
import com.valvafen.orcatv.bus.events.BackEvent;
import com.valvafen.orcatv.bus.events.ChannelEvent;
import com.valvafen.orcatv.bus.events.NotificationEvent;
import com.valvafen.orcatv.core.history.ChannelHistory;
import com.valvafen.orcatv.data.AppChannels;
import com.valvafen.orcatv.data.local.channel.LiveChannel;
import com.valvafen.orcatv.data.local.group.GroupInfoBuilder;
import com.valvafen.orcatv.data.local.group.SpecialGroupMarker;
import com.valvafen.orcatv.data.model.entity.Channel;
import com.valvafen.orcatv.data.model.entity.ChannelGroup;
import com.valvafen.orcatv.data.model.entity.ChannelGuide;
import com.valvafen.orcatv.presentation.OrcaTvApplication;
import com.valvafen.orcatv.presentation.base.BaseActivity;
import com.valvafen.orcatv.presentation.livetv.adapter.ChannelHistoryAdapter;
import com.valvafen.orcatv.presentation.livetv.adapter.ChannelListAdapter;
import com.valvafen.orcatv.presentation.livetv.adapter.ChannelSearchAdapter;
import com.valvafen.orcatv.presentation.livetv.adapter.ChannelNameComparator;
import com.valvafen.orcatv.presentation.livetv.adapter.FavoriteComparator;
import com.valvafen.orcatv.presentation.livetv.adapter.GroupNameAdapter;
import com.valvafen.orcatv.presentation.livetv.adapter.ReverseNameComparator;
import com.valvafen.orcatv.presentation.livetv.adapter.SelectionProvider;
import com.valvafen.orcatv.presentation.players.EasyPlayer;
import com.valvafen.orcatv.presentation.players.ExoPlayerFragment;
import com.valvafen.orcatv.presentation.players.PlayerVlc;
import com.valvafen.orcatv.presentation.players.VideoPlayer;
import com.valvafen.orcatv.presentation.players.defaultplayer.BasePlayer;
import com.valvafen.orcatv.presentation.players.ijkplayer.IjkPlayerFragment;
import com.valvafen.orcatv.presentation.settings.SettingsActivity;
import com.valvafen.orcatv.presentation.settings.config.RemoteKeysConfig;

import io.paperdb.Paper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements OnFocusChangeListener only for the six time-shift buttons, which showTimeShiftMenu
 * registers with this activity.
 */
public class LiveTvActivity extends BaseActivity implements View.OnFocusChangeListener {
    public ListView channelList;
    private TextView groupName;
    public ChannelListAdapter channelListAdapter;
    /**
     * Shared selection state. selectedGroup and selectedChannel move with the cursor. The play
     * paths call setDefaultChannelAt, and isSameChannel and time shift read defaultChannel. source
     * is the guide whose groups and channels the index math uses.
     */
    public GroupChannelSelection channelState;
    EditText searchEdit;
    /**
     * A new one is built on each enterSearchMode, and it is null until the first search, which
     * afterTextChanged checks before filtering.
     */
    ChannelSearchAdapter searchAdapter;
    /**
     * createPlayer replaces this on every channel change, and it is null until the first one, so
     * calls on it outside the play paths sit in try blocks.
     */
    VideoPlayer player;
    /**
     * Set while the code dialog is open, so digit keys don't start a channel number behind it. The
     * dialog's dismiss listener clears it.
     */
    boolean numberInputBlocked;
    /**
     * Its tag marks number entry. It is non-null from the first digit until hideInfoRunnable acts
     * on the typed number and clears it.
     */
    TextView itemName;
    TextView itemIndex;
    RelativeLayout shutdownMessageContainer;
    RelativeLayout timeShiftContainer;
    CircleLayout circleLayout;
    CircleImageView fiveMinutes;
    CircleImageView fifteenMinutes;
    CircleImageView thirtyMinutes;
    CircleImageView oneHour;
    CircleImageView twoHours;
    CircleImageView threeHours;
    TextView bottomMenuGroupName;
    TextView shutdownMessage;
    private TextClock currentTime;
    private TextClock currentSeconds;
    private TextClock currentDate;
    View infoLayout;
    View infoView;
    TextView currentDescription;
    TextView nextDescription;
    /**
     * The pending EPG load, kept so the next channel change can remove it from epgHandler before
     * it runs.
     */
    EpgData epgData;
    /**
     * Player type override. -1 means each channel's own type is used. The value stays -1 until
     * onResume first reads the setting.
     */
    private int playerType = -1;
    private String playerSetting;
    TextView programStartTime;
    TextView programStopTime;
    TextView programName;
    TextView programStartTimeLayout;
    TextView programStopTimeLayout;
    TextView nextProgramStartTimeLayout;
    TextView nextProgramStopTimeLayout;
    TextView programNameLayout;
    TextView nextProgramNameLayout;
    ProgressBar progressBar;
    TextView internetSpeed;
    View historyLayout;
    /**
     * The history list that the history panel shows. It is re-read after each recorded channel,
     * and on resume from a background thread.
     */
    List<Channel> channels;
    View leftMenu;
    Slide leftMenuSlide;
    Slide infoSlide;
    /**
     * Shown in place of the channel list while the selected group is locked.
     */
    public ImageView lockImage;
    ImageView historyButton;
    LinearLayout beinGroupList;
    private ImageButton beinGroupListSelectLeft;
    private ImageButton beinGroupListSelectRight;
    /**
     * Adapter of the horizontal group strip. Its selectedIndex and focusedIndex are set by hand
     * whenever the group changes.
     */
    public GroupNameAdapter groupsAdapter;
    RecyclerView groupNameList;
    RecyclerView historyRecyclerView;
    ChannelHistoryAdapter historyAdapter;
    private GridLayoutManager historyLayoutManager;
    private View aspectRatioLayout;
    private RelativeLayout liveTvListGroupContainer;
    private LinearLayout groupNameContainer;
    private LinearLayout currentDateContainer;
    /**
     * Remote key mapping read in onResume. While it is null, onKeyDown keeps its default keys.
     */
    RemoteKeysConfig settings;
    private int leftMenuWidth;
    /**
     * Hides both the group strip and the left menu. hideMenuRunnable below hides only the menu and
     * leaves the strip as it is.
     */
    Runnable hideMenusRunnable;
    Runnable hideMenuRunnable;
    private Runnable focusListRunnable;

    /**
     * Last counter readings for the speed readout, one per source. Each tick shows the difference
     * from the stored reading, and since they start at 0, the first tick shows the whole counter
     * since boot.
     */
    final double[] rxMobileBytes = new double[1];
    final double[] rxTotalBytes = new double[1];
    float menuAlpha = -1F;
    /**
     * These handlers are made while the activity is built on the main thread, so their tasks run
     * there and may touch views.
     */
    Handler mainHandler = new Handler();
    Handler epgHandler = new Handler();
    Handler channelHandler = new Handler();

    /**
     * Posted 500 ms after a channel starts. The play paths remove any earlier post first, so
     * zapping through channels records only the one the user stays on.
     */
    Runnable delayedLoadRunnable = new Runnable() {
        @Override
        public void run() {
            Channel channel = channelState.selectedChannel;
            if (channel != null) {
                // The channel goes into history first, then the local list is re-read so the
                // history panel includes it.
                ChannelHistory.add(channel);
                channels = ChannelHistory.getChannels();
                // Old programme text is cleared first, so a channel without EPG shows nothing stale.
                programName.setText("");
                programStartTime.setText("");
                programStopTime.setText("");
                currentDescription.setText("");
                nextDescription.setText("");
                progressBar.setVisibility(View.INVISIBLE);
                // Every channel that reaches here must be a LiveChannel, and hasEpg decides
                // whether a guide load is queued at all.
                if (((LiveChannel) channel).hasEpg) {
                    // The earlier load is cancelled, so quick zapping loads EPG for the last
                    // channel only, 500 ms after it was picked.
                    if (epgData != null) {
                        epgHandler.removeCallbacks(epgData);
                    }
                    // EpgLoader is posted to epgHandler as a Runnable. Both callbacks switch to
                    // the UI thread before they touch views.
                    epgData = new EpgLoader(new EpgCallback() {
                        @Override
                        public void onLoaded(final EpgInfo info) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showProgramInfo(info);
                                }
                            });
                        }

                        @Override
                        public void onFailure() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    programName.setText("");
                                    currentDescription.setText("");
                                    nextDescription.setText("");
                                    nextProgramNameLayout.setText("");
                                    nextProgramStartTimeLayout.setText("");
                                    nextProgramStopTimeLayout.setText("");
                                }
                            });
                        }
                    }, "" + channel.getId(), channel.getName());
                    epgHandler.postDelayed(epgData, 500L);
                }
                // Runs for channels with and without EPG. The channel's index is passed as the
                // position, which is shown as index plus one.
                showChannelInfo(channel.getIndex(), channel);
            }
        }
    };

    /**
     * Pseudo-group for search, built at construction from every channel with type -2.
     * enterSearchMode refills its channel list from the new search adapter.
     */
    public ChannelGroup groupsSource;
    /**
     * The group the channel list shows while search mode makes groupsSource the selected group.
     */
    private ChannelGroup listedGroup;

    /**
     * Filters the search adapter on every edit. enterSearchMode registers it and exitSearchMode
     * removes it.
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (searchAdapter != null) {
                searchAdapter.getFilter().filter(s);
            }
        }
    };

    /**
     * scheduleAutoHideInfo posts this 7 s after the last trigger. It closes both info views first
     * and then acts on any typed channel number.
     */
    Runnable hideInfoRunnable = new Runnable() {
        @Override
        public void run() {
            infoLayout.setVisibility(View.GONE);
            infoView.setVisibility(View.GONE);
            // A typed number is 1-based among all channels: "3" plays the channel at index 2, and
            // a number outside 1..count is ignored.
            if (itemName.getTag() != null) {
                try {
                    int number = Integer.parseInt(itemIndex.getText().toString());
                    List<Channel> allChannels = channelState.source.getAllChannels();
                    if (number > 0 && number <= allChannels.size()) {
                        channelState.selectedChannel = allChannels.get(number - 1);
                        playSelectedChannel();
                        scrollToSelected();
                    }
                } catch (Exception e) {
                    // A parse failure on the number text is only logged. The tag is still cleared
                    // below, which ends the entry.
                    e.printStackTrace();
                }
            }
            // With the tag cleared, the next digit starts a new number instead of appending.
            itemName.setTag(null);
        }
    };

    /**
     * Carries only programInfoRunnable, so removing callbacks here never cancels other delayed
     * work.
     */
    Handler programHandler = new Handler();

    /**
     * Shows the programme name and times. showChannelInfo and showProgramInfo post it 100 ms
     * later, and each removes an earlier post first.
     */
    Runnable programInfoRunnable = new Runnable() {
        @Override
        public void run() {
            programName.setVisibility(View.VISIBLE);
            programStartTime.setVisibility(View.VISIBLE);
            programStopTime.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Runs before onCreate, so AppChannels must already hold a channel guide when the activity is
     * instantiated.
     */
    public LiveTvActivity() {
        GroupInfoBuilder infoBuilder = new GroupInfoBuilder();
        infoBuilder.type = -2;
        groupsSource = infoBuilder
                .setChannels(AppChannels.getChannelGuide().getAllChannels())
                .build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onSaveInstanceState always stores 1, so a recreated activity ends the whole process here
        // instead of restoring, and super.onCreate is never reached on that path.
        if (savedInstanceState != null) {
            int val = savedInstanceState.getInt("SavedInstance");
            if (val > 0) {
                try {
                    finishActivity(0);
                } catch (Exception e) {
                }
                try {
                    // killProcess ends the process. System.exit and the return are reached only if
                    // it does not.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(10);
                    return;
                } catch (Exception e) {
                    return;
                }
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_tv);
        channelList = findViewById(R.id.list_item);
        // onKeyDown drives the list: it must not take focus and swallow OK
        channelList.setFocusable(false);
        groupName = findViewById(R.id.group_name);
        searchEdit = findViewById(R.id.search);
        leftMenu = findViewById(R.id.left_menu);
        // Raises the left menu above the player container so it draws on top.
        leftMenu.bringToFront();
        infoView = findViewById(R.id.info);
        infoLayout = findViewById(R.id.info_layout);
        lockImage = findViewById(R.id.lock_image);
        itemName = findViewById(R.id.item_name);
        itemIndex = findViewById(R.id.item_index);
        currentDateContainer = findViewById(R.id.current_date_container);
        internetSpeed = findViewById(R.id.internet_speed);
        timeShiftContainer = findViewById(R.id.time_shift_container);
        circleLayout = findViewById(R.id.circle_layout);
        fiveMinutes = findViewById(R.id.five_minutes);
        fifteenMinutes = findViewById(R.id.fifteen_minutes);
        thirtyMinutes = findViewById(R.id.thirty_minutes);
        oneHour = findViewById(R.id.one_hour);
        twoHours = findViewById(R.id.two_hours);
        threeHours = findViewById(R.id.three_hours);
        liveTvListGroupContainer = findViewById(R.id.live_tv_list_group_container);
        // An empty click listener makes the container clickable, so clicks on it stop there
        // instead of passing to views beneath.
        liveTvListGroupContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }); // do nothing.
        // TextClock and isDestroyed need API 17, so the clocks and the speed readout only start on
        // that level and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Log.d("DATE CONTAINER", "TIME");
                currentTime = findViewById(R.id.current_time);
                currentSeconds = findViewById(R.id.current_sec);
                currentDate = findViewById(R.id.current_date);
                // kk gives hours 1 to 24. On Lollipop and above the 24-hour pattern becomes HH, 00
                // to 23, and the null 12-hour pattern makes TextClock use the 24-hour one in
                // either mode.
                currentTime.setFormat24Hour("kk:mm");
                currentTime.setFormat12Hour("hh:mm");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    currentTime.setFormat12Hour(null);
                    currentTime.setFormat24Hour("HH:mm");
                }
                // The seconds clock shows only a colon and the seconds, e.g. ":07" beside "20:15".
                currentSeconds.setFormat12Hour(null);
                currentSeconds.setFormat24Hour(":ss");
                currentTime.setTypeface(OrcaTvApplication.typeface);
                currentSeconds.setTypeface(OrcaTvApplication.typeface);
                final Handler speedHandler = new Handler();
                // Every second the speed is recomputed from the mobile counter when a mobile
                // network is active, and from the total counter otherwise. The task reposts itself
                // each time until the activity is destroyed.
                speedHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isMobileNetworkConnected(LiveTvActivity.this)) {
                            updateMobileSpeed();
                        } else {
                            updateTotalSpeed();
                        }
                        if (!isDestroyed()) speedHandler.postDelayed(this, 1000L);
                    }
                }, 1000L);
            } catch (Exception ex) {
                Log.d("DATE CONTAINER", "ERROR");
                currentDate.setVisibility(View.GONE);
                currentTime.setVisibility(View.GONE);
                currentSeconds.setVisibility(View.GONE);
                internetSpeed.setVisibility(View.GONE);
                currentDateContainer.setVisibility(View.GONE);
            }
        }
        programStartTime = findViewById(R.id.program_start_time);
        programStopTime = findViewById(R.id.program_stop_time);
        programName = findViewById(R.id.program_name);
        bottomMenuGroupName = findViewById(R.id.bottom_menu_group_name);
        currentDescription = findViewById(R.id.current_description);
        nextDescription = findViewById(R.id.next_description);
        programStartTimeLayout = findViewById(R.id.program_start_time_layout);
        programStopTimeLayout = findViewById(R.id.program_stop_time_layout);
        nextProgramStartTimeLayout = findViewById(R.id.next_program_start_time_layout);
        nextProgramStopTimeLayout = findViewById(R.id.next_program_stop_time_layout);
        programNameLayout = findViewById(R.id.program_name_layout);
        nextProgramNameLayout = findViewById(R.id.next_program_name_layout);
        historyButton = findViewById(R.id.history_button);
        historyLayout = findViewById(R.id.history_layout);
        historyRecyclerView = findViewById(R.id.history_recyclerView);
        // The history grid's span count comes from a resource, so each screen configuration can
        // set its own.
        int historyRows = getResources().getInteger(R.integer.history_rows);
        this.historyLayoutManager = new GridLayoutManager(this, historyRows);
        historyRecyclerView.setLayoutManager(this.historyLayoutManager);
        groupNameList = findViewById(R.id.group_name_list);
        beinGroupList = findViewById(R.id.bein_group_list);
        List<ChannelGroup> groups = AppChannels.getChannelGuide().getGroups();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // INDEX_GROUP, default 0, sets the strip's scroll position, selected item and focused
        // item, so it must be a valid index into the guide's group list.
        linearLayoutManager.scrollToPositionWithOffset(getIntent().getIntExtra("INDEX_GROUP", 0), 0);
        groupNameList.setLayoutManager(linearLayoutManager);
        groupsAdapter = new GroupNameAdapter(this, groups);
        groupNameList.setAdapter(groupsAdapter);
        groupsAdapter.selectedIndex = getIntent().getIntExtra("INDEX_GROUP", 0);
        groupsAdapter.focusedIndex = getIntent().getIntExtra("INDEX_GROUP", 0);
        groupsAdapter.notifyDataSetChanged();
        beinGroupListSelectLeft = findViewById(R.id.bein_group_list_select_left);
        beinGroupListSelectRight = findViewById(R.id.bein_group_list_select_right);
        progressBar = findViewById(R.id.progress_bar);
        aspectRatioLayout = findViewById(R.id.aspect_ratio_layout);
        shutdownMessageContainer = findViewById(R.id.live_tv_shutdown_message_container);
        shutdownMessage = findViewById(R.id.live_tv_shutdown_message);

        aspectRatioLayout.setFocusable(false);
        aspectRatioLayout.setFocusableInTouchMode(false);

        // A click anywhere on the aspect-ratio overlay dismisses it. It is kept unfocusable so
        // remote keys still reach the activity.
        aspectRatioLayout.setOnClickListener(v -> aspectRatioLayout.setVisibility(View.GONE));
        ImageView searchBtn = findViewById(R.id.search_button);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterSearchMode();
            }
        });
        ImageView settingsBtn = findViewById(R.id.settings_button);
        settingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LiveTvActivity.this, SettingsActivity.class));
            }
        });
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button toggles the panel. Opening it builds a fresh adapter over the current
                // history list, so recent additions appear.
                if (isHistoryShown()) {
                    hideHistory();
                } else {
                    historyLayout.setVisibility(View.VISIBLE);
                    historyLayout.bringToFront();
                    historyAdapter = new ChannelHistoryAdapter(LiveTvActivity.this, channels);
                    historyRecyclerView.setAdapter(historyAdapter);
                }
            }
        });
        beinGroupListSelectRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRight(leftMenu);
            }
        });
        beinGroupListSelectLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectLeft(leftMenu);
            }
        });
        groupNameContainer = findViewById(R.id.group_name_container);
        ImageButton beinLeftArrow = findViewById(R.id.bein_left_arrow);
        ImageButton beinRightArrow = findViewById(R.id.bein_right_arrow);
        // A click on the group label toggles the strip and raises it above the other views when it
        // opens.
        groupName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGroupListVisible()) {
                    beinGroupList.setVisibility(View.GONE);
                    return;
                }
                beinGroupList.setVisibility(View.VISIBLE);
                beinGroupList.bringToFront();
            }
        });
        beinLeftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectLeft(leftMenu);
            }
        });
        beinRightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectRight(leftMenu);
            }
        });
        this.channels = ChannelHistory.getChannels();
        // ID_GROUP picks the starting group, with -1 when absent, and getGroup must return a group
        // for it. Its first channel, if any, becomes the starting channel, so an empty group
        // starts with none.
        int groupId = getIntent().getIntExtra("ID_GROUP", -1);
        ChannelGroup defaultGroup = AppChannels.getChannelGuide().getGroup(groupId);
        Channel defaultChannel = null;
        if (defaultGroup.getChannelCount() != 0) {
            defaultChannel = defaultGroup.getChannels().get(0);
        }
        ChannelGuide guide = AppChannels.getChannelGuide();
        this.channelState = new GroupChannelSelection(guide, defaultGroup, defaultChannel);
        // The list is filled before the player starts, so channelListAdapter already exists when
        // the play paths update it.
        refreshChannelList();
        this.leftMenuSlide = new Slide(Gravity.START);
        leftMenuSlide.addTarget(R.id.left_menu);
        this.infoSlide = new Slide(Gravity.BOTTOM);
        infoSlide.addTarget(R.id.info);
        hideMenusRunnable = new Runnable() {
            @Override
            public void run() {
                beinGroupList.setVisibility(View.GONE);
                leftMenu.setVisibility(View.GONE);
            }
        };
        hideMenuRunnable = new Runnable() {
            @Override
            public void run() {
                leftMenu.setVisibility(View.GONE);
            }
        };
        focusListRunnable = new Runnable() {
            @Override
            public void run() {
                channelList.requestFocus();
            }
        };
        // the player chosen in the settings applies from the first channel on
        this.playerType = AppChannels.getPlayerType();
        // The player starts only when the starting group has channels or a channel is set. With
        // neither, no player exists until the first play.
        if (this.channelState.selectedGroup.getChannels().size() > 0 || this.channelState.selectedChannel != null) {
            leftMenuWidth = (int) getResources().getDimension(R.dimen.bein_left_menu_width);
            // selectedChannel must be set when the group has channels, because its player type is
            // read here.
            createPlayer(channelState.selectedChannel.getPlayerType());
            showFragment((Fragment) this.player);
            player.setUrl(this.channelState.selectedChannel.getUrl());
            player.onResume();
            // Same delayed step as the play paths: history and EPG follow 500 ms after playback
            // starts.
            channelHandler.postDelayed(this.delayedLoadRunnable, 500L);
            scheduleAutoHideInfo();
        }
        liveTvListGroupContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This flag is read at the top of onCreate, and the value is always 1.
        outState.putInt("SavedInstance", 1);
    }

    /**
     * A missing service or no active network counts as not mobile.
     */
    public static boolean isMobileNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = null;
        if (cm != null) {
            ni = cm.getActiveNetworkInfo();
        }
        // Example: with Wi-Fi active this returns false, so the speed readout uses the total
        // counter.
        if (ni == null || !ni.isConnected() || ni.getType() != ConnectivityManager.TYPE_MOBILE) {
            return false;
        }
        return true;
    }

    final void hideTimeShift() {
        timeShiftContainer.setVisibility(View.GONE);
    }

    /**
     * Builds a new adapter for selectedGroup on each call, so sort mode, focus and playing row
     * start from the adapter's defaults. Callers set focusedIndex and playingPosition afterwards.
     */
    public final void refreshChannelList() {
        try {
            this.channelListAdapter = new ChannelListAdapter(this);
            ChannelListAdapter adapter = this.channelListAdapter;
            List<Channel> groupChannels = channelState.selectedGroup.getChannels();
            // The adapter holds its own copy, so later changes to the group's list do not alter
            // the rows until the next refresh.
            adapter.channels = new ArrayList<>();
            adapter.channels.addAll(groupChannels);
            adapter.sortedChannels.clear();
            // sortMode 0 keeps group order and leaves sortedChannels empty. 1, 2 and 3 sort a copy
            // with ChannelNameComparator, ReverseNameComparator and FavoriteComparator. Other
            // values sort with a null comparator, which Collections.sort takes as natural
            // ordering.
            if (adapter.sortMode != 0 && adapter.channels != null) {
                adapter.sortedChannels.addAll(adapter.channels);
                Comparator<Channel> comparator;
                switch (adapter.sortMode) {
                    case 1:
                        comparator = new ChannelNameComparator(adapter);
                        break;
                    case 2:
                        comparator = new ReverseNameComparator(adapter);
                        break;
                    case 3:
                        comparator = new FavoriteComparator(adapter);
                        break;
                    default:
                        comparator = null;
                        break;
                }
                Collections.sort(adapter.sortedChannels, comparator);
            }
            adapter.notifyDataSetChanged();
            // The group name is trimmed before display.
            groupName.setText(this.channelState.selectedGroup.getName().trim());
            channelList.setAdapter(this.channelListAdapter);
            // Every group must be a SpecialGroupMarker. A locked one hides the rows behind the
            // lock image and asks for its code at once.
            if (((SpecialGroupMarker) this.channelState.selectedGroup).locked) {
                channelList.setVisibility(View.GONE);
                lockImage.setVisibility(View.VISIBLE);
                showPasswordDialog();
            } else {
                channelList.setVisibility(View.VISIBLE);
                lockImage.setVisibility(View.GONE);
                channelList.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays channelState.selectedChannel and makes its own group the selected group. The channel's
     * getIndex becomes both the playing and the focused row of the current adapter.
     */
    public final void playSelectedChannel() {
        menuAlpha = 0;
        Channel selectedChannel = this.channelState.selectedChannel;
        this.channelState.selectedGroup = selectedChannel.getGroup();
        this.channelState.setDefaultChannelAt(selectedChannel.getIndex());
        this.channelListAdapter.playingPosition = selectedChannel.getIndex();
        this.channelListAdapter.focusedIndex = selectedChannel.getIndex();
        this.channelListAdapter.notifyDataSetChanged();
        createPlayer(selectedChannel.getPlayerType());
        showFragment((Fragment) player);
        player.setUrl(selectedChannel.getUrl());
        player.onResume();
        // Any pending delayed load is removed before the new post, so only one is pending per
        // play.
        channelHandler.removeCallbacks(this.delayedLoadRunnable);
        channelHandler.postDelayed(this.delayedLoadRunnable, 500L);
        if (isGroupListVisible()) {
            beinGroupList.setVisibility(View.GONE);
        }
        // The loading bar appears only while the menu is closed.
        if (!isLeftMenuVisible()) {
            showLoading(true);
        }
        scheduleAutoHideInfo();
        // A play from search results also closes the menus and leaves search mode.
        if (channelList.getAdapter() instanceof ChannelSearchAdapter) {
            postHideMenus();
        }
        if (searchEdit.getVisibility() == View.VISIBLE) {
            exitSearchMode();
        }
    }

    /**
     * The string is handed to player.setUrl as given, with player type 0 unless a stored override
     * wins in createPlayer. Time shift uses this, so the selection stays on the current channel.
     */
    public final void playUrl(String url) {
        Channel selectedChannel = this.channelState.selectedChannel;
        this.channelState.selectedGroup = selectedChannel.getGroup();
        this.channelState.setDefaultChannelAt(selectedChannel.getIndex());
        this.channelListAdapter.playingPosition = selectedChannel.getIndex();
        this.channelListAdapter.focusedIndex = selectedChannel.getIndex();
        this.channelListAdapter.notifyDataSetChanged();
        // No delayedLoadRunnable is posted, so history and EPG stay as they were for the channel
        // being shifted.
        createPlayer(0);
        showFragment((Fragment) player);
        player.setUrl(url);
        player.onResume();
    }

    /**
     * Moves the selection into the group with id -3200 at indexOfChannel, which must be a valid
     * index there. Plays url with the channel's player type and records the channel in
     * history.
     */
    public final void switchToChannelAt(Channel channel, int indexOfChannel, String url) {
        menuAlpha = 0;
        ChannelGroup selectedGroup = AppChannels.getChannelGuide().getGroup(-3200);
        this.channelState.selectedGroup = selectedGroup;
        this.channelState.selectedChannel = this.channelState.selectedGroup.getChannels().get(indexOfChannel);
        this.channelState.setDefaultChannelAt(indexOfChannel);
        this.channelListAdapter.playingPosition = indexOfChannel;
        this.channelListAdapter.focusedIndex = indexOfChannel;
        this.channelListAdapter.notifyDataSetChanged();
        createPlayer(channel.getPlayerType());
        showFragment((Fragment) player);
        player.setUrl(url);
        player.onResume();
        // History is recorded here directly, because this path posts no delayedLoadRunnable. The
        // EPG and the channel banner are therefore not refreshed on this path.
        ChannelHistory.add(channel);
        this.channels = ChannelHistory.getChannels();
        if (!isLeftMenuVisible()) {
            showLoading(true);
        }
        scheduleAutoHideInfo();
    }

    /**
     * In search mode, indexOfChannel indexes searchAdapter.channels, and that match plays at once.
     * Otherwise it only moves the selection within selectedGroup and plays nothing.
     */
    public final void selectChannelAt(int indexOfChannel) {
        if (channelList.getAdapter() instanceof ChannelSearchAdapter) {
            Channel channel = searchAdapter.channels.get(indexOfChannel);
            playChannel(channel);
            postHideMenus();
            return;
        }
        this.channelState.selectedChannel = this.channelState.selectedGroup.getChannels().get(indexOfChannel);
    }

    /**
     * Unlike playSelectedChannel, this always shows the loading bar and leaves the search state alone.
     */
    public final void playChannel(Channel channel) {
        menuAlpha = 0;
        this.channelState.selectedGroup = channel.getGroup();
        this.channelState.setDefaultChannelAt(channel.getIndex());
        this.channelListAdapter.playingPosition = channel.getIndex();
        this.channelListAdapter.focusedIndex = channel.getIndex();
        this.channelListAdapter.notifyDataSetChanged();
        createPlayer(channel.getPlayerType());
        showFragment((Fragment) player);
        player.setUrl(channel.getUrl());
        player.onResume();
        channelHandler.removeCallbacks(this.delayedLoadRunnable);
        channelHandler.postDelayed(this.delayedLoadRunnable, 500L);
        showLoading(true);
        scheduleAutoHideInfo();
    }

    /**
     * Plays the channel at position in the displayed list.
     */
    public final void playChannel(int position) {
        playChannel(channelListAdapter.getItem(position));
    }

    /**
     * position is a row of the displayed adapter, which may be sorted, so getItem maps the row to
     * its channel instead of the group's list.
     */
    public final void focusChannel(int position) {
        this.channelState.selectedChannel = channelListAdapter.getItem(position);
        channelListAdapter.focusedIndex = position;
        channelListAdapter.notifyDataSetChanged();
    }

    /**
     * The group whose channels the list shows: the selected group.
     */
    public final ChannelGroup getDisplayedGroup(Channel channel) {
        return this.channelState.selectedGroup;
    }

    /**
     * A favourite listed outside its own group plays in the favourites group, at its row there.
     */
    public final void onFavoriteChannelClick(Channel channel, int position, int positionInParent) {
        switchToChannelAt(channel, position, channel.getUrl());
    }

    /**
     * A click on the group strip opens that group in the channel list, as left and right do.
     */
    public final void onGroupClick(int position) {
        // Positions from the strip index source's group list, so both lists must keep the same
        // order.
        this.channelState.selectedGroup = this.channelState.source.getGroups().get(position);
        // resolveSelectedChannel runs after the group change and before the list is rebuilt for
        // it.
        channelState.resolveSelectedChannel();
        refreshChannelList();
        groupsAdapter.selectedIndex = position;
        groupsAdapter.focusedIndex = position;
        groupsAdapter.notifyDataSetChanged();
        beinGroupList.setVisibility(View.GONE);
    }

    public final void onHistoryChannelClick(Channel channel) {
        playChannel(channel);
    }

    /**
     * Only builds the player; callers then show its fragment, set the URL and resume it. Example:
     * a stored setting of 1 with a channel of type 0 builds PlayerVlc. With no setting, type 0
     * below API 17 builds BasePlayer.
     */
    private void createPlayer(int playerType) {
        // A stored override replaces the requested type for every channel.
        if (this.playerType != -1) {
            playerType = this.playerType;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 && playerType == 0) {
            playerType = 4;
        }
        if (playerType == 0) {
            player = new ExoPlayerFragment();
            return;
        }
        if (playerType == 1) {
            player = new PlayerVlc();
            return;
        }
        if (playerType == 2) {
            // For types 2 and 4, a current player of the same kind is stopped first; a fresh
            // instance then replaces the current player, whatever its kind.
            if (player != null) {
                if (player instanceof IjkPlayerFragment) {
                    ((IjkPlayerFragment) player).onStop();
                    player = null;
                }
            }
            player = new IjkPlayerFragment();
            return;
        }
        if (playerType == 3) {
            player = new EasyPlayer();
            return;
        }
        if (playerType == 4) {
            if (player != null) {
                if (player instanceof BasePlayer) {
                    ((BasePlayer) player).onStop();
                    player = null;
                }
            }
            player = new BasePlayer();
            return;
        }
        // Any other value, such as 5 or -2, falls back to PlayerVlc.
        player = new PlayerVlc();
    }

    /**
     * Rebuilds the player for the selected channel, as needed after an override change. If
     * createPlayer throws, the old player keeps running and nothing else changes.
     */
    public final void restartPlayer() {
        Channel currentChannel = this.channelState.selectedChannel;
        try {
            createPlayer(currentChannel.getPlayerType());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        showFragment((Fragment) player);
        player.setUrl(currentChannel.getUrl());
        player.onResume();
        mainHandler.removeCallbacks(this.hideInfoRunnable);
        menuAlpha = 0;
        scheduleAutoHideInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        OrcaTvApplication.trackScreen("sc_tv");
        // History is read off the main thread. channels is assigned when that read finishes, so
        // the panel may show the older list until then.
        new Thread(new Runnable() {
            @Override
            public void run() {
                channels = ChannelHistory.getChannels();
            }
        }).start();
        this.playerType = AppChannels.getPlayerType();
        this.playerSetting = AppChannels.getPlayerSetting();
        // Paper returns null when nothing is stored under this key, and onKeyDown then uses its
        // default keys.
        this.settings = Paper.book().read("remote_keys_config");
        // player is null when onCreate started none, hence the catch.
        try {
            player.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With a null anchor the popup hangs off the list. Item 0 toggles the favourite, and item 1
     * opens time shift and is added only when the channel supports it.
     */
    public final void showChannelMenu(View anchor, final Channel channel) {
        PopupMenu popup = new PopupMenu(this, anchor != null ? anchor : channelList);
        popup.getMenu().add(0, 0, 0, channel.isFavorite() ? R.string.favorite_remove : R.string.favorite_add);
        if (channel.hasTimeShift()) {
            popup.getMenu().add(0, 1, 1, R.string.time_shift);
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 1) {
                    showTimeShiftMenu();
                } else {
                    // Group -3200 holds the favourites, saved under the key groupId-channelId.
                    ChannelGroup favorites = AppChannels.getChannelGuide().getGroup(-3200);
                    String key = channel.getGroup().getId() + "-" + channel.getId();
                    // isFavorite is read before the flag flips below, so removal or addition
                    // matches the state the menu offered.
                    if (channel.isFavorite()) {
                        favorites.getChannels().remove(channel);
                        AppChannels.INSTANCE.getFavorites().remove(key);
                    } else {
                        favorites.addChannel(channel);
                        AppChannels.INSTANCE.getFavorites().put(key, key);
                    }
                    // The favourites map is saved before the flag flips, and the adapter then
                    // redraws the rows.
                    AppChannels.INSTANCE.saveFavorites();
                    channel.setFavorite(!channel.isFavorite());
                    channelListAdapter.notifyDataSetChanged();
                }
                return true;
            }
        });
        popup.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                // Closing the popup gives focus back to the list.
                channelList.requestFocus();
            }
        });
        popup.show();
    }

    /**
     * Moves the list to the previous group, wrapping from the first to the last: with 5 groups,
     * index 0 goes to 4. Does nothing in search mode.
     */
    public void selectLeft(View view) {
        if (channelList.getAdapter() instanceof ChannelSearchAdapter) {
            return;
        }
        int currentIndex = this.channelState.source.getGroups().indexOf(this.channelState.selectedGroup);
        int nextIndex = currentIndex == 0 ? this.channelState.source.getGroups().size() - 1 : currentIndex - 1;
        this.channelState.selectedGroup = this.channelState.source.getGroups().get(nextIndex);
        channelState.resolveSelectedChannel();
        refreshChannelList();
        // The strip index is read back from channelState after the group change rather than reused
        // from the computed index.
        nextIndex = this.channelState.indexOfSelectedGroup();
        groupNameList.scrollToPosition(nextIndex);
        groupsAdapter.selectedIndex = nextIndex;
        groupsAdapter.focusedIndex = nextIndex;
        groupsAdapter.notifyDataSetChanged();
        if (((SpecialGroupMarker) this.channelState.selectedGroup).locked) {
            channelList.setVisibility(View.GONE);
            lockImage.setVisibility(View.VISIBLE);
            // refreshChannelList has already asked for the code, so no second dialog is stacked.
        } else {
            channelList.setVisibility(View.VISIBLE);
            lockImage.setVisibility(View.GONE);
            // Back in defaultGroup, the focus and the playing mark return to defaultChannel's row.
            // indexOf gives -1 if it is no longer in that group.
            if (this.channelState.selectedGroup == this.channelState.defaultGroup) {
                if (this.channelState.defaultGroup.getChannelCount() > 0) {
                    int restoredIndex = this.channelState.defaultGroup.getChannels().indexOf(this.channelState.defaultChannel);
                    channelListAdapter.focusedIndex = restoredIndex;
                    channelListAdapter.playingPosition = restoredIndex;
                    channelListAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Moves to the next group, wrapping from the last to the first: with 5 groups, index 4 goes to
     * 0. A selected group not in the list gives indexOf -1 and moves to index 0.
     */
    public void selectRight(View view) {
        if (channelList.getAdapter() instanceof ChannelSearchAdapter) {
            return;
        }
        int currentIndex = this.channelState.source.getGroups().indexOf(this.channelState.selectedGroup);
        int nextIndex = currentIndex == this.channelState.source.getGroups().size() - 1 ? 0 : currentIndex + 1;
        this.channelState.selectedGroup = this.channelState.source.getGroups().get(nextIndex);
        channelState.resolveSelectedChannel();
        refreshChannelList();
        nextIndex = this.channelState.indexOfSelectedGroup();
        groupNameList.scrollToPosition(nextIndex);
        groupsAdapter.selectedIndex = nextIndex;
        groupsAdapter.focusedIndex = nextIndex;
        groupsAdapter.notifyDataSetChanged();
        if (((SpecialGroupMarker) this.channelState.selectedGroup).locked) {
            channelList.setVisibility(View.GONE);
            lockImage.setVisibility(View.VISIBLE);
            // refreshChannelList has already asked for the code, so no second dialog is stacked.
        } else {
            channelList.setVisibility(View.VISIBLE);
            lockImage.setVisibility(View.GONE);
            if (this.channelState.selectedGroup == this.channelState.defaultGroup) {
                if (this.channelState.defaultGroup.getChannelCount() > 0) {
                    int restoredIndex = this.channelState.defaultGroup.getChannels().indexOf(this.channelState.defaultChannel);
                    channelListAdapter.focusedIndex = restoredIndex;
                    channelListAdapter.playingPosition = restoredIndex;
                    channelListAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Leaves search mode, then opens the left menu and focuses the list. Called on the UI thread,
     * runOnUiThread runs the block at once.
     */
    public final void closeSearchAndShow() {
        exitSearchMode();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                leftMenu.setVisibility(View.VISIBLE);
                channelList.requestFocus();
            }
        });
    }

    /**
     * Can be called from any thread. false uses GONE, while the channel banner paths elsewhere use
     * INVISIBLE.
     */
    public final void showLoading(final boolean visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * hideMenusRunnable hides the group strip and the left menu on the next pass of the main loop.
     */
    public final void postHideMenus() {
        // The hide runs on the next pass of the main loop, not at once.
        mainHandler.post(hideMenusRunnable);
    }

    @Override
    public void onBackPressed() {
        // Back closes one overlay per press, in this order: time shift, history, group strip, left
        // menu. Only with none of them open does the activity close.
        if (timeShiftContainer.getVisibility() == View.VISIBLE) {
            hideTimeShift();
        } else if (isHistoryShown()) {
            hideHistory();
        } else if (isGroupListVisible()) {
            beinGroupList.setVisibility(View.GONE);
        } else if (isLeftMenuVisible()) {
            postHideMenus();
        } else {
            super.onBackPressed();
        }
    }

    final boolean isGroupListVisible() {
        return beinGroupList.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning false drops the menu key before any view or onKeyDown sees it.
        if (KeyEvent.KEYCODE_MENU == event.getKeyCode()) {
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A configured key of 0 means unset, and the default is kept.
        int select = KeyEvent.KEYCODE_PROG_RED;
        int search = KeyEvent.KEYCODE_PROG_GREEN;
        int settings = KeyEvent.KEYCODE_PROG_YELLOW;
        int history = KeyEvent.KEYCODE_PROG_BLUE;
        int info = KeyEvent.KEYCODE_INFO;
        if (this.settings != null) {
            if (this.settings.selectKey != 0) select = this.settings.selectKey;
            if (this.settings.searchKey != 0) search = this.settings.searchKey;
            if (this.settings.settingsKey != 0) settings = this.settings.settingsKey;
            if (this.settings.historyKey != 0) history = this.settings.historyKey;
            if (this.settings.infoKey != 0) info = this.settings.infoKey;
        }
        // 0 with the menu open shows the popup for the selected channel. No return follows, so the
        // key also reaches the number handling below.
        if (keyCode == KeyEvent.KEYCODE_0) {
            Log.d("LIVE_TV", String.valueOf(keyCode));
            if (leftMenu.getVisibility() == View.VISIBLE && channelState.selectedChannel != null) {
                hideMenuRunnable.run();
                View channelListView = channelList.getSelectedView();
                showChannelMenu(channelListView, channelState.selectedChannel);
            }
        }
        if (keyCode == search) {
            enterSearchMode();
            return true;
        }
        if (keyCode == settings) {
            Intent settingsIntent = new Intent(LiveTvActivity.this, SettingsActivity.class);
            startActivity(settingsIntent);
            return true;
        }
        // With the time-shift picker open, keys get default handling, so focus moves among its
        // buttons.
        if (timeShiftContainer.getVisibility() == View.VISIBLE) {
            return super.onKeyDown(keyCode, event);
        }
        // Any key closes the info panel, the info key included, and the key then gets default
        // handling.
        if (infoLayout.getVisibility() == View.VISIBLE) {
            infoLayout.setVisibility(View.GONE);
            infoView.setVisibility(View.GONE);
            return super.onKeyDown(keyCode, event);
        }
        // With history open, only the history key is handled, by focusing the grid. Other keys go
        // to default handling.
        if (isHistoryShown()) {
            if (keyCode == history) {
                historyRecyclerView.requestFocus();
            }
            return super.onKeyDown(keyCode, event);
        }
        // With the menu and list both showing, select plays the highlighted channel and opens its
        // popup. Otherwise it opens the menu and focuses the list.
        if (keyCode == select) {
            if (isLeftMenuVisible() && channelList.getVisibility() == View.VISIBLE) {
                if (channelState.selectedChannel != null) {
                    playSelectedChannel();
                    View channelListView = channelList.getSelectedView();
                    showChannelMenu(channelListView, channelState.selectedChannel);
                }
            } else {
                closeSearchAndShow();
                // Focus is requested on a later pass, after the menu has become visible.
                channelList.post(new Runnable() {
                    @Override
                    public void run() {
                        channelList.requestFocus();
                    }
                });
            }
            return true;
        }
        int nextDownIndex = 0;
        // Info opens the panel only when it is closed, because a press while it is open is handled
        // above. Without a selected channel the panel opens with whatever it held.
        if (keyCode == info) {
            if (infoLayout.getVisibility() == View.GONE) {
                postHideMenus();
                infoLayout.setVisibility(View.VISIBLE);
                infoView.setVisibility(View.VISIBLE);

                LiveChannel currentProgramChannel = (LiveChannel) channelState.selectedChannel;
                if (currentProgramChannel == null) {
                    return true;
                }
                if (!currentProgramChannel.hasEpg) {
                    // A channel without EPG hides the programme block inside the panel.
                    findViewById(R.id.current_program_container_layout).setVisibility(View.GONE);
                } else {
                    // The panel copies the banner's programme texts instead of loading EPG again.
                    // The start time gets a dash only when it has text, giving e.g. 20:00 - 21:00.
                    programNameLayout.setText(programName.getText());
                    programStartTimeLayout.setText(programStartTime.length() > 0 ? programStartTime.getText() + " - " : "");
                    programStopTimeLayout.setText(programStopTime.getText());
                    findViewById(R.id.current_program_container_layout).setVisibility(View.VISIBLE);
                    currentDescription.setVisibility(View.VISIBLE);
                    nextDescription.setVisibility(View.VISIBLE);
                    programNameLayout.setVisibility(View.VISIBLE);
                    programStartTimeLayout.setVisibility(View.VISIBLE);
                    programStopTimeLayout.setVisibility(View.VISIBLE);
                    nextProgramNameLayout.setVisibility(View.VISIBLE);
                    nextProgramStartTimeLayout.setVisibility(View.VISIBLE);
                    nextProgramStopTimeLayout.setVisibility(View.VISIBLE);
                }
            }
            return true;
        }
        boolean playing = false;
        try {
            // Without a player this throws, which counts as not playing.
            playing = player.isPlaying();
        } catch (Exception ignored) {
        }
        boolean searchVisible = searchEdit.getVisibility() == View.VISIBLE;
        // While the search box shows, OK, Enter, up and down commit the query. The box is replaced
        // by the query as the group label, and the first match becomes the selection. Any failure
        // here is logged, and the key is still consumed.
        if (searchVisible && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
            searchEdit.clearFocus();
            try {
                String searchValue = searchEdit.getText().toString();
                searchEdit.setVisibility(View.GONE);
                groupName.setVisibility(View.VISIBLE);
                groupNameContainer.setVisibility(View.VISIBLE);
                groupName.setText(searchValue);
                searchAdapter.highlightedPosition = 0;
                searchAdapter.selectedPosition = 0;
                searchAdapter.notifyDataSetChanged();
                channelState.selectedChannel = searchAdapter.getChannel(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        switch (keyCode) {
            // With the menu open, up moves the cursor one row back and wraps from the first to the
            // last. In a 10-channel group index 0 goes to 9, and a selection not in the group,
            // with indexOf -1, also goes to 9.
            case KeyEvent.KEYCODE_DPAD_UP:
                if (isLeftMenuVisible()) {
                    if (channelList.getAdapter() instanceof ChannelSearchAdapter) {
                        Channel currentChannel = this.channelState.selectedChannel;
                        if (currentChannel != null) {
                            ChannelGroup currentGroup = this.channelState.selectedGroup;
                            int currentIndex = currentGroup.getChannels().indexOf(currentChannel);
                            int nextIndex = currentIndex > 0 ? currentIndex - 1 : currentGroup.getChannelCount() - 1;
                            this.channelState.selectedChannel = currentGroup.getChannels().get(nextIndex);
                            // In search the search adapter's selectedPosition follows the cursor
                            // instead of the list adapter's focusedIndex.
                            searchAdapter.selectedPosition = nextIndex;
                            searchAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Channel currentChannel = this.channelState.selectedChannel;
                        if (currentChannel != null) {
                            ChannelGroup currentGroup = this.channelState.selectedGroup;
                            int currentIndex = currentGroup.getChannels().indexOf(currentChannel);
                            int nextIndex = currentIndex > 0 ? currentIndex - 1 : currentGroup.getChannelCount() - 1;
                            this.channelState.selectedChannel = currentGroup.getChannels().get(nextIndex);
                            channelListAdapter.focusedIndex = nextIndex;
                            channelListAdapter.notifyDataSetChanged();
                        }
                    }
                    scrollToSelected();
                } else {
                    // With the menu closed, up zaps forward and plays at once: index 9 of 10 wraps
                    // to 0.
                    Channel currentChannel = this.channelState.selectedChannel;
                    if (currentChannel == null) {
                        return true;
                    }
                    ChannelGroup currentGroup = this.channelState.selectedGroup;
                    ChannelGroup channelGroup = currentChannel.getGroup();
                    int currentIndex = currentGroup.getChannels().indexOf(currentChannel);
                    int nextIndex = currentIndex == currentGroup.getChannelCount() - 1 ? 0 : currentIndex + 1;
                    this.channelState.selectedChannel = currentGroup.getChannels().get(nextIndex);
                    this.channelListAdapter.focusedIndex = nextIndex;
                    this.channelListAdapter.notifyDataSetChanged();
                    // A channel whose own group is the selected group plays through playSelectedChannel.
                    // Search results play the match at nextIndex. Otherwise switchToChannelAt plays
                    // the URL at nextIndex and moves the selection into the group with id -3200.
                    if (currentGroup == channelGroup) {
                        playSelectedChannel();
                    } else if (channelList.getAdapter() instanceof ChannelSearchAdapter) {
                        selectChannelAt(nextIndex);
                    } else if (currentGroup.getChannelCount() > 0) {
                        String url = nextIndex <= currentGroup.getChannelCount() - 1
                                ? currentGroup.getChannels().get(nextIndex).getUrl()
                                : currentGroup.getChannels().get(0).getUrl();
                        switchToChannelAt(this.channelState.selectedChannel, nextIndex, url);
                    }
                }
                return true;
            // With the menu open, down moves one row forward. nextDownIndex starts at 0, so both
            // the last row and a selection not in the group go to row 0.
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (isLeftMenuVisible()) {
                    if (channelList.getAdapter() instanceof ChannelSearchAdapter) {
                        Channel currentChannel = this.channelState.selectedChannel;
                        if (currentChannel != null) {
                            ChannelGroup currentGroup = this.channelState.selectedGroup;
                            int currentIndex = currentGroup.getChannels().indexOf(currentChannel);
                            if (currentIndex != currentGroup.getChannelCount() - 1) {
                                nextDownIndex = currentIndex + 1;
                            }
                            this.channelState.selectedChannel = currentGroup.getChannels().get(nextDownIndex);
                            searchAdapter.selectedPosition = nextDownIndex;
                            searchAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Channel currentChannel = this.channelState.selectedChannel;
                        if (currentChannel != null) {
                            ChannelGroup currentGroup = this.channelState.selectedGroup;
                            int currentIndex = currentGroup.getChannels().indexOf(currentChannel);
                            if (currentIndex != currentGroup.getChannelCount() - 1) {
                                nextDownIndex = currentIndex + 1;
                            }
                            this.channelState.selectedChannel = currentGroup.getChannels().get(nextDownIndex);
                            channelListAdapter.focusedIndex = nextDownIndex;
                            channelListAdapter.notifyDataSetChanged();
                        }
                    }
                    scrollToSelected();
                } else {
                    // With the menu closed, down zaps back and plays at once: index 0 of 10 wraps
                    // to 9.
                    Channel currentChannel = this.channelState.selectedChannel;
                    if (currentChannel == null) {
                        return true;
                    }
                    ChannelGroup currentGroup = this.channelState.selectedGroup;
                    ChannelGroup channelGroup = currentChannel.getGroup();
                    int currentIndex = currentGroup.getChannels().indexOf(currentChannel);
                    int nextIndex = currentIndex > 0 ? currentIndex - 1 : currentGroup.getChannelCount() - 1;
                    this.channelState.selectedChannel = currentGroup.getChannels().get(nextIndex);
                    this.channelListAdapter.focusedIndex = nextIndex;
                    this.channelListAdapter.notifyDataSetChanged();
                    if (currentGroup == channelGroup) {
                        playSelectedChannel();
                    } else if (channelList.getAdapter() instanceof ChannelSearchAdapter) {
                        selectChannelAt(nextIndex);
                    } else if (currentGroup.getChannelCount() > 0) {
                        String url = nextIndex >= 0
                                ? currentGroup.getChannels().get(nextIndex).getUrl()
                                : currentGroup.getChannels().get(currentGroup.getChannelCount() - 1).getUrl();
                        switchToChannelAt(this.channelState.selectedChannel, nextIndex, url);
                    }
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Left and right do nothing in search mode. With the menu open they show the group
                // strip and step the group; with it closed they do nothing.
                if (channelList.getAdapter() instanceof ChannelSearchAdapter) {
                    return true;
                }
                if (isLeftMenuVisible()) {
                    if (beinGroupList.getVisibility() == View.GONE) {
                        beinGroupList.setVisibility(View.VISIBLE);
                        beinGroupList.bringToFront();
                    }
                    selectLeft(leftMenu);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (channelList.getAdapter() instanceof ChannelSearchAdapter) {
                    return true;
                }
                if (isLeftMenuVisible()) {
                    if (beinGroupList.getVisibility() == View.GONE) {
                        beinGroupList.setVisibility(View.VISIBLE);
                        beinGroupList.bringToFront();
                    }
                    selectRight(leftMenu);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // OK with the menu closed opens it. With the strip open, OK only closes the strip.
                if (!isLeftMenuVisible()) {
                    closeSearchAndShow();
                } else {
                    if (isGroupListVisible()) {
                        beinGroupList.setVisibility(View.GONE);
                        return true;
                    }
                    // If the cursor is on the channel already playing, OK closes the menus instead
                    // of restarting it. Otherwise the cursor's channel plays, using the same
                    // three-way choice as zapping.
                    if (isSameChannel(playing)) {
                        postHideMenus();
                        showLoading(true);
                    } else {
                        Channel currentChannel = channelState.selectedChannel;
                        if (currentChannel != null) {
                            ChannelGroup currentGroup = channelState.selectedGroup;
                            ChannelGroup channelGroup = currentChannel.getGroup();
                            int channelIndex = currentGroup.getChannels().indexOf(currentChannel);
                            if (currentGroup == channelGroup) {
                                playSelectedChannel();
                            } else if (channelList.getAdapter() instanceof ChannelSearchAdapter) {
                                selectChannelAt(channelIndex);
                            } else {
                                switchToChannelAt(currentChannel, channelIndex, currentChannel.getUrl());
                            }
                        }
                    }
                }
                return true;
            default:
                // The history key opens the panel and cancels pending hides of the menu and the
                // info views. Once history shows, this key is handled above instead.
                if (keyCode == history) {
                    if (!isHistoryShown()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                historyLayout.setVisibility(View.VISIBLE);
                                historyLayout.bringToFront();
                                historyAdapter = new ChannelHistoryAdapter(LiveTvActivity.this, channels);
                                historyRecyclerView.setAdapter(historyAdapter);
                                mainHandler.removeCallbacks(hideMenuRunnable);
                                mainHandler.removeCallbacks(hideInfoRunnable);
                            }
                        });
                    }
                    return true;
                }
                // A leading 0 is ignored, so no typed number starts with it.
                if (keyCode == KeyEvent.KEYCODE_0 && itemIndex.getText().equals("")) {
                    return true;
                }
                // number keys 0-9 build the channel number
                if ((keyCode == KeyEvent.KEYCODE_0 || keyCode == KeyEvent.KEYCODE_1 || keyCode == KeyEvent.KEYCODE_2 || keyCode == KeyEvent.KEYCODE_3 || keyCode == KeyEvent.KEYCODE_4
                        || keyCode == KeyEvent.KEYCODE_5 || keyCode == KeyEvent.KEYCODE_6 || keyCode == KeyEvent.KEYCODE_7 || keyCode == KeyEvent.KEYCODE_8 || keyCode == KeyEvent.KEYCODE_9)
                        && !numberInputBlocked) {
                    // The first digit starts a new number and tags itemName, and later digits
                    // append to it. Example: pressing 1, 2, 3 shows 1, then 12, then 123.
                    int currentNumber = keyCode - KeyEvent.KEYCODE_0;
                    if (itemName.getTag() == null) {
                        showLoading(false);
                        // The first digit hides the loading bar, shows the digit and blanks the
                        // channel name.
                        itemIndex.setText(String.valueOf(currentNumber));
                        itemName.setText("");
                        itemName.setTag(new Object());
                    } else {
                        int currentNumberIndex = Integer.parseInt(itemIndex.getText().toString());
                        int newIndex = currentNumberIndex * 10 + currentNumber;
                        // Numbers stop at four digits: after 1234, pressing 5 would give 12345,
                        // which is dropped and 1234 stays.
                        if (newIndex < 10000) {
                            itemIndex.setText(String.valueOf(newIndex));
                        }
                    }
                    // Each digit shows the info bar and restarts the 7 s timer, so the number is
                    // acted on 7 s after the last digit.
                    infoView.setVisibility(View.VISIBLE);
                    scheduleAutoHideInfo();
                    return true;
                }
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * True only when the cursor's channel has the same id as defaultChannel and the player reports
     * playing, and a null on either side gives false. Example: ids 42 and 42 while the player is
     * not playing give false, so OK plays the channel again.
     */
    private boolean isSameChannel(boolean isPlaying) {
        int currentChannelId;
        int defaultChannelId;
        try {
            currentChannelId = channelState.selectedChannel.getId();
            defaultChannelId = channelState.defaultChannel.getId();
        } catch (Exception e) {
            return false;
        }
        return currentChannelId == defaultChannelId && isPlaying;
    }

    /**
     * Opens the menu if it is closed, swaps the group label for the search box and lists the
     * channels through a fresh search adapter.
     */
    final void enterSearchMode() {
        if (!isLeftMenuVisible()) {
            closeSearchAndShow();
        }
        getSystemService(Context.SEARCH_SERVICE);
        int imeOptions = searchEdit.getImeOptions();
        // The flag is OR-ed onto the existing options, keeping them, and stops the keyboard from
        // covering the screen with a full-screen editor.
        searchEdit.setImeOptions(imeOptions | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        groupName.setVisibility(View.GONE);
        groupNameContainer.setVisibility(View.GONE);
        searchEdit.setVisibility(View.VISIBLE);
        // Focus is requested on a later pass, after the box has become visible.
        searchEdit.post(new Runnable() {
            @Override
            public void run() {
                searchEdit.requestFocus();
            }
        });
        searchAdapter = new ChannelSearchAdapter(LiveTvActivity.this);
        channelList.setAdapter(searchAdapter);
        // A new search lists every channel again, so groupsSource drops the last search's matches.
        groupsSource.getChannels().clear();
        // searchAdapter.channels is read right after the adapter is built, so groupsSource takes
        // its starting list, not a filtered one.
        groupsSource.getChannels().addAll(searchAdapter.channels);
        // Search navigation indexes into groupsSource, so it replaces the selected group until
        // exitSearchMode gives the listed group back.
        if (channelState.selectedGroup != groupsSource) {
            // The check keeps a second entry into search from saving groupsSource itself as the
            // group to return to.
            listedGroup = channelState.selectedGroup;
        }
        channelState.selectedGroup = groupsSource;
        searchEdit.addTextChangedListener(searchWatcher);
        // A pending hide is cancelled, so the menu stays open while the user types.
        mainHandler.removeCallbacks(hideMenusRunnable);
    }

    final void scrollToSelected() {
        // Puts the adapter's selected row near the middle: a 600 px list with 60 px rows places it
        // 240 px from the top. Nothing happens before the list has laid out a row. Both list
        // adapters must implement SelectionProvider.
        int listHeight = channelList.getHeight();
        View v = channelList.getChildAt(0);
        SelectionProvider adapter = (SelectionProvider) channelList.getAdapter();
        if (v != null) {
            int itemHeight = v.getHeight();
            channelList.setSelectionFromTop(adapter.getSelectedIndex(), listHeight / 2 - itemHeight);
        }
    }

    public final boolean isLeftMenuVisible() {
        return leftMenu.getVisibility() == View.VISIBLE;
    }

    private boolean isHistoryShown() {
        return historyLayout.getVisibility() == View.VISIBLE;
    }

    public final void hideHistory() {
        historyLayout.setVisibility(View.GONE);
    }

    final void scheduleAutoHideInfo() {
        // Only one hide is pending at a time: calls at 0 s and 3 s close the panel at 10 s, not at
        // 7 s.
        mainHandler.removeCallbacks(hideInfoRunnable);
        mainHandler.postDelayed(hideInfoRunnable, 7000L);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // With the hide task removed, a number typed just before leaving is not played, and the
        // info views stay until the next trigger.
        mainHandler.removeCallbacks(hideInfoRunnable);
    }

    public final void showPasswordDialog() {
        // Cancel closes the whole activity and OK checks the code. Digit keys stay blocked for as
        // long as the dialog is shown.
        numberInputBlocked = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.title_dialog_code);
        builder.setMessage(R.string.message_dialog_code);
        final EditText input = new EditText(this);
        input.setSingleLine();
        input.setTransformationMethod(PasswordTransformationMethod.getInstance());
        input.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        builder.setView(input);
        builder.setIcon(R.drawable.ic_lock);
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkCode(dialog, input);
            }
        };
        builder.setPositiveButton(R.string.dialog_code_ok, okListener);
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    LiveTvActivity.this.finish();
                } catch (Exception ignored) {
                }
            }
        };
        builder.setNegativeButton(R.string.dialog_code_cancel, cancelListener);
        DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                numberInputBlocked = false;
            }
        };
        builder.setOnDismissListener(onDismissListener);
        AlertDialog alert = builder.create();
        alert.show();
    }

    final void exitSearchMode() {
        groupName.setVisibility(View.VISIBLE);
        groupNameContainer.setVisibility(View.VISIBLE);
        searchEdit.setVisibility(View.GONE);
        searchEdit.clearFocus();
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
        // The watcher is removed before the text is cleared, so clearing does not run one more
        // filter.
        searchEdit.removeTextChangedListener(searchWatcher);
        searchEdit.setText("");
        // The list adapter kept from before the search comes back unchanged.
        channelList.setAdapter(channelListAdapter);
        // The listed group is restored only while groupsSource is still selected. A search result
        // played meanwhile has already set its own group.
        if (channelState.selectedGroup == groupsSource) {
            channelState.selectedGroup = listedGroup;
            channelState.resolveSelectedChannel();
        }
    }

    @Subscribe
    public void onBack(BackEvent event) {
        // Bus handlers may run off the main thread, so the work moves to the UI thread. It closes
        // time shift or history, at most one, and always the left menu.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainHandler.removeCallbacks(hideMenuRunnable);
                if (timeShiftContainer.getVisibility() == View.VISIBLE) {
                    hideTimeShift();
                } else if (isHistoryShown()) {
                    hideHistory();
                }
                hideMenuRunnable.run();
            }
        });
    }

    @Subscribe
    public void onChannel(final ChannelEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                scheduleAutoHideInfo();
                // A position within the list moves the playing and focused row there and scrolls
                // it to half the menu's height from the top. A position past the end only restarts
                // the info timer.
                if (event.position <= channelListAdapter.getCount() - 1) {
                    channelListAdapter.playingPosition = event.position;
                    channelListAdapter.focusedIndex = event.position;
                    channelList.smoothScrollToPositionFromTop(
                            channelListAdapter.playingPosition, leftMenu.getHeight() / 2);
                    channelListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Keys containing "exit" with value "true" show the five-second countdown, then close the
     * app. Keys containing "player" with a
     * number from 0 to 4 set the override and restart playback. A non-numeric or out-of-range
     * value stops processing of the remaining keys.
     */
    @Subscribe
    public void onNotification(NotificationEvent event) {
        Map<String, String> data = event.data;
        for (String key : data.keySet()) {
            // continue keeps an exit key from also being read as a player key.
            if (key.contains("exit")) {
                if (data.get(key).equals("true")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isLeftMenuVisible()) {
                                postHideMenus();
                            }
                            shutdownMessageContainer.setVisibility(View.VISIBLE);
                            new CountDownTimer(5000L, 1000L) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    // Shows whole seconds left: at 4,999 ms remaining, integer
                                    // division gives 4.
                                    shutdownMessage.setText(getString(R.string.close) + (millisUntilFinished / 1000) + getString(R.string.sec));
                                }

                                @Override
                                public void onFinish() {
                                    // All activities in the task close before the process exits
                                    // with status 1.
                                    finishAffinity();
                                    System.exit(1);
                                }
                            }.start();
                        }
                    });
                }
                continue;
            }
            if (key.contains("player")) {
                if (!isNumeric(data.get(key))) {
                    return;
                }
                final int newPlayerType = Integer.parseInt(data.get(key));
                if (newPlayerType < 0 || newPlayerType > 4) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The override is set on the UI thread right before the restart, so
                        // createPlayer sees the new value.
                        playerType = newPlayerType;
                        restartPlayer();
                    }
                });
            }
        }
    }

    /**
     * True for any text that Double.parseDouble accepts, such as 3 or 3.5.
     */
    private static boolean isNumeric(String str) {
        try {
            Double.parseDouble(str);
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The focused time-shift button grows to 1.2 times its size and shrinks back to 1 when it
        // loses focus. Other views are ignored.
        switch (v.getId()) {
            case R.id.fifteen_minutes:
                fifteenMinutes.animate().scaleX(hasFocus ? 1.2F : 1).scaleY(hasFocus ? 1.2F : 1).start();
                break;
            case R.id.five_minutes:
                fiveMinutes.animate().scaleX(hasFocus ? 1.2F : 1).scaleY(hasFocus ? 1.2F : 1).start();
                break;
            case R.id.one_hour:
                oneHour.animate().scaleX(hasFocus ? 1.2F : 1).scaleY(hasFocus ? 1.2F : 1).start();
                break;
            case R.id.thirty_minutes:
                thirtyMinutes.animate().scaleX(hasFocus ? 1.2F : 1).scaleY(hasFocus ? 1.2F : 1).start();
                break;
            case R.id.three_hours:
                threeHours.animate().scaleX(hasFocus ? 1.2F : 1).scaleY(hasFocus ? 1.2F : 1).start();
                break;
            case R.id.two_hours:
                twoHours.animate().scaleX(hasFocus ? 1.2F : 1).scaleY(hasFocus ? 1.2F : 1).start();
                break;
            default:
                break;
        }
    }

    private String buildTimeShiftUrl(long timeMillis) {
        // Uses defaultChannel, set by the play paths, not the cursor's channel. The time is
        // formatted in the device's default zone, so 20:15 ends in 20-15 after the date, and
        // TimeShiftUrl.build combines it with host, path and id.
        Channel channel = channelState.defaultChannel;
        String host = channel.getTimeShiftHost();
        String path = channel.getTimeShiftPath();
        int id = channel.getId();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        Date time = calendar.getTime();
        return TimeShiftUrl.build(host, path, id,
                new SimpleDateFormat("yyyy-MM-dd:HH-mm").format(time));
    }

    private void playTimeShift(long minutesBack) {
        // Example: 15 minutes back is 900,000 ms before now.
        playUrl(buildTimeShiftUrl(System.currentTimeMillis() - minutesBack * 60000L));
        // The picker closes after the shifted stream has been handed to the player.
        hideTimeShift();
    }

    private void showTimeShiftMenu() {
        // Listeners are set each time the picker opens and replace the previous ones. The menu is
        // hidden on a later pass, and the five-minute button takes focus.
        fiveMinutes.setOnFocusChangeListener(this);
        fifteenMinutes.setOnFocusChangeListener(this);
        thirtyMinutes.setOnFocusChangeListener(this);
        oneHour.setOnFocusChangeListener(this);
        twoHours.setOnFocusChangeListener(this);
        threeHours.setOnFocusChangeListener(this);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                leftMenu.setVisibility(View.GONE);
            }
        });
        timeShiftContainer.setVisibility(View.VISIBLE);
        timeShiftContainer.bringToFront();
        circleLayout.requestFocus();
        fiveMinutes.requestFocus();
        fiveMinutes.setOnClickListener(v -> playTimeShift(5L));
        fifteenMinutes.setOnClickListener(v -> playTimeShift(15L));
        thirtyMinutes.setOnClickListener(v -> playTimeShift(30L));
        oneHour.setOnClickListener(v -> playTimeShift(60L));
        twoHours.setOnClickListener(v -> playTimeShift(120L));
        threeHours.setOnClickListener(v -> playTimeShift(180L));
    }

    private void showProgramInfo(EpgInfo info) {
        // Fills the banner and the info panel from info.current and info.next. Times parse as
        // yyyy-MM-dd HH:mm:ss in the default zone, and a ParseException is logged and leaves the
        // unparsed dates at the time they were created.
        Date currentStart = new Date();
        Date nextStart = new Date();
        Date currentStop = new Date();
        Date nextStop = new Date();
        Date now = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        try {
            currentStart = format.parse(info.current.start);
            currentStop = format.parse(info.current.stop);
            nextStart = format.parse(info.next.start);
            nextStop = format.parse(info.next.stop);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Duration and elapsed are whole minutes, and now is shifted one hour ahead of the device
        // clock.
        long duration = (currentStop.getTime() - currentStart.getTime()) / 60000L;
        now.setTime(System.currentTimeMillis() + 3600000L);
        long elapsed = (now.getTime() - currentStart.getTime()) / 60000L;
        int progress;
        if (duration >= 1L) {
            // Progress is percent elapsed, and above 100 it is recomputed with 60 minutes taken
            // off. Example: a 20:00 to 21:00 programme at device time 20:15 gives now 21:15,
            // elapsed 75, 125 percent, then (75 - 60) * 100 / 60 = 25.
            progress = (int) (elapsed * 100L / duration);
            if (progress > 100) {
                progress = (int) (((now.getTime() - currentStart.getTime()) / 60000L - 60L) * 100L / duration);
            }
        } else {
            // Programmes shorter than a minute give 0, as do dates that all stayed unparsed.
            progress = 0;
        }
        try {
            programName.setText(info.current.title);
            programNameLayout.setText(info.current.title);
            programStartTime.setText(timeFormat.format(currentStart));
            programStartTimeLayout.setText(timeFormat.format(currentStart) + " - ");
            programStopTime.setText(timeFormat.format(currentStop));
            programStopTimeLayout.setText(timeFormat.format(currentStop));
            nextProgramNameLayout.setText(info.next.title);
            nextProgramStartTimeLayout.setText(timeFormat.format(nextStart) + " - ");
            nextProgramStopTimeLayout.setText(timeFormat.format(nextStop));
            progressBar.setProgress(progress);
            currentDescription.setText(info.current.description);
            nextDescription.setText(info.next.description);
            // With the menu closed the bar appears, and the programme texts show 100 ms later.
            if (!isLeftMenuVisible()) {
                progressBar.setVisibility(View.VISIBLE);
                programHandler.removeCallbacks(programInfoRunnable);
                programHandler.postDelayed(programInfoRunnable, 100L);
            }
        } catch (Exception e) {
            // Any failure while filling the texts hides the programme block.
            findViewById(R.id.current_program_container_layout).setVisibility(View.GONE);
        }
    }

    private void showChannelInfo(int position, Channel channel) {
        TextView indexView = findViewById(R.id.item_index);
        // The shown number is index plus one, so index 0 shows 1, matching the typed-number rule
        // in hideInfoRunnable.
        int number = position + 1;
        indexView.setText(String.valueOf(number));
        ((TextView) findViewById(R.id.item_index_layout)).setText(String.valueOf(number));
        ((TextView) findViewById(R.id.item_name)).setText(channel.getName());
        ((TextView) findViewById(R.id.item_name_layout)).setText(channel.getName());
        bottomMenuGroupName.setText(channelState.selectedGroup.getName());
        // With EPG, the programme views show after 100 ms while the menu is closed, or the name
        // shows at once while it is open. Without EPG they are hidden.
        if (((LiveChannel) channel).hasEpg) {
            if (!isLeftMenuVisible()) {
                programHandler.removeCallbacks(programInfoRunnable);
                programHandler.postDelayed(programInfoRunnable, 100L);
            } else {
                programHandler.removeCallbacks(programInfoRunnable);
                programName.setVisibility(View.VISIBLE);
            }
        } else if (!isLeftMenuVisible()) {
            programName.setVisibility(View.GONE);
            programStartTime.setVisibility(View.GONE);
            programStopTime.setVisibility(View.GONE);
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            programName.setText("");
            programName.setVisibility(View.GONE);
        }
        // Glide is skipped once the activity is finishing. A missing or failed logo shows the app
        // logo.
        if (!isFinishing()) {
            Glide.with(this).load(channel.getLogoUrl()).placeholder(R.drawable.orca_logo)
                    .error(R.drawable.orca_logo)
                    .into((ImageView) findViewById(R.id.item_image));
            Glide.with(this).load(channel.getLogoUrl()).placeholder(R.drawable.orca_logo)
                    .error(R.drawable.orca_logo)
                    .into((ImageView) findViewById(R.id.item_image_layout));
        }
    }

    private void checkCode(DialogInterface dialog, EditText input) {
        // Compares the trimmed entry with the group's code. Empty input shows a toast and a wrong
        // code does nothing; the dialog's buttons close it after the listener, so both leave the
        // group locked until it is selected again.
        String code = input.getText().toString().trim();
        if (code.length() == 0) {
            Toast.makeText(this, "Invalid code", Toast.LENGTH_SHORT).show();
            return;
        }
        if (((SpecialGroupMarker) channelState.selectedGroup).code.equals(code)) {
            ((SpecialGroupMarker) channelState.selectedGroup).locked = false;
            dialog.dismiss();
            refreshChannelList();
            closeSearchAndShow();
        }
    }

    private void replaySelectedChannel() {
        // Works like playSelectedChannel but reuses the current player instead of creating one,
        // and posts no delayed history or EPG load.
        Channel channel = channelState.selectedChannel;
        channelState.selectedGroup = channel.getGroup();
        channelState.setDefaultChannelAt(channel.getIndex());
        channelListAdapter.playingPosition = channel.getIndex();
        channelListAdapter.focusedIndex = channel.getIndex();
        channelListAdapter.notifyDataSetChanged();
        showFragment((Fragment) player);
        player.setUrl(channel.getUrl());
        player.onResume();
        showLoading(true);
        scheduleAutoHideInfo();
        if (channelList.getAdapter() instanceof ChannelSearchAdapter) {
            postHideMenus();
        }
        if (searchEdit.getVisibility() == View.VISIBLE) {
            exitSearchMode();
        }
    }

    private void updateMobileSpeed() {
        // Shows speed over the last second as the bytes received since the previous reading. Above
        // 1,000,000 bytes it divides by 1,024,000 with the mega unit, otherwise by 1000: 2,500,000
        // gives 2.44, and 250,000 gives 250.
        double rxBytes = TrafficStats.getMobileRxBytes();
        double delta = rxBytes - rxMobileBytes[0];
        try {
            if (delta > 1E06) {
                // The format uses a decimal point whatever the locale, as parseDouble needs.
                internetSpeed.setText(Double.parseDouble(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(delta / 1.024E06))
                        + getString(R.string.download_speed_mega));
            } else {
                internetSpeed.setText(Double.parseDouble(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(delta / 1000.0))
                        + getString(R.string.download_speed_unit));
            }
        } catch (NumberFormatException e) {
            // If the formatted text does not parse back, the readout is hidden, and nothing here
            // shows it again.
            internetSpeed.setVisibility(View.GONE);
        }
        // The reading is stored before the colour is chosen, so the next tick measures from here.
        rxMobileBytes[0] = rxBytes;
        // Colour by bytes per tick: under 100,000 red, over 300,000 green, and in between the
        // focused-number colour.
        if (delta < 100000.0) {
            internetSpeed.setTextColor(getResources().getColor(R.color.red));
            return;
        }
        if (delta > 300000.0) {
            internetSpeed.setTextColor(getResources().getColor(R.color.green));
            return;
        }
        internetSpeed.setTextColor(getResources().getColor(R.color.focused_tv_number_color));
    }

    private void updateTotalSpeed() {
        // Same steps as updateMobileSpeed, over the bytes received on all networks, with its own
        // stored reading.
        double rxBytes = TrafficStats.getTotalRxBytes();
        double delta = rxBytes - rxTotalBytes[0];
        try {
            if (delta > 1E06) {
                internetSpeed.setText(Double.parseDouble(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(delta / 1.024E06))
                        + getString(R.string.download_speed_mega));
            } else {
                internetSpeed.setText(Double.parseDouble(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US)).format(delta / 1000.0))
                        + getString(R.string.download_speed_unit));
            }
        } catch (NumberFormatException e) {
            internetSpeed.setVisibility(View.GONE);
        }
        rxTotalBytes[0] = rxBytes;
        if (delta < 100000.0) {
            internetSpeed.setTextColor(getResources().getColor(R.color.red));
            return;
        }
        if (delta > 300000.0) {
            internetSpeed.setTextColor(getResources().getColor(R.color.green));
            return;
        }
        internetSpeed.setTextColor(getResources().getColor(R.color.focused_tv_number_color));
    }
}
