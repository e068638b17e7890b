/*
 * Lists servers from the injected Repository. onCreateView reads the saved key_filter choice and
 * keeps the matching servers in servers. filter then rebuilds shown and the adapter's rows
 * together from that list, so a row's position also indexes shown. A tap on a pro server from an
 * account of type 0 opens the pro dialog. Any other tap selects the server, sets connectToSelected
 * and shows the dashboard. searchHandler is where the toolbar search listener posts its delayed
 * filter calls.
 */
package com.valtavo.lib.feature.serverlist;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.valtavo.lib.App;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.feature.base.BaseFragment;
import com.valtavo.lib.feature.filter.FilterFragment;
import com.valtavo.lib.feature.naviagation.NavigationActivity;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The servers of the API that pass FilterFragment's choice, narrowed by the toolbar search. A tap
 * connects on the dashboard, or offers the pro dialog for a pro server on a free account.
 */
public class ServerListFragment extends BaseFragment {
    /**
     * Has to be injected before onCreateView, which calls loadServers on it.
     */
    @Inject
    public Repository repository;

    /**
     * Bound to the main looper, so delayed filter calls update the adapter on the UI thread.
     * SearchQueryListener removes all of its pending messages on each keystroke.
     */
    public final Handler searchHandler = new Handler(Looper.getMainLooper());

    /**
     * Servers that pass the saved filter; every search narrows this list, never the full result.
     */
    private final List<Server> servers = new ArrayList<>();
    /**
     * Kept in the same order as the adapter's rows, so a click position indexes it directly.
     */
    private final List<Server> shown = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read once each time the view is created, so a changed filter takes effect the next time
        // this view is built.
        int filter = new SettingPreferences(requireContext(), new Gson()).preferences.getInt("key_filter", FilterFragment.FILTER_ALL);
        ListView listView = new ListView(requireContext());
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onServerClicked(shown.get(position)));
        repository.loadServers(new Repository.Callback<List<Server>>() {
            @Override
            public void onSuccess(List<Server> result) {
                servers.clear();
                for (Server server : result) {
                    // FILTER_ALL keeps every server. Otherwise a server stays when isPro equals
                    // (filter == FILTER_PRO). So FILTER_PRO keeps only pro servers, and any other
                    // value keeps only non-pro ones.
                    if (filter == FilterFragment.FILTER_ALL || server.isPro() == (filter == FilterFragment.FILTER_PRO)) {
                        servers.add(server);
                    }
                }
                // An empty query is contained in every country string, so the first display shows
                // all kept servers.
                filter("");
            }

            // On error nothing is added, so the list stays empty.
            @Override
            public void onError(Throwable error) {
            }
        });
        return listView;
    }

    /** Shows the servers whose country or ip contains the text, ignoring case. */
    public void filter(String text) {
        // The query and the country are both lower-cased, but the IP is matched as typed. For
        // example, query "UK" becomes "uk" and matches a country "uk", and "127.0" matches every
        // IP containing it.
        String query = text.toLowerCase();
        shown.clear();
        // shown and the adapter are cleared and refilled together, which keeps positions aligned.
        adapter.clear();
        for (Server server : servers) {
            if (server.getCountry().toLowerCase().contains(query) || server.getIp().contains(query)) {
                shown.add(server);
                adapter.add(server.getCountry().toUpperCase() + "  " + server.getIp() + (server.isPro() ? "  PRO" : ""));
            }
        }
    }

    private void onServerClicked(Server server) {
        NavigationActivity activity = (NavigationActivity) requireActivity();
        // Only account type 0 sends a pro server to the dialog, and proServerRequested is set
        // first. Any other account type takes the else branch like a non-pro server.
        if (server.isPro() && repository.getAccountType() == 0) {
            App.proServerRequested = true;
            activity.showProSelectedDialog(server);
        } else {
            // Sets the same App fields that ProServerDialog clears when the user continues without
            // pro.
            App.selectedServer = server;
            App.connectToSelected = true;
            activity.showDashboard();
        }
    }
}
