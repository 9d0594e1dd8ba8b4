/*
 * Wraps blocking OkHttp calls. Each method builds a request, executes it on the calling thread and
 * returns the body as a string, or null or false on an IOException. Each instance creates its own
 * OkHttpClient on first use and reuses it. Every body then goes to refreshIfUnauthorized, which
 * replaces the stored tokens through AppChannels when the server reports an expired session. Only
 * the two token-bearing methods then repeat their request with the new access token.
 */
package com.valvafen.orcatv.data.remote;

import java.io.IOException;

import com.valvafen.orcatv.data.AppChannels;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequester {

    /**
     * The content type of every request body here, including the empty body of postAuthorized.
     */
    public static final MediaType JSON_MEDIA_TYPE
            = MediaType.parse("application/json; charset=utf-8");
    /**
     * Public and created on first use; a client set from outside before the first call is used
     * instead.
     */
    public OkHttpClient httpClient;

    public String postChannel(String url, String id, String name) {

        // Builds {"channel_id": id, "channel_name": name}; a JSONException is only logged, and the
        // request still goes out.
        JSONObject json = new JSONObject();
        try {
            json.put("channel_id", id);
            json.put("channel_name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, json.toString());

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .addHeader("Accept", "application/json")
                .build();

        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        try {
            // execute() blocks until the whole answer arrives, which is why EpgLoader calls this
            // from a worker thread.
            Response response = httpClient.newCall(request).execute();
            String resbody = response.body().string();
            // the request carries no token, so a refresh cannot change its answer: no retry
            refreshIfUnauthorized(resbody);
            // The body is returned whatever the HTTP status, so error replies reach the caller as
            // text.
            return resbody;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String postAuthorized(String url, String token) {

        // Posts an empty body; only the URL and the bearer token identify the request.
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, "");

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .addHeader("Authorization", "Bearer " + token)
                .addHeader("Accept", "application/json")
                .build();

        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        try {
            Response response = httpClient.newCall(request).execute();
            String resbody = response.body().string();
            // After a successful refresh the call repeats with the token just stored, not the one
            // passed in.
            if (refreshIfUnauthorized(resbody)) {
                return postAuthorized(url, AppChannels.INSTANCE.getAccessToken());
            }
            return resbody;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String fetch(String url, String json) {

        // Posts the caller's JSON string as it is, without an Accept header.
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, json);

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        try {
            Response response = httpClient.newCall(request).execute();
            String resbody = response.body().string();
            // the request carries no token, so a refresh cannot change its answer: no retry
            refreshIfUnauthorized(resbody);
            return resbody;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    // Refreshes the stored tokens when the server reports an expired session; true means a request
    // with a token should retry with the new access token
    public final boolean refreshIfUnauthorized(String resbody) {
        try {
            // A body that is not a JSON object, such as an HTML error page, throws here and ends
            // in the catch, returning false.
            JSONObject jsonObject = new JSONObject(resbody);
            // Only this exact error text starts a refresh; any other error body goes back to the
            // caller unchanged.
            if (jsonObject.has("error") && jsonObject.getString("error").equals("Unauthenticated.")) {
                JSONObject obj = new JSONObject();
                obj.put("refresh_token", AppChannels.INSTANCE.getRefreshToken());

                RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, obj.toString());
                Request request = new Request.Builder()
                        .url(ApiUrls.refreshTokenUrl())
                        .post(body)
                        .addHeader("Accept", "application/json")
                        .build();
                if (httpClient == null) {
                    httpClient = new OkHttpClient();
                }
                try {
                    Response response = httpClient.newCall(request).execute();
                    String newResponse = response.body().string();
                    JSONObject newObj = new JSONObject(newResponse);
                    // Both tokens are read before either is stored, so a reply missing one leaves
                    // the stored pair as it was and ends in the outer catch.
                    String newAccess = newObj.getString("access_token");
                    String newRefresh = newObj.getString("refresh_token");
                    AppChannels.INSTANCE.setAccessToken(newAccess);
                    AppChannels.INSTANCE.setRefreshToken(newRefresh);
                    // Returns true only after both new tokens are saved.
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    // A network failure during the refresh also returns false, so the caller
                    // returns the original unauthenticated body.
                    return false;
                }
            } else {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    public String get(String url) {

        Request request = new Request.Builder()
                .url(url)
                .build();

        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }

        try {
            Response response = httpClient.newCall(request).execute();
            String res = response.body().string();
            // the request carries no token, so a refresh cannot change its answer: no retry
            refreshIfUnauthorized(res);
            return res;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean isUrlReachable(String url) {

        Request request = new Request.Builder()
                .url(url)
                .build();

        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }

        try {
            Response response = httpClient.newCall(request).execute();
            // The body is read so that it can be checked for an expired session; string() consumes
            // the body and closes it.
            String body = response.body().string();
            // the request carries no token, so a refresh cannot change its answer: no retry
            refreshIfUnauthorized(body);
            // Reachable means a 2xx status; any other status gives false, and so does an
            // IOException.
            return response.isSuccessful();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public String getAuthorized(String url, String token) {

        // Unlike postAuthorized, this sends no body; the bearer and Accept headers are the same.
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", "Bearer " + token)
                .addHeader("Accept", "application/json")
                .build();


        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }

        try {
            Response response = httpClient.newCall(request).execute();
            String res = response.body().string();
            if (refreshIfUnauthorized(res)) {
                String newToken = AppChannels.INSTANCE.getAccessToken();
                // Repeats the request with the refreshed token, as postAuthorized does.
                return getAuthorized(url, newToken);
            }
            return res;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
