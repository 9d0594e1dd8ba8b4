package com.valvafen.orcatv.presentation.settings.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.esp.technology.orca.plus.R;
import com.valvafen.orcatv.presentation.settings.remotekeys.RemoteKeysConfig;

/**
 * Five focusable rows, each enlarged and tinted while focused. Other code drives the choosing
 * overlay, the save button and keyAdapter through the public members.
 */
public class RemoteKeysConfigFragment extends Fragment implements View.OnFocusChangeListener{

    public RemoteKeysConfig keyAdapter;
    private LinearLayout favContainer, searchContainer, settingsContainer, historyContainer,infoContainer;
    private TextView favText, searchText, settingsText, historyText,infoText;

    public RelativeLayout choosingContainer;
    public TextView choosingMessage;
    public Button saveButton;
    private int hoverColor;
    /**
     * Focused rows scale to 110%, and unfocused rows return to 100%.
     */
    private float hoverScale = 1.1f, nonHoverScale = 1.0f;

    public static RemoteKeysConfigFragment newInstance() {
        RemoteKeysConfigFragment fragment = new RemoteKeysConfigFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_remote_keys_config, container, false);


        favContainer = (LinearLayout) v.findViewById(R.id.config_fav_container);
        searchContainer = (LinearLayout) v.findViewById(R.id.config_search_container);
        settingsContainer = (LinearLayout) v.findViewById(R.id.config_settings_container);
        historyContainer = (LinearLayout) v.findViewById(R.id.config_history_container);
        infoContainer= (LinearLayout) v.findViewById(R.id.config_info_container);

        favText = (TextView) v.findViewById(R.id.config_fav_text);
        searchText = (TextView) v.findViewById(R.id.config_search_text);
        settingsText = (TextView) v.findViewById(R.id.config_settings_text);
        historyText = (TextView) v.findViewById(R.id.config_history_text);
        infoText = (TextView) v.findViewById(R.id.config_info_text);

        choosingContainer = (RelativeLayout) v.findViewById(R.id.choosing_btn_container);
        choosingMessage = (TextView) v.findViewById(R.id.choosing_btn_message);

        saveButton = (Button) v.findViewById(R.id.remote_keys_save);

        favContainer.setOnFocusChangeListener(this);
        searchContainer.setOnFocusChangeListener(this);
        settingsContainer.setOnFocusChangeListener(this);
        historyContainer.setOnFocusChangeListener(this);
        infoContainer.setOnFocusChangeListener(this);

        // Resolved once per view creation with the theme-less getColor(int).
        hoverColor = getResources().getColor(R.color.colorHover);

        keyAdapter = new RemoteKeysConfig();

        return v;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Runs on both gaining and losing focus, so a row that loses focus animates back to normal
        // size.
        v.animate().scaleX(hasFocus ? hoverScale : nonHoverScale).scaleY(hasFocus ? hoverScale : nonHoverScale).start();

        // Only the five containers registered above reach here. Each one recolors its own label,
        // and losing focus resets it to white.
        switch (v.getId()){
            case R.id.config_fav_container:
                    favText.setTextColor(hasFocus ? hoverColor : Color.WHITE);
                break;
            case R.id.config_search_container:
                    searchText.setTextColor(hasFocus ? hoverColor : Color.WHITE);
                break;
            case R.id.config_settings_container:
                    settingsText.setTextColor(hasFocus ? hoverColor : Color.WHITE);
                break;
            case R.id.config_history_container:
                historyText.setTextColor(hasFocus ? hoverColor : Color.WHITE);
                break;
            case R.id.config_info_container:
                infoText.setTextColor(hasFocus ? hoverColor : Color.WHITE);
                break;
        }
    }

    /**
     * True only while the overlay is VISIBLE. INVISIBLE and GONE both count as hidden.
     */
    public final boolean isChoosingVisible(){
        return  choosingContainer.getVisibility() == View.VISIBLE ? true :false;
    }

    /**
     * Swaps the choosing overlay for the save button.
     */
    public final void showSaveButton(){
        choosingContainer.setVisibility(View.GONE);
        saveButton.setVisibility(View.VISIBLE);
    }

    /**
     * Returns 0 when nothing in the activity holds focus, so callers can compare the result
     * against the container ids.
     */
    public final int getFocusedViewId(){
        View v = getActivity().getCurrentFocus();
        return v != null ? v.getId() : 0;
    }

    /**
     * Only the digits 0 to 9, the four DPAD arrows, DPAD center and enter are configurable. Every
     * other key code returns false.
     */
    public static boolean isConfigurableKey(int keyCode){
        return keyCode == KeyEvent.KEYCODE_0
                || keyCode == KeyEvent.KEYCODE_1
                || keyCode == KeyEvent.KEYCODE_2
                || keyCode == KeyEvent.KEYCODE_3
                || keyCode == KeyEvent.KEYCODE_4
                || keyCode == KeyEvent.KEYCODE_5
                || keyCode == KeyEvent.KEYCODE_6
                || keyCode == KeyEvent.KEYCODE_7
                || keyCode == KeyEvent.KEYCODE_8
                || keyCode == KeyEvent.KEYCODE_9
                || keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || keyCode == KeyEvent.KEYCODE_DPAD_UP
                || keyCode == KeyEvent.KEYCODE_DPAD_LEFT;
    }
}
