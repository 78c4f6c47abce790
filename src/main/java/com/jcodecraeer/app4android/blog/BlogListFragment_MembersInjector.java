/*
 * Fills BlogListFragment's repository field from a Provider. injectMembers rejects a null fragment
 * with a NullPointerException, while the static injectBlogListRepository assigns without that
 * check. Each call asks the provider again, so what the fragment receives depends on the
 * provider's scope.
 */
package com.jcodecraeer.app4android.blog;

import com.jcodecraeer.core.data.repository.BlogListRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BlogListFragment_MembersInjector
    implements MembersInjector<BlogListFragment> {
  private final Provider<BlogListRepository> blogListRepositoryProvider;

  public BlogListFragment_MembersInjector(
      Provider<BlogListRepository> blogListRepositoryProvider) {
    // The assert only runs with Java assertions enabled; otherwise a null provider fails later, at
    // get().
    assert blogListRepositoryProvider != null;
    this.blogListRepositoryProvider = blogListRepositoryProvider;
  }

  public static MembersInjector<BlogListFragment> create(
      Provider<BlogListRepository> blogListRepositoryProvider) {
    return new BlogListFragment_MembersInjector(blogListRepositoryProvider);
  }

  @Override
  public void injectMembers(BlogListFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.blogListRepository = blogListRepositoryProvider.get();
  }

  public static void injectBlogListRepository(
      BlogListFragment instance, Provider<BlogListRepository> blogListRepositoryProvider) {
    instance.blogListRepository = blogListRepositoryProvider.get();
  }
}
