/*
 * Parses a season and its episodes, then derives the season's watched mark from them.
 */
package com.valvafen.orcatv.data.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One season of a series with its episodes; watched when every episode is.
 */
public class SeasonItem extends EpisodeEntry {
    public String name;
    public List<EpisodeItem> episodes = new ArrayList<>();

    @Override
    public String getName() {
        return name;
    }

    public static SeasonItem fromJson(JSONObject json) {
        SeasonItem season = new SeasonItem();
        season.name = json.optString("name");
        JSONArray episodes = json.optJSONArray("episodes");
        int watched = 0;
        for (int i = 0; episodes != null && i < episodes.length(); i++) {
            EpisodeItem episode = EpisodeItem.fromJson(episodes.optJSONObject(i));
            season.episodes.add(episode);
            if (episode.watched) {
                watched++;
            }
        }
        // Counts against the parsed list, so 2 of 3 watched gives false. A season with no
        // episodes, or with no "episodes" array, gives 0 == 0 and counts as watched.
        season.watched = watched == season.episodes.size();
        return season;
    }
}
