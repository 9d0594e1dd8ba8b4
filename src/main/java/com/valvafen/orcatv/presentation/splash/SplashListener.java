package com.valvafen.orcatv.presentation.splash;

/**
 * What the splash pages ask of the splash screen.
 */
public interface SplashListener {
    /**
     * Shows the page where the hub address is changed.
     */
    void showHub();

    /**
     * Loads the configuration again.
     */
    void startLoading();
}
