/*
 * Loads a paged user list from the repository with RxJava, doing the load on the io scheduler and
 * delivering results on the Android main thread. The page field is shared by both actions. The
 * initial request resets it to 0. A load-more increments it before loading and decrements it if
 * that load fails. Both paths send the view to login when the reply's message has sucess -1, and
 * they report the end of data when incomplete results is flagged.
 */
package com.jcodecraeer.core.ui.user;

import com.jcodecraeer.core.data.model.ItemList;
import com.jcodecraeer.core.data.model.User;
import com.jcodecraeer.core.data.repository.UserListRepository;
import com.jcodecraeer.core.ui.base.BasePresenter;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class UserListPresenter extends BasePresenter<UserListContract.UserListView> implements UserListContract.ViewActions {
    private UserListRepository mUserListRepository;

    public UserListPresenter(UserListRepository mUserListRepository) {
        this.mUserListRepository = mUserListRepository;
    }
    /**
     * Holds the index of the page last requested, starting at 0. Both load methods read it when
     * building the repository call.
     */
    int page = 0;
    @Override
    public void onInitialListRequested() {
        page = 0;
        // This progress indicator is hidden in this load's onComplete, or onError.
        mView.showProgress();
        mUserListRepository.loadUsers(page).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ItemList<User>>() {
                    // The Disposable is not stored. Each callback instead checks mView before
                    // touching the view.
                    @Override public void onSubscribe(Disposable d) {}
                    @Override public void onNext(ItemList<User> user) {
                        if(mView != null){
                            // A sucess of -1 redirects to login and returns before any users are
                            // shown.
                            if ((user.getMsg() != null && user.getMsg().getSucess() == -1)) {
                                mView.onRedirectToLogin();
                                return;
                            }
                            List<User> userList = user.getItems();
                            mView.showUsers(userList);
                            // The users are shown first. A true incomplete-results flag then tells
                            // the view that no further pages exist.
                            if (user.getIncompleteResults() == true){
                                mView.dataEndReached();
                            }
                        }
                    }
                    @Override public void onError(Throwable e) {
                        if(mView != null){
                            mView.hideProgress();
                            mView.showError("加载失败");
                        }
                    }

                    @Override public void onComplete() {
                        if(mView != null){
                            mView.hideProgress();
                        }
                    }
                });
    }

    @Override
    public void onListEndReached() {
        // The page is incremented before loading. For example, after the first page (0), the first
        // end-of-list call loads page 1.
        page ++;
        mUserListRepository.loadUsers(page).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ItemList<User>>() {
                    @Override public void onSubscribe(Disposable d) {}
                    @Override public void onNext(ItemList<User> user) {
                        if(mView != null){
                            if ((user.getMsg() != null && user.getMsg().getSucess() == -1)) {
                                mView.onRedirectToLogin();
                                return;
                            }
                            List<User> userList = user.getItems();
                            mView.showUsers(userList);
                            mView.loadMoreComplete();
                            if (user.getIncompleteResults() == true){
                                mView.dataEndReached();
                            }

                        }
                    }
                    @Override public void onError(Throwable e) {
                        // The page is rolled back so a retry asks for the same page. For example,
                        // a failed load of page 2 leaves page at 1, and the next end-of-list call
                        // increments it back to 2.
                        page--;
                        if(mView != null){
                            mView.loadMoreComplete();
                            mView.showError("加载失败");
                        }
                    }

                    // No progress indicator was shown for a load-more, so completion needs no view
                    // update.
                    @Override public void onComplete() {}
                });
    }
}
