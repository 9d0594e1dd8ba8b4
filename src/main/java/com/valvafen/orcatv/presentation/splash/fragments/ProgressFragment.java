/*
 * Keeps the last percent and message in fields, so values set before the view exists are shown
 * when onCreateView runs. Setters may run on any thread, because drawing always goes through
 * View.post.
 */
package com.valvafen.orcatv.presentation.splash.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.esp.technology.orca.plus.R;

/**
 * Shows how far the configuration load is and its messages. The values may be set from any
 * thread and before the page shows; they are shown on the UI thread.
 */
public class ProgressFragment extends Fragment {
    private int percent;
    private String message = "";
    private ProgressBar progressBar;
    private TextView percentText;
    private TextView messageText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_progress, container, false);
        progressBar = view.findViewById(R.id.splash_progress_bar);
        percentText = view.findViewById(R.id.splash_progress_percent);
        messageText = view.findViewById(R.id.splash_progress_message);
        showValues();
        return view;
    }

    public void setProgress(int percent) {
        this.percent = percent;
        postValues();
    }

    public void setMessage(String message) {
        this.message = message;
        postValues();
    }

    private void postValues() {
        // Before the view exists nothing is posted; onCreateView later picks the stored values up
        // through showValues.
        View view = getView();
        if (view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    showValues();
                }
            });
        }
    }

    private void showValues() {
        // Reads the fields when it runs, so several quick posts all show the latest values.
        progressBar.setProgress(percent);
        // For example, a percent of 42 shows as "42 %".
        percentText.setText(percent + " %");
        messageText.setText(message);
    }
}
