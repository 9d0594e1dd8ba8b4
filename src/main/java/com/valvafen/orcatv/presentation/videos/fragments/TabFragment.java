/*
 * Keeps one growing list per tab: reload empties it and fetches page 1, the scroll listener asks
 * for the next page when the grid cannot scroll further down, and each answer is appended on the
 * UI thread. Requests run on plain background threads; the loading flag blocks a second page
 * request while one is out, and the generation counter discards answers that arrive after the list
 * was restarted by a filter change or a new search. The query decides the source: empty means the
 * category's pages narrowed by the filter view, otherwise the search endpoint of the category's
 * entity.
 */
package com.valvafen.orcatv.presentation.videos.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.esp.technology.orca.plus.R;
import com.valvafen.orcatv.data.AppChannels;
import com.valvafen.orcatv.data.model.MovieDetails;
import com.valvafen.orcatv.data.model.SerieDetails;
import com.valvafen.orcatv.data.model.VideoCategory;
import com.valvafen.orcatv.data.model.VodItem;
import com.valvafen.orcatv.data.remote.ApiUrls;
import com.valvafen.orcatv.data.remote.HttpRequester;
import com.valvafen.orcatv.presentation.videos.activity.MovieVodActivity;
import com.valvafen.orcatv.presentation.videos.activity.SerieVodActivity;
import com.valvafen.orcatv.presentation.videos.adapters.VodItemAdapter;
import com.valvafen.orcatv.presentation.videos.views.FilterView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One tab of TabActivity: the items of its category, page after page from the server, narrowed
 * by the filter view's choices, or the search results of the text given to filter(query). A click
 * loads the item's details and opens the movie or series screen.
 */
public class TabFragment extends Fragment {

    public VideoCategory category;
    public RecyclerView contentList;
    private FilterView filterView;
    private String query = "";
    /**
     * Shared with the adapter, which reads it directly, so every change here is followed by a
     * notify call.
     */
    private final List<VodItem> items = new ArrayList<>();
    private VodItemAdapter adapter;
    /**
     * page is the last page appended, lastPage the page count the server gave; 0 and 0 mean
     * nothing is loaded yet.
     */
    private int page;
    private int lastPage;
    private boolean loading;
    // Raised on every new list, so the answer of an older request is dropped
    private int generation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab, container, false);
        contentList = view.findViewById(R.id.content_list);
        contentList.setLayoutManager(new GridLayoutManager(getContext(), 5));
        adapter = new VodItemAdapter(items, new VodItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(VodItem item) {
                openDetails(item);
            }
        });
        contentList.setAdapter(adapter);
        contentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The end of the list reached: the next page is asked for
                if (!recyclerView.canScrollVertically(1) && !loading && page < lastPage) {
                    loadPage(page + 1);
                }
            }
        });
        reload();
        return view;
    }

    public void setFilterView(FilterView filterView) {
        this.filterView = filterView;
        filterView.setOnFilterChangeListener(new FilterView.OnFilterChangeListener() {
            @Override
            public void onFilterChanged() {
                reload();
            }
        });
    }

    /**
     * How far the list is scrolled down, in pixels; 0 at the top.
     */
    public int getScroll() {
        // Returns 0 before the view is created, when there is no list to measure.
        return contentList == null ? 0 : contentList.computeVerticalScrollOffset();
    }

    /**
     * Lists the items matching the search text; an empty text lists the category again.
     */
    public void filter(String query) {
        // A null text is treated as empty, so it returns to the category list.
        this.query = query == null ? "" : query;
        reload();
    }

    private void reload() {
        // Before the view exists there is no list yet: onCreateView loads it with the choices then
        if (adapter == null) {
            return;
        }
        // Raising this before clearing makes any request still in flight drop its answer in the
        // generation check below.
        generation++;
        items.clear();
        adapter.notifyDataSetChanged();
        page = 0;
        lastPage = 0;
        loadPage(1);
    }

    private void loadPage(final int pageToLoad) {
        final String url;
        if (query.isEmpty()) {
            // Without a filter view the category is asked for unfiltered.
            Map<String, String> filters = filterView == null ? new HashMap<String, String>() : filterView.getSelectedFilters();
            url = ApiUrls.vodPageUrl(category.id, pageToLoad, filters);
        } else {
            url = ApiUrls.vodSearchUrl(category.entity, pageToLoad, query);
        }
        final int requestGeneration = generation;
        loading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<VodItem> pageItems = new ArrayList<>();
                int pages = 0;
                try {
                    JSONObject json = new JSONObject(new HttpRequester().get(url));
                    JSONArray pageItemsJson = json.getJSONArray("items");
                    for (int i = 0; i < pageItemsJson.length(); i++) {
                        pageItems.add(VodItem.fromJson(pageItemsJson.getJSONObject(i)));
                    }
                    // If the answer omits "pages", the loaded page is taken as the last one, so no
                    // further page is requested; after a failure pages stays 0, which also stops
                    // paging.
                    pages = json.optInt("pages", pageToLoad);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final int pageCount = pages;
                // The fragment may have been detached while the request ran; then there is no
                // activity and the answer is dropped.
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An answer to a request made before the latest reload belongs to the old
                        // list and is ignored, leaving loading as the newer request set it.
                        if (requestGeneration != generation) {
                            return;
                        }
                        loading = false;
                        page = pageToLoad;
                        lastPage = pageCount;
                        // Only the new range is announced, so the items already shown are not
                        // rebound.
                        int start = items.size();
                        items.addAll(pageItems);
                        adapter.notifyItemRangeInserted(start, pageItems.size());
                    }
                });
            }
        }).start();
    }

    private void openDetails(final VodItem item) {
        final String url = ApiUrls.vodInfoUrl(category.entity, item.id);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Intent intent;
                try {
                    // The series details carry this device's watched marks, so the request says who asks
                    JSONObject json = new JSONObject(new HttpRequester().getAuthorized(url, AppChannels.INSTANCE.getAccessToken()));
                    // The category's entity picks the screen: "serie" opens SerieVodActivity with
                    // serieID, any other entity opens MovieVodActivity with movieID and the item.
                    if ("serie".equals(category.entity)) {
                        intent = new Intent(getActivity(), SerieVodActivity.class);
                        intent.putExtra("details", SerieDetails.fromJson(json));
                        intent.putExtra("serieID", item.id);
                    } else {
                        intent = new Intent(getActivity(), MovieVodActivity.class);
                        intent.putExtra("details", MovieDetails.fromJson(json));
                        intent.putExtra("movieID", item.id);
                        intent.putExtra("item", item);
                    }
                } catch (Exception e) {
                    // A failed request or unreadable details opens nothing and shows no message.
                    e.printStackTrace();
                    return;
                }
                // Checked again after the request, because the fragment may have been detached
                // meanwhile.
                final FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.startActivity(intent);
                        }
                    });
                }
            }
        }).start();
    }
}
