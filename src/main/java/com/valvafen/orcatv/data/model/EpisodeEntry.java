/*
 * Lets seasons and episodes share one list; the subclasses' parsers set watched.
 */
package com.valvafen.orcatv.data.model;

import java.io.Serializable;

/**
 * A row of the series screen lists: a season or an episode, with its watched mark.
 */
public abstract class EpisodeEntry implements Serializable {
    public boolean watched;

    public abstract String getName();
}
