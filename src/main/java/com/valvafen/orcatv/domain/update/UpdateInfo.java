/*
 * Immutable answer of an update check, with public final fields set once by the constructor in the
 * order isUpdated, message, url.
 */
package com.valvafen.orcatv.domain.update;

/**
 * The update check's answer: isUpdated is true when this build is the latest; otherwise url is the
 * new build to download. message is the server's text for the user.
 */
public class UpdateInfo {
    public final boolean isUpdated;
    public final String message;
    public final String url;

    public UpdateInfo(boolean isUpdated, String message, String url) {
        this.isUpdated = isUpdated;
        this.message = message;
        this.url = url;
    }
}
