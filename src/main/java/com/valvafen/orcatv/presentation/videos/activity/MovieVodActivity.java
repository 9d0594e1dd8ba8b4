/*
 * Shows the details of one movie from a MovieDetails passed in the launching intent and starts
 * playback in one of two player activities. Pressing play reads the stored progress list from
 * Paper. If this movie has no entry, the player opens at once; otherwise a resume/restart prompt
 * appears, and its buttons open the player with a MovieProgress at the saved position or at zero.
 * All three launch paths read the subtitle index that the spinner writes into selectedSubtitle. An
 * event-bus notification carrying an exit flag shows a five-second countdown and then ends the
 * app.
 */
package com.valvafen.orcatv.presentation.videos.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.esp.technology.orca.plus.R;
import com.squareup.otto.Subscribe;
import com.valvafen.orcatv.data.model.MovieDetails;
import com.valvafen.orcatv.data.model.Subtitle;
import com.valvafen.orcatv.data.model.VodItem;
import com.valvafen.orcatv.bus.events.NotificationEvent;
import com.valvafen.orcatv.presentation.base.BaseActivity;
import com.valvafen.orcatv.presentation.movies.players.ExoMoviePlayer;
import com.valvafen.orcatv.presentation.movies.players.nativeplayer.NativePlayer;
import com.valvafen.orcatv.presentation.videos.model.MovieProgress;
import com.valvafen.orcatv.presentation.videos.model.MovieProgressHelper;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MovieVodActivity extends BaseActivity {
    // Index into the movie's subtitle list; -1 means no subtitle
    int selectedSubtitle = 0;
    /**
     * Static, so it holds the item from whichever instance ran onCreate last. It is set in
     * onCreate and read by the play handler when it builds the player extras.
     */
    public static VodItem item;
    /**
     * Filled only when play is pressed, from the list stored under key_movies_progress, or an
     * empty list if nothing is stored.
     */
    List<MovieProgress> movieProgressList;
    /**
     * This movie's stored entry, or null. The resume handler reads its position, so it relies on a
     * play click having found an entry and shown the prompt first.
     */
    MovieProgress movieProgress;
    RelativeLayout resumeContainer;
    private Button restartButton;
    Button resumeButton;
    RelativeLayout shutdownMessageContainer;
    TextView shutdownMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, or each lookup returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.movie_details);
        Intent intent = getIntent();
        MovieDetails details = (MovieDetails) intent.getSerializableExtra("details");
        String movieId = intent.getStringExtra("movieID");
        // Without details nothing can be shown, so the activity closes before any view is wired;
        // movieId is not checked and may be null.
        if (details == null) {
            finish();
            return;
        }
        // Read only after the details check, and logged through item.name, which assumes the
        // intent carried an item.
        item = (VodItem) intent.getSerializableExtra("item");
        Log.d("Media name :", item.name);
        ImageView coverImage = (ImageView) findViewById(R.id.movie_cover);
        Button playButton = (Button) findViewById(R.id.btn_play);
        RatingBar ratingBar = (RatingBar) findViewById(R.id.rating_star);
        TextView yearText = (TextView) findViewById(R.id.movie_year);
        TextView durationText = (TextView) findViewById(R.id.movie_time);
        TextView descriptionText = (TextView) findViewById(R.id.movie_description);
        TextView categoriesText = (TextView) findViewById(R.id.movie_categories);
        TextView titleText = (TextView) findViewById(R.id.movie_title);
        Button trailerButton = (Button) findViewById(R.id.btn_trailer);
        ((ImageButton) findViewById(R.id.close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MovieVodActivity.this.finish();
            }
        });
        this.resumeContainer = (RelativeLayout) findViewById(R.id.resumeMovie_container);
        this.restartButton = (Button) findViewById(R.id.btn_restart);
        this.resumeButton = (Button) findViewById(R.id.btn_resume);
        this.shutdownMessageContainer = (RelativeLayout) findViewById(R.id.movie_details_shutdown_message_container);
        this.shutdownMessage = (TextView) findViewById(R.id.movie_details_shutdown_message);
        // Glide shows the logo while the cover loads and again if loading fails; with no URL the
        // view keeps its layout default.
        if (details.coverUrl != null) {
            Glide.with(this).load(details.coverUrl).placeholder(R.drawable.orca_logo).error(R.drawable.orca_logo).into(coverImage);
        }
        // Final copies let the anonymous click listener capture them; the resume and restart
        // handlers make their own copies the same way.
        final String playMovieId = movieId;
        final MovieDetails playDetails = details;
        titleText.setText(details.title);
        playButton.setFocusable(true);
        playButton.setFocusableInTouchMode(true);
        playButton.requestFocus();
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The list is read again on every click, so progress the player saved after an
                // earlier viewing is seen here.
                List savedProgress = Paper.book().read("key_movies_progress", null);
                if (savedProgress == null) {
                    savedProgress = new ArrayList();
                }
                MovieVodActivity.this.movieProgressList = savedProgress;
                // Looks up the entry for this movie by id; null means the movie has never been
                // watched or has no saved progress.
                MovieVodActivity.this.movieProgress = MovieProgressHelper.findProgress(playMovieId, MovieVodActivity.this.movieProgressList);
                // No saved progress: start playback directly, otherwise offer resume/restart
                if (MovieVodActivity.this.movieProgress == null) {
                    Intent intent;
                    // ExoPlayer is not used on amlogic devices or API 17 and below
                    if (!Build.MANUFACTURER.equals("amlogic") && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        intent = new Intent(MovieVodActivity.this, ExoMoviePlayer.class);
                        intent.putExtra("link", playDetails.link);
                        // Only the first-play path sends movieId and item; the resume and restart
                        // paths send a MovieProgress instead.
                        intent.putExtra("movieId", playMovieId);
                        intent.putExtra("item", MovieVodActivity.item);
                        // An empty string means no subtitle; otherwise the spinner-derived index
                        // picks the URL. For example, spinner position 2 gives index 1, the
                        // movie's second subtitle.
                        if (MovieVodActivity.this.selectedSubtitle == -1) {
                            intent.putExtra("subtitle", "");
                        } else {
                            intent.putExtra("subtitle", playDetails.subtitles.get(MovieVodActivity.this.selectedSubtitle).url);
                        }
                        MovieVodActivity.this.startActivity(intent);
                    } else {
                        intent = new Intent(MovieVodActivity.this, NativePlayer.class);
                        intent.putExtra("link", playDetails.link);
                        intent.putExtra("movieId", playMovieId);
                        intent.putExtra("item", MovieVodActivity.item);
                        if (MovieVodActivity.this.selectedSubtitle == -1) {
                            intent.putExtra("subtitle", "");
                        } else {
                            intent.putExtra("subtitle", playDetails.subtitles.get(MovieVodActivity.this.selectedSubtitle).url);
                        }
                        MovieVodActivity.this.startActivity(intent);
                    }
                    return;
                }
                // Saved progress exists, so the resume/restart choice is shown
                // and focus moves to resume for D-pad users.
                MovieVodActivity.this.resumeContainer.setVisibility(View.VISIBLE);
                MovieVodActivity.this.resumeButton.setFocusable(true);
                MovieVodActivity.this.resumeButton.setFocusableInTouchMode(true);
                MovieVodActivity.this.resumeButton.requestFocus();
            }
        });
        final String resumeMovieId = movieId;
        final MovieDetails resumeDetails = details;
        this.resumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // A fresh MovieProgress pairs this movie's id with the saved position, so the
                // player starts where the viewer stopped.
                MovieProgress progress = new MovieProgress(resumeMovieId, MovieVodActivity.this.movieProgress.position);
                Intent intent;
                if (!Build.MANUFACTURER.equals("amlogic") && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    intent = new Intent(MovieVodActivity.this, ExoMoviePlayer.class);
                    intent.putExtra("link", resumeDetails.link);
                    if (MovieVodActivity.this.selectedSubtitle == -1) {
                        intent.putExtra("subtitle", "");
                    } else {
                        intent.putExtra("subtitle", resumeDetails.subtitles.get(MovieVodActivity.this.selectedSubtitle).url);
                    }
                    intent.putExtra("movieProgress", progress);
                    // The prompt is hidden before launching so the plain details
                    // view is showing on return.
                    MovieVodActivity.this.resumeContainer.setVisibility(View.GONE);
                    MovieVodActivity.this.startActivity(intent);
                } else {
                    intent = new Intent(MovieVodActivity.this, NativePlayer.class);
                    intent.putExtra("link", resumeDetails.link);
                    if (MovieVodActivity.this.selectedSubtitle == -1) {
                        intent.putExtra("subtitle", "");
                    } else {
                        intent.putExtra("subtitle", resumeDetails.subtitles.get(MovieVodActivity.this.selectedSubtitle).url);
                    }
                    intent.putExtra("movieProgress", progress);
                    MovieVodActivity.this.resumeContainer.setVisibility(View.GONE);
                    MovieVodActivity.this.startActivity(intent);
                }
            }
        });
        final String restartMovieId = movieId;
        final MovieDetails restartDetails = details;
        this.restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Position 0L makes the player start from the beginning while still receiving a
                // progress object, as on the resume path.
                MovieProgress progress = new MovieProgress(restartMovieId, 0L);
                Intent intent;
                if (!Build.MANUFACTURER.equals("amlogic") && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    intent = new Intent(MovieVodActivity.this, ExoMoviePlayer.class);
                    intent.putExtra("link", restartDetails.link);
                    if (MovieVodActivity.this.selectedSubtitle == -1) {
                        intent.putExtra("subtitle", "");
                    } else {
                        intent.putExtra("subtitle", restartDetails.subtitles.get(MovieVodActivity.this.selectedSubtitle).url);
                    }
                    intent.putExtra("movieProgress", progress);
                    MovieVodActivity.this.resumeContainer.setVisibility(View.GONE);
                    MovieVodActivity.this.startActivity(intent);
                } else {
                    intent = new Intent(MovieVodActivity.this, NativePlayer.class);
                    intent.putExtra("link", restartDetails.link);
                    if (MovieVodActivity.this.selectedSubtitle == -1) {
                        intent.putExtra("subtitle", "");
                    } else {
                        intent.putExtra("subtitle", restartDetails.subtitles.get(MovieVodActivity.this.selectedSubtitle).url);
                    }
                    intent.putExtra("movieProgress", progress);
                    MovieVodActivity.this.resumeContainer.setVisibility(View.GONE);
                    MovieVodActivity.this.startActivity(intent);
                }
            }
        });
        try {
            // The rating is halved to fit the bar, so "7.4" becomes 3.7 stars. A null or
            // non-numeric rating throws, and the catch also skips the tinting below.
            ratingBar.setRating(((float) Double.parseDouble(details.rating)) / 2.0f);
            // The three layers of the bar's drawable are tinted separately: layer 2 purple, layer
            // 0 white, layer 1 black. The cast throws if the drawable is not a LayerDrawable, and
            // the catch absorbs that too.
            LayerDrawable layerDrawable = (LayerDrawable) ratingBar.getProgressDrawable();
            layerDrawable.getDrawable(2).setColorFilter(getResources().getColor(R.color.rating_star_purple), PorterDuff.Mode.SRC_ATOP);
            layerDrawable.getDrawable(0).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            layerDrawable.getDrawable(1).setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
        } catch (Exception ignored) {
        }
        descriptionText.setText(details.description);
        yearText.setText(details.year);
        // The duration and the minutes string are joined with no separator, so any spacing must
        // come from the string resource.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(details.duration);
        stringBuilder.append(getString(R.string.minutes));
        durationText.setText(stringBuilder.toString());
        // Categories are joined with a comma and a space, for example "Drama, Crime".
        categoriesText.setText(TextUtils.join(", ", details.categories));
        final MovieDetails trailerDetails = details;
        trailerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The trailer is handed to LoadingActivity with loading code 2, and the trailer
                // code is passed under CODE_YOUTUBE.
                Intent intent = new Intent(MovieVodActivity.this, LoadingActivity.class);
                intent.putExtra("LOADING_CODE", 2);
                intent.putExtra("CODE_YOUTUBE", trailerDetails.trailerCode);
                MovieVodActivity.this.startActivity(intent);
            }
        });
        Spinner spinner = (Spinner) findViewById(R.id.subtitle_spinner);
        // "None" sits at position 0, so every later spinner position is one more than its
        // subtitle's index in details.subtitles.
        ArrayList subtitleNames = new ArrayList();
        subtitleNames.add("None");
        for (Subtitle subtitle : details.subtitles) {
            subtitleNames.add(subtitle.name);
        }
        // The spinner rows use their own layout, and the names keep the same order as
        // details.subtitles.
        spinner.setAdapter(new ArrayAdapter(this, R.layout.premium_layout_subtitles_spinner, subtitleNames));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onNothingSelected(AdapterView<?> adapterView) {
            }

            @Override
            public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is "None"
                MovieVodActivity.this.selectedSubtitle = position - 1;
            }
        });
    }

    /**
     * An Otto subscriber that checks every key in the event data. Any key containing "exit" whose
     * value is "true" starts the shutdown. If several keys match, each one starts its own timer.
     */
    @Subscribe
    public void onNotification(NotificationEvent event) {
        Map<String, String> data = event.data;
        for (String key : data.keySet()) {
            if (key.contains("exit") && data.get(key).equals("true")) {
                // Bus events may arrive off the main thread, so the view changes and the timer are
                // posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        MovieVodActivity.this.shutdownMessageContainer.setVisibility(View.VISIBLE);
                        // Show a countdown, then close the whole app
                        new CountDownTimer(5000, 1000) {
                            @Override
                            public final void onTick(long millisUntilFinished) {
                                // Integer division turns the remaining milliseconds into whole
                                // seconds, so 4999 ms shows as 4.
                                MovieVodActivity.this.shutdownMessage.setText(MovieVodActivity.this.getString(R.string.close) + (millisUntilFinished / 1000) + MovieVodActivity.this.getString(R.string.sec));
                            }

                            @Override
                            public final void onFinish() {
                                // finishAffinity closes this activity and the ones below it in the
                                // task; the compat call covers devices below API 16.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    MovieVodActivity.this.finishAffinity();
                                } else {
                                    ActivityCompat.finishAffinity(MovieVodActivity.this);
                                }
                                // After the activities close, the process is ended with status 1,
                                // so nothing from the app keeps running.
                                System.exit(1);
                            }
                        }.start();
                    }
                });
            }
        }
    }
}
