/*
 * Static screen that only inflates the FAQ layout.
 */
package com.valtavo.lib.feature.faq;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtavo.lib.feature.base.BaseFragment;

import vpn.uk.R;

/** Questions and answers. */
public class FaqFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_faq, container, false);
    }
}
