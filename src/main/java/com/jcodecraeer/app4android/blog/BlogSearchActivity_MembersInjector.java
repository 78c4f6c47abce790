/*
 * Fills BlogSearchActivity's repository field from a Provider, in the same way as the fragment's
 * injector. injectMembers rejects a null activity with a NullPointerException, while the static
 * injectBlogListRepository assigns without that check. Every call fetches from the provider again.
 */
package com.jcodecraeer.app4android.blog;

import com.jcodecraeer.core.data.repository.BlogListRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BlogSearchActivity_MembersInjector
    implements MembersInjector<BlogSearchActivity> {
  private final Provider<BlogListRepository> blogListRepositoryProvider;

  public BlogSearchActivity_MembersInjector(Provider<BlogListRepository> blogListRepositoryProvider) {
    // Checked only when Java assertions are enabled; otherwise a null provider fails later, at
    // get().
    assert blogListRepositoryProvider != null;
    this.blogListRepositoryProvider = blogListRepositoryProvider;
  }

  public static MembersInjector<BlogSearchActivity> create(
      Provider<BlogListRepository> blogListRepositoryProvider) {
    return new BlogSearchActivity_MembersInjector(blogListRepositoryProvider);
  }

  @Override
  public void injectMembers(BlogSearchActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.blogListRepository = blogListRepositoryProvider.get();
  }

  public static void injectBlogListRepository(
      BlogSearchActivity instance, Provider<BlogListRepository> blogListRepositoryProvider) {
    instance.blogListRepository = blogListRepositoryProvider.get();
  }
}
