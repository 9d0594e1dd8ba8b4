/*
 * Holds one saved playback position of an episode, identified by the series, season and episode
 * ids together; ProgressFinder keeps a list of these and matches entries on all three ids.
 */
package com.valvafen.orcatv.presentation.videos.progress;

import java.io.Serializable;

public class EpisodeProgress implements Serializable {
    public String seriesId;
    public String seasonId;
    public String episodeId;
    public long position;

    public EpisodeProgress(String seriesId, String seasonId, String episodeId, long position) {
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
