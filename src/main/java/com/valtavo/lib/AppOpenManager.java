package com.valtavo.lib;

/**
 * App-open ad state. isShowingAd is true while an app-open ad covers the screen.
 */
public class AppOpenManager {
    public static boolean isShowingAd = false;
}
