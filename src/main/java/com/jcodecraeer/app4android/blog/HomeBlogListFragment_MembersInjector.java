/*
 * Dagger member injector for HomeBlogListFragment. injectMembers throws NullPointerException for a
 * null fragment; otherwise it writes the provider's get() result into the fragment's
 * package-visible blogListRepository field. The static injectBlogListRepository makes the same
 * assignment without the null check.
 */
package com.jcodecraeer.app4android.blog;

import com.jcodecraeer.core.data.repository.BlogListRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeBlogListFragment_MembersInjector implements MembersInjector<HomeBlogListFragment> {
  private final Provider<BlogListRepository> blogListRepositoryProvider;

  public HomeBlogListFragment_MembersInjector(Provider<BlogListRepository> blogListRepositoryProvider) {
    assert blogListRepositoryProvider != null;
    this.blogListRepositoryProvider = blogListRepositoryProvider;
  }

  public static MembersInjector<HomeBlogListFragment> create(Provider<BlogListRepository> blogListRepositoryProvider) {
    return new HomeBlogListFragment_MembersInjector(blogListRepositoryProvider);
  }

  @Override
  public void injectMembers(HomeBlogListFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.blogListRepository = blogListRepositoryProvider.get();
  }

  public static void injectBlogListRepository(HomeBlogListFragment instance, Provider<BlogListRepository> blogListRepositoryProvider) {
    instance.blogListRepository = blogListRepositoryProvider.get();
  }
}
