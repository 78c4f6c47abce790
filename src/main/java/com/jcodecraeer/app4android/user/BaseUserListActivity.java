/*
 * Builds one screen for every user list. onCreate sets up the toolbar, a load-more-only
 * XRecyclerView and an adapter that renders each user. It then creates a repository from the API,
 * lets the subclass configure it, wraps it in a UserListPresenter, binds this view and asks for
 * the first page. The presenter answers through the UserListView methods below: pages are
 * appended, load-more states are ended, progress switches the MultiStateView, and errors become
 * toasts. onDestroy unbinds the presenter.
 */
package com.jcodecraeer.app4android.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jcodecraeer.app4android.BaseActivity;
import com.jcodecraeer.app4android.R;
import com.jcodecraeer.app4android.login.LoginActivity;
import com.jcodecraeer.core.data.model.User;
import com.jcodecraeer.core.data.network.JcodecraeerApiFactory;
import com.jcodecraeer.core.data.repository.UserListRepository;
import com.jcodecraeer.core.ui.user.UserListContract;
import com.jcodecraeer.core.ui.user.UserListPresenter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.joanzapata.android.recyclerview.BaseAdapterHelper;
import com.joanzapata.android.recyclerview.BaseQuickAdapter;
import com.joanzapata.android.recyclerview.QuickAdapter;
import com.kennyc.view.MultiStateView;

import es.dmoral.toasty.Toasty;

import java.util.List;

/**
 * A paged list of users. Subclasses choose the kind of list by setting up the repository; a tap
 * opens the user's profile.
 */
public abstract class BaseUserListActivity extends BaseActivity implements UserListContract.UserListView {

    private XRecyclerView mRecyclerView;
    private MultiStateView mMultiStateView;

    private QuickAdapter<User> mAdapter;
    private UserListPresenter mUserListPresenter;

    /**
     * Sets the type, and the uid or blog id it needs, from the intent.
     */
    protected abstract void setUpRepository(UserListRepository repository);

    /**
     * Read once, in onCreate, for the toolbar title.
     */
    protected abstract String getScreenTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getScreenTitle());

        mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
        mRecyclerView = (XRecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The presenter has no refresh, so only load more is on.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Reaching the end of the list asks the presenter for the next page. XRecyclerView
                // keeps showing its loading footer until loadMoreComplete or dataEndReached is
                // called.
                mUserListPresenter.onListEndReached();
            }
        });

        mAdapter = new QuickAdapter<User>(this, R.layout.item_user) {
            @Override
            protected void convert(BaseAdapterHelper helper, User item) {
                helper.getTextView(R.id.name).setText(item.getNickname());
                helper.getTextView(R.id.signature).setText(item.getQianming());
                ImageView avatar = helper.getImageView(R.id.avatar);
                // Glide's into cancels any earlier request on the same ImageView, so a recycled
                // row does not keep showing the previous user's avatar.
                Glide.with(context).load(item.getFace()).into(avatar);
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(BaseUserListActivity.this, UserProfileActivity.class);
                // The position indexes the adapter's list, which holds every page added so far by
                // showUsers.
                intent.putExtra("id", mAdapter.getItem(position).getId());
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        // The repository is created here so that setUpRepository can set its type and ids before
        // the presenter ever uses it.
        UserListRepository repository = new UserListRepository(JcodecraeerApiFactory.makeJcodecraeerApi(this));
        setUpRepository(repository);
        // Created only after the subclass has configured the repository; swapping these two lines
        // would start the presenter on an unconfigured repository.
        mUserListPresenter = new UserListPresenter(repository);
        // Bound before the first request, whose showProgress needs the view.
        mUserListPresenter.bind(this);
        // Only the first page is requested here; every later page comes from onLoadMore.
        mUserListPresenter.onInitialListRequested();
    }

    @Override
    public void showUsers(List<User> users) {
        // Pages are appended in order.
        for (User user : users) {
            mAdapter.addItem(user);
        }
    }

    @Override
    public void loadMoreComplete() {
        // Ends the current load-more so XRecyclerView can trigger the next one.
        mRecyclerView.loadMoreComplete();
    }

    @Override
    public void dataEndReached() {
        // Marks the list as complete, so further scrolling to the end no longer calls onLoadMore.
        mRecyclerView.loadMoreEnd();
    }

    @Override
    public void onRedirectToLogin() {
        // finish comes first, so pressing back from the login screen does not return to this list.
        finish();
        startActivity(new Intent(this, LoginActivity.class));
    }

    @Override
    public void showProgress() {
        // Covers the list with the loading view of the MultiStateView.
        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
    }

    @Override
    public void hideProgress() {
        // Shows the list again; the MultiStateView's other states are not used by this class.
        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
    }

    @Override
    public void showError(String message) {
        // The final true makes Toasty show its error icon beside the message.
        Toasty.error(this, message, Toast.LENGTH_SHORT, true).show();
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Releases the view bound in onCreate before the activity is torn down.
        mUserListPresenter.unbind();
        super.onDestroy();
    }
}
