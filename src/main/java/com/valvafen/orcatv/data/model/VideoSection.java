/*
 * Parses one VOD section and its categories, handing the section's own entity down to every
 * category in it.
 */
package com.valvafen.orcatv.data.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A video section of the VOD home carousel (e.g. movies, series) with its categories (tabs).
 */
public class VideoSection implements Serializable {
    public String name;
    public String entity;
    public String imageUrl;
    public List<VideoCategory> categories = new ArrayList<>();

    public String getImageUrl() {
        return imageUrl;
    }

    public static VideoSection fromJson(JSONObject json) {
        VideoSection section = new VideoSection();
        section.name = json.optString("name");
        section.entity = json.optString("entity");
        // An absent "image" key gives an empty string, not null.
        section.imageUrl = json.optString("image");
        JSONArray categories = json.optJSONArray("categories");
        for (int i = 0; categories != null && i < categories.length(); i++) {
            // Categories are built after entity is read, so they all receive the same entity
            // string.
            section.categories.add(VideoCategory.fromJson(categories.optJSONObject(i), section.entity));
        }
        return section;
    }
}
