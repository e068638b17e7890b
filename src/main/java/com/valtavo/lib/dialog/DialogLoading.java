/*
 * Fragment dialog whose whole view is one padded TextView showing a string resource passed in the
 * arguments.
 */
package com.valtavo.lib.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

/** A waiting message: the string resource given as the "text" argument. */
public class DialogLoading extends DialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(requireContext());
        // Padding is in raw pixels, so it looks smaller on dense screens.
        text.setPadding(48, 48, 48, 48);
        // requireArguments throws when no arguments were set, and a missing "text" key reads as 0,
        // which setText cannot resolve and throws on, so callers must pass a valid string resource
        // id.
        text.setText(requireArguments().getInt("text"));
        return text;
    }
}
