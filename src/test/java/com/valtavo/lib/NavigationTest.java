/*
 * Exercises navigation on the host screen: each drawer item swaps the fragment in
 * fragment_container and updates the title and the disabled, selected item, while back works
 * through search, drawer, screen and exit in that order. Drawer state is read only after its slide
 * settles, and fragment lookups idle the looper first, because both change through queued
 * main-thread work. Preferences written before start() set the account type, filter and language
 * that the activity reads when it is created.
 */
package com.valtavo.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;

import com.valtavo.lib.dialog.CloseAppDialog;
import com.valtavo.lib.feature.dashboard.DashboardFragment;
import com.valtavo.lib.feature.faq.FaqFragment;
import com.valtavo.lib.feature.filter.FilterFragment;
import com.valtavo.lib.feature.historylist.HistoryListFragment;
import com.valtavo.lib.feature.naviagation.SupportUsDialog;
import com.valtavo.lib.feature.removead.RemoveAdFragment;
import com.valtavo.lib.feature.serverlist.ServerListFragment;
import com.valtavo.lib.feature.settings.SettingFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;

import vpn.uk.R;

/** Drawer, toolbar, search and back navigation of the host screen. */
public class NavigationTest extends AppTestBase {
    private Intent nextActivity() {
        // Pops the oldest activity intent the application recorded, for checking link, mail and
        // share intents.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Returns whether the drawer is open once its slide has settled; each call moves the looper
     * clock ahead by one second.
     */
    private boolean drawerOpen() {
        // no frames are drawn here, so the closing slide is settled by hand
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.drawerLayout.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    private void openDrawer() {
        // Passing false opens the drawer without animation, so it counts as open at once.
        activity.drawerLayout.openDrawer(GravityCompat.START, false);
    }

    /**
     * Checks one drawer item: its screen and title appear, the item turns disabled as the current
     * one, the drawer closes, and the dots and get-pro button show only for the dashboard item.
     */
    private void assertScreen(View item, Class<? extends Fragment> screen, int title) {
        openDrawer();
        item.performClick();
        assertTrue(screen.isInstance(current()));
        assertEquals(activity.getString(title), activity.titleText.getText().toString());
        assertFalse(item.isEnabled());
        assertFalse(drawerOpen());
        assertEquals(item == activity.connectionItem ? View.VISIBLE : View.GONE, activity.bgDotsView.getVisibility());
        assertEquals(item == activity.connectionItem ? View.VISIBLE : View.GONE, activity.getProButton.getVisibility());
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        start();
        assertScreen(activity.serverListItem, ServerListFragment.class, R.string.server_list_upper);
        assertScreen(activity.historyListItem, HistoryListFragment.class, R.string.history);
        assertScreen(activity.filterItem, FilterFragment.class, R.string.vpn_filter_upper);
        assertScreen(activity.removeAdItem, RemoveAdFragment.class, R.string.remove_ad_upper);
        assertScreen(activity.settingsItem, SettingFragment.class, R.string.setting_upper);
        assertScreen(activity.faqItem, FaqFragment.class, R.string.faq_upper);
        // This ends on the dashboard, so the earlier items are enabled again, which the next line
        // checks for the server list.
        assertScreen(activity.connectionItem, DashboardFragment.class, R.string.app_name);
        assertTrue(activity.serverListItem.isEnabled());

        // the highlighted item only closes the drawer
        Fragment dashboard = current();
        openDrawer();
        activity.connectionItem.performClick();
        // The same fragment instance shows that no new screen replaced it.
        assertSame(dashboard, current());
        assertFalse(drawerOpen());
    }

    @Test
    public void getProIsNeverShownToAPaidAccount() {
        // Account type 1 is written before start() so the activity reads it while building the
        // screen.
        context().getSharedPreferences("preference_setting", Context.MODE_PRIVATE).edit().putInt("key_account_type", 1).commit();
        start();
        assertEquals(View.GONE, activity.getProButton.getVisibility());
    }

    @Test
    public void serverListFilterAndSearch() {
        // With the free filter, only 3 of the 5 servers are listed.
        context().getSharedPreferences("preference_setting", Context.MODE_PRIVATE).edit().putInt("key_filter", FilterFragment.FILTER_FREE).commit();
        start();
        activity.showServerList();
        ListView list = (ListView) current().getView();
        waitFor(() -> list.getAdapter().getCount() == 3);

        MenuItem search = activity.toolbar.getMenu().findItem(R.id.action_search);
        assertTrue(search.isVisible());
        SearchView searchView = (SearchView) search.getActionView();
        // Two quick queries: the list refilters only after 300 ms of looper time pass from the
        // last change, so at 299 ms it still shows 3 rows and at 300 ms it shows the one match.
        searchView.setQuery("u", false);
        searchView.setQuery("US", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299));
        assertEquals(3, list.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().contains("127.0.0.11"));

        activity.showFilter();
        // The filter screen hides the search item; choosing filterPro there saves a filter that
        // the next server list applies, leaving the other 2 servers.
        assertFalse(search.isVisible());
        ((RadioGroup) current().getView()).check(R.id.filterPro);
        activity.showServerList();
        ListView proList = (ListView) current().getView();
        waitFor(() -> proList.getAdapter().getCount() == 2);
    }

    @Test
    public void englishSwitchRecreatesTheActivityInEnglish() {
        // The default is set to French first, so reading "en" afterwards shows that the switch
        // changed the locale.
        Locale.setDefault(Locale.FRENCH);
        start();
        activity.showSettings();
        ((Switch) current().getView()).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.settingPreferences.preferences.getBoolean("key_eng", false));
        assertEquals("en", Locale.getDefault().getLanguage());
    }

    @Test
    public void faqAndRemoveAdScreens() {
        start();
        activity.showFaq();
        // The first child of the FAQ screen holds faq_text.
        TextView faq = (TextView) ((ViewGroup) current().getView()).getChildAt(0);
        assertEquals(activity.getString(R.string.faq_text), faq.getText().toString());
        activity.showRemoveAd();
        // In this run the buy button ends with the purchases_unavailable status text.
        current().getView().findViewById(R.id.buyButton).performClick();
        TextView status = current().getView().findViewById(R.id.purchaseStatus);
        assertEquals(activity.getString(R.string.purchases_unavailable), status.getText().toString());
    }

    @Test
    public void supportFeedbackShareAndGetPro() {
        start();
        openDrawer();
        // Support Us closes the drawer and opens SupportUsDialog while the selection stays on the
        // connection item.
        activity.supportUsItem.performClick();
        assertFalse(drawerOpen());
        assertSame(activity.connectionItem, activity.selectedItem);
        Dialog support = ShadowDialog.getLatestDialog();
        assertTrue(support instanceof SupportUsDialog);
        support.findViewById(R.id.rateButton).performClick();
        // The rate link is market_link followed by vpn.uk.
        assertEquals(activity.getString(R.string.market_link) + "vpn.uk", nextActivity().getDataString());

        activity.feedbackItem.performClick();
        Intent mail = nextActivity();
        assertEquals("mailto:", mail.getDataString());
        // The mail subject is the app title followed by the version, 3.197.
        assertEquals("VPN UK 3.197", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        activity.shareButton.performClick();
        assertEquals(activity.getString(R.string.market_link) + "vpn.uk", nextActivity().getStringExtra(Intent.EXTRA_TEXT));

        activity.getProButton.performClick();
        assertTrue(current() instanceof RemoveAdFragment);
    }

    @Test
    public void toolbarMenuOpensSettingsAndRemoveAd() {
        start();
        // performIdentifierAction runs the same handler as tapping that toolbar item.
        activity.toolbar.getMenu().performIdentifierAction(R.id.action_settings, 0);
        assertTrue(current() instanceof SettingFragment);
        activity.toolbar.getMenu().performIdentifierAction(R.id.action_remove_ad, 0);
        assertTrue(current() instanceof RemoveAdFragment);
    }

    @Test
    public void backClosesSearchThenDrawerThenScreenThenOffersExit() {
        start();
        activity.showFaq();
        activity.showServerList();
        openDrawer();
        // One back press with search shown and the drawer open closes both but stays on the server
        // list.
        activity.onBackPressed();
        assertFalse(activity.toolbar.getMenu().findItem(R.id.action_search).isVisible());
        assertFalse(drawerOpen());
        assertTrue(current() instanceof ServerListFragment);

        // The next press returns to the dashboard, not to the FAQ opened earlier, and restores the
        // title and the selected item.
        activity.onBackPressed();
        assertTrue(current() instanceof DashboardFragment);
        assertSame(activity.connectionItem, activity.selectedItem);
        assertEquals(activity.getString(R.string.app_name), activity.titleText.getText().toString());

        // With countBackClicks set, back on the dashboard counts the press in key_back_clicked
        // (from 0 to 1) and shows CloseAppDialog.
        App.countBackClicks = true;
        activity.onBackPressed();
        assertEquals(1, activity.settingPreferences.preferences.getInt("key_back_clicked", 0));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof CloseAppDialog);
        exit.findViewById(R.id.exitButton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backTwiceExitsWhenTheExitAdIsOff() {
        start();
        // Written after start(), so it replaces the ad settings loaded there; with exitAd at 0,
        // back shows the press-again toast.
        context().getSharedPreferences("preference_setting", Context.MODE_PRIVATE).edit()
                .putString("key_ad_settings", "{\"exitAd\":0}").commit();
        activity.onBackPressed();
        assertEquals("Press back again to exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // After 2000 ms of looper time the first press no longer counts, so the next press only
        // starts a new round and the third, right after it, finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void paidAccountCanTurnTheExitDialogOff() {
        context().getSharedPreferences("preference_setting", Context.MODE_PRIVATE).edit().putInt("key_account_type", 1).commit();
        start();
        // For a paid account the first back shows the exit dialog; its dontShowAgain button saves
        // key_exit_dialog, and after that back gives the toast.
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dontShowAgainButton).performClick();
        assertTrue(activity.settingPreferences.preferences.getBoolean("key_exit_dialog", false));
        activity.onBackPressed();
        assertEquals("Press back again to exit.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onTvFocusBringsBackHomeAndBackFinishes() {
        // The television UI mode makes App.isTv() true, and the toolbar then has no search item.
        shadowOf((UiModeManager) context().getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        start();
        assertTrue(App.isTv());
        assertNull(activity.toolbar.getMenu().findItem(R.id.action_search));
        activity.showFaq();
        assertTrue(current() instanceof FaqFragment);
        View forceHome = activity.findViewById(R.id.forceHome);
        // On a TV, focus landing on forceHome brings back the dashboard with the connection item
        // selected.
        forceHome.getOnFocusChangeListener().onFocusChange(forceHome, true);
        assertTrue(current() instanceof DashboardFragment);
        assertTrue(activity.connectionItem.isSelected());

        openDrawer();
        // Focus on drawerCloseView closes the drawer.
        activity.drawerCloseView.getOnFocusChangeListener().onFocusChange(activity.drawerCloseView, true);
        assertFalse(drawerOpen());
        // On a TV a single back press from the dashboard finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
