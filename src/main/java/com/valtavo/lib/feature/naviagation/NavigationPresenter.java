/*
 * Presenter between the navigation host and the Repository. Most menu events map straight to one
 * NavigationView method. Asynchronous results check for an attached view first, so replies after
 * detachView are dropped. Choosing a server means storing it in App.selectedServer and setting
 * App.connectToSelected, then showing the dashboard, which connects on creation.
 */
package com.valtavo.lib.feature.naviagation;

import android.content.Context;

import com.valtavo.lib.App;
import com.valtavo.lib.data.pojo.AdSettings;
import com.valtavo.lib.data.pojo.CodeActivationResponse;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.repo.Repository;

import java.util.List;

import javax.inject.Inject;

/**
 * Turns the host screen's events into screens and API calls. Results that arrive after
 * detachView are dropped.
 */
public class NavigationPresenter {
    private final Repository repository;
    /**
     * Null before attachView and after detachView; the menu methods below use it without a check,
     * so they must only be called while attached.
     */
    private NavigationView view;

    @Inject
    public NavigationPresenter(Repository repository) {
        this.repository = repository;
    }

    public void attachView(NavigationView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    /** Refreshes the stored ad settings from the API. */
    public void onViewResumed(Context context) {
        // Success needs no work here, since Repository already saved the settings; only failures
        // reach the screen.
        repository.loadAdSettings(new Repository.Callback<AdSettings>() {
            @Override
            public void onSuccess(AdSettings adSettings) {
            }

            @Override
            public void onError(Throwable error) {
                if (view != null) view.showLoadError();
            }
        });
    }

    /**
     * "country": a server of App.countryCode, "last": the newest history entry, "default": the
     * first free server. The chosen server is connected to on the dashboard.
     */
    public void handleAction(String action) {
        // The history is local, so "last" needs no request; with an empty history nothing happens.
        if (action.equals("last")) {
            List<Server> history = repository.getHistory();
            if (!history.isEmpty()) connectTo(history.get(0));
            return;
        }
        repository.loadServers(new Repository.Callback<List<Server>>() {
            @Override
            public void onSuccess(List<Server> servers) {
                for (Server server : servers) {
                    // "country" takes the first server whose country matches App.countryCode,
                    // ignoring case and pro status; a null countryCode matches nothing. "default"
                    // takes the first non-pro server. Any other action matches nothing, so nothing
                    // is connected.
                    if (action.equals("country") ? server.getCountry().equalsIgnoreCase(App.countryCode)
                            : action.equals("default") && !server.isPro()) {
                        connectTo(server);
                        return;
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                if (view != null) view.showLoadError();
            }
        });
    }

    private void connectTo(Server server) {
        // Both statics must be set before the dashboard is created, since it reads them in
        // onViewCreated.
        App.selectedServer = server;
        App.connectToSelected = true;
        if (view != null) view.showDashboard();
    }

    public void onConnectionSelected() {
        view.showDashboard();
    }

    public void onServerListSelected() {
        view.showServerList();
    }

    public void onHistorySelected() {
        view.showHistory();
    }

    public void onFilterSelected() {
        view.showFilter();
    }

    public void onRemoveAdSelected() {
        view.showRemoveAd();
    }

    public void onSettingsSelected() {
        view.showSettings();
    }

    public void onFaqSelected() {
        view.showFaq();
    }

    public void onSupportUsSelected() {
        view.showSupportUs();
    }

    public void onFeedbackSelected() {
        view.sendFeedbackEmail();
    }

    public void onActivateCodeSelected() {
        view.showCodeActivationDialog();
    }

    public void activateCode(String code) {
        // The loading state is cleared on both outcomes, but only if the view is still attached
        // when the reply arrives.
        view.setLoading(true);
        repository.activateCode(code, new Repository.Callback<CodeActivationResponse>() {
            @Override
            public void onSuccess(CodeActivationResponse response) {
                if (view == null) return;
                view.setLoading(false);
                view.onCodeActivated(response);
            }

            @Override
            public void onError(Throwable error) {
                if (view == null) return;
                view.setLoading(false);
                view.showCodeActivationError(error);
            }
        });
    }

    public void loadPrivateServerCount() {
        repository.loadPrivateServerCount(new Repository.Callback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                // Errors are ignored, so the count is simply not shown.
                if (view != null) view.showPrivateServerCount(count);
            }

            @Override
            public void onError(Throwable error) {
            }
        });
    }
}
