/*
 * Robolectric tests for the code activation flow, using AppTestBase's start, current and waitFor
 * helpers. They check four things: a code extra opens the dialog prefilled and expanded; the
 * drawer item creates a new dialog on each click; a refused code shows an error and a later
 * activation result appears after a fixed delay; and the buy button switches to the remove-ad
 * screen while the dashboard's native ad becomes visible again.
 */
package com.valtavo.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.valtavo.lib.data.pojo.CodeActivationResponse;
import com.valtavo.lib.dialog.CodeActivationDialog;
import com.valtavo.lib.dialog.ProgressDialog;
import com.valtavo.lib.feature.dashboard.DashboardFragment;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.feature.removead.RemoveAdFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import vpn.uk.R;

/** Code activation against the API stand-in, a licence server that refuses every code. */
public class ActivationTest extends AppTestBase {
    /**
     * Launches NavigationActivity with the code extra and returns the dialog that the activity
     * kept in codeActivationDialog.
     */
    private CodeActivationDialog startWithCode(String code) {
        start(new Intent(context(), NavigationActivity.class).putExtra("code", code));
        return activity.codeActivationDialog;
    }

    @Test
    public void codeExtraOpensTheExpandedDialogWithThePrivateServerCount() {
        CodeActivationDialog dialog = startWithCode("ABC-123");
        assertTrue(dialog.isShowing());
        assertEquals("ABC-123", dialog.codeInput.getText().toString());
        // The count text is filled in after the dialog opens, so the test waits for any text
        // before comparing it.
        waitFor(() -> dialog.privateServersText.length() > 0);
        assertEquals("2 private servers", dialog.privateServersText.getText().toString());
        // The dialog is a bottom sheet, and opening it from the extra has to leave it fully
        // expanded.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED,
                BottomSheetBehavior.from(dialog.findViewById(R.id.design_bottom_sheet)).getState());
    }

    @Test
    public void withoutTheExtraNoDialogOpensAndTheDrawerItemOpensItEachTime() {
        start();
        // Without the extra, no dialog is created at start.
        assertNull(activity.codeActivationDialog);
        activity.activateCodeItem.performClick();
        CodeActivationDialog first = activity.codeActivationDialog;
        assertTrue(first.isShowing());
        assertEquals("", first.codeInput.getText().toString());
        first.dismiss();
        activity.activateCodeItem.performClick();
        // The second click after dismissal has to produce a new dialog object, not show the first
        // one again.
        assertNotSame(first, activity.codeActivationDialog);
        assertTrue(activity.codeActivationDialog.isShowing());
    }

    @Test
    public void refusedCodeShowsTheMappedErrorAndAResultShowsLater() {
        // An empty code extra still opens the dialog; the code is then typed into its input.
        CodeActivationDialog dialog = startWithCode("");
        dialog.codeInput.setText("XYZ");
        dialog.findViewById(R.id.activateButton).performClick();
        // The newest dialog right after the click is the progress dialog, and it has to be gone by
        // the time the error shows.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        waitFor(() -> dialog.errorText.getVisibility() == View.VISIBLE);
        // The error view shows the English text "This code is not valid." for the refused code.
        assertEquals("This code is not valid.", dialog.errorText.getText().toString());
        assertTrue(!progress.isShowing());

        activity.onCodeActivated(new Gson().fromJson("{\"message\":\"Activated\"}", CodeActivationResponse.class));
        TextView result = dialog.findViewById(R.id.resultText);
        // Idling 799 ms leaves the result empty, and one more millisecond fills it in. This pins
        // the delay at exactly 800 ms of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(799));
        assertEquals("", result.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("Activated", result.getText().toString());
    }

    @Test
    public void buyOpensRemoveAdAndDismissingShowsTheNativeAdAgain() {
        // A native ad is set before start so the dashboard has an ad to hide and show again.
        App.nativeAd = new NativeAd("Stand-in ad");
        CodeActivationDialog dialog = startWithCode("");
        DashboardFragment dashboard = (DashboardFragment) current();
        // The ad is hidden by hand first, so the later assertion shows that the buy path made it
        // visible.
        dashboard.nativeAdView.setVisibility(View.INVISIBLE);
        dialog.findViewById(R.id.buyButton).performClick();
        assertTrue(current() instanceof RemoveAdFragment);
        assertEquals(View.VISIBLE, dashboard.nativeAdView.getVisibility());
    }
}
