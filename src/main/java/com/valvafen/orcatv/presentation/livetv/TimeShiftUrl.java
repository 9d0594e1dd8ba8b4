/*
 * Joins host and path, then adds the id and start as query parameters: build("h", "/p", 7, s)
 * returns "h/p?stream=7&start=" followed by s.
 */
package com.valvafen.orcatv.presentation.livetv;

/**
 * The stream of a channel from a past time: the channel's time-shift host and path, its id and
 * the start ("yyyy-MM-dd:HH-mm").
 */
public class TimeShiftUrl {
    public static String build(String host, String path, int id, String start) {
        return host + path + "?stream=" + id + "&start=" + start;
    }
}
