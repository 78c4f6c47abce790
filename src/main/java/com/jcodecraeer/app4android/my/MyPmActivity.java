/*
 * Lists the user's private messages in a scrolling list and opens a conversation screen with the
 * sender of a tapped row. onCreate binds the views and creates a PmListPresenter, binds it to this
 * activity and asks it for the first page. The presenter then drives the screen back through the
 * PmListView callbacks: rows, clearing, progress, load-more completion and errors. Reaching the
 * list end is forwarded to the presenter, while pull-to-refresh is switched off. The presenter is
 * unbound in onDestroy.
 */
package com.jcodecraeer.app4android.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jcodecraeer.app4android.BaseActivity;
import com.jcodecraeer.app4android.R;
import com.jcodecraeer.app4android.login.LoginActivity;
import com.jcodecraeer.core.data.model.Pm;
import com.jcodecraeer.core.data.network.JcodecraeerApiFactory;
import com.jcodecraeer.core.ui.user.PmListContract;
import com.jcodecraeer.core.ui.user.PmListPresenter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.joanzapata.android.recyclerview.BaseAdapterHelper;
import com.joanzapata.android.recyclerview.BaseQuickAdapter;
import com.joanzapata.android.recyclerview.QuickAdapter;
import com.kennyc.view.MultiStateView;

import es.dmoral.toasty.Toasty;

import java.util.List;

public class MyPmActivity extends BaseActivity implements PmListContract.PmListView {

    /**
     * Filled in by ButterKnife.bind in onCreate and null before that call.
     */
    @BindView(R.id.recyclerview)
    XRecyclerView mRecyclerView;

    @BindView(R.id.multiStateView)
    MultiStateView mMultiStateView;

    /**
     * The only store of the listed messages; showPMs appends to it and the click handler reads
     * rows back by position.
     */
    private QuickAdapter<Pm> mAdapter;
    private PmListPresenter pmListPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pm);
        ButterKnife.bind(this);
        // The presenter is bound to this activity as its view before any request, so its callbacks
        // have a target.
        pmListPresenter = new PmListPresenter(
                JcodecraeerApiFactory.makeJcodecraeerApi(this));
        pmListPresenter.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Enables the toolbar's up arrow, which onOptionsItemSelected turns into a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pmListPresenter.onInitialListRequested();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // With pull refresh off, only the load-more path below is expected to reach the presenter
        // from the list.
        mRecyclerView.setPullRefreshEnabled(false);

        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pmListPresenter.onPullRefreshListRequested();
            }

            @Override
            public void onLoadMore() {
                // Fired when the user scrolls to the bottom; loadMoreComplete or dataEndReached
                // are the view callbacks that end the footer's loading state.
                pmListPresenter.onListEndReached();
            }
        });
        // Each row shows the sender's nickname, the message content and its publish date, and
        // loads the sender's avatar URL from getFace into the image view with Glide.
        mAdapter = new QuickAdapter<Pm>(this, R.layout.item_pm) {
            @Override
            protected void convert(BaseAdapterHelper helper, Pm item) {
                helper.getTextView(R.id.item_sender_name).setText(item.getUser().getNickname());
                helper.getTextView(R.id.item_pm_content).setText(item.getContent());
                helper.getTextView(R.id.item_pm_time).setText(item.getPubDate());
                ImageView avatar = helper.getImageView(R.id.item_sender_avatar);
                Glide.with(context).load(item.getUser().getFace()).into(avatar);
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // getItem can return null, so the click is ignored unless a message exists at that
                // position.
                Pm pm = mAdapter.getItem(position);
                if (pm != null) {
                    Intent dt = new Intent(MyPmActivity.this, MyPmConversationActivity.class);
                    // MyPmConversationActivity reads these two extras: uid as the partner id,
                    // falling back to 0, and uname for its title.
                    dt.putExtra("uid", pm.getUser().getId());
                    dt.putExtra("uname", pm.getUser().getNickname());
                    startActivity(dt);
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow counts as handled after going back; any other item is left to the
        // superclass.
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void showPMs(List<Pm> messageList) {
        // Appends rather than replaces, so a fresh list needs clear() first; an empty list adds
        // nothing.
        for (Pm mes : messageList) {
            mAdapter.addItem(mes);
        }
    }

    @Override
    public void clear() {
        mAdapter.clear();
    }

    @Override
    public void refreshComplete() {
        mRecyclerView.refreshComplete();
    }

    @Override
    public void loadMoreComplete() {
        mRecyclerView.loadMoreComplete();
    }

    @Override
    public void dataEndReached() {
        // Tells the list there is no more data to load at the end.
        mRecyclerView.loadMoreEnd();
    }

    @Override
    public void showProgress() {
        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
    }

    @Override
    public void hideProgress() {
        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showError(String errorMessage) {
        Toasty.error(this, errorMessage, Toast.LENGTH_SHORT, true).show();
    }

    @Override
    public void onRedirectToLogin() {
        // Finishing first takes this screen off the back stack, so leaving the login screen does
        // not return here.
        finish();
        Intent mIntent = new Intent(this, LoginActivity.class);
        startActivity(mIntent);
    }

    @Override
    protected void onDestroy() {
        // Unbinding before super.onDestroy stops the presenter from calling back into a view that
        // is being torn down.
        pmListPresenter.unbind();
        super.onDestroy();
    }

}
