/*
 * Runs the home blog list with the same paging as the plain list presenter, plus a slider banner.
 * Initial load and pull refresh set the page cursor to 0, and each end-reached call advances it
 * before fetching. The slider request does not read or change page. Requests run on the io
 * scheduler and report on the main thread, with mView checked in every callback because the
 * subscription is never disposed.
 */
package com.jcodecraeer.core.ui.bloglist;

import com.jcodecraeer.core.data.model.Blog;
import com.jcodecraeer.core.data.model.ItemList;
import com.jcodecraeer.core.data.repository.BlogListRepository;
import com.jcodecraeer.core.ui.base.BasePresenter;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class HomeBlogListPresenter extends BasePresenter<HomeBlogListContract.HomeBlogListView>
        implements HomeBlogListContract.ViewActions{

    private BlogListRepository mBlogListRepository;

    public HomeBlogListPresenter(BlogListRepository blogListRepository) {
        mBlogListRepository = blogListRepository;
    }

    /**
     * Index of the last page requested. The initial load, refresh and end-reached calls all read
     * and change it.
     */
    int page;

    @Override
    public void onInitialListRequested() {
        page = 0;
        // mView is used without a null check here, so bind must already have run.
        mView.showProgress();
        mBlogListRepository.loadBlogs(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ItemList<Blog>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ItemList<Blog> list) {

                        if (mView != null) {
                            List<Blog> blogList = list.getItems();
                            // Clearing first lets the first page replace old content.
                            mView.clearBlogs();
                            if (blogList.size() == 0 ) {
                                mView.showEmpty();
                            } else {
                                // Progress is hidden in onComplete, so empty and non-empty pages
                                // both hide it. On error, onError hides it.
                                mView.showBlogs(blogList);

                                if (list.getIncompleteResults()) {
                                    // The incomplete-results flag stops further paging through
                                    // dataEndReached.
                                    mView.dataEndReached();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView != null) {
                            mView.showError("加载失败");
                            // Progress is hidden here because onComplete does not run after an
                            // error.
                            mView.hideProgress();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (mView != null) {
                            mView.hideProgress();
                        }
                    }
                });
    }

    @Override
    public void onPullRefreshListRequested() {
        page = 0;
        // The repository is refreshed before page 0 is fetched.
        mBlogListRepository.refresh();
        mBlogListRepository.loadBlogs(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ItemList<Blog>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ItemList<Blog> list) {

                        if (mView != null) {
                            List<Blog> blogList = list.getItems();
                            mView.clearBlogs();
                            // An empty result clears the list without calling showEmpty.
                            mView.showBlogs(blogList);

                            if (list.getIncompleteResults()) {
                                mView.dataEndReached();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView != null) {
                            mView.showError("加载失败");
                            mView.refreshComplete();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (mView != null) {
                            // Both indicators are reset, because the view may have either one
                            // active.
                            mView.refreshComplete();
                            mView.loadMoreComplete();
                        }
                    }
                });
    }

    @Override
    public void onListEndReached() {
        // The page is advanced before the request, and goes back on error.
        this.page++;

        mBlogListRepository.loadBlogs(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ItemList<Blog>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ItemList<Blog> list) {

                        if (mView != null) {
                            List<Blog> blogList = list.getItems();
                            mView.showBlogs(blogList);

                            if (list.getIncompleteResults()) {
                                mView.dataEndReached();
                            } else {
                                // Either dataEndReached or loadMoreComplete ends the load-more
                                // state for each successful page.
                                mView.loadMoreComplete();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Example: page 3 fails and page returns to 2, so a retry requests 3
                        // again.
                        page--;
                        if (mView != null) {
                            mView.showError("加载失败");
                            mView.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onSlidersRequested() {
        // Slider blogs come from their own repository call and are passed to the view as received.
        mBlogListRepository.loadSliders()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ItemList<Blog>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ItemList<Blog> list) {
                        if (mView != null) {
                            List<Blog> blogList = list.getItems();
                            mView.showSliders(blogList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
