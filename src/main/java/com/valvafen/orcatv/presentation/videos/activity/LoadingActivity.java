/*
 * Runs in three steps: onCreate checks the intent extras on the UI thread, a plain background
 * thread makes the authorized request and parses the answer, and runOnUiThread brings the link
 * back to either start the player or fall into showNoTrailer. Every path ends in finish(), so the
 * screen never stays on the back stack once it has decided.
 */
package com.valvafen.orcatv.presentation.videos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.esp.technology.orca.plus.R;
import com.valvafen.orcatv.data.AppChannels;
import com.valvafen.orcatv.data.remote.ApiUrls;
import com.valvafen.orcatv.data.remote.HttpRequester;
import com.valvafen.orcatv.presentation.base.BaseActivity;
import com.valvafen.orcatv.presentation.movies.players.ExoMoviePlayer;

import org.json.JSONObject;

/**
 * A loading screen. With "LOADING_CODE" 2 it asks the server for the stream of the trailer whose
 * code is "CODE_YOUTUBE" (answer {"link": url}) and plays it in ExoMoviePlayer; without a trailer it
 * shows a message and closes.
 */
public class LoadingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        // Any other code, or none at all (the default -1), closes the screen at once without a
        // message.
        if (getIntent().getIntExtra("LOADING_CODE", -1) != 2) {
            finish();
            return;
        }
        final String code = getIntent().getStringExtra("CODE_YOUTUBE");
        if (code == null || code.equals("")) {
            showNoTrailer();
            return;
        }
        // The request runs off the UI thread, since Android rejects network calls on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String link = null;
                try {
                    String response = new HttpRequester().getAuthorized(ApiUrls.trailerUrl("movie", code),
                            AppChannels.INSTANCE.getAccessToken());
                    // A missing "link" key gives null; any failure in the request or the parsing
                    // also leaves link null, so both end in the no-trailer message.
                    link = new JSONObject(response).optString("link", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String trailerLink = link;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (trailerLink == null || trailerLink.equals("")) {
                            showNoTrailer();
                            return;
                        }
                        Intent intent = new Intent(LoadingActivity.this, ExoMoviePlayer.class);
                        intent.putExtra("link", trailerLink);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        }).start();
    }

    void showNoTrailer() {
        Toast.makeText(this, getString(R.string.trailer_not_available), Toast.LENGTH_LONG).show();
        finish();
    }
}
