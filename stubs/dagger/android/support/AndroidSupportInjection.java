/*
 * Stand-in for dagger-android-support's AndroidSupportInjection on androidx (see
 * HasSupportFragmentInjector): injects a fragment through the nearest parent fragment, activity or
 * application that holds a fragment injector.
 */
package dagger.android.support;

import android.app.Activity;

import androidx.fragment.app.Fragment;

/**
 * A fragment with no parent injector and no activity gets IllegalArgumentException in this stub,
 * whereas dagger's version throws NullPointerException on the null activity.
 */
public final class AndroidSupportInjection {
    private AndroidSupportInjection() {
    }

    public static void inject(Fragment fragment) {
        HasSupportFragmentInjector holder = null;
        for (Fragment parent = fragment.getParentFragment(); parent != null && holder == null; parent = parent.getParentFragment()) {
            if (parent instanceof HasSupportFragmentInjector) holder = (HasSupportFragmentInjector) parent;
        }
        Activity activity = fragment.getActivity();
        if (holder == null && activity instanceof HasSupportFragmentInjector) {
            holder = (HasSupportFragmentInjector) activity;
        } else if (holder == null && activity != null && activity.getApplication() instanceof HasSupportFragmentInjector) {
            holder = (HasSupportFragmentInjector) activity.getApplication();
        }
        if (holder == null) {
            throw new IllegalArgumentException("No injector was found for " + fragment.getClass().getCanonicalName());
        }
        holder.supportFragmentInjector().inject(fragment);
    }
}
