/*
 * A name and a URL read from one JSON object; each becomes an empty string when its key is
 * missing.
 */
package com.valvafen.orcatv.data.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A subtitle file (SRT) of a movie: its language name and its address.
 */
public class Subtitle implements Serializable {
    public String name;
    public String url;

    public static Subtitle fromJson(JSONObject json) {
        Subtitle subtitle = new Subtitle();
        subtitle.name = json.optString("name");
        subtitle.url = json.optString("url");
        return subtitle;
    }
}
