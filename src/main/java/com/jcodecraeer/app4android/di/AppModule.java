/*
 * Dagger module that offers the Application passed to its constructor. Because the provider is
 * @Singleton, the component keeps one cached value.
 */
package com.jcodecraeer.app4android.di;

import android.app.Application;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class AppModule {

    private Application mApplication;

    public AppModule(Application application) {
        mApplication = application;
    }

    @Provides
    @Singleton
    Application provideApplication() {
        return mApplication;
    }
}
