/*
 * Serializable pair of a movie id and a saved playback position, read back through getId and
 * getPosition.
 */
package com.valvafen.orcatv.presentation.videos.model;

import java.io.Serializable;

public class MovieProgress implements Serializable {
    public String movieId;
    public long position;

    public MovieProgress(String movieId, long position) {
        this.movieId = movieId;
        this.position = position;
    }

    public long getPosition() {
        return position;
    }

    public String getId() {
        return movieId;
    }
}
