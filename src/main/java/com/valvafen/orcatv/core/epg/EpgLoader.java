/*
 * Loads a channel's now/next off the calling thread: run() starts a worker that posts the channel
 * id and name, parses the reply and reports once to the callback.
 */
package com.valvafen.orcatv.core.epg;

import com.valvafen.orcatv.data.remote.ApiUrls;
import com.valvafen.orcatv.data.remote.HttpRequester;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads one channel's now/next from ApiUrls.liveEpgUrl(). run() is posted on the UI thread's
 * handler, so the request itself runs on a new thread.
 */
public class EpgLoader implements EpgData {
    private final EpgCallback callback;
    private final String channelId;
    private final String channelName;

    public EpgLoader(EpgCallback callback, String channelId, String channelName) {
        this.callback = callback;
        this.channelId = channelId;
        this.channelName = channelName;
    }

    @Override
    public void run() {
        // Each run() starts a new thread, so a load that has already started still calls back
        // after this runnable leaves the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = new HttpRequester().postChannel(ApiUrls.liveEpgUrl(), channelId, channelName);
                if (response == null) {
                    callback.onFailure();
                    return;
                }
                // Replies that are not JSON, or that lack "current" or "next", also end in
                // onFailure.
                try {
                    callback.onLoaded(EpgInfo.fromJson(new JSONObject(response)));
                } catch (JSONException e) {
                    callback.onFailure();
                }
            }
        }).start();
    }
}
