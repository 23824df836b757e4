// Stand-in for the ad client's AdManager: an ad service that never has an ad loaded, so every
// check answers false and there is nothing to show.
package com.dexati.adclient;

import android.app.Activity;
import android.app.Application;

public class AdManager {

    public static void init(Application application) {
    }

    public static boolean isExitAdAvailable(Application application) {
        return false;
    }

    public static boolean isAdLoaded(Application application) {
        return false;
    }

    public static void showExitAd(Activity activity) {
    }

    public static void showAd() {
    }
}
