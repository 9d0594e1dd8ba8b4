/*
 * Turns the EPG JSON into two Program records; parsing fails as a whole unless both "current" and
 * "next" are objects.
 */
package com.valvafen.orcatv.core.epg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A channel's programme now (current) and after it (next). Times are "yyyy-MM-dd HH:mm:ss".
 */
public class EpgInfo {
    public Program current;
    public Program next;

    public static class Program {
        public String start;
        public String stop;
        public String title;
        public String description;

        /**
         * A missing key becomes an empty string rather than null.
         */
        static Program fromJson(JSONObject json) {
            Program program = new Program();
            program.start = json.optString("start");
            program.stop = json.optString("stop");
            program.title = json.optString("title");
            program.description = json.optString("description");
            return program;
        }
    }

    /**
     * getJSONObject throws JSONException when either key is absent or is not an object, so a reply
     * with only "current" yields no EpgInfo at all.
     */
    public static EpgInfo fromJson(JSONObject json) throws JSONException {
        EpgInfo info = new EpgInfo();
        info.current = Program.fromJson(json.getJSONObject("current"));
        info.next = Program.fromJson(json.getJSONObject("next"));
        return info;
    }
}
