/*
 * Styles a TextView once, in the constructor, from the saved subtitle settings, and then fills it
 * with parsed SRT captions as playback moves. load fetches and parses the file on its own thread
 * and hands the list to the main looper through a Handler. Until that happens, captions stays null
 * and show does nothing. show is then fed playback positions and rewrites the TextView only when
 * the matching caption changes, tracking the one on screen in shown.
 */
package com.valvafen.orcatv.presentation.movies.players.nativeplayer.subtitle;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvafen.orcatv.presentation.settings.subtitlecolor.SubtitleConfig;

import io.paperdb.Paper;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Shows the SRT subtitle of a movie in a TextView, styled as the subtitles settings saved it
 * (Paper "subtitles_config"). A subtitle that cannot be downloaded or parsed is left out and the
 * movie plays without it.
 */
public final class SubtitleDisplay {
    private final TextView view;
    /**
     * Null until a load has parsed a file; it is assigned only from a runnable posted to the main
     * looper.
     */
    private List<Caption> captions;
    /**
     * The caption last put on screen, or null when the view was last cleared. It is compared by
     * identity, so an unchanged caption does not reset the text.
     */
    private Caption shown;

    public SubtitleDisplay(TextView view) {
        this.view = view;
        // Without a saved config: 30 sp, white, at the bottom (the settings' defaults).
        SubtitleConfig config = Paper.book().read("subtitles_config");
        int size = 30, color = Color.WHITE, gravity = Gravity.BOTTOM;
        if (config != null) {
            size = config.textSize;
            color = config.getTextColor();
            gravity = config.isTop() ? Gravity.TOP : Gravity.BOTTOM;
        }
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        view.setTextColor(color);
        // The cast means the TextView must sit directly in a FrameLayout; any other parent's
        // layout params throw ClassCastException here.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        // For example, top placement gives TOP | CENTER_HORIZONTAL, which centres the text
        // horizontally along the top edge.
        params.gravity = gravity | Gravity.CENTER_HORIZONTAL;
        view.setLayoutParams(params);
    }

    /**
     * Downloads and parses the file on a background thread. A null or empty url means no subtitle.
     */
    public void load(final String url) {
        if (url == null || url.equals("")) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // execute blocks until the response arrives, which is why this work runs on a
                    // new thread; each load builds its own OkHttpClient.
                    Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                    String body = response.body().string();
                    if (!response.isSuccessful()) {
                        Log.e("Subtitle", "HTTP " + response.code() + " for " + url);
                        return;
                    }
                    // A FatalParsingException thrown here is caught below and logged with its
                    // message, and the captions stay as they were.
                    final List<Caption> parsed = SrtParser.parse(body);
                    // Posting keeps the write to captions on the main thread, where show also runs
                    // because it touches the view.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            captions = parsed;
                        }
                    });
                } catch (FatalParsingException e) {
                    Log.e("Subtitle", "Malformed subtitle " + url + ": " + e.getLocalizedMessage());
                } catch (Exception e) {
                    Log.e("Subtitle", "Can not load subtitle " + url, e);
                }
            }
        }).start();
    }

    /**
     * Shows the caption for the playback position (milliseconds), or nothing between captions.
     */
    public void show(long position) {
        if (captions == null) {
            return;
        }
        Caption current = null;
        for (Caption caption : captions) {
            // Start is inclusive and end exclusive: for a caption from 1000 to 3000, position 1000
            // shows it and position 3000 does not. The first match in list order wins.
            if (caption.start <= position && position < caption.end) {
                current = caption;
                break;
            }
        }
        // Between captions current is null, so the view is cleared once and then left alone until
        // the next caption starts.
        if (current != shown) {
            shown = current;
            view.setText(current == null ? "" : Html.fromHtml(current.text));
        }
    }
}
