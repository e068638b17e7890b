/*
 * Dagger module that generates a subcomponent injector for each listed activity and fragment. This
 * lets each of them have its @Inject fields filled, for example ServerListFragment's repository.
 */
package com.valtavo.lib.injection;

import com.valtavo.lib.feature.dashboard.DashboardFragment;
import com.valtavo.lib.feature.faq.FaqFragment;
import com.valtavo.lib.feature.filter.FilterFragment;
import com.valtavo.lib.feature.historylist.HistoryListFragment;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.feature.removead.RemoveAdFragment;
import com.valtavo.lib.feature.serverlist.ServerListFragment;
import com.valtavo.lib.feature.settings.SettingFragment;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

/** An injector for the activity and for each screen, which injects itself on attach. */
@Module
public abstract class BuildersModule {
    /**
     * A screen that injects itself needs a method here, or no injector is bound for its class. The
     * order of these methods has no effect.
     */
    @ContributesAndroidInjector
    abstract NavigationActivity navigationActivity();

    @ContributesAndroidInjector
    abstract DashboardFragment dashboardFragment();

    @ContributesAndroidInjector
    abstract ServerListFragment serverListFragment();

    @ContributesAndroidInjector
    abstract HistoryListFragment historyListFragment();

    @ContributesAndroidInjector
    abstract FilterFragment filterFragment();

    @ContributesAndroidInjector
    abstract SettingFragment settingFragment();

    @ContributesAndroidInjector
    abstract FaqFragment faqFragment();

    @ContributesAndroidInjector
    abstract RemoveAdFragment removeAdFragment();
}
