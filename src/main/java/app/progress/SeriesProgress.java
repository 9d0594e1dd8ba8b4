package app.progress;

import io.paperdb.Paper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SeriesProgress {

    public static List<SeriesEntry> loadSeries() {
        List<SeriesEntry> res = Paper.book().read("key_series_progress", null);
        if (res == null) {
            res = new ArrayList<>();
        }
        return res;
    }

    public static void saveSeries(SeriesEntry series) {
        List<SeriesEntry> res = Paper.book().read("key_series_progress", null);
        if (res == null) {
            res = new ArrayList<>();
        }
        if (res.size() == 0) {
            res.add(new SeriesEntry(series.getSeriesId(), series.getSeasonId(), series.getEpisodeId(), series.getPosition()));
            writeAll(res);
            return;
        }
        SeriesEntry seriesEntry = findSeries(series.getSeriesId(), series.getSeasonId(), series.getEpisodeId(), res);
        if (seriesEntry != null) {
            for (SeriesEntry entry : res) {
                if (entry.getEpisodeId().equals(seriesEntry.getEpisodeId())) {
                    res.remove(entry);
                    res.add(new SeriesEntry(series.getSeriesId(), series.getSeasonId(), series.getEpisodeId(), series.getPosition()));
                    writeAll(res);
                    return;
                }
            }
        } else {
            res.add(new SeriesEntry(series.getSeriesId(), series.getSeasonId(), series.getEpisodeId(), series.getPosition()));
            writeAll(res);
        }
    }

    public static void writeAll(List<SeriesEntry> entries) {
        Paper.book().write("key_series_progress", entries);
    }

    public static SeriesEntry findSeries(String seriesId, String seasonId, String episodeId, List<SeriesEntry> entries) {
        for (SeriesEntry entry : entries) {
            if (seriesId.equals(entry.seriesId) && seasonId.equals(entry.seasonId) && episodeId.equals(entry.episodeId)) {
                return entry;
            }
        }
        return null;
    }

    public static class SeriesEntry implements Serializable {
        public String seriesId;
        public String seasonId;
        public String episodeId;
        public long position;

        public SeriesEntry(String seriesId, String seasonId, String episodeId, long position) {
            this.seriesId = seriesId;
            this.seasonId = seasonId;
            this.episodeId = episodeId;
            this.position = position;
        }

        public String getSeriesId() {
            return seriesId;
        }

        public String getSeasonId() {
            return seasonId;
        }

        public String getEpisodeId() {
            return episodeId;
        }

        public long getPosition() {
            return position;
        }
    }
}
