/*
 * The load runs top to bottom in start, and each stage ends in one of two ways. It either posts a
 * failure SyncResponse through respond and returns, so later stages never run, or it raises the
 * percentage and goes on. Responses are queued on the main thread in posting order, while
 * onProgress is called at once on the loading thread, so a percentage can reach the listener
 * before the response posted just ahead of it. The listener must be set before start, because
 * start uses it on its first lines and again inside every posted response.
 */
package com.valvafen.orcatv.data.sync;

import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.esp.technology.orca.plus.R;
import com.valvafen.orcatv.data.AppChannels;
import com.valvafen.orcatv.data.local.channel.LiveChannel;
import com.valvafen.orcatv.data.local.group.SpecialGroupMarker;
import com.valvafen.orcatv.data.model.VideoSection;
import com.valvafen.orcatv.data.model.entity.ChannelGroup;
import com.valvafen.orcatv.data.remote.ApiUrls;
import com.valvafen.orcatv.data.remote.HttpRequester;
import com.valvafen.orcatv.domain.update.UpdateRequest;
import com.valvafen.orcatv.presentation.OrcaTvApplication;
import com.valvafen.orcatv.presentation.splash.SplashActivity;

import io.paperdb.Paper;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the configuration from the provider's server into AppChannels: first the hub (the server
 * at the address of the settings) is asked whether this build is the latest, then the device's
 * account gives the tokens, then the channel guide and the video sections are read. The last good
 * guide and sections are kept in Paper; unless forceRefresh is set, they stand in when the server
 * answers but its lists cannot be read. start() runs on the caller's thread.
 */
public class ConfigLoader implements SyncClient {
    /**
     * Keys in Paper's default book under which the raw guide and section JSON texts are stored
     * after a successful parse, and from which start reads them back as its fallback.
     */
    static final String KEY_LAST_LIVE = "config_live";
    static final String KEY_LAST_VOD = "config_vod";

    /**
     * When true, a guide or section list that cannot be parsed ends the load with code 403 instead
     * of falling back on the stored copy.
     */
    private boolean forceRefresh;
    private Listener listener;
    /**
     * Bound to the main looper, so respond delivers onResponse on the main thread whatever thread
     * start runs on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final HttpRequester requester = new HttpRequester();

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        respond(0, "");
        listener.onProgress(0);
        // Every load starts again from the hub address, and the hub-failure message quotes this
        // static value.
        ApiUrls.baseUrl = ApiUrls.getHubUrl();
        if (!SplashActivity.isNetworkAvailable()) {
            respond(401, string(R.string.no_connection));
            return;
        }

        // the hub: is this build the latest?
        respond(402, string(R.string.loading_update));
        JSONObject update;
        try {
            update = askHub();
        } catch (UnknownHostException | IllegalArgumentException | JSONException e) {
            respond(2, OrcaTvApplication.localizedContext().getString(R.string.hub_failed, ApiUrls.baseUrl, e.getMessage()));
            return;
        } catch (IOException e) {
            respond(401, string(R.string.no_connection));
            return;
        }
        // A missing isUpdated counts as up to date, so only an explicit false stops the load. Code
        // 405 then carries url_new_version, or an empty string when that key is absent.
        if (!update.optBoolean("isUpdated", true)) {
            respond(405, update.optString("url_new_version"));
            return;
        }
        listener.onProgress(20);

        // the device's account
        respond(402, string(R.string.loading_account));
        // Request body is {"mac": id}, and deviceId gives an empty string instead of null.
        JSONObject mac = new JSONObject();
        String account = null;
        try {
            mac.put("mac", deviceId());
            account = requester.fetch(ApiUrls.checkMacUrl(), mac.toString());
            JSONObject tokens = new JSONObject(account);
            // A body with an error key refuses the device, and its text goes out with code 403
            // before any token is stored.
            if (tokens.has("error")) {
                respond(403, tokens.getString("error"));
                return;
            }
            // getString throws when a key is missing. If access_token is present and refresh_token
            // is not, the access token is already stored when the 403 goes out.
            AppChannels.INSTANCE.setAccessToken(tokens.getString("access_token"));
            AppChannels.INSTANCE.setRefreshToken(tokens.getString("refresh_token"));
        } catch (JSONException | NullPointerException e) {
            // account is still null when fetch gave no body or an earlier step threw, and the
            // message then reads as no connection; otherwise it carries the parser's message.
            respond(403, OrcaTvApplication.localizedContext().getString(R.string.load_failed, account == null ? string(R.string.no_connection) : e.getMessage()));
            return;
        }
        listener.onProgress(40);

        // the channel guide and the video sections
        respond(402, string(R.string.loading_channels));
        // Neither body is checked here; a null or unreadable body surfaces as an exception inside
        // fill below.
        String live = requester.getAuthorized(ApiUrls.liveTvUrl() + "?encoding=" + AppChannels.getEncoding(),
                AppChannels.INSTANCE.getAccessToken());
        listener.onProgress(70);
        respond(402, string(R.string.loading_videos));
        String vod = requester.getAuthorized(ApiUrls.vodUrl(), AppChannels.INSTANCE.getAccessToken());
        listener.onProgress(90);
        try {
            // fill assigns AppChannels only after both lists parse, so on failure the previous
            // groups and sections stay. The Paper writes run only on success, so the stored pair
            // has always parsed together.
            fill(live, vod);
            Paper.book().write(KEY_LAST_LIVE, live);
            Paper.book().write(KEY_LAST_VOD, vod);
        } catch (JSONException | NullPointerException e) {
            // lastLive is null until some earlier load has stored a guide.
            String lastLive = Paper.book().read(KEY_LAST_LIVE);
            String lastVod = Paper.book().read(KEY_LAST_VOD);
            try {
                if (forceRefresh || lastLive == null) {
                    // Rethrowing sends a forced refresh or a first run into the same error path as
                    // a failed fallback parse below.
                    throw e;
                }
                fill(lastLive, lastVod);
            } catch (JSONException | NullPointerException failure) {
                // Reads as no connection when either fresh body was null; otherwise it gives the
                // message of whichever parse failed last.
                respond(403, OrcaTvApplication.localizedContext().getString(R.string.load_failed,
                        live == null || vod == null ? string(R.string.no_connection) : failure.getMessage()));
                return;
            }
        }
        listener.onProgress(100);
        // Code 1 marks the end; AppChannels now holds either the fresh lists or the stored ones.
        respond(1, "");
    }

    /**
     * Sends a message about the load to the server, on a thread of its own.
     */
    public void report(final String message) {
        // Runs off the caller's thread, and nothing is reported back to the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                // If a put fails, the error is printed and the report is still sent with the
                // fields added so far.
                try {
                    json.put("message", message);
                    json.put("mac", deviceId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    requester.fetch(ApiUrls.reportUrl(), json.toString());
                } catch (IllegalArgumentException e) {
                    // a malformed hub address: the report cannot be sent
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Posts the installed build's version, from UpdateRequest.buildParams, to the update URL and
     * blocks until the answer arrives. The body is read before the status check, so a failed
     * status such as 500 becomes a JSONException reading "HTTP 500", which start reports as a hub
     * failure.
     */
    private JSONObject askHub() throws IOException, JSONException {
        Request request = new Request.Builder()
                .url(ApiUrls.getUpdateUrl())
                .post(RequestBody.create(HttpRequester.JSON_MEDIA_TYPE, UpdateRequest.buildParams()))
                .build();
        // Gives the requester a default client when it has none; the same client then serves later
        // askHub calls.
        if (requester.httpClient == null) {
            requester.httpClient = new okhttp3.OkHttpClient();
        }
        Response response = requester.httpClient.newCall(request).execute();
        // string() reads the whole body into memory and closes it.
        String body = response.body().string();
        if (!response.isSuccessful()) {
            throw new JSONException("HTTP " + response.code());
        }
        return new JSONObject(body);
    }

    /**
     * Parses the guide as an object whose groups array holds groups, each with a channels array,
     * and the sections as an object with a sections array. Keys read with get* are required and
     * throw JSONException when absent. Keys read with opt* default to an empty string or false,
     * and player defaults to -1.
     */
    private static void fill(String live, String vod) throws JSONException {
        JSONArray groups = new JSONObject(live).getJSONArray("groups");
        List<ChannelGroup> guide = new ArrayList<>();
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.getJSONObject(i);
            SpecialGroupMarker channelGroup = new SpecialGroupMarker(group.getInt("id"), group.getString("name"),
                    group.optString("logo"), group.optBoolean("locked"), group.optString("code"));
            JSONArray channels = group.getJSONArray("channels");
            for (int j = 0; j < channels.length(); j++) {
                JSONObject channel = channels.getJSONObject(j);
                LiveChannel liveChannel = new LiveChannel(channel.getInt("id"), channel.getString("name"),
                        channel.getString("url"), channel.optString("logo"), channel.optInt("player", -1),
                        channel.optBoolean("epg"));
                // timeshift is optional, but once present it needs both host and path, or the
                // whole parse fails.
                JSONObject timeShift = channel.optJSONObject("timeshift");
                if (timeShift != null) {
                    liveChannel.setTimeShift(timeShift.getString("host"), timeShift.getString("path"));
                }
                channelGroup.addChannel(liveChannel);
            }
            guide.add(channelGroup);
        }
        JSONArray sections = new JSONObject(vod).getJSONArray("sections");
        List<VideoSection> videoSections = new ArrayList<>();
        for (int i = 0; i < sections.length(); i++) {
            videoSections.add(VideoSection.fromJson(sections.getJSONObject(i)));
        }
        // Both lists are assigned together only after everything parsed, so readers never see a
        // new guide with old sections.
        AppChannels.INSTANCE.setGroups(guide);
        AppChannels.INSTANCE.setSections(videoSections);
    }

    /**
     * Reads ANDROID_ID through the localized context; a null from the platform becomes an empty
     * string.
     */
    public static String deviceId() {
        String id = Settings.Secure.getString(OrcaTvApplication.localizedContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    private static String string(int id) {
        return OrcaTvApplication.localizedContext().getString(id);
    }

    /**
     * The listener field is read when the runnable runs, not when it is posted, so it must stay
     * set until the queued responses are delivered.
     */
    private void respond(final int code, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResponse(new SyncResponse(code, message));
            }
        });
    }
}
