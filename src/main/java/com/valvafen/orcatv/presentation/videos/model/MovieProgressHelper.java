/*
 * Keeps one saved playback position per movie id in a single Paper list under
 * "key_movies_progress": each save reads the whole list, replaces or appends the movie's entry and
 * writes the whole list back.
 */
package com.valvafen.orcatv.presentation.videos.model;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

public class MovieProgressHelper {

    public static List<MovieProgress> loadMovies() {
        // When nothing is stored yet the read gives null, which becomes an empty list.
        List<MovieProgress> res = Paper.book().read("key_movies_progress", null);
        if (res == null) {
            res = new ArrayList<>();
        }
        return res;
    }

    public static void saveMovie(MovieProgress movie) {
        List<MovieProgress> res = Paper.book().read("key_movies_progress", null);
        if (res == null) {
            res = new ArrayList<>();
        }
        if (res.size() == 0) {
            res.add(new MovieProgress(movie.getId(), movie.getPosition()));
            writeAll(res);
            return;
        }
        // A movie saved before is removed and re-added at the end, so the list stays ordered by
        // last save, oldest first.
        MovieProgress movieEntry = findProgress(movie.getId(), res);
        if (movieEntry != null) {
            for (MovieProgress entry : res) {
                if (entry.getId().equals(movieEntry.getId())) {
                    res.remove(entry);
                    res.add(new MovieProgress(movie.getId(), movie.getPosition()));
                    writeAll(res);
                    return;
                }
            }
        } else {
            res.add(new MovieProgress(movie.getId(), movie.getPosition()));
            writeAll(res);
        }
    }

    public static void writeAll(List<MovieProgress> entries) {
        Paper.book().write("key_movies_progress", entries);
    }

    public static MovieProgress findProgress(String movieId, List<MovieProgress> entries) {
        for (MovieProgress entry : entries) {
            // The id argument must not be null, as equals is called on it; entries with a null id
            // simply never match.
            if (movieId.equals(entry.movieId)) {
                return entry;
            }
        }
        return null;
    }
}
