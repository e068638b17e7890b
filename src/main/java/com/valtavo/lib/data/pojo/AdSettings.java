package com.valtavo.lib.data.pojo;

/**
 * Ad settings from the API. exitAd and discAd are 1 when the exit dialog and the dashboard show a
 * native ad, startAds is the launch from which interstitials load, adsP the seconds between two
 * interstitials, and proForPro 1 turns off watching an ad for a pro server.
 */
public class AdSettings {
    private int exitAd;
    private int discAd;
    private int startAds;
    private int adsP;
    private int proForPro;

    public int getExitAd() {
        return exitAd;
    }

    public int getDiscAd() {
        return discAd;
    }

    public int getStartAds() {
        return startAds;
    }

    public int getAdsP() {
        return adsP;
    }

    public int getProForPro() {
        return proForPro;
    }
}
