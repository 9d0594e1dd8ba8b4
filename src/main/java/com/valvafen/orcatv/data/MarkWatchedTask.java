/*
 * Reports one watched episode. run() blocks the calling thread on an authorized POST built from
 * the link and the stored access token, and discards the answer.
 */
package com.valvafen.orcatv.data;

import com.valvafen.orcatv.data.remote.ApiUrls;
import com.valvafen.orcatv.data.remote.HttpRequester;

/**
 * Tells the server that the episode with this stream link was watched (by this device's account).
 * Runs on its own thread.
 */
public class MarkWatchedTask implements Runnable {
    private final AppChannels appChannels;
    private final String link;

    public MarkWatchedTask(AppChannels appChannels, String link) {
        this.appChannels = appChannels;
        this.link = link;
    }

    @Override
    public void run() {
        // postAuthorized refreshes the session and repeats the request with the new token when the
        // server reports it expired.
        new HttpRequester().postAuthorized(ApiUrls.markWatchedUrl(link), appChannels.getAccessToken());
    }
}
