/*
 * Shows a single switch whose checked state mirrors the boolean key_eng in the shared settings,
 * defaulting to false. Toggling it stores the new value and recreates the host activity, so the
 * activity starts again with the new setting.
 */
package com.valtavo.lib.feature.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.google.gson.Gson;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.feature.base.BaseFragment;

import vpn.uk.R;

/**
 * The English switch: stored as key_eng, which the host reads in onCreate, so the change is
 * applied by recreating the activity.
 */
public class SettingFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SettingPreferences settingPreferences = new SettingPreferences(requireContext(), new Gson());
        // The layout's root view must be a Switch, because the inflated view is cast to Switch and
        // returned as the whole fragment view.
        Switch englishSwitch = (Switch) inflater.inflate(R.layout.fragment_settings, container, false);
        englishSwitch.setChecked(settingPreferences.preferences.getBoolean("key_eng", false));
        englishSwitch.setOnCheckedChangeListener((button, checked) -> {
            // apply updates the in-memory preferences at once, so the recreated activity already
            // reads the new value.
            settingPreferences.preferences.edit().putBoolean("key_eng", checked).apply();
            requireActivity().recreate();
        });
        return englishSwitch;
    }
}
