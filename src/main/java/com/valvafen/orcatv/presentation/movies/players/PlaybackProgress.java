/*
 * startPosition and save both read a player's intent in the same order: a MovieProgress extra
 * first, then, for save only, a plain movieId string, then an EpisodeProgress. The players call
 * startPosition when they start and save when they leave the screen.
 */
package com.valvafen.orcatv.presentation.movies.players;

import android.content.Intent;

import com.valvafen.orcatv.presentation.videos.model.MovieProgress;
import com.valvafen.orcatv.presentation.videos.model.MovieProgressHelper;
import com.valvafen.orcatv.presentation.videos.progress.EpisodeProgress;
import com.valvafen.orcatv.presentation.videos.progress.ProgressFinder;

/**
 * The saved position of what a movie player plays, from its intent: "movieProgress" (resume or
 * restart of a movie), "movieId" (a movie played from the start) or "episode" (an episode). A
 * trailer has none of them and is not saved.
 */
public final class PlaybackProgress {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private PlaybackProgress() {
    }

    public static long startPosition(Intent intent) {
        MovieProgress movie = (MovieProgress) intent.getSerializableExtra("movieProgress");
        if (movie != null) {
            return movie.position;
        }
        EpisodeProgress episode = (EpisodeProgress) intent.getSerializableExtra("episode");
        if (episode != null) {
            return episode.position;
        }
        // With neither extra present, as for a trailer or a movie given only by movieId, playback
        // starts at 0.
        return 0;
    }

    /**
     * Movies go to Paper "key_movies_progress", episodes to "key_series_progress".
     */
    public static void save(Intent intent, long position) {
        MovieProgress movie = (MovieProgress) intent.getSerializableExtra("movieProgress");
        // The MovieProgress id wins over a movieId string, so an intent carrying both saves under
        // the MovieProgress id.
        String movieId = movie != null ? movie.movieId : intent.getStringExtra("movieId");
        if (movieId != null) {
            // The return skips the episode branch, so an intent with both movie and episode extras
            // saves only the movie.
            MovieProgressHelper.saveMovie(new MovieProgress(movieId, position));
            return;
        }
        EpisodeProgress episode = (EpisodeProgress) intent.getSerializableExtra("episode");
        if (episode != null) {
            // A new EpisodeProgress copies the episode's ids and takes the new position, leaving
            // the intent's extra untouched.
            ProgressFinder.saveSeries(new EpisodeProgress(episode.seriesId, episode.seasonId, episode.episodeId, position));
        }
    }
}
