/*
 * Screen-side contract that NavigationPresenter calls to switch screens, show dialogs and report
 * API results.
 */
package com.valtavo.lib.feature.naviagation;

import com.valtavo.lib.data.pojo.CodeActivationResponse;

/**
 * What NavigationPresenter drives on the host screen.
 */
public interface NavigationView {
    void showDashboard();

    void showServerList();

    void showHistory();

    void showFilter();

    void showRemoveAd();

    void showSettings();

    void showFaq();

    void showSupportUs();

    void sendFeedbackEmail();

    void shareApp();

    void showCodeActivationDialog();

    /**
     * Receives the raw Throwable, for example a retrofit2.HttpException for an error status.
     */
    void showCodeActivationError(Throwable error);

    void showPrivateServerCount(int count);

    void onCodeActivated(CodeActivationResponse response);

    void setLoading(boolean show);

    void dismissLoading();

    void showLoadError();
}
