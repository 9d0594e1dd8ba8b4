/*
 * Shows one video section as tabs, one TabFragment per category of the section picked by the
 * intent's index, with a filter panel above the pager and a search box that filters the current
 * tab's list. The static sectionArgs bundle holds a "scroll" value that links search and back
 * handling: opening search records the current fragment's scroll, and back first collapses search,
 * then scrolls the list back to the top, and only then leaves. Filter views exist only for the
 * first four categories and are swapped into filterContainer as pages change. An exit notification
 * closes the app after a five-second countdown.
 */
package com.valvafen.orcatv.presentation.videos.activity;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.esp.technology.orca.plus.R;
import com.squareup.otto.Subscribe;
import com.valvafen.orcatv.bus.events.NotificationEvent;
import com.valvafen.orcatv.data.AppChannels;
import com.valvafen.orcatv.data.model.VideoCategory;
import com.valvafen.orcatv.data.model.VideoSection;
import com.valvafen.orcatv.presentation.base.BaseActivity;
import com.valvafen.orcatv.presentation.videos.adapters.TabPagerAdapter;
import com.valvafen.orcatv.presentation.videos.fragments.TabFragment;
import com.valvafen.orcatv.presentation.videos.views.FilterView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TabActivity extends BaseActivity {

    /**
     * Static, so it outlives any single activity and is shared by every instance; onCreate resets
     * "scroll" to 0, and the search click clears the bundle before writing to it.
     */
    public static Bundle sectionArgs = new Bundle();
    private TabLayout tabLayout;
    private SearchView searchView;
    private TabPagerAdapter pagerAdapter;
    ViewPager viewPager;
    LinearLayout filterContainer;
    /**
     * One filter per tab, for the first four tabs at most; later tabs have none.
     */
    FilterView firstFilter, secondFilter, thirdFilter, fourthFilter;
    View emptyView;
    RelativeLayout shutdownContainer;
    TextView shutdownMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        // A scroll recorded by an earlier instance does not belong to this one.
        sectionArgs.putInt("scroll", 0);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.titleList);
        searchView = (SearchView) findViewById(R.id.vod_search);
        emptyView = findViewById(R.id.emptyView);
        shutdownContainer = (RelativeLayout) findViewById(R.id.movies_shutdown_message_container);
        shutdownMessage = (TextView) findViewById(R.id.movies_shutdown_message);
        // Keeps up to three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);
        int pos = getIntent().getIntExtra("Key_SECTION_INDEX", -1);
        // With no section index nothing is set up, and the pager and tabs stay empty.
        if (pos != -1) {
            VideoSection selectedSection = AppChannels.INSTANCE.getSections().get(pos);
            if (selectedSection != null) {
                // Fewer than four tabs wrap their width instead of using the layout's width; four
                // or more switch to scrollable mode below.
                if (selectedSection.categories.size() < 4) {
                    tabLayout.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                Log.d("TABS", selectedSection.categories.size() + "");

                tabLayout.setupWithViewPager(viewPager);
                final List<TabFragment> fragments = createFragments(selectedSection);
                pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments,
                        selectedSection.categories);
                viewPager.setAdapter(pagerAdapter);
                filterContainer = (LinearLayout) findViewById(R.id.filter_container);

                if (selectedSection.categories.size() > 0) {
                    // Each fragment gets its category's filter; the container shows the first tab's
                    // here and the selected tab's once the page changes.
                    firstFilter = new FilterView(this, selectedSection.categories.get(0).filters);
                    filterContainer.addView(firstFilter);
                    fragments.get(0).setFilterView(firstFilter);
                }
                // fragments has one entry per category, so these size checks also guard the
                // category lookups.
                if (fragments.size() > 1) {
                    secondFilter = new FilterView(this, selectedSection.categories.get(1).filters);
                    fragments.get(1).setFilterView(secondFilter);
                }
                if (fragments.size() > 2) {
                    thirdFilter = new FilterView(this, selectedSection.categories.get(2).filters);
                    fragments.get(2).setFilterView(thirdFilter);
                }
                if (fragments.size() > 3) {
                    fourthFilter = new FilterView(this, selectedSection.categories.get(3).filters);
                    fragments.get(3).setFilterView(fourthFilter);
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                }
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        TabActivity.this.viewPager.setCurrentItem(position);
                        filterContainer.removeAllViews();
                        // The array maps pages 0–3 to their filters; from the fifth tab on, the
                        // container stays empty. Null slots are never reached, because a page
                        // exists only for a created fragment and every fragment below four has its
                        // filter.
                        if (position < 4) {
                            filterContainer.addView(new FilterView[]{firstFilter, secondFilter, thirdFilter, fourthFilter}[position]);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

                // If the search service is unavailable, searchInfo stays null and is set as such.
                SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
                SearchableInfo searchInfo = null;
                if (searchManager != null) {
                    searchInfo = searchManager.getSearchableInfo(getComponentName());
                }

                // Keep the keyboard out of fullscreen extract mode
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    int options = searchView.getImeOptions();
                    searchView.setImeOptions(options | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                }

                // Set searchable info
                searchView.setSearchableInfo(searchInfo);
                searchView.setOnSearchClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saves the current tab's scroll for onBackPressed, then hides the filter
                        // and the empty view while searching.
                        int pos = viewPager.getCurrentItem();
                        sectionArgs.clear();
                        sectionArgs.putInt("scroll", fragments.get(pos).getScroll());
                        filterContainer.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                    }
                });
                searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                    @Override
                    public boolean onClose() {
                        // Returning false lets the SearchView run its default close behaviour.
                        return false;
                    }
                });
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // Submit and each text change filter whichever fragment is on the current
                        // page at that moment.
                        fragments.get(viewPager.getCurrentItem()).filter(query);
                        return true;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        fragments.get(viewPager.getCurrentItem()).filter(newText);
                        return true;
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back runs in stages. For example, after search opens with scroll 12, the first back
        // collapses search and restores the filter and empty view, the second scrolls the list to
        // the top and sets scroll to 0, and the third leaves the activity.
        int scroll = sectionArgs.getInt("scroll");
        if (!searchView.isIconified()) {
            searchView.onActionViewCollapsed();
            filterContainer.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            if (scroll > 0) {
                TabFragment fragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
                if (fragment != null && fragment.contentList != null) {
                    sectionArgs.putInt("scroll", 0);
                    fragment.contentList.smoothScrollToPosition(0);
                } else {
                    // The fragment or its list is not ready: back is consumed and nothing happens.
                    return;
                }
            } else { super.onBackPressed(); }

        }
    }

    /**
     * Adds a tab and a fragment for each category in the same order, so tab i, fragment i and
     * category i line up.
     */
    private List<TabFragment> createFragments(VideoSection selectedSection) {
        List<TabFragment> fragmentList = new ArrayList<>();
        for (VideoCategory videoCategory : selectedSection.categories) {
            tabLayout.addTab(tabLayout.newTab().setText(videoCategory.name));
            TabFragment fragment = new TabFragment();
            fragment.category = videoCategory;

            fragmentList.add(fragment);
        }
        return fragmentList;
    }

    @Subscribe
    public void onNotification(NotificationEvent event) {
        // Each key that contains "exit" and has the value "true" starts its own five-second
        // countdown on the UI thread. The countdown shows whole seconds left, then finishes the
        // task's activities and exits the process with status 1; before API 16 it goes through
        // ActivityCompat.
        Map<String, String> data = event.data;
        for (String key : data.keySet()) {
            if (key.contains("exit") && data.get(key).equals("true")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shutdownContainer.setVisibility(View.VISIBLE);
                        new CountDownTimer(5000L, 1000L) {
                            @Override
                            public final void onTick(long millisUntilFinished) {
                                shutdownMessage.setText(getString(R.string.close) + millisUntilFinished / 1000L
                                        + getString(R.string.sec));
                            }

                            @Override
                            public final void onFinish() {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    TabActivity.this.finishAffinity();
                                    System.exit(1);
                                } else {
                                    ActivityCompat.finishAffinity(TabActivity.this);
                                    System.exit(1);
                                }
                            }
                        }.start();
                    }
                });
            }
        }
    }

}
