/*
 * Sets up the application process at startup. The constructor fills in scheduling fields inherited
 * from App. onCreate publishes the instance, applies fixed settings, starts Firebase and then
 * injects dependencies through the Dagger component. findProcessName finds the name of the current
 * process by matching its pid.
 */
package vpn.australia_tap2free;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.google.firebase.FirebaseApp;
import com.valtavo.lib.App;
import com.valtavo.lib.injection.DaggerAppComponent;

import java.util.List;

public class MyApp extends App {
    public MyApp() {
        startOffset = 0L;
        // 3 hours in milliseconds
        periodMillis = 10800000L;
    }

    @Override
    public final String findProcessName(App app) {
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = ((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
            // The first running process whose pid equals ours supplies the name; if the scan
            // finds no match, the method falls through and returns null.
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }


    @Override
    public final void setupConfig() {
        App.countryCode = "uk";
        App.appVersion = "3.197";
        App.primaryOptionEnabled = true;
        App.secondaryOptionEnabled = true;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        App.instance = this;
        // The static settings are assigned before Firebase starts and before injection, so they
        // are already in place when injected objects are built.
        setupConfig();
        FirebaseApp.initializeApp(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final String process = Application.getProcessName();
            try {
                // From API 28, WebView data directories cannot be shared between processes, so any
                // process other than the main package gets its own suffix. Failures are swallowed
                // so startup continues.
                if (!getPackageName().equals(process)) {
                    WebView.setDataDirectorySuffix(process);
                }
            } catch (final Throwable ignored) {
                // Ignore
            }
        }
        // Injection runs last, after the instance and settings are set.
        DaggerAppComponent.builder().application(this).build().inject(this);
    }
}
