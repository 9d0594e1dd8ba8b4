/*
 * SrtParser creates one of these per cue. The final fields are set once, so a parsed list cannot
 * change afterwards.
 */
package com.valvafen.orcatv.presentation.movies.players.nativeplayer.subtitle;

/**
 * One subtitle cue: shown from start to end (milliseconds), text in simple HTML.
 */
public class Caption {
    public final long start;
    public final long end;
    public final String text;

    public Caption(long start, long end, String text) {
        this.start = start;
        this.end = end;
        this.text = text;
    }
}
