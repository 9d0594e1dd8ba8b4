/*
 * A settings screen for subtitle text size, color and position, built from three spinners plus
 * arrow buttons for stepping through sizes and toggling position. onCreateView fills the spinners
 * with defaults, then overrides them with the config read from Paper under "subtitles_config" when
 * the fragment was constructed. Saving packs the current selections into a SubtitleConfig, writes
 * it under the same key on a worker thread and shows a toast on the UI thread. A shared focus
 * listener restyles all three spinner rows whenever any of six controls gains or loses focus.
 */
package com.valvafen.orcatv.presentation.settings.fragments;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.esp.technology.orca.plus.R;
import com.valvafen.orcatv.presentation.settings.subtitlecolor.SubtitleColorAdapter;
import com.valvafen.orcatv.presentation.settings.subtitlecolor.SubtitleConfig;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class SubtitlesFragment extends Fragment implements View.OnClickListener {
    /**
     * Position indices in these spinners are what get saved and restored, so each list's order
     * must stay stable.
     */
    Spinner textSizeSpinner, textColorSpinner, positionSpinner;
    private Button saveButton;
    int textStyle;
    private List<String> textSizeValues, positionValues;
    private ArrayAdapter<String> textSizeAdapter;
    /**
     * TreeMap keeps keys sorted alphabetically, so the order is Black, Blue, Green, Red, White,
     * Yellow, not the order of the put calls.
     */
    TreeMap<String, Integer> colorMap = new TreeMap<>();
    ImageButton textSizeLeftButton, textSizeRightButton, positionRightButton;
    RelativeLayout positionContainer, textColorContainer;
    RelativeLayout textSizeContainer;
    /**
     * Read once when the fragment is constructed, not on each onCreateView; it is null when
     * nothing has been saved yet.
     */
    final SubtitleConfig savedConfig = Paper.book().read("subtitles_config");

    public SubtitlesFragment() {
        // Required empty public constructor
    }

    public static SubtitlesFragment newInstance() {
        return new SubtitlesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_subtitles, container, false);
        saveButton = (Button) view.findViewById(R.id.config_subtitle_btn_save);
        textSizeSpinner = (Spinner) view.findViewById(R.id.sub_text_size_spinner);
        textColorSpinner = (Spinner) view.findViewById(R.id.sub_text_color_spinner);
        positionSpinner = (Spinner) view.findViewById(R.id.sub_position_spinner);
        textSizeLeftButton = (ImageButton) view.findViewById(R.id.text_size_list_select_left);
        textSizeRightButton = (ImageButton) view.findViewById(R.id.text_size_list_select_right);
        positionRightButton = (ImageButton) view.findViewById(R.id.text_position_list_select_right);

        positionContainer = (RelativeLayout) view.findViewById(R.id.config_position_subtitle_container);
        textColorContainer = (RelativeLayout) view.findViewById(R.id.config_subtitles_text_color_spinner_container);
        textSizeContainer = (RelativeLayout) view.findViewById(R.id.config_subtitles_text_size_spinner_config);


        textSizeSpinner.setFocusable(true);
        textColorSpinner.setFocusable(true);
        positionSpinner.setFocusable(true);

        textSizeLeftButton.setFocusable(true);
        textSizeRightButton.setFocusable(true);
        positionRightButton.setFocusable(true);

        // setPopupBackgroundResource exists only from API 16, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            positionSpinner.setPopupBackgroundResource(R.drawable.spinner_background_color);
            textSizeSpinner.setPopupBackgroundResource(R.drawable.spinner_background_color);
            textColorSpinner.setPopupBackgroundResource(R.drawable.spinner_background_color);
        }

        // Each control gets its own listener instance, but every instance reads the same fragment
        // fields, so they behave identically.
        positionRightButton.setOnFocusChangeListener(new SubtitlesFocusListener());
        textSizeRightButton.setOnFocusChangeListener(new SubtitlesFocusListener());
        textSizeLeftButton.setOnFocusChangeListener(new SubtitlesFocusListener());
        positionSpinner.setOnFocusChangeListener(new SubtitlesFocusListener());
        textColorSpinner.setOnFocusChangeListener(new SubtitlesFocusListener());
        textSizeSpinner.setOnFocusChangeListener(new SubtitlesFocusListener());
        saveButton.setOnClickListener(this);
        textSizeLeftButton.setOnClickListener(this);
        textSizeRightButton.setOnClickListener(this);
        positionRightButton.setOnClickListener(this);
        // Gives the save button initial D-pad focus when the screen opens.
        saveButton.requestFocus();

        positionValues = new ArrayList<>();
        positionValues.add("Bottom");
        positionValues.add("Top");

        ArrayAdapter<String> positionAdapter = new ArrayAdapter<>(getActivity(), R.layout.subtitles_config_spinner, positionValues);
        positionSpinner.setAdapter(positionAdapter);
        textSizeValues = new ArrayList<>();
        // Produces 13 sizes, "10" through "34" in steps of 2, at indices 0 to 12.
        for (int i = 10; i < 36; i += 2) {
            textSizeValues.add(String.valueOf(i));
        }
        textSizeAdapter = new ArrayAdapter<>(getActivity(), R.layout.subtitles_config_spinner, textSizeValues);
        textSizeSpinner.setAdapter(textSizeAdapter);

        // Index 10 is "30" (10 + 10 × 2); this is only the default until a saved config is
        // applied.
        textSizeSpinner.setSelection(10);

        colorMap.put("White", R.drawable.color_view);
        colorMap.put("Yellow", R.drawable.yellow_color_view);
        colorMap.put("Black", R.drawable.black_color_view);
        colorMap.put("Red", R.drawable.red_color_view);
        colorMap.put("Blue", R.drawable.blue_color_view);
        colorMap.put("Green", R.drawable.green_color_view);

        SubtitleColorAdapter colorAdapter = new SubtitleColorAdapter(getActivity(), colorMap);
        textColorSpinner.setAdapter(colorAdapter);
        // In colorMap's sorted key order, index 4 is White.
        textColorSpinner.setSelection(4);
        textColorSpinner.setFocusable(true);

        final ArrayList<String> keys = new ArrayList<>(colorMap.keySet());
        textColorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        final Activity activity = getActivity();
        // The worker thread only posts back to the UI thread, so the saved selections are applied
        // after the defaults above and override them. The saved indices must fall within each
        // list: 0 to 12 for size, 0 to 5 for color and 0 to 1 for position.
        new Thread( new Runnable(){
            @Override
            public void run(){
                //code here is run in another thread.
                activity.runOnUiThread(new Runnable(){
                    @Override
                    public void run(){
                        if (savedConfig != null) {
                            textSizeSpinner.setSelection(savedConfig.textSizePosition);
                            textColorSpinner.setSelection(savedConfig.textColorPosition);
                            positionSpinner.setSelection(savedConfig.positionIndex);
                        }
                    }
                });
            } 
        }).start();


        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_size_list_select_left:
                // Steps one size down and stops at index 0; for example, index 10 ("30") becomes 9
                // ("28"). The background is reset even when the selection cannot move.
                if (textSizeSpinner.getSelectedItemPosition()-1 >= 0) {
                    textSizeSpinner.setSelection(textSizeSpinner.getSelectedItemPosition()-1);
                }
                textSizeSpinner.setBackgroundColor(getResources().getColor(R.color.spinner_background_color));
                break;
            case R.id.text_size_list_select_right:
                // Steps one size up while below textSizeValues.size() (13), so "34" at index 12 is
                // the ceiling.
                if (textSizeSpinner.getSelectedItemPosition()+1 < textSizeValues.size()) {
                    textSizeSpinner.setSelection(textSizeSpinner.getSelectedItemPosition()+1);
                }
                textSizeSpinner.setBackgroundColor(getResources().getColor(R.color.spinner_background_color));
                break;
            case R.id.config_subtitle_btn_save:
                String positionName = positionSpinner.getSelectedItem().toString();
                final int positionIndex = positionSpinner.getSelectedItemPosition();
                // Every entry in textSizeValues is a numeric string, so this parse yields the size
                // itself, e.g. "30" gives 30.
                int textSize = Integer.parseInt(textSizeSpinner.getSelectedItem().toString());
                final int textSizePosition = textSizeSpinner.getSelectedItemPosition();
                final int textColorPosition = textColorSpinner.getSelectedItemPosition();
                // Nothing in this class assigns textStyle, so it is saved with its default of 0.
                final SubtitleConfig config = new SubtitleConfig(textSize, textSizePosition, textStyle, textColorPosition, positionName, positionIndex);

                // Taken while attached: the write can end after the fragment has left.
                final Activity activity = getActivity();
                new Thread( new Runnable(){
                    @Override
                    public void run(){
                        //code here is run in another thread.
                        Paper.book().delete("subtitles_config");
                        Paper.book().write("subtitles_config", config);
                        // Toast needs a Looper thread, so it is posted back to the UI thread
                        // rather than shown from the worker.
                        activity.runOnUiThread(new Runnable(){
                            @Override
                            public void run(){
                                Toast.makeText(activity, activity.getString(R.string.subtitles_configurations_saved), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).start();
                break;
            case R.id.text_position_list_select_right:
                // With only "Bottom" (0) and "Top" (1), a single arrow toggles between them and
                // wraps instead of stopping.
                if (positionSpinner.getSelectedItemPosition() == 0) {
                    positionSpinner.setSelection(1);
                } else {
                    positionSpinner.setSelection(0);
                }
                break;
        }
    }

    /**
     * Ignores which view changed and the hasFocus flag. Instead it restyles every row from the
     * current focus state, so the order of the blocks matters: a later block can overwrite an
     * earlier one.
     */
    private class SubtitlesFocusListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (positionSpinner.hasFocus()) {
                positionContainer.setBackgroundResource(R.drawable.focused_spinner_container_background);
                positionRightButton.setColorFilter(Color.WHITE);
                applyFocusedStyle(positionSpinner);
            } else {
                positionContainer.setBackgroundResource(R.drawable.container_spinner_subtitle_bg);
                positionRightButton.setColorFilter(getResources().getColor(R.color.image_butoon_color));
                applyUnfocusedStyle(positionSpinner);
            }
            if (textColorSpinner.hasFocus()) {
                textColorContainer.setBackgroundResource(R.drawable.focused_spinner_container_background);
                applyFocusedStyle(textColorSpinner);
            } else {
                textColorContainer.setBackgroundResource(R.drawable.container_spinner_subtitle_bg);
                applyUnfocusedStyle(textColorSpinner);
            }
            // When an arrow button holds focus, the spinner itself does not, so this block first
            // applies the unfocused style. The button checks below then restore the focused look
            // for that row.
            if (textSizeSpinner.hasFocus()) {
                textSizeContainer.setBackgroundResource(R.drawable.focused_spinner_container_background);
                textSizeRightButton.setColorFilter(Color.WHITE);
                textSizeLeftButton.setColorFilter(Color.WHITE);
                applyFocusedStyle(textSizeSpinner);
            } else {
                textSizeContainer.setBackgroundResource(R.drawable.container_spinner_subtitle_bg);
                textSizeRightButton.setColorFilter(getResources().getColor(R.color.image_butoon_color));
                textSizeLeftButton.setColorFilter(getResources().getColor(R.color.image_butoon_color));
                applyUnfocusedStyle(textSizeSpinner);
            }
            // The else branch runs whenever the right arrow lacks focus, even when the left arrow
            // has it. The left-arrow block that follows then sets the background color again.
            if (textSizeRightButton.hasFocus()) {
                textSizeContainer.setBackgroundResource(R.drawable.focused_spinner_container_background);
                textSizeRightButton.setColorFilter(Color.WHITE);
                textSizeLeftButton.setColorFilter(Color.WHITE);

                applyFocusedStyle(textSizeSpinner);
                textSizeSpinner.setBackgroundColor(getResources().getColor(R.color.spinner_background_color));
            } else {
                textSizeSpinner.setBackgroundResource(R.drawable.spinner_background_color);
            }
            if (textSizeLeftButton.hasFocus()) {
                textSizeContainer.setBackgroundResource(R.drawable.focused_spinner_container_background);
                textSizeRightButton.setColorFilter(Color.WHITE);
                textSizeLeftButton.setColorFilter(Color.WHITE);
                applyFocusedStyle(textSizeSpinner);
                textSizeSpinner.setBackgroundColor(getResources().getColor(R.color.spinner_background_color));
            }

            // Same pattern as the size arrows. Here the else branch swaps the position spinner
            // back to the drawable background whenever the arrow is not focused.
            if (positionRightButton.hasFocus()) {
                positionContainer.setBackgroundResource(R.drawable.focused_spinner_container_background);
                positionRightButton.setColorFilter(Color.WHITE);
                applyFocusedStyle(positionSpinner);
                positionSpinner.setBackgroundColor(getResources().getColor(R.color.spinner_background_color));
            } else {
                positionSpinner.setBackgroundResource(R.drawable.spinner_background_color);
            }
        }
    }

    /**
     * findViewById also searches the spinner's children, so the spinner must already be showing an
     * item whose layout contains the looked-up id. Without one, the cast yields null and the call
     * on it fails. Each spinner is matched by its own id, so passing any other view changes
     * nothing.
     */
    final void applyFocusedStyle(View view) {
        if (view.getId() == R.id.sub_position_spinner) {
            TextView text = (TextView) view.findViewById(R.id.spinner_text_view);
            text.setBackgroundColor(getResources().getColor(R.color.spinner_background_color));
            text.setTextColor(Color.WHITE);
        }
        if (view.getId() == R.id.sub_text_size_spinner) {
            TextView text = (TextView) view.findViewById(R.id.spinner_text_view);
            text.setBackgroundColor(getResources().getColor(R.color.spinner_background_color));
            text.setTextColor(Color.WHITE);
        }
        if (view.getId() == R.id.sub_text_color_spinner) {
            TextView text = (TextView) view.findViewById(R.id.sub_color_text);
            text.setBackgroundColor(getResources().getColor(R.color.spinner_background_color));
            text.setTextColor(Color.WHITE);
        }
        // The color row needs both its text and its enclosing LinearLayout recolored: the block
        // above handles the text, and this one also colors the layout.
        if (view.getId() == R.id.sub_text_color_spinner) {
            TextView text = (TextView) view.findViewById(R.id.sub_color_text);
            ((LinearLayout)view.findViewById(R.id.subtitle_color_layout)).setBackgroundColor(getResources().getColor(R.color.spinner_background_color));
            text.setTextColor(Color.WHITE);
        }
    }

    /**
     * Mirrors applyFocusedStyle: white background and primary-color text. For the color spinner
     * both the layout and the text are reset to white.
     */
    final void applyUnfocusedStyle(View view) {
        if (view.getId() == R.id.sub_position_spinner) {
            TextView text = (TextView) view.findViewById(R.id.spinner_text_view);
            text.setBackgroundColor(Color.WHITE);
            text.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
        if (view.getId() == R.id.sub_text_size_spinner) {
            TextView text = (TextView) view.findViewById(R.id.spinner_text_view);
            text.setBackgroundColor(Color.WHITE);
            text.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
        if (view.getId() == R.id.sub_text_color_spinner) {
            TextView text = (TextView) view.findViewById(R.id.sub_color_text);
            ((LinearLayout)view.findViewById(R.id.subtitle_color_layout)).setBackgroundColor(Color.WHITE);
            text.setBackgroundColor(Color.WHITE);
            text.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }
}
