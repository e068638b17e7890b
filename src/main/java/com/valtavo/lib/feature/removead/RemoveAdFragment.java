/*
 * Shows the pro screen. When asked, it connects a new BillingClient, queries the subscription SKU
 * "pro" and writes either its title and price or an unavailable message into purchaseStatus.
 * showPurchaseOptions runs from the buy button and also from ProServerDialog shortly after this
 * fragment replaces the current screen. Either way it needs purchaseStatus, which onCreateView
 * assigns.
 */
package com.valtavo.lib.feature.removead;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsParams;
import com.valtavo.lib.feature.base.BaseFragment;

import java.util.Collections;

import vpn.uk.R;

/**
 * What pro gives, and a buy button that asks the store (Google Play Billing) for the pro options.
 */
public class RemoveAdFragment extends BaseFragment {
    /**
     * Assigned in onCreateView and written by the billing callbacks, so those callbacks need the
     * view to have been created first.
     */
    private TextView purchaseStatus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_remove_ad, container, false);
        purchaseStatus = view.findViewById(R.id.purchaseStatus);
        view.findViewById(R.id.buyButton).setOnClickListener(v -> showPurchaseOptions());
        return view;
    }

    /** Shows the store's pro options, or that purchases are unavailable. */
    public void showPurchaseOptions() {
        // Each call builds a new client. The purchases listener is empty, so this screen only
        // displays product details. requireContext throws if the fragment is not attached when
        // this runs.
        BillingClient client = BillingClient.newBuilder(requireContext())
                .setListener((result, purchases) -> {
                })
                .enablePendingPurchases()
                .build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // Any setup response other than OK stops here with the unavailable text, and no
                // SKU query is made.
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    purchaseStatus.setText(R.string.purchases_unavailable);
                    return;
                }
                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setSkusList(Collections.singletonList("pro")).setType(BillingClient.SkuType.SUBS).build();
                // Only the first returned detail is shown. A null or empty list gets the same
                // unavailable text as a failed setup.
                client.querySkuDetailsAsync(params, (queryResult, details) -> {
                    if (details == null || details.isEmpty()) {
                        purchaseStatus.setText(R.string.purchases_unavailable);
                    } else {
                        purchaseStatus.setText(details.get(0).getTitle() + " " + details.get(0).getPrice());
                    }
                });
            }

            // A dropped connection is not retried here. The next call to showPurchaseOptions
            // builds a new client.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }
}
