/*
 * Supplies BlogListRepository instances to Dagger. Each get call asks
 * NetModule.provideBlogListRepository for a repository, passing the Application taken from its
 * provider.
 */
package com.jcodecraeer.app4android.di;

import android.app.Application;

import com.jcodecraeer.core.data.repository.BlogListRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvideBlogListRepositoryFactory implements Factory<com.jcodecraeer.core.data.repository.BlogListRepository> {
  private final NetModule module;
  private final Provider<Application> applicationProvider;

  public NetModule_ProvideBlogListRepositoryFactory(NetModule module, Provider<Application> applicationProvider) {  
    // These asserts run only when Java assertions are enabled; otherwise a null argument is stored
    // and fails later in get.
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public com.jcodecraeer.core.data.repository.BlogListRepository get() {  
    // A null returned by the module becomes a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.provideBlogListRepository(applicationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<com.jcodecraeer.core.data.repository.BlogListRepository> create(NetModule module, Provider<Application> applicationProvider) {  
    return new NetModule_ProvideBlogListRepositoryFactory(module, applicationProvider);
  }

  /** Proxies {@link NetModule#provideBlogListRepository(Application)}. */
  public static com.jcodecraeer.core.data.repository.BlogListRepository proxyProvideBlogListRepository(NetModule instance, Application application) {  
    // Unlike get, this calls the module directly, with no null check.
    return instance.provideBlogListRepository(application);
  }
}
