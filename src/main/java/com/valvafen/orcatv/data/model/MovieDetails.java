/*
 * Parses a movie's info JSON into a serializable record. Scalar fields default to empty strings
 * and the cover to null, and absent arrays leave the category and subtitle lists empty rather than
 * null.
 */
package com.valvafen.orcatv.data.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The info page of a movie (ApiUrls.vodInfoUrl("movie", id)).
 */
public class MovieDetails implements Serializable {
    public String id;
    public String title;
    public String description;
    public String year;
    public String duration;
    public String rating;
    /**
     * Initialised here so that a missing array still leaves an empty list.
     */
    public List<String> categories = new ArrayList<>();
    public String coverUrl;
    public String link;
    public String trailerCode;
    public List<Subtitle> subtitles = new ArrayList<>();

    public static MovieDetails fromJson(JSONObject json) {
        MovieDetails details = new MovieDetails();
        details.id = json.optString("id");
        details.title = json.optString("title");
        details.description = json.optString("description");
        details.year = json.optString("year");
        details.duration = json.optString("duration");
        details.rating = json.optString("rating");
        JSONArray categories = json.optJSONArray("categories");
        // The null test inside the loop condition makes a missing "categories" array skip the
        // loop.
        for (int i = 0; categories != null && i < categories.length(); i++) {
            details.categories.add(categories.optString(i));
        }
        // With a null fallback, a missing cover stays null rather than empty, so callers can tell
        // that there is no cover.
        details.coverUrl = json.optString("cover", null);
        details.link = json.optString("link");
        details.trailerCode = json.optString("trailer");
        JSONArray subtitles = json.optJSONArray("subtitles");
        // Subtitles keep the server's order, and each is parsed by Subtitle.fromJson.
        for (int i = 0; subtitles != null && i < subtitles.length(); i++) {
            details.subtitles.add(Subtitle.fromJson(subtitles.optJSONObject(i)));
        }
        return details;
    }
}
