package app.progress;

import io.paperdb.Paper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MovieProgress {

    public static List<MovieEntry> loadMovies() {
        List<MovieEntry> res = Paper.book().read("key_movies_progress", null);
        if (res == null) {
            res = new ArrayList<>();
        }
        return res;
    }

    public static void saveMovie(MovieEntry movie) {
        List<MovieEntry> res = Paper.book().read("key_movies_progress", null);
        if (res == null) {
            res = new ArrayList<>();
        }
        if (res.size() == 0) {
            res.add(new MovieEntry(movie.getId(), movie.getPosition()));
            writeAll(res);
            return;
        }
        MovieEntry movieEntry = findMovie(movie.getId(), res);
        if (movieEntry != null) {
            for (MovieEntry entry : res) {
                if (entry.getId().equals(movieEntry.getId())) {
                    res.remove(entry);
                    res.add(new MovieEntry(movie.getId(), movie.getPosition()));
                    writeAll(res);
                    return;
                }
            }
        } else {
            res.add(new MovieEntry(movie.getId(), movie.getPosition()));
            writeAll(res);
        }
    }

    public static void writeAll(List<MovieEntry> entries) {
        Paper.book().write("key_movies_progress", entries);
    }

    public static MovieEntry findMovie(String movieId, List<MovieEntry> entries) {
        for (MovieEntry entry : entries) {
            if (movieId.equals(entry.movieId)) {
                return entry;
            }
        }
        return null;
    }

    public static class MovieEntry implements Serializable {
        public String movieId;
        public long position;

        public MovieEntry(String movieId, long position) {
            this.movieId = movieId;
            this.position = position;
        }

        public long getPosition() {
            return position;
        }

        public String getId() {
            return movieId;
        }
    }
}
