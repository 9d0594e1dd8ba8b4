/*
 * Lets LiveTvActivity drive all three live engines the same way: set the url, resume, and ask
 * whether playback is running.
 */
package com.valvafen.orcatv.presentation.players;

/**
 * A live player fragment as LiveTvActivity drives it: the url is set before the fragment is shown,
 * then onResume (re)starts playback.
 */
public interface VideoPlayer {

    void setUrl(String url);

    boolean isPlaying();

    void onResume();
}
