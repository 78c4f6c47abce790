/*
 * Pairs the requests a blog detail screen can make with the callbacks its view receives. Each
 * request takes the blog id. The presenter answers through the matching BlogView method, on
 * success or failure, and redirects to login when the server says the user is not signed in.
 */
package com.jcodecraeer.core.ui.blog;

import com.jcodecraeer.core.data.model.Blog;
import com.jcodecraeer.core.data.model.User;
import com.jcodecraeer.core.ui.base.RemoteView;

import java.util.List;

public interface BlogContract {

    interface ViewActions {
        void onBlogInfoRequested(Integer id);
        void onActionStowRequested(Integer id);
        void onIsStowRequested(Integer id);
        void onActionRelatedRequested(Integer id);
        void onActionStowUserRequested(Integer id);
        void onActionUpVoteRequested(Integer id, Integer userId);
        void onFollowRequest(int id);
    }

    interface BlogView extends RemoteView {
        void showBlog(Blog blog);
        void onStowSuccess(String message);
        void onUnStowSuccess(String message);
        void onStowFailed(String msg);
        void showIsStow(boolean isStow);
        void showStowUsers(List<User> users);
        void showRelatedBlogs(List<Blog> blogs);
        void onUpVoteSuccess(Integer upVotes);
        void onUpVoteFailed(String message);
        void onFollowSucess();

        /**
         * BlogPresenter calls this when a stow or upvote reply has success value -1.
         */
        void onRedirectToLogin();
    }
}
