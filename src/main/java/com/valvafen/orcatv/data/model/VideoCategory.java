/*
 * Parses one category tab and collects its filter definitions into a map that keeps their order.
 * The entity comes from the enclosing section, not from the tab's own JSON.
 */
package com.valvafen.orcatv.data.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A tab of a video section. id is the genre of ApiUrls.vodPageUrl; entity ("movie" or "serie")
 * is the one of vodInfoUrl/vodSearchUrl. filters: filter key (sent as key=value with the page)
 * to the values it may take, in the server's order.
 */
public class VideoCategory implements Serializable {
    public String id;
    public String name;
    public String entity;
    /**
     * LinkedHashMap keeps the filter keys in insertion order, which is the order they arrive in.
     */
    public Map<String, List<String>> filters = new LinkedHashMap<>();

    public static VideoCategory fromJson(JSONObject json, String entity) {
        VideoCategory category = new VideoCategory();
        category.id = json.optString("id");
        category.name = json.optString("name");
        category.entity = entity;
        JSONArray filters = json.optJSONArray("filters");
        if (filters != null) {
            for (int i = 0; i < filters.length(); i++) {
                JSONObject filter = filters.optJSONObject(i);
                // A filter without "values" maps to an empty list.
                JSONArray values = filter.optJSONArray("values");
                List<String> list = new ArrayList<>();
                for (int j = 0; values != null && j < values.length(); j++) {
                    list.add(values.optString(j));
                }
                // put replaces, so a key listed twice keeps only its last values.
                category.filters.put(filter.optString("key"), list);
            }
        }
        return category;
    }
}
