/*
 * Pairs two parallel lists by index: fragments gives the page and the page count, categories only
 * the title, so categories must hold at least as many entries as fragments.
 */
package com.valvafen.orcatv.presentation.videos.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valvafen.orcatv.data.model.VideoCategory;
import com.valvafen.orcatv.presentation.videos.fragments.TabFragment;

import java.util.List;

/**
 * The pages of TabActivity: one TabFragment per category, titled with the category's name.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private final List<TabFragment> fragments;
    private final List<VideoCategory> categories;

    public TabPagerAdapter(FragmentManager fm, List<TabFragment> fragments, List<VideoCategory> categories) {
        super(fm);
        this.fragments = fragments;
        this.categories = categories;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only for pages not yet added to the FragmentManager, so
        // each position keeps its one fragment instance.
        return fragments.get(position);
    }

    /**
     * Same instance as getItem, but typed as TabFragment so callers can reach its own methods.
     */
    public TabFragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).name;
    }
}
