/*
 * Serves a blog detail screen: loading the blog, its related posts and stow users, stow state,
 * stowing, upvoting and following. Blog, stow and upvote go through the repository's Observables,
 * subscribed on the io scheduler and observed on the Android main thread. The other requests are
 * Retrofit Calls run with enqueue, with results delivered to a callback later. Every callback
 * checks mView first, because a reply can arrive after unbind.
 */
package com.jcodecraeer.core.ui.blog;

import com.jcodecraeer.core.data.model.Blog;
import com.jcodecraeer.core.data.model.ItemList;
import com.jcodecraeer.core.data.model.JcodeMessage;
import com.jcodecraeer.core.data.model.User;
import com.jcodecraeer.core.data.network.JcodecraeerApi;
import com.jcodecraeer.core.data.repository.BlogRepository;
import com.jcodecraeer.core.ui.base.BasePresenter;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class BlogPresenter extends BasePresenter<BlogContract.BlogView> implements BlogContract.ViewActions {

    /**
     * Used directly for the Call-based requests: isstow, related blogs, stow users and follow.
     */
    private final JcodecraeerApi mJcodecraeerApi;
    private BlogRepository mBlogRepository;
    public BlogPresenter(JcodecraeerApi jcodecraeerApi, BlogRepository blogRepository) {
        mJcodecraeerApi = jcodecraeerApi;
        mBlogRepository = blogRepository;
    }

    @Override
    public void onBlogInfoRequested(Integer id) {

        // mView is used here without a null check, so bind must run first. Progress is hidden in
        // onComplete, and in onError.
        mView.showProgress();

        // The Disposable handed to onSubscribe is not kept, so unbind does not stop this request.
        // The null checks in the callbacks stand in for cancelling.
        mBlogRepository.loadBlog(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Blog>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Blog blog) {
                        // A null blog shows nothing, but onComplete still hides the progress.
                        if (mView != null && blog != null) {
                            mView.showBlog(blog);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView != null) {
                            mView.hideProgress();
                            mView.showError("获取文章信息失败");
                            e.printStackTrace();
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
    public void onIsStowRequested(Integer id) {

        // Queries whether the current user has stowed blog id and updates only the stow indicator.
        final Call<JcodeMessage> call = mJcodecraeerApi.isstow(id);
        call.enqueue(new Callback<JcodeMessage>() {
            @Override
            public void onResponse(Call<JcodeMessage> call, Response<JcodeMessage> response) {
                if (mView != null) {
                    JcodeMessage res = response.body();
                    // Retrofit gives a null body for non-2xx replies. The HttpException built from
                    // the response goes to onFailure, which only prints it, so the view is left
                    // unchanged.
                    if (res == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    // Any success value other than 1 leaves the indicator as it is. With success
                    // 1, data "1" shows it as stowed and any other integer, such as "0", as not
                    // stowed.
                    if (res.getSucess() == 1) {

                        int isstow = Integer.parseInt( res.getData() );

                        if (isstow == 1) {
                            mView.showIsStow(true);
                        } else {
                            mView.showIsStow(false);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JcodeMessage> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }


    @Override
    public void onActionStowRequested(Integer id) {
        // Toggles the stow state. The server's data field tells whether the blog was stowed or
        // unstowed.
        mBlogRepository.stow(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JcodeMessage>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JcodeMessage jcodeMessage) {
                        if (mView == null) {
                            return;
                        }
                        // Success -1 redirects to login, and any value besides -1 and 1 reports a
                        // failure with the server's message. With success 1, data values other
                        // than 1 and -1 update nothing.
                        if (jcodeMessage.getSucess() == -1) {
                            mView.onRedirectToLogin();
                        } else if (jcodeMessage.getSucess() == 1) {
                            // Example: success 1 with data "-1" calls onUnStowSuccess with the
                            // server message, then showIsStow(false).
                            int data = Integer.parseInt(jcodeMessage.getData());
                            if (data == 1) {//收藏成功
                                mView.onStowSuccess(jcodeMessage.getMessage());
                                mView.showIsStow(true);
                            } else if (data == -1) {//取消收藏成功
                                mView.onUnStowSuccess(jcodeMessage.getMessage());
                                mView.showIsStow(false);
                            }
                        } else {
                            mView.onStowFailed(jcodeMessage.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (mView != null) {
                            // Transport errors show a fixed failure message instead of the
                            // server's text.
                            mView.onStowFailed("收藏失败");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    @Override
    public void onActionRelatedRequested(Integer id) {
        // Fetches posts related to blog id and passes the item list to the view unchanged.
        final Call<ItemList<Blog>> call = mJcodecraeerApi.getBlogRelated(id);

        call.enqueue(new Callback<ItemList<Blog>>() {
            @Override
            public void onResponse(Call<ItemList<Blog>> call, Response<ItemList<Blog>> response) {
                if (mView != null) {
                    ItemList<Blog> blogList = response.body();
                    if (blogList == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    List<Blog> List = blogList.getItems();
                    mView.showRelatedBlogs(List);
                }
            }

            @Override
            public void onFailure(Call<ItemList<Blog>> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }


    @Override
    public void onActionStowUserRequested(Integer id) {
        // Fetches the users who stowed blog id in one request, with 0 as the second argument.
        // Unlike loadUsers in UserListRepository, there is no paging.
        final Call<ItemList<User>> call = mJcodecraeerApi.getUserList(id, 0);

        call.enqueue(new Callback<ItemList<User>>() {
            @Override
            public void onResponse(Call<ItemList<User>> call, Response<ItemList<User>> response) {

                if (mView != null) {
                    ItemList<User> users = response.body();
                    if (users == null) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    List<User> userList = users.getItems();
                    mView.showStowUsers(userList);
                }

            }

            @Override
            public void onFailure(Call<ItemList<User>> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * With success 1, data is parsed as the integer handed to onUpVoteSuccess. Transport errors
     * reach the view as a failed upvote.
     */
    @Override
    public void onActionUpVoteRequested(Integer id, Integer userid) {
        mBlogRepository.upvote(id, userid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JcodeMessage>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JcodeMessage jcodeMessage) {
                        if (mView != null) {
                            // Same branching as stowing. Example: success 1 with data "12" calls
                            // onUpVoteSuccess(12). Any value besides -1 and 1 reports the server's
                            // message.
                            if (jcodeMessage.getSucess() == -1) {
                                mView.onRedirectToLogin();
                            } else if (jcodeMessage.getSucess() == 1) {
                                mView.onUpVoteSuccess(Integer.parseInt(jcodeMessage.getData()));
                            } else {
                                mView.onUpVoteFailed(jcodeMessage.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView != null) {
                            mView.onUpVoteFailed("点赞失败");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onFollowRequest(int id) {
        // Sends a follow request for id. Unlike stowing, success -1 shows the server message as an
        // error instead of redirecting to login.
        final Call<JcodeMessage> call = mJcodecraeerApi.follow(id);
        call.enqueue(new Callback<JcodeMessage>() {
            @Override
            public void onResponse(Call<JcodeMessage> call, Response<JcodeMessage> response) {
                if (mView != null) {
                    JcodeMessage res = response.body();
                    if (res == null) {
                        // A null body ends in onFailure, so the user sees the fixed follow-failure
                        // message.
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    if (res.getSucess() == -1) {
                        mView.showError(res.getMessage());
                    } else if (res.getSucess() == 1) {
                        mView.onFollowSucess();
                    } else {
                        mView.showError(res.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<JcodeMessage> call, Throwable t) {
                t.printStackTrace();
                if (mView != null) {
                    mView.showError("关注失败");
                }
            }
        });
    }
}
