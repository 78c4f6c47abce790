/*
 * Dagger singleton component built from AppModule and NetModule; each inject method fills the
 * @Inject members of the fragment or activity it names.
 */
package com.jcodecraeer.app4android.di;

import com.jcodecraeer.app4android.blog.BlogListFragment;
import com.jcodecraeer.app4android.blog.BlogSearchActivity;
import com.jcodecraeer.app4android.blog.HomeBlogListFragment;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {AppModule.class, NetModule.class})
public interface NetComponent {

    void inject(BlogListFragment blogListFragment);

    void inject(HomeBlogListFragment homeBlogListFragment);

    void inject(BlogSearchActivity searchActivity);
}
