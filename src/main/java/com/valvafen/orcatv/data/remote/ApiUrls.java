/*
 * Builds every server URL the app calls by appending fixed endpoint paths and query parameters to
 * the mutable static baseUrl. Each builder therefore reflects whatever hub address is current at
 * call time. The hub address lives in shared preferences and setHubUrl pushes it into baseUrl.
 * Only the timeshift builder targets a fixed streaming host instead.
 */
package com.valvafen.orcatv.data.remote;

import android.content.Context;

import com.valvafen.orcatv.presentation.OrcaTvApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class ApiUrls {

    /**
     * Public and mutable so the hub setting can replace it. Every builder below reads it on each
     * call rather than keeping a copy.
     */
    public static String baseUrl = "https://api.example/api/v3.0/plus/";

    /**
     * The server address is a setting (shared preferences "orca_settings", key "hub_url"): the hub,
     * the server the loader asks first. baseUrl above is its default; ConfigLoader reads the setting
     * into baseUrl when it starts, setHubUrl saves it and uses it at once.
     */
    public static final String PREFS = "orca_settings";
    public static final String KEY_HUB_URL = "hub_url";

    /**
     * Falls back to the current baseUrl when nothing is saved, so before any save it returns
     * whatever baseUrl holds.
     */
    public static String getHubUrl() {
        return OrcaTvApplication.localizedContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_HUB_URL, baseUrl);
    }

    public static void setHubUrl(String url) {
        // apply writes the preference in the background, while the next line switches baseUrl at
        // once so URLs built right after already use the new hub.
        OrcaTvApplication.localizedContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_HUB_URL, url).apply();
        baseUrl = url;
    }

    public static String vodPageUrl(String genre, int page, Map<String, String> filters) {
        String url = baseUrl + "vod/" + genre + "?page=" + page;
        // Filters are appended in the map's iteration order without encoding, and the map must not
        // be null. Genre "movie", page 2 and {sort=name} give baseUrl +
        // "vod/movie?page=2&sort=name".
        if (filters.size() != 0) {
            for (Map.Entry<String, String> filter : filters.entrySet()) {
                url += "&" + filter.getKey() + "=" + filter.getValue();
            }
        }
        return url;
    }

    public static String getUpdateUrl() {
        return baseUrl + "checkupdate";
    }

    public static String vodUrl() {
        return baseUrl + "vod";
    }

    public static String vodSubUrl(String entity, String id) {
        return baseUrl + "vod/" + entity + "/sub?id=" + id;
    }

    public static String vodSearchUrl(String entity, int page, String searchString) {
        return baseUrl + "vod/" + entity + "?page=" + page + "&keyword=" + searchString;
    }

    public static String vodInfoUrl(String entity, String id) {
        return baseUrl + "vod/" + entity + "/info?id=" + id;
    }

    public static String trailerUrl(String entity, String ytbId) {
        return baseUrl + "vod/" + entity + "/trailler?ytbid=" + ytbId;
    }

    public static String liveTvUrl() {
        return baseUrl + "liveTv";
    }

    public static String liveEpgUrl() {
        return baseUrl + "live/epg";
    }

    public static String timeshiftUrl(String username, String password, int id, String start, int duration) {
        // This builder does not use baseUrl, and all its parameters go into the query unencoded.
        return "https://tv.example:25461/streaming/timeshift.php?username=" + username + "&password=" + password + "&stream=" + id + "&start=" + start + "&duration=" + duration;
    }

    public static String checkMacUrl() {
        return baseUrl + "checkMacAddr";
    }

    public static String refreshTokenUrl() {
        return baseUrl + "refreshToken";
    }

    public static String checkActiveCodeUrl() {
        return baseUrl + "checkActiveCode";
    }

    public static String reportUrl() {
        return baseUrl + "report";
    }

    public static String markWatchedUrl(String link) {
        try {
            // The link is URL-encoded as UTF-8 so its own reserved characters cannot break the
            // query string.
            return baseUrl + "vod/watched?link=" + URLEncoder.encode(link, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported on Java platforms, so this unencoded fallback is not
            // expected to run.
            return baseUrl + "vod/watched?link=" + link;
        }
    }
}
