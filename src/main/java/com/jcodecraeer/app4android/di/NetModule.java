/*
 * Tells Dagger how to build a BlogListRepository from the Application, wiring in the network API
 * and the app database.
 */
package com.jcodecraeer.app4android.di;

import android.app.Application;

import com.jcodecraeer.core.data.db.AppDatabase;
import com.jcodecraeer.core.data.network.JcodecraeerApiFactory;
import com.jcodecraeer.core.data.repository.BlogListRepository;

import dagger.Module;
import dagger.Provides;

@Module
public class NetModule {

    /**
     * The method has no scope annotation, so Dagger calls it again for each request and every
     * injection gets its own repository.
     */
    @Provides
    BlogListRepository provideBlogListRepository(Application application) {
        BlogListRepository repository = new BlogListRepository(application,
                JcodecraeerApiFactory.makeJcodecraeerApi(application),
                AppDatabase.getAppDatabase(application));
        return repository;
    }
}
