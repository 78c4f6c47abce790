/*
 * Builds the dependency graph for the blog screens once, in initialize, when the component is
 * constructed; afterwards it only hands out field injections. Each inject call delegates to a
 * members injector that pulls a BlogListRepository from the provider set up here. Construction
 * goes only through Builder, which insists on an AppModule and supplies a default NetModule.
 */
package com.jcodecraeer.app4android.di;

import android.app.Application;

import com.jcodecraeer.app4android.blog.BlogListFragment;
import com.jcodecraeer.app4android.blog.BlogListFragment_MembersInjector;
import com.jcodecraeer.app4android.blog.BlogSearchActivity;
import com.jcodecraeer.app4android.blog.BlogSearchActivity_MembersInjector;
import com.jcodecraeer.app4android.blog.HomeBlogListFragment;
import com.jcodecraeer.app4android.blog.HomeBlogListFragment_MembersInjector;
import com.jcodecraeer.core.data.repository.BlogListRepository;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * NetComponent built from AppModule and NetModule. The Application is a DoubleCheck singleton;
 * each injection gets a new BlogListRepository from the unscoped NetModule factory.
 */
public final class DaggerNetComponent implements NetComponent {
  /**
   * Cached, so every request returns the same Application.
   */
  private Provider<Application> provideApplicationProvider;

  private Provider<BlogListRepository> provideBlogListRepositoryProvider;

  private MembersInjector<BlogListFragment> blogListFragmentMembersInjector;

  private MembersInjector<HomeBlogListFragment> homeBlogListFragmentMembersInjector;

  private MembersInjector<BlogSearchActivity> blogSearchActivityMembersInjector;

  /**
   * Private so that instances come only from Builder.build, after its checks.
   */
  private DaggerNetComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // Must be created before the repository provider, which takes it as a dependency.
    this.provideApplicationProvider =
        DoubleCheck.provider(AppModule_ProvideApplicationFactory.create(builder.appModule));

    this.provideBlogListRepositoryProvider =
        NetModule_ProvideBlogListRepositoryFactory.create(builder.netModule, provideApplicationProvider);

    // All three injectors draw from this one repository provider.
    this.blogListFragmentMembersInjector =
        BlogListFragment_MembersInjector.create(provideBlogListRepositoryProvider);

    this.homeBlogListFragmentMembersInjector =
        HomeBlogListFragment_MembersInjector.create(provideBlogListRepositoryProvider);

    this.blogSearchActivityMembersInjector =
        BlogSearchActivity_MembersInjector.create(provideBlogListRepositoryProvider);
  }

  @Override
  public void inject(BlogListFragment blogListFragment) {
    blogListFragmentMembersInjector.injectMembers(blogListFragment);
  }

  @Override
  public void inject(HomeBlogListFragment homeBlogListFragment) {
    homeBlogListFragmentMembersInjector.injectMembers(homeBlogListFragment);
  }

  @Override
  public void inject(BlogSearchActivity searchActivity) {
    blogSearchActivityMembersInjector.injectMembers(searchActivity);
  }

  /**
   * Setters may be called in any order and overwrite earlier values; validation happens in build.
   */
  public static final class Builder {
    private AppModule appModule;

    private NetModule netModule;

    private Builder() {}

    public NetComponent build() {
      // AppModule has no default constructor, so it must be given; NetModule can be made here.
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      if (netModule == null) {
        this.netModule = new NetModule();
      }
      return new DaggerNetComponent(this);
    }

    /**
     * A null module is rejected at once with NullPointerException rather than at build time.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * Passing a module here replaces the default that build would otherwise create.
     */
    public Builder netModule(NetModule netModule) {
      this.netModule = Preconditions.checkNotNull(netModule);
      return this;
    }
  }
}
