/*
 * One entry of a listing, parsed from JSON, with id, name and image each empty when the key is
 * absent.
 */
package com.valvafen.orcatv.data.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One movie or series in a category page or a search result.
 */
public class VodItem implements Serializable {
    public String id;
    public String name;
    public String imageUrl;

    public static VodItem fromJson(JSONObject json) {
        VodItem item = new VodItem();
        item.id = json.optString("id");
        item.name = json.optString("name");
        item.imageUrl = json.optString("image");
        return item;
    }
}
