/*
 * Shows a paged list of comments from the feedback-tip endpoint, one row per CommentRelation with
 * the blog title, the user's nickname and avatar, and the comment's message and time. onCreate
 * binds the views, builds an anonymous ListRepository whose loadList fetches a given page from the
 * network API, and hands it to a ListPresenter bound to this activity. It then sets up the list
 * and asks for the first page. Scrolling to the end of the list asks the presenter for more, and
 * the presenter's callbacks append rows, switch the MultiStateView between loading and content,
 * end the footer states or show an error toast.
 */
package com.jcodecraeer.app4android.my;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jcodecraeer.app4android.BaseActivity;
import com.jcodecraeer.app4android.R;
import com.jcodecraeer.core.data.model.ItemList;
import com.jcodecraeer.core.data.model.relation.CommentRelation;
import com.jcodecraeer.core.data.network.JcodecraeerApiFactory;
import com.jcodecraeer.core.data.repository.ListRepository;
import com.jcodecraeer.core.ui.list.ListContract;
import com.jcodecraeer.core.ui.list.ListPresenter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.joanzapata.android.recyclerview.BaseAdapterHelper;
import com.joanzapata.android.recyclerview.QuickAdapter;
import com.kennyc.view.MultiStateView;

import es.dmoral.toasty.Toasty;

import io.reactivex.Observable;

import java.util.List;

public class MyFeedBackTipActivity extends BaseActivity implements ListContract.ListView<CommentRelation> {

    @BindView(R.id.multiStateView)
    MultiStateView mMultiStateView;

    @BindView(R.id.recyclerview)
    XRecyclerView mRecyclerView;

    private QuickAdapter<CommentRelation> mAdapter;
    private ListPresenter mListPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // Binding must follow setContentView, since it finds the annotated views in that layout,
        // and must come before setUpViews, which uses mRecyclerView.
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ListRepository listRepository = new ListRepository() {
            @Override
            public Observable<ItemList<CommentRelation>> loadList(int page) {
                // The page number comes from the presenter, and a fresh API object is requested on
                // every call.
                return JcodecraeerApiFactory.makeJcodecraeerApi(MyFeedBackTipActivity.this).getMyFeedBackTip(page);
            }
        };
        mListPresenter = new ListPresenter(listRepository);
        mListPresenter.bind(this);
        setTitle("有新的评论");

        setUpViews();

        // This runs last, after setUpViews has created mAdapter, so any list passed to showList
        // has an adapter to fill.
        mListPresenter.onInitialListRequested();
    }

    public void setUpViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // With pull-to-refresh disabled above, the load-more footer is the only thing that
                // requests further pages.
                mListPresenter.onListEndReached();
            }
        });

        mAdapter = new QuickAdapter<CommentRelation>(this, R.layout.item_feedback_tip) {
            @Override
            protected void convert(BaseAdapterHelper helper, CommentRelation item) {
                helper.getTextView(R.id.item_blog_title).setText(item.getBlog().getTitle());
                helper.getTextView(R.id.item_blog_nickname).setText(item.getUser().getNickname());
                helper.getTextView(R.id.item_msg).setText(item.getComment().getMsg());
                helper.getTextView(R.id.item_time).setText(item.getComment().getDtime());
                ImageView avatar = helper.getImageView(R.id.item_blog_user_avatar);
                Glide.with(context).load(item.getUser().getFace()).into(avatar);
            }
        };

        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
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
    public void showList(List<CommentRelation> list) {
        for (int i = 0; i < list.size(); i++) {
            // Rows go after the existing ones, and nothing in this activity clears the adapter.
            mAdapter.addItem(list.get(i));
        }
    }

    @Override
    public void loadMoreComplete() {
        mRecyclerView.loadMoreComplete();
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void dataEndReached() {
        mRecyclerView.loadMoreEnd();
    }

    @Override
    public void showError(String errorMessage) {
        // Toasty shows the message in its error style, for a short duration, with its icon.
        Toasty.error(this, errorMessage, Toast.LENGTH_SHORT, true).show();
    }

    @Override
    protected void onDestroy() {

        // The presenter is released before the activity's own teardown runs.
        mListPresenter.unbind();
        super.onDestroy();
    }
}
