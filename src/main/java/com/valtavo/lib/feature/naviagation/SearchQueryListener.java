/*
 * Drives the toolbar search view for the fragment that replaceFragment was showing when it created
 * this listener. Submitting hides the soft keyboard and clears focus. Text changes filter the
 * server list after a 300 ms pause. For any other fragment type, text changes are accepted but
 * ignored.
 */
package com.valtavo.lib.feature.naviagation;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.valtavo.lib.feature.base.BaseFragment;
import com.valtavo.lib.feature.serverlist.ServerListFragment;

class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final NavigationActivity activity;
    public final SearchView searchView;
    public final Fragment fragment;

    /**
     * The fragment is fixed at construction, so each replaceFragment call creates a new listener
     * for the new screen.
     */
    public SearchQueryListener(NavigationActivity activity, SearchView searchView, BaseFragment fragment) {
        this.activity = activity;
        this.searchView = searchView;
        this.fragment = fragment;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null)
            inputManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        searchView.clearFocus();
        // Returning true marks the submit as handled, so the search view does not run its default
        // action.
        return true;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        if (fragment instanceof ServerListFragment) {
            ServerListFragment serverListFragment = (ServerListFragment) fragment;
            // Debounce the filtering while the user is typing
            serverListFragment.searchHandler.removeCallbacksAndMessages(null);
            // For example, typing "a" then "b" within 300 ms cancels the pending filter("a"), so
            // only filter("ab") runs, 300 ms after the last key.
            serverListFragment.searchHandler.postDelayed(() -> serverListFragment.filter(newText), 300L);
        }
        return true;
    }
}
