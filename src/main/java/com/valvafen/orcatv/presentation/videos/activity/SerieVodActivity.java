/*
 * Shows one series from the SerieDetails passed in the intent: a season list, the episodes of the
 * chosen season, and a panel with the chosen episode's title, number and description. A click in
 * the episode list sets selectedEpisode and seasonName. The play button then looks up saved
 * progress in the Paper store by series id, season name and episode id, and either starts a player
 * from position 0 or shows the resume panel, whose two buttons start a player from the saved
 * position or from 0. Each start marks the episode watched in memory and on a background thread,
 * and onResume rolls those flags up into each season's watched flag. An exit notification closes
 * the app after a five-second countdown.
 */
package com.valvafen.orcatv.presentation.videos.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.esp.technology.orca.plus.R;
import com.squareup.otto.Subscribe;
import com.valvafen.orcatv.bus.events.NotificationEvent;
import com.valvafen.orcatv.data.AppChannels;
import com.valvafen.orcatv.data.MarkWatchedTask;
import com.valvafen.orcatv.data.model.EpisodeEntry;
import com.valvafen.orcatv.data.model.EpisodeItem;
import com.valvafen.orcatv.data.model.SeasonItem;
import com.valvafen.orcatv.data.model.SerieDetails;
import com.valvafen.orcatv.presentation.base.BaseActivity;
import com.valvafen.orcatv.presentation.movies.players.ExoMoviePlayer;
import com.valvafen.orcatv.presentation.movies.players.nativeplayer.NativePlayer;
import com.valvafen.orcatv.presentation.videos.adapters.SeasonEpisodeAdapter;
import com.valvafen.orcatv.presentation.videos.progress.EpisodeProgress;
import com.valvafen.orcatv.presentation.videos.progress.ProgressFinder;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SerieVodActivity extends BaseActivity {

    /**
     * Set only by a click in the episode list, never by loadSeason, so it stays null until the
     * user picks an episode even though the panel already shows the first one. The resume and
     * restart handlers rely on it being set, which holds because their container is shown only by
     * the play button after its null check.
     */
    EpisodeItem selectedEpisode;
    /**
     * Reloaded from the Paper store on each play click; a missing entry becomes an empty list.
     */
    List<EpisodeProgress> seriesProgress;
    /**
     * Saved progress for the selected episode, found by the play button; the resume button reads
     * its position, so it must be set before the resume panel is shown.
     */
    EpisodeProgress currentEpisode;
    RelativeLayout shutdownContainer;
    TextView shutdownMessage;
    String seasonName;
    RelativeLayout resumeContainer;
    private Button restartButton;
    Button resumeButton;
    /**
     * adapter backs the season list for the whole activity; episodeAdapter is replaced each time
     * loadSeason shows a season that has episodes.
     */
    SeasonEpisodeAdapter adapter;
    SeasonEpisodeAdapter episodeAdapter;
    ListView seasonList;
    private ListView episodeList;
    private SerieDetails details;
    private TextView episodeTitle;
    private TextView seasonNbr;
    private TextView episodeNbr;
    private TextView episodeDesc;
    private Button videoButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.serie_details);
        Intent intent = getIntent();
        details = (SerieDetails) intent.getSerializableExtra("details");
        final String serieId = intent.getStringExtra("serieID");
        // With no details there is nothing to show; finishing before any view lookup keeps the
        // rest of onCreate from reading a null.
        if (details == null) {
            finish();
            return;
        }
        ImageView poster = findViewById(R.id.serie_descriptions_movie_cover);
        ImageButton closeBtn = findViewById(R.id.close);
        TextView serieTitle = findViewById(R.id.serie_title);
        serieTitle.setSelected(true);
        TextView date = findViewById(R.id.serie_year);
        shutdownContainer = findViewById(R.id.serie_details_shutdown_message_container);
        shutdownMessage = findViewById(R.id.serie_details_shutdown_message);
        date.setText(details.year + "");
        // episode info
        episodeTitle = findViewById(R.id.episode_title);
        episodeTitle.setSelected(true);
        seasonNbr = findViewById(R.id.season_nbr);
        episodeNbr = findViewById(R.id.episode_nbr);
        episodeDesc = findViewById(R.id.episode_desc);
        resumeContainer = findViewById(R.id.resumeSerieEpisode_container);
        restartButton = findViewById(R.id.ep_btn_restart);
        resumeButton = findViewById(R.id.ep_btn_resume);
        videoButton = findViewById(R.id.serie_btn_play);
        videoButton.setFocusable(true);
        videoButton.setFocusableInTouchMode(true);
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedEpisode != null) {
                    // Reading the store on each click, not once in onCreate, picks up changes made
                    // to it since the activity was created.
                    List<EpisodeProgress> savedProgress = Paper.book().read("key_series_progress", null);
                    seriesProgress = savedProgress == null ? new ArrayList<EpisodeProgress>() : savedProgress;
                    // Progress is matched by series id, the episode's season name and episode
                    // id. Null means this episode has no saved position.
                    currentEpisode = ProgressFinder.find(serieId, seasonName, selectedEpisode.id, seriesProgress);
                    // No saved entry, so play from the start with a fresh record at position 0;
                    // this record goes to the player but is not added to seriesProgress or written
                    // to the store here.
                    if (currentEpisode == null) {
                        currentEpisode = new EpisodeProgress(serieId, seasonName, selectedEpisode.id, 0L);
                        // ExoMoviePlayer is used on API 18 and above unless Build.MANUFACTURER
                        // equals the literal exactly (case-sensitive); NativePlayer is used
                        // otherwise. For example, any device on API 17 gets NativePlayer. The
                        // resume and restart handlers repeat the same test.
                        if (!Build.MANUFACTURER.equals("amlogic") && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            Intent intent = new Intent(SerieVodActivity.this, ExoMoviePlayer.class);
                            intent.putExtra("link", selectedEpisode.link);
                            intent.putExtra("title", selectedEpisode.title);
                            // The player gets the stream link, the title and the progress record,
                            // which carries the series, season and episode ids and the start
                            // position.
                            intent.putExtra("episode", currentEpisode);

                            // Marking watched runs on a new thread so the click does not wait for
                            // it. The in-memory flag is set at once, so onResume counts it when
                            // the user comes back.
                            new Thread(new MarkWatchedTask(AppChannels.INSTANCE,
                                    selectedEpisode.link)).start();

                            selectedEpisode.watched = true;
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(SerieVodActivity.this, NativePlayer.class);
                            intent.putExtra("link", selectedEpisode.link);
                            intent.putExtra("title", selectedEpisode.title);
                            intent.putExtra("episode", currentEpisode);

                            new Thread(new MarkWatchedTask(AppChannels.INSTANCE,
                                    selectedEpisode.link)).start();

                            selectedEpisode.watched = true;
                            startActivity(intent);
                        }
                    } else {
                        // A saved entry exists, so instead of playing, show the resume/restart
                        // choice and move focus to resume, so a remote's OK key picks it by
                        // default.
                        resumeContainer.setVisibility(View.VISIBLE);
                        resumeButton.setFocusable(true);
                        resumeButton.setFocusableInTouchMode(true);
                        resumeButton.requestFocus();

                    }
                } else {
                    Toast.makeText(SerieVodActivity.this, R.string.should_select_episode, Toast.LENGTH_SHORT).show();
                }
            }
        });

        Glide.with(this)
                .load(details.coverUrl).placeholder(R.drawable.logo_big)
                .error(R.drawable.logo_big).into(poster);

        serieTitle.setText(details.title);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        resumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new record is built from the current ids and the position saved in
                // currentEpisode. The panel is hidden before the player starts so it is gone when
                // the user returns.
                EpisodeProgress episodeProgress = new EpisodeProgress(serieId, seasonName, selectedEpisode.id,
                        currentEpisode.position);

                if (!Build.MANUFACTURER.equals("amlogic") && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    Intent intent = new Intent(SerieVodActivity.this, ExoMoviePlayer.class);
                    intent.putExtra("link", selectedEpisode.link);
                    intent.putExtra("title", selectedEpisode.title);
                    intent.putExtra("episode", episodeProgress);

                    resumeContainer.setVisibility(View.GONE);
                    new Thread(new MarkWatchedTask(AppChannels.INSTANCE,
                            selectedEpisode.link)).start();

                    selectedEpisode.watched = true;
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SerieVodActivity.this, NativePlayer.class);
                    intent.putExtra("link", selectedEpisode.link);
                    intent.putExtra("title", selectedEpisode.title);
                    intent.putExtra("episode", episodeProgress);
                    resumeContainer.setVisibility(View.GONE);

                    new Thread(new MarkWatchedTask(AppChannels.INSTANCE,
                            selectedEpisode.link)).start();

                    selectedEpisode.watched = true;
                    startActivity(intent);
                }
            }
        });

        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same launch as resume but from position 0; this handler does not touch the
                // stored entry.
                EpisodeProgress episodeProgress = new EpisodeProgress(serieId, seasonName, selectedEpisode.id, 0L);
                if (!Build.MANUFACTURER.equals("amlogic") && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    Intent intent = new Intent(SerieVodActivity.this, ExoMoviePlayer.class);
                    intent.putExtra("link", selectedEpisode.link);
                    intent.putExtra("title", selectedEpisode.title);
                    intent.putExtra("episode", episodeProgress);
                    resumeContainer.setVisibility(View.GONE);

                    new Thread(new MarkWatchedTask(AppChannels.INSTANCE,
                            selectedEpisode.link)).start();

                    selectedEpisode.watched = true;
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SerieVodActivity.this, NativePlayer.class);
                    intent.putExtra("link", selectedEpisode.link);
                    intent.putExtra("title", selectedEpisode.title);
                    intent.putExtra("episode", episodeProgress);
                    resumeContainer.setVisibility(View.GONE);

                    new Thread(new MarkWatchedTask(AppChannels.INSTANCE,
                            selectedEpisode.link)).start();

                    selectedEpisode.watched = true;
                    startActivity(intent);
                }
            }
        });

        final SerieDetails serieDetails = details;
        seasonList = findViewById(R.id.serie_list_saisons);
        episodeList = findViewById(R.id.serie_list_episodes);
        List<EpisodeEntry> episodeEntries = new ArrayList<>();
        // SeasonItem values go into a List<EpisodeEntry> so one SeasonEpisodeAdapter type serves
        // both the season list and the episode list.
        episodeEntries.addAll(details.seasons);
        adapter = new SeasonEpisodeAdapter(this, episodeEntries);
        seasonList.setAdapter(adapter);
        seasonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Records the position in the adapter before it redraws, then shows that season's
                // episodes.
                adapter.selectedPosition = position;
                loadSeason(serieDetails.seasons, position);
                seasonList.setSelection(position);
                adapter.notifyDataSetChanged();
            }
        });
        seasonList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selection fires as D-pad focus moves, so just moving over a season reloads its
                // episodes, the same as a click.
                adapter.selectedPosition = position;
                loadSeason(serieDetails.seasons, position);
                seasonList.setSelection(position);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Show the first season at start; with no seasons the episode list and panel stay empty.
        if (details.seasons != null && details.seasons.size() > 0) {
            loadSeason(details.seasons, 0);
        }
    }

    /**
     * Refreshes the watched state of the seasons and episodes when coming back
     * to the activity, e.g. from the player.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Any exception, such as a season with no episode list, is swallowed, and the rest of the
        // refresh is skipped.
        try {
            if (adapter != null) {
                for (SeasonItem season : details.seasons) {
                    int watchedCount = 0;
                    for (EpisodeItem episode : season.episodes) {
                        if (episode.watched) {
                            watchedCount++;
                        }
                    }
                    // A season counts as watched only when every episode is: with 3 of 4 watched
                    // the flag is false, and an empty episode list gives 0 == 0, so true.
                    season.watched = watchedCount == season.episodes.size();
                }
                adapter.notifyDataSetChanged();
            }
            if (episodeAdapter != null) {
                episodeAdapter.notifyDataSetChanged();
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Shows season pos: sets the season label, fills the panel with its first episode and rebuilds
     * the episode list with a new adapter and listeners. A season with no episodes updates only
     * the label, so the previous episode list and panel text stay as they were.
     */
    private void loadSeason(final List<SeasonItem> entries, int pos) {
        SeasonItem season = entries.get(pos);
        seasonNbr.setText(season.name + "  -  ");
        final List<EpisodeItem> episodes = season.episodes;
        if (episodes == null || episodes.size() <= 0) {
            return;
        }
        showEpisode(0, episodes.get(0));

        List<EpisodeEntry> episodeEntries = new ArrayList<>();
        episodeEntries.addAll(season.episodes);
        episodeAdapter = new SeasonEpisodeAdapter(this, episodeEntries);
        episodeList.setAdapter(episodeAdapter);
        episodeList.setFocusable(true);
        episodeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a click picks an episode for playback. The listener captures this season's
                // episode list and SeasonItem, so the position and seasonName refer to the season
                // that was loaded.
                EpisodeItem episode = episodes.get(position);
                showEpisode(position, episode);

                selectedEpisode = episode;
                // seasonName is part of the progress key used by the play buttons, so it names
                // the season of the selected episode, whichever season is shown later.
                seasonName = season.name;

                episodeAdapter.selectedPosition = position;
                episodeAdapter.notifyDataSetChanged();
            }
        });
        episodeList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Focus movement only moves the highlight; the panel and selectedEpisode keep the
                // last clicked episode.
                episodeAdapter.selectedPosition = position;
                episodeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public final void showEpisode(int position, EpisodeItem item) {
        episodeTitle.setText(item.title);
        episodeDesc.setText(item.description);
        // The number comes from the list position, not from episode data: position 0 shows
        // "Episode 1".
        episodeNbr.setText("Episode " + (position + 1));
    }

    @Subscribe
    public void onNotification(NotificationEvent event) {
        // Each key that contains "exit" and has the value "true" starts its own countdown. The UI
        // work is posted with runOnUiThread so it runs on the main thread whatever thread delivers
        // the event.
        Map<String, String> data = event.data;
        for (String key : data.keySet()) {
            if (key.contains("exit") && data.get(key).equals("true")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shutdownContainer.setVisibility(View.VISIBLE);
                        // Five seconds, ticking every second; the shown count uses integer
                        // division, so 3500 ms left shows 3.
                        new CountDownTimer(5000L, 1000L) {
                            @Override
                            public final void onTick(long millisUntilFinished) {
                                shutdownMessage.setText(getString(R.string.close) + millisUntilFinished / 1000L
                                        + getString(R.string.sec));
                            }

                            @Override
                            public final void onFinish() {
                                // Activity.finishAffinity exists from API 16; older releases go
                                // through ActivityCompat. Either way the process then exits with
                                // status 1.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    SerieVodActivity.this.finishAffinity();
                                    System.exit(1);
                                } else {
                                    ActivityCompat.finishAffinity(SerieVodActivity.this);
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
