/*
 * Parses one episode from JSON, with absent keys giving empty strings; getName shows the title.
 */
package com.valvafen.orcatv.data.model;

import org.json.JSONObject;

/**
 * One episode of a season: link is its stream, and what MarkWatchedTask reports.
 */
public class EpisodeItem extends EpisodeEntry {
    public String id;
    public String title;
    public String description;
    public String link;

    @Override
    public String getName() {
        return title;
    }

    public static EpisodeItem fromJson(JSONObject json) {
        EpisodeItem episode = new EpisodeItem();
        episode.id = json.optString("id");
        episode.title = json.optString("title");
        episode.description = json.optString("description");
        episode.link = json.optString("link");
        // optBoolean gives false when "watched" is missing, so such an episode counts as unwatched
        // and keeps its season unwatched.
        episode.watched = json.optBoolean("watched");
        return episode;
    }
}
