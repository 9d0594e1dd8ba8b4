/*
 * Stores one playback position per episode in a single Paper list under "key_series_progress":
 * saveSeries reads the whole list, drops any entry with the same series, season and episode ids,
 * appends a fresh copy and writes the whole list back, while loadSeries returns that list, empty
 * when nothing is stored.
 */
package com.valvafen.orcatv.presentation.videos.progress;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

public class ProgressFinder {

    public static List<EpisodeProgress> loadSeries() {
        List<EpisodeProgress> res = Paper.book().read("key_series_progress", null);
        if (res == null) {
            res = new ArrayList<>();
        }
        return res;
    }

    public static void saveSeries(EpisodeProgress episode) {
        List<EpisodeProgress> res = Paper.book().read("key_series_progress", null);
        if (res == null) {
            res = new ArrayList<>();
        }
        if (res.size() == 0) {
            // A new object is stored rather than the caller's, so later changes to the caller's
            // object do not reach the saved list.
            res.add(new EpisodeProgress(episode.getSeriesId(), episode.getSeasonId(), episode.getEpisodeId(), episode.getPosition()));
            writeAll(res);
            return;
        }
        EpisodeProgress seriesEntry = find(episode.getSeriesId(), episode.getSeasonId(), episode.getEpisodeId(), res);
        if (seriesEntry != null) {
            for (EpisodeProgress entry : res) {
                // Matched by identity, since find returned this very object from the list; the
                // entry then moves to the end, so saving A, B and then A again leaves the order B,
                // A.
                if (entry == seriesEntry) {
                    res.remove(entry);
                    res.add(new EpisodeProgress(episode.getSeriesId(), episode.getSeasonId(), episode.getEpisodeId(), episode.getPosition()));
                    writeAll(res);
                    return;
                }
            }
        } else {
            res.add(new EpisodeProgress(episode.getSeriesId(), episode.getSeasonId(), episode.getEpisodeId(), episode.getPosition()));
            writeAll(res);
        }
    }

    public static void writeAll(List<EpisodeProgress> entries) {
        Paper.book().write("key_series_progress", entries);
    }

    public static EpisodeProgress find(String seriesId, String seasonId, String episodeId, List<EpisodeProgress> entries) {
        for (EpisodeProgress entry : entries) {
            if (seriesId.equals(entry.seriesId) && seasonId.equals(entry.seasonId) && episodeId.equals(entry.episodeId)) {
                return entry;
            }
        }
        return null;
    }
}
