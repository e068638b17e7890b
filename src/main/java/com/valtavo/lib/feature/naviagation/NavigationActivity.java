/*
 * Runs the app's main screen: a drawer of navigation items, a toolbar, and a single fragment
 * container whose content the injected presenter switches by calling this activity's show*
 * methods. A drawer click goes through onClick and onNavItemClicked, which mark the item with
 * selectNavItem and then ask the presenter. The presenter answers with a show* call, which runs
 * replaceFragment, sets the title and selects the item again. selectedItem is the shared state
 * that makes a repeated selection a no-op. The activity also preloads native and interstitial ads,
 * shows loading and code-activation dialogs, runs intent actions from notifications, and decides
 * between a double-back exit and the close-app dialog. The presenter is attached near the end of
 * onCreate and detached in onDestroy.
 */
package com.valtavo.lib.feature.naviagation;

import DA.Activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.valtavo.lib.App;
import com.valtavo.lib.AppOpenManager;
import com.valtavo.lib.Preferences;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.pojo.AdSettings;
import com.valtavo.lib.data.pojo.CodeActivationResponse;
import com.valtavo.lib.data.pojo.ErrorResponse;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.dialog.CloseAppDialog;
import com.valtavo.lib.dialog.CodeActivationDialog;
import com.valtavo.lib.dialog.DialogLoading;
import com.valtavo.lib.dialog.ProgressDialog;
import com.valtavo.lib.feature.base.BaseFragment;
import com.valtavo.lib.feature.dashboard.DashboardFragment;
import com.valtavo.lib.feature.faq.FaqFragment;
import com.valtavo.lib.feature.filter.FilterFragment;
import com.valtavo.lib.feature.historylist.HistoryListFragment;
import com.valtavo.lib.feature.removead.RemoveAdFragment;
import com.valtavo.lib.feature.serverlist.ServerListFragment;
import com.valtavo.lib.feature.settings.SettingFragment;
import com.valtavo.lib.pem.PemGenerationException;
import com.valtavo.lib.status.VpnStatusService;
import com.valtavo.lib.util.DateUtils;
import com.valtavo.lib.util.EmailUtils;
import com.valtavo.lib.util.ErrorHelper;
import com.valtavo.lib.util.ViewUtils;

import javax.inject.Inject;

import dagger.android.AndroidInjection;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.HasSupportFragmentInjector;

import de.blinkt.openvpn.core.OpenVPNService;

import java.util.concurrent.atomic.AtomicBoolean;

import vpn.uk.R;

public class NavigationActivity extends AppCompatActivity implements HasSupportFragmentInjector, NavigationView, DashboardFragment.OnFragmentInteractionListener,
        View.OnClickListener {
    public static final String TAG = "NavigationActivity";
    public static final int DEFAULT_INDEX = 0;

    /**
     * Returned by supportFragmentInjector so fragments hosted here can be injected; filled by
     * AndroidInjection.inject at the start of onCreate.
     */
    @Inject
    public DispatchingAndroidInjector<Fragment> fragmentInjector;

    /**
     * Receives every navigation choice and calls back the show* methods of this view; attached in
     * onCreate after all views are bound and detached in onDestroy after super.
     */
    @Inject
    public NavigationPresenter presenter;

    /**
     * Its account type gates ads throughout: only type 0 preloads the native ad and passes
     * shouldShowAds, type 1 hides the get-pro button and never gets interstitials, and the exit
     * flow and close dialog also read it.
     */
    @Inject
    public Repository repository;

    public DrawerLayout drawerLayout;
    public Toolbar toolbar;

    public TextView versionText;
    public TextView titleText;
    public TextView connectionItem;
    public TextView removeAdItem;
    public TextView serverListItem;
    public TextView historyListItem;
    public TextView filterItem;
    public TextView settingsItem;
    public TextView supportUsItem;
    public TextView feedbackItem, faqItem, activateCodeItem;
    public ImageView activateCodeIcon;
    public static final int HIGHLIGHT_COLOR = Color.parseColor("#3E9AACB9");

    /**
     * The drawer item currently marked, compared by identity in selectNavItem; on phones it is the
     * disabled item, on TV the selected one; null until the first selection.
     */
    public View selectedItem;
    public View bgDotsView;
    public View getProButton, shareButton;

    public View homeView, drawerCloseView;

    /**
     * Created in onCreate when null and replaced with a fresh instance on every onResume; its
     * preferences hold keys such as "key_theme", "key_exit_dialog" and the reward counters.
     */
    public SettingPreferences settingPreferences;
    /**
     * Set to true only by the rewarded-ad reward callback in ProServerDialog.
     * RewardedAdCallback reads it when the ad is dismissed and always resets it there.
     */
    public boolean connectAfterAd;

    public NavigationActivity() {

    }

    public ProgressDialog progressDialog;
    public CodeActivationDialog codeActivationDialog;

    public final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Set by the first back press on the dashboard when the double-press exit applies, and cleared
     * 2000 ms later through handler; a second press while it is true calls finishAffinity.
     */
    public boolean backPressedOnce = false;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        Activity.onCreate(this);

        // Injection runs before super.onCreate so the injected fields and fragmentInjector are
        // ready before super restores any saved fragments that need injection.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);

        Log.w("CurrentABI", "Supported ABIs: " + TextUtils.join(", ", Build.SUPPORTED_ABIS));


        // onResume rebuilds this too, but it runs only after onCreate, and the theme, locale and
        // ad checks below read it first.
        if (settingPreferences == null) {
            settingPreferences = new SettingPreferences(NavigationActivity.this, new Gson());
        }

        // The locale is switched before setContentView, so the layout is inflated after the
        // change.
        if (settingPreferences.preferences.getBoolean("key_eng", false)) {
            ViewUtils.applyEnglishLocale(this);
        }

        setContentView(R.layout.activity_navigation);
        int orientation = getResources().getConfiguration().orientation;
        final View statusBar = findViewById(R.id.statusBar);
        final View bottomBar = findViewById(R.id.bottomBar);
        final View statusBarDrawer = findViewById(R.id.statusBarDrawer);
        final View toolbarView = findViewById(R.id.toolbar);
        final View shareReserve = findViewById(R.id.shareReserve);


        // In landscape the status bar placeholders take the status bar height and the toolbar is
        // padded down by the same amount; only this branch wires the shareReserve view.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (statusBar != null) statusBar.getLayoutParams().height = ViewUtils.getStatusBarHeight(this);
            if (statusBarDrawer != null)
                statusBarDrawer.getLayoutParams().height = ViewUtils.getStatusBarHeight(this);
            if (toolbarView != null) toolbarView.setPadding(0, ViewUtils.getStatusBarHeight(this), 0, 0);
            if (shareReserve != null) {
                shareReserve.setOnClickListener(view -> shareApp());
            }
        } else {
            if (statusBar != null) {
                // Status bar icon style follows "key_theme": 1 always sets the light-status-bar
                // flag; 0 sets it only when the system is not in night mode; any other value, or 0
                // with night mode on, clears it. For example, theme 0 with night mode active
                // clears the flag.
                if (App.immersiveMode) {
                    if (settingPreferences.preferences.getInt("key_theme", 0) == 1) {
                        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    } else if (settingPreferences.preferences.getInt("key_theme", 0) == 0
                            && (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES) {
                        // Night mode is not active, we're using the light theme
                        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    } else {
                        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

                    }
                    applyImmersiveLayout();
                } else {
                    // Without immersive mode the window flags that let content draw behind the
                    // system bars are cleared.
                    statusBar.getLayoutParams().height = ViewUtils.getStatusBarHeight(this);
                    statusBar.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

                    // Both placeholder bars end at zero height because content no longer extends
                    // under the system bars; bottomBar is used without a null check here.
                    statusBar.getLayoutParams().height = 0;
                    bottomBar.getLayoutParams().height = 0;
                }

            }
        }

        drawerLayout = findViewById(R.id.drawer_layout);
        toolbar = findViewById(R.id.toolbar);

        versionText = findViewById(R.id.activity_navigation_version_navigation_view);
        titleText = findViewById(R.id.toolbar_title);
        connectionItem = findViewById(R.id.activity_navigation_connection_item);
        removeAdItem = findViewById(R.id.activity_navigation_remove_ad_item);
        serverListItem = findViewById(R.id.activity_navigation_server_list_item);
        historyListItem = findViewById(R.id.activity_navigation_history_list_item);
        settingsItem = findViewById(R.id.activity_navigation_settings_item);
        supportUsItem = findViewById(R.id.activity_navigation_support_us_item);
        feedbackItem = findViewById(R.id.activity_navigation_feedback_item);
        filterItem = findViewById(R.id.activity_navigation_filter_item);
        faqItem = findViewById(R.id.activity_navigation_faq_item);

        // Both activation-code views are hidden inside this try; any exception, such as a
        // NullPointerException when a layout lacks one of the views, is only logged and onCreate
        // continues.
        try {
            activateCodeItem = findViewById(R.id.activity_navigation_activate_code);
            activateCodeIcon = findViewById(R.id.activity_navigation_activate_code_icon);
            PemGenerationException.check(this);
            activateCodeItem.setVisibility(View.GONE);
            PemGenerationException.check(this);
            activateCodeIcon.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        bgDotsView = findViewById(R.id.bgDots);

        getProButton = findViewById(R.id.btnGetPro);
        // Selecting the remove-ad item before asking the presenter means the later showRemoveAd
        // call finds it already selected and only swaps the fragment.
        if (getProButton != null)
            getProButton.setOnClickListener(v -> {
                selectNavItem(removeAdItem);
                presenter.onRemoveAdSelected();
            });

        shareButton = findViewById(R.id.btnShare);
        if (shareButton != null)
            shareButton.setOnClickListener(v -> shareApp());

        homeView = findViewById(R.id.home);
        // On TV the home view takes the first focus so D-pad navigation starts from it.
        if (App.isTv() && homeView != null) {
            homeView.requestFocus();
        }
        drawerCloseView = findViewById(R.id.drawerCloseView);

        // These items are used without null checks, so every layout variant must contain them.
        // historyListItem is the only optional one. Every item goes through onClick, which also
        // closes the drawer.
        serverListItem.setOnClickListener(view -> onClick(view));
        if (historyListItem != null)
            historyListItem.setOnClickListener(view -> onClick(view));

        removeAdItem.setOnClickListener(view -> onClick(view));
        settingsItem.setOnClickListener(view -> onClick(view));
        connectionItem.setOnClickListener(view -> onClick(view));
        supportUsItem.setOnClickListener(view -> onClick(view));
        feedbackItem.setOnClickListener(view -> onClick(view));
        filterItem.setOnClickListener(view -> onClick(view));
        faqItem.setOnClickListener((view) -> onClick(view));

        if (activateCodeItem != null)
            activateCodeItem.setOnClickListener((view) -> onClick(view));

        ActionBarDrawerToggle actionBarDrawerToggle;
        // Both toggles only call super in their overrides; they differ in the open and close
        // description strings, 0 on TV and app_name elsewhere.
        if (App.isTv()) {
            actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, 0, 0) {

                @Override
                public void onDrawerOpened(@NonNull View drawerView) {
                    super.onDrawerOpened(drawerView);
                }

                @Override
                public void onDrawerClosed(@NonNull View drawerView) {
                    super.onDrawerClosed(drawerView);
                }
            };
        } else {
            actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name) {

                @Override
                public void onDrawerOpened(@NonNull View drawerView) {
                    super.onDrawerOpened(drawerView);
                }

                @Override
                public void onDrawerClosed(@NonNull View drawerView) {
                    super.onDrawerClosed(drawerView);
                }
            };
        }


        // syncState after registering the listener makes the toolbar's drawer icon match the
        // drawer's current state.
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        try {
            Preferences preferences = new Preferences(this);
            String[] allTitle = preferences.getServerUrl().split("\\.");
            String title = allTitle.length > 0 ? preferences.getServerUrl().split("\\.")[0] : "";
            String result = title.split(":")[1];

            if (preferences.getServerUrl().contains("samplevpn")) {
                result = allTitle.length > 0 ? preferences.getServerUrl().split("\\.")[1] : "";
            }

            result = result.replaceAll("/", "");
            versionText.append(App.versionName + " " + result);
        } catch (Exception e) {
        }

        // The toolbar menu exists only off TV, so on TV the search item looked up in
        // replaceFragment and onBackPressed is absent.
        if (!App.isTv())
            toolbar.inflateMenu(R.menu.navigation);

        if (!App.isTv()) {
            toolbar.setOnMenuItemClickListener(menu -> {

                switch (menu.getItemId()) {
                    case R.id.action_settings:
                        presenter.onSettingsSelected();
                        return true;
                    case R.id.action_remove_ad:
                        presenter.onRemoveAdSelected();
                        return true;
                }
                return false;
            });
        }

        // Attached before the intent is read, because handleAction and the code dialog call into
        // the presenter.
        presenter.attachView(this);

        // A "code" extra always opens the activation dialog and fills the input only when
        // non-empty; an empty string opens it blank.
        if (getIntent() != null) {
            String action = getIntent().getStringExtra("action");
            if (action != null) {
                presenter.handleAction(action);
            }
            String code = getIntent().getStringExtra("code");
            if (code != null) {
                showCodeActivationDialog();
                if (!code.isEmpty()) {
                    codeActivationDialog.codeInput.setText(code);
                }
            } else {
                PemGenerationException.check(this);
            }
        }

        // The dashboard is added only on a fresh start; after recreation the fragment manager
        // restores whichever fragment was showing.
        if (savedInstanceState == null) {
            showDashboard();
        }
        App.isActivityVisible = true;

        // TV focus handling: the home view reclaims focus 300 ms after gaining it; a focus loss
        // passes false and does nothing. Landing on forceHome switches to the dashboard when
        // another screen is shown and sends focus back to home.
        if (App.isTv() && homeView != null) {
            scheduleHomeFocus(true);
            homeView.setOnFocusChangeListener((v, hasFocus) -> scheduleHomeFocus(hasFocus));
            homeView.setOnClickListener(view -> drawerLayout.openDrawer(GravityCompat.START));
            findViewById(R.id.forceHome).setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                    if (!(fragment instanceof DashboardFragment)) {
                        selectNavItem(connectionItem);
                        replaceFragment(new DashboardFragment());
                        connectionItem.setSelected(true);
                        titleText.setText(R.string.app_name);
                    }
                    scheduleHomeFocus(true);
                }
            });
        }
        // On TV, focus reaching drawerCloseView while the drawer is open closes the drawer and
        // returns focus to home.
        if (App.isTv() && drawerCloseView != null) {
            drawerCloseView.setOnClickListener(this);
            drawerCloseView.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus && drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawers();
                    scheduleHomeFocus(true);
                }
            });
        }

        // new Handler() binds to the looper of the calling thread, which here is the main thread,
        // so the delayed focus request runs on the UI thread 500 ms later.
        new Handler().postDelayed(() -> {
            if (getWindow() != null && getWindow().getDecorView() != null && App.isTv()) {
                getWindow().getDecorView().requestFocus();
            }
        }, 500);

        // The native ad is preloaded only for account type 0, off TV, when the exit or disconnect
        // ad setting is 1, and only if App.nativeAd is still empty; the loaded ad is kept in
        // App.nativeAd and later handed to CloseAppDialog, possibly still null.
        if (repository.getAccountType() == 0) {
            AdSettings tempSetting = settingPreferences.getAdSettings();
            if (tempSetting != null)
                if ((tempSetting.getExitAd() == 1 || tempSetting.getDiscAd() == 1) && !App.isTv()) {
                    if (App.nativeAd == null) {
                        String adUnitId = getString(R.string.native_unit_id);
                        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(this, adUnitId);
                        adLoaderBuilder.forNativeAd(nativeAd -> App.nativeAd = nativeAd);

                        VideoOptions videoOptions = new VideoOptions.Builder()
                                .setStartMuted(true)
                                .build();

                        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                                .setVideoOptions(videoOptions)
                                .build();

                        adLoaderBuilder.withNativeAdOptions(adOptions);

                        adLoaderBuilder.build().loadAd(new AdRequest.Builder().build());
                    }
                }
        }

        Log.w(TAG, "onCreate: skipAppOpen " + settingPreferences.context
                .getSharedPreferences("preference_setting", Context.MODE_MULTI_PROCESS)
                .getBoolean("key_skip_app_open", false));
        // shouldShowAds increments the launch counter as a side effect, so launches are counted
        // only off TV and while "key_skip_app_open" is false; the interstitial then loads 200 ms
        // later.
        if (!App.isTv()) {
            if (!settingPreferences.context.getSharedPreferences("preference_setting", Context.MODE_MULTI_PROCESS)
                    .getBoolean("key_skip_app_open", false))
                if (shouldShowAds()) {
                    new Handler(Looper.getMainLooper()).postDelayed(() -> App.loadInterstitialAd(getApplication()), 200);
                }
        }

        // checkToShowBanner waits another 1000 ms itself, so its check runs about 2 s after
        // onCreate.
        new Handler(Looper.getMainLooper()).postDelayed(this::checkToShowBanner, 1000);

        // The notification permission is a runtime permission only from Android 13, so older
        // versions skip the request; 101 is the request code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.POST_NOTIFICATIONS) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        101);
            }
        }
    }

    /**
     * Lets the window draw behind the system bars and sizes the two placeholder views to fill the
     * space. The bottom bar takes the system "navigation_bar_height" dimension unless the device
     * navigates by D-pad or the resource is missing, in which case it stays 1 px. A resolved
     * height of 0 also becomes 1, so the bottom bar is never zero height here.
     */
    public final void applyImmersiveLayout() {
        final View statusBar = findViewById(R.id.statusBar);
        final View bottomBar = findViewById(R.id.bottomBar);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        statusBar.getLayoutParams().height = ViewUtils.getStatusBarHeight(NavigationActivity.this);

        int navBarHeight = 1;

        boolean hasDpad = (getResources().getConfiguration().navigation == Configuration.NAVIGATION_DPAD);
        int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");

        if (!hasDpad && resourceId > 0) {
            navBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        bottomBar.getLayoutParams().height = navBarHeight != 0 ? navBarHeight : 1;
    }

    /**
     * Does nothing off TV; on TV it focuses home 300 ms later, but only when forceFocus is true
     * and homeView exists.
     */
    public final void scheduleHomeFocus(boolean forceFocus) {
        try {
            if (App.isTv()) {
                new Handler().postDelayed(() -> {
                    if (forceFocus && homeView != null) {
                        homeView.requestFocus();
                    }
                }, 300L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Precedence on back: first collapse and hide search, then close an open drawer, then go back
     * from any other screen to the dashboard and reselect the connection item. Only on the
     * dashboard does the exit flow run.
     */
    @Override
    public final void onBackPressed() {
        try {
            // Collapsing the search view before anything else keeps it from staying open over the
            // screen being shown; a toolbar without this menu is ignored.
            MenuItem searchItem = toolbar.getMenu().findItem(R.id.action_search);
            if (null != searchItem) {
                searchItem.collapseActionView();
                searchItem.setVisible(false);
            }
        } catch (Exception e) {
        }

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else if (!(fragment instanceof DashboardFragment)) {
            // Flag 0 pops every entry above the latest one named "HOME", the dashboard transaction
            // from replaceFragment, and keeps that entry, so the dashboard returns.
            getSupportFragmentManager().popBackStack("HOME", 0);
            selectNavItem(connectionItem);
            titleText.setText(R.string.app_name);
        } else {
            // The double-press exit applies when the exit ad setting is 0, or when the user opted
            // out of the exit dialog and the account type is 1. For example, an opt-out with
            // account type 0 and exit ad 1 still shows the dialog, and missing ad settings without
            // an opt-out also show it.
            if ((settingPreferences.getAdSettings() != null && settingPreferences.getAdSettings().getExitAd() == 0) ||
                    ((settingPreferences.preferences.getBoolean("key_exit_dialog", false) && repository.getAccountType() == 1))) {
                if (backPressedOnce) {
                    finishAffinity();
                    return;
                }
                backPressedOnce = true;
                Toast.makeText(this, "Press back again to exit.", Toast.LENGTH_SHORT).show();
                handler.postDelayed(() -> backPressedOnce = false, 2000);
            } else {
                try {
                    if (App.isTv()) {
                        finish();
                    } else {
                        // The back counter is stored only when App.countBackClicks is set; c is
                        // the stored count plus one.
                        if (App.countBackClicks) {
                            SharedPreferences preferences = settingPreferences.preferences;
                            int c = preferences.getInt("key_back_clicked", 0) + 1;
                            preferences.edit().putInt("key_back_clicked", c).apply();
                        }
                        // The native ad may still be null here when preloading was skipped or has
                        // not finished.
                        Dialog dialog = new CloseAppDialog(this, (repository.getAccountType() == 1), true, App.nativeAd,
                                new CloseAppListener(this));
                        dialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // If building or showing the dialog fails, the default back handling runs
                    // instead.
                    super.onBackPressed();
                }
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // App.currentActivity is null while paused and set again in onResume; any loading dialog
        // is closed so it does not survive the pause.
        App.currentActivity = null;
        dismissLoading();
    }

    @Override
    public final void onSetupComplete() {
        PemGenerationException.check(this);
        checkToShowBanner();
    }

    /**
     * After 1000 ms, the server-list loading dialog appears only if an app-open ad is showing and
     * no interstitial is loaded; that dialog closes itself after 10 s.
     */
    public final void checkToShowBanner() {
        Log.w(TAG, "checkToShowBanner: ");
        Log.w(TAG, "checkToShowBanner: " + AppOpenManager.isShowingAd);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (AppOpenManager.isShowingAd && App.interstitialAd == null) {
                showLoadingServerList();
            }
        }, 1000L);
    }

    // Counts app launches and tells whether enough launches passed to show ads.
    public final boolean shouldShowAds() {
        SettingPreferences sttPrefs = new SettingPreferences(NavigationActivity.this, new Gson());
        AdSettings tempSetting = sttPrefs.getAdSettings();
        SharedPreferences preferences = sttPrefs.preferences;
        // count is the value before this call. With getStartAds 3, successive launches see 0, 1,
        // 2, 3, so the fourth is the first to return true. commit writes synchronously, and the
        // counter grows even when the result is false or the ad settings are null.
        int count = preferences.getInt("key_lunch_count", 0);
        preferences.edit().putInt("key_lunch_count", count + 1).commit();
        return tempSetting != null && repository.getAccountType() == 0 && count >= tempSetting.getStartAds();
    }

    /**
     * Starting happens only when no VpnStatusService is found among the running services, as a
     * foreground service from Android 8 on. Stopping always calls stopService and cancels the
     * service's notification by its ID, logging any failure.
     */
    public final void changeStatusService(boolean start) {
        Log.w(TAG, "changeStatusService: " + start);
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        boolean running = false;
        for (ActivityManager.RunningServiceInfo info : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (VpnStatusService.class.getName().equals(info.service.getClassName())) {
                running = true;
                break;
            }
        }
        if (!running && start) {
            Intent intent = new Intent(this, VpnStatusService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }
        if (!start) {
            stopService(new Intent(this, VpnStatusService.class));
            try {
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(VpnStatusService.NOTIFICATION_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void sendFeedbackEmail() {
        EmailUtils.sendFeedback(this);
    }

    @Override
    public final void onDestroy() {
        // The progress dialog is dismissed before super.onDestroy so it is not left attached to a
        // destroyed window; the presenter is detached afterwards.
        setLoading(false);
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The presenter learns of the resume first; then the launch intent's action is re-checked,
        // since handleIntentAction clears whatever it consumed.
        presenter.onViewResumed(NavigationActivity.this);
        handleIntentAction(getIntent());

        settingPreferences = new SettingPreferences(NavigationActivity.this, new Gson());
        App.currentActivity = this;
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntentAction(intent);
    }

    /**
     * Each recognised action is handled and then replaced with "", so the repeat call from the
     * next onResume does nothing. Clearing also makes the later checks in this call fail, so at
     * most one action runs per call. An unknown action is left untouched.
     */
    public final void handleIntentAction(Intent intent) {

        if (intent != null && intent.getAction() != null) {

            if (intent.getAction().equals("action_refresh_timer")) {
                refreshDashboard(true);
                intent.setAction("");
            }

            if (intent.getAction().equals("action_refresh_timer_notification")) {
                refreshDashboard(false);
                intent.setAction("");
            }

            if (intent.getAction().equals("action_connect_country_notification")) {
                presenter.handleAction("country");
                intent.setAction("");
            }

            if (intent.getAction().equals("action_connect_last_notification")) {
                presenter.handleAction("last");
                intent.setAction("");
            }

            if (intent.getAction().equals("action_connect_default_notification")) {
                presenter.handleAction("default");
                intent.setAction("");
            }

        }

    }

    /**
     * The timer flags are set only when the dashboard is the current fragment, but the
     * clear_notification request to OpenVPNService is sent in every case.
     */
    public final void refreshDashboard(boolean refreshFromApp) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof DashboardFragment) {
            DashboardFragment dashboardFragment = (DashboardFragment) fragment;
            dashboardFragment.refreshTimer = true;
            dashboardFragment.refreshTimerFromApp = refreshFromApp;
        }
        Intent intent = new Intent(this, OpenVPNService.class);
        intent.setAction("clear_notification");
        startService(intent);
    }

    /**
     * Holds the latest loading dialog only; showLoadingServerList dismisses the previous one
     * before creating another.
     */
    public DialogLoading loadingDialog = null;

    @Override
    public final void dismissLoading() {
        try {
            if (loadingDialog != null)
                loadingDialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Built on the thread that constructs the activity, which is the main thread, and used to
     * reset backPressedOnce.
     */
    public final Handler handler = new Handler();

    @Override
    public final void onStop() {
        // Visibility is cleared before super.onStop, and wasStopped marks that the activity has
        // been stopped at least once.
        App.isActivityVisible = false;
        App.wasStopped = true;
        super.onStop();
    }

    @Override
    public final void onUserLeaveHint() {
        App.isActivityVisible = false;
        super.onUserLeaveHint();
    }

    @Override
    public final void setLoading(boolean show) {
        // Each show first dismisses the dialog shown before, so a hide leaves none on screen.
        if (show) {
            if (progressDialog != null) progressDialog.dismiss();
            progressDialog = new ProgressDialog(this);
            progressDialog.show();
        }
        if (!show) if (progressDialog != null) progressDialog.dismiss();
    }

    @Override
    public final AndroidInjector<Fragment> supportFragmentInjector() {
        return fragmentInjector;
    }

    @Override
    public void onClick(View view) {
        // The seven screen items and the activate-code item all go through onNavItemClicked;
        // support-us and feedback only ask the presenter and close the drawer, without changing
        // the selected item.
        int viewId = view.getId();
        switch (viewId) {
            case R.id.activity_navigation_faq_item:
            case R.id.activity_navigation_settings_item:
            case R.id.activity_navigation_remove_ad_item:
            case R.id.activity_navigation_server_list_item:
            case R.id.activity_navigation_history_list_item:
            case R.id.activity_navigation_filter_item:
            case R.id.activity_navigation_connection_item:
                onNavItemClicked((TextView) view);
                break;
            case R.id.activity_navigation_activate_code:
                onNavItemClicked((TextView) view);
                break;
            case R.id.activity_navigation_support_us_item:
                presenter.onSupportUsSelected();
                drawerLayout.closeDrawers();
                break;
            case R.id.activity_navigation_feedback_item:
                presenter.onFeedbackSelected();
                drawerLayout.closeDrawers();
                break;
        }
    }

    /**
     * The presenter is asked only when selectNavItem reports a change, so tapping the current item
     * just closes the drawer. The activate-code item short-circuits before selectNavItem, so it
     * always reaches the presenter and never becomes selectedItem. For example, tapping Settings
     * while Settings is showing makes no presenter call.
     */
    public final void onNavItemClicked(TextView view) {
        int viewId = view.getId();
        PemGenerationException.check(this);
        if (viewId == R.id.activity_navigation_activate_code || selectNavItem(view)) {
            if (viewId == R.id.activity_navigation_server_list_item) {
                presenter.onServerListSelected();
            } else if (viewId == R.id.activity_navigation_history_list_item) {
                presenter.onHistorySelected();
            } else if (viewId == R.id.activity_navigation_remove_ad_item) {
                presenter.onRemoveAdSelected();
            } else if (viewId == R.id.activity_navigation_settings_item) {
                presenter.onSettingsSelected();
            } else if (viewId == R.id.activity_navigation_connection_item) {
                presenter.onConnectionSelected();
            } else if (viewId == R.id.activity_navigation_filter_item) {
                presenter.onFilterSelected();
            } else if (viewId == R.id.activity_navigation_faq_item) {
                presenter.onFaqSelected();
            } else if (viewId == R.id.activity_navigation_activate_code) {
                presenter.onActivateCodeSelected();
            }
        }
        drawerLayout.closeDrawers();
    }

    /**
     * Returns false and changes nothing when the target is already selected. The background dots
     * and get-pro button show only for the connection item, and get-pro stays hidden for account
     * type 1 whatever the target. On phones the chosen item is disabled and the previous one
     * re-enabled; on TV the selected state is used instead.
     */
    public final boolean selectNavItem(View targetItem) {
        if (selectedItem == targetItem) return false;
        if (bgDotsView != null)
            bgDotsView.setVisibility(targetItem == connectionItem ? View.VISIBLE : View.GONE);
        if (getProButton != null) {
            if (repository.getAccountType() == 1)
                getProButton.setVisibility(View.GONE);
            else
                getProButton.setVisibility(targetItem == connectionItem ? View.VISIBLE : View.GONE);
        }

        if (!App.isTv()) {
            if (selectedItem != null) selectedItem.setEnabled(true);
            selectedItem = targetItem;
            targetItem.setEnabled(false);
        } else {
            if (selectedItem != null) selectedItem.setSelected(false);
            selectedItem = targetItem;
            targetItem.setSelected(true);
        }

        return true;
    }

    @Override
    public final void showServerList() {
        ServerListFragment fragment = new ServerListFragment();
        replaceFragment(fragment);
        titleText.setText(R.string.server_list_upper);
        selectNavItem(serverListItem);
    }

    @Override
    public final void showHistory() {
        HistoryListFragment fragment = new HistoryListFragment();
        replaceFragment(fragment);
        titleText.setText(R.string.history);
        selectNavItem(historyListItem);
    }

    @Override
    public final void onRemoveAdRequested() {
        // Routing through onNavItemClicked selects the remove-ad item and asks the presenter, or
        // only closes the drawer when that item is already selected.
        PemGenerationException.check(this);
        onNavItemClicked(removeAdItem);
    }

    public final void onAdSettingsChanged() {
        // The request flag is stored first, and the interstitial attempt runs 1000 ms later on the
        // main looper.
        settingPreferences.setInterstitialRequested(true);

        try {
            new Handler(Looper.getMainLooper()).postDelayed(() ->
                            showInterstitialAd(), 1000
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showInterstitialAd() {
        // Account type 1 never gets an interstitial. A loaded ad is shown when the ad settings are
        // missing, or when more than getAdsP seconds have passed since App.lastInterstitialTime.
        // For example, with getAdsP 60 and the last ad 45 s ago, 45000 is not above 60000 and
        // nothing is shown. With no loaded ad, loading starts for a later call; exceptions while
        // showing are swallowed.
        if (App.interstitialAd != null && 1 != repository.getAccountType()) {
            long currentTime = System.currentTimeMillis();
            try {
                if (settingPreferences == null) {
                    settingPreferences = new SettingPreferences(NavigationActivity.this, new Gson());
                }
                if (settingPreferences.getAdSettings() == null || currentTime - App.lastInterstitialTime > (settingPreferences.getAdSettings().getAdsP() * 1000L)) {
                    App.interstitialAd.show(NavigationActivity.this);
                    App.lastInterstitialTime = currentTime;
                }


            } catch (Exception e) {
            }
        } else if (1 != repository.getAccountType()) {
            App.loadInterstitialAd(getApplication());
        }
    }

    @Override
    public final void showDashboard() {
        DashboardFragment fragment = new DashboardFragment();
        replaceFragment(fragment);
        titleText.setText(R.string.app_name);
        selectNavItem(connectionItem);
    }

    public final void showProSelectedDialog(Server server) {
        // The rewarded counter is reset once a new day started
        if (DateUtils.isNotToday(settingPreferences.preferences.getLong("key_reward_day_milis", 0L))) {
            settingPreferences.preferences.edit().putLong("key_revard_this_day", 0L).apply();
        }
        boolean proForProDisabled = settingPreferences.getAdSettings().getProForPro() == 0;
        // The reward option is offered only when a rewarded ad is loaded, fewer than 3 rewards are
        // counted today, and getProForPro is 0; getAdSettings is used here without a null check.
        Dialog dialog = new ProServerDialog(this, this, App.proDialogTitle,
                App.rewardedAd != null && settingPreferences.preferences.getLong("key_revard_this_day", 0L) < 3L
                        && proForProDisabled, server);
        dialog.show();
    }

    @Override
    public final void showCodeActivationDialog() {
        // A new dialog replaces the field on every call, so showCodeActivationError,
        // showPrivateServerCount and onCodeActivated always act on the latest one.
        codeActivationDialog = new CodeActivationDialog(this, R.style.BottomSheetDialog);
        codeActivationDialog.setOnShowListener(dialogInterface -> {
            View bottomSheet = ((Dialog) dialogInterface).findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        // Closing the dialog makes the dashboard's native ad view visible again.
        codeActivationDialog.setOnDismissListener(dialogInterface -> setDashboardVisibility(this, true));

        codeActivationDialog.show();
        // The listeners are assigned right after show; loading the private server count last leads
        // to showPrivateServerCount filling the dialog.
        codeActivationDialog.activateListener = code -> presenter.activateCode(code);
        codeActivationDialog.buyListener = () -> presenter.onRemoveAdSelected();
        presenter.loadPrivateServerCount();
    }

    @Override
    public final void showCodeActivationError(Throwable error) {
        CodeActivationDialog dialog = codeActivationDialog;
        if (dialog != null) {
            try {
                Context context = dialog.getContext();
                ErrorResponse response = ErrorHelper.parseError(error);
                String message = response != null ? ErrorHelper.getErrorMessage(response.getError(), context) : null;
                // The error text changes only when the parsed error maps to a non-empty message;
                // otherwise the dialog keeps what it showed before.
                if (message != null && !message.isEmpty()) {
                    dialog.errorText.setVisibility(View.VISIBLE);
                    dialog.errorText.setText(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void showPrivateServerCount(int count) {
        CodeActivationDialog dialog = codeActivationDialog;
        // The count is formatted into the private_servers string and the whole result is
        // lowercased.
        if (dialog != null)
            dialog.privateServersText.setText(String.format(dialog.getContext().getString(R.string.private_servers),
                    count).toLowerCase());
    }

    @Override
    public final void onCodeActivated(CodeActivationResponse response) {
        CodeActivationDialog dialog = codeActivationDialog;
        if (dialog != null) {
            // The activation result appears 800 ms after the response arrives.
            new Handler().postDelayed(() -> dialog.showActivationResult(response), 800);
        }
    }

    public final void replaceFragment(BaseFragment fragment) {
        try {
            // The first try sets up toolbar search. The search item is visible only for
            // ServerListFragment, and each call gives the search view a new SearchQueryListener
            // bound to the incoming fragment. Without the menu, as on TV, searchItem is null, the
            // next dereference throws, and only this setup is skipped.
            MenuItem searchItem = toolbar.getMenu().findItem(R.id.action_search);
            if (searchItem != null) {

                searchItem.collapseActionView();
                searchItem.setVisible(fragment instanceof ServerListFragment);
            }


            SearchView searchView = (SearchView) searchItem.getActionView();
            searchView.setQueryHint(getString(R.string.search));
            searchView.setIconifiedByDefault(true);
            // setIconified(false) shows the search field expanded instead of as an icon.
            searchView.setIconified(false);

            EditText searchEditText = searchView.findViewById(R.id.search_src_text);
            searchEditText.setTextColor(getResources().getColor(R.color.colorActionToolbar));
            searchEditText.setHintTextColor(getResources().getColor(R.color.colorActionToolbar50));
            searchEditText.setTypeface(ResourcesCompat.getFont(NavigationActivity.this, R.font.inter_regular));
            try {
                searchView.findViewById(R.id.search_plate).setBackground(new ColorDrawable(Color.TRANSPARENT));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Returning true from both callbacks allows the search item to expand and collapse.
            searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(@NonNull MenuItem menuItem) {
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(@NonNull MenuItem menuItem) {
                    return true;
                }
            });

            searchView.setOnQueryTextListener(new SearchQueryListener(this, searchView, fragment));
        } catch (Exception exc) {
        }

        // The dashboard goes on the back stack as "HOME", the name onBackPressed pops to; every
        // other screen is "HOME2". A failing commit, such as one after the state was saved, is
        // swallowed and the screen does not change.
        try {
            if (fragment instanceof DashboardFragment) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, fragment, "HomeTAG");
                fragmentTransaction.addToBackStack("HOME");
                fragmentTransaction.commit();
            } else {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, fragment, null);
                fragmentTransaction.addToBackStack("HOME2");
                fragmentTransaction.commit();
            }
        } catch (Exception exc1) {
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 123 with a non-OK result shows the toast.
        if (requestCode == 123) {
            if (resultCode != RESULT_OK) {
                Toast.makeText(this, "There were problems installing some updates but we'll try again later", Toast.LENGTH_LONG).show();
            }
        }
        try {
            // The result is passed on to the first fragment in the manager's list; an empty list
            // throws and is only logged.
            Fragment fragment = getSupportFragmentManager().getFragments().get(0);
            fragment.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void showSettings() {
        SettingFragment fragment = new SettingFragment();
        replaceFragment(fragment);
        titleText.setText(R.string.setting_upper);
        selectNavItem(settingsItem);
    }

    @Override
    public final void showFilter() {
        FilterFragment fragment = new FilterFragment();
        replaceFragment(fragment);
        titleText.setText(R.string.vpn_filter_upper);
        selectNavItem(filterItem);
    }

    @Override
    public final void showRemoveAd() {
        RemoveAdFragment fragment = new RemoveAdFragment();
        replaceFragment(fragment);
        titleText.setText(R.string.remove_ad_upper);
        selectNavItem(removeAdItem);
    }

    @Override
    public final void showFaq() {
        FaqFragment fragment = new FaqFragment();
        replaceFragment(fragment);
        titleText.setText(R.string.faq_upper);
        selectNavItem(faqItem);
    }

    @Override
    public final void showSupportUs() {
        SupportUsDialog dialog = new SupportUsDialog(NavigationActivity.this);
        dialog.show();
    }

    @Override
    public final void shareApp() {
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // The shared text is the market_link string followed by the package name; a failure,
            // such as having no app that can receive the intent, is ignored.
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.market_link) + getPackageName());
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        } catch (Exception exc) {
        }
    }

    @Override
    public final void showLoadError() {
        try {
            dismissLoading();
            // The error dialog is skipped while the activity is finishing; pressing OK marks the
            // activity visible again.
            if (!isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(NavigationActivity.this);
                builder.setTitle(R.string.app_name);
                builder.setMessage(R.string.error_receive_data_from_server);
                builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                    App.isActivityVisible = true;
                    dialog.dismiss();
                });
                builder.show();
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    public final void showLoadingServerList() {
        try {
            // A previous loading dialog is dismissed before the new one is shown, and the new one
            // is removed through dismissLoading 10,000 ms later.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            loadingDialog = new DialogLoading();
            Bundle bundle = new Bundle();
            bundle.putInt("text", R.string.loading_server_list);
            loadingDialog.setArguments(bundle);

            loadingDialog.show(getSupportFragmentManager().beginTransaction(), "Dialog");
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                dismissLoading();
            }, 1000 * 10);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes only the native ad view of the dashboard, and only once its view is ready; hiding
     * uses INVISIBLE, so the view keeps its space in the layout.
     */
    public static void setDashboardVisibility(NavigationActivity activity, boolean isVisible) {
        try {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);

            if (fragment != null && fragment instanceof DashboardFragment) {
                DashboardFragment dashboardFragment = (DashboardFragment) fragment;
                if (dashboardFragment.isViewReady) {
                    dashboardFragment.nativeAdView.setVisibility(!isVisible ? View.INVISIBLE : View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
