/*
 * Stand-in for dagger-android-support's HasSupportFragmentInjector on androidx: the served
 * dagger-android-support 2.23.2 is built on the old support library, and later versions dropped it.
 */
package dagger.android.support;

import androidx.fragment.app.Fragment;

import dagger.android.AndroidInjector;

public interface HasSupportFragmentInjector {
    AndroidInjector<Fragment> supportFragmentInjector();
}
