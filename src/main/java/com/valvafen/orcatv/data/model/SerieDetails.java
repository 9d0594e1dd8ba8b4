/*
 * Parses a series' info JSON: scalar fields become empty strings when absent and the cover becomes
 * null. Each season is parsed by SeasonItem, which also sets its watched mark.
 */
package com.valvafen.orcatv.data.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The info page of a series (ApiUrls.vodInfoUrl("serie", id)) with its seasons.
 */
public class SerieDetails implements Serializable {
    public String id;
    public String title;
    public String description;
    public String year;
    public String coverUrl;
    public List<SeasonItem> seasons = new ArrayList<>();

    public static SerieDetails fromJson(JSONObject json) {
        SerieDetails details = new SerieDetails();
        details.id = json.optString("id");
        details.title = json.optString("title");
        details.description = json.optString("description");
        details.year = json.optString("year");
        details.coverUrl = json.optString("cover", null);
        JSONArray seasons = json.optJSONArray("seasons");
        // Seasons keep the server's order; a missing "seasons" array leaves the list empty, not
        // null.
        for (int i = 0; seasons != null && i < seasons.length(); i++) {
            details.seasons.add(SeasonItem.fromJson(seasons.optJSONObject(i)));
        }
        return details;
    }
}
