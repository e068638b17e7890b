/*
 * Lets the user pick which servers the list shows. The stored key_filter value is an index into
 * BUTTONS, so the order of the FILTER_ constants and the radio buttons must match.
 */
package com.valtavo.lib.feature.filter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.feature.base.BaseFragment;

import vpn.uk.R;

/**
 * Which servers the server list shows: all, free or pro, stored as key_filter.
 */
public class FilterFragment extends BaseFragment {
    public static final int FILTER_ALL = 0;
    public static final int FILTER_FREE = 1;
    public static final int FILTER_PRO = 2;

    /**
     * Position n is the radio button for filter value n: 0 all, 1 free, 2 pro.
     */
    private static final int[] BUTTONS = {R.id.filterAll, R.id.filterFree, R.id.filterPro};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SettingPreferences settingPreferences = new SettingPreferences(requireContext(), new Gson());
        RadioGroup group = (RadioGroup) inflater.inflate(R.layout.fragment_filter, container, false);
        // Restores the saved choice; a stored value outside 0 to 2 would throw
        // ArrayIndexOutOfBoundsException here.
        group.check(BUTTONS[settingPreferences.preferences.getInt("key_filter", FILTER_ALL)]);
        group.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            // Maps the checked view id back to its index. Example: checking filterPro stores 2. An
            // id not in BUTTONS stores nothing.
            for (int filter = 0; filter < BUTTONS.length; filter++) {
                if (BUTTONS[filter] == checkedId) {
                    settingPreferences.preferences.edit().putInt("key_filter", filter).apply();
                }
            }
        });
        return group;
    }
}
