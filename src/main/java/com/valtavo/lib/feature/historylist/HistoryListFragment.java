/*
 * Lists the stored connection history, newest first, as plain text rows in a ListView built in
 * code.
 */
package com.valtavo.lib.feature.historylist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.feature.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/** The servers connected to before, newest first. */
public class HistoryListFragment extends BaseFragment {
    @Inject
    public Repository repository;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<String> rows = new ArrayList<>();
        // Read once at creation; a connection made while this screen is open shows only after it
        // is created again.
        for (Server server : repository.getHistory()) {
            // Example row: country "uk" becomes "UK", then two spaces, then the ip.
            rows.add(server.getCountry().toUpperCase() + "  " + server.getIp());
        }
        ListView listView = new ListView(requireContext());
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows));
        return listView;
    }
}
