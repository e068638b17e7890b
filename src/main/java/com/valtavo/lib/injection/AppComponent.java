/*
 * Dagger root component. Its builder takes the Application as a bound instance, and inject(App)
 * fills App's fields. AndroidInjectionModule and BuildersModule provide the per-screen injectors.
 */
package com.valtavo.lib.injection;

import android.app.Application;

import com.valtavo.lib.App;

import javax.inject.Singleton;

import dagger.BindsInstance;
import dagger.Component;
import dagger.android.AndroidInjectionModule;

@Singleton
@Component(modules = {AndroidInjectionModule.class, BuildersModule.class})
public interface AppComponent {
    @Component.Builder
    interface Builder {
        @BindsInstance
        Builder application(Application application);

        AppComponent build();
    }

    void inject(App app);
}
