/*
 * Lists the specials page by page. An inline ListRepository forwards the page argument to
 * getSpecialList, and a ListPresenter bound to this activity pushes each page back through
 * showList, which appends rows. Load-more at the list end asks the presenter for more, and
 * pull-to-refresh is off. Each row shows a title and thumbnail, and tapping it opens
 * SpecialDetailActivity with the special's id and title.
 */
package com.jcodecraeer.app4android.blog;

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
import com.jcodecraeer.core.data.model.Blog;
import com.jcodecraeer.core.data.model.ItemList;
import com.jcodecraeer.core.data.network.JcodecraeerApiFactory;
import com.jcodecraeer.core.data.repository.ListRepository;
import com.jcodecraeer.core.ui.list.ListContract;
import com.jcodecraeer.core.ui.list.ListPresenter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.joanzapata.android.recyclerview.BaseAdapterHelper;
import com.joanzapata.android.recyclerview.BaseQuickAdapter;
import com.joanzapata.android.recyclerview.QuickAdapter;
import com.kennyc.view.MultiStateView;

import es.dmoral.toasty.Toasty;

import io.reactivex.Observable;

import java.util.List;

/**
 * 专题列表
 */
public class SpecialListActivity extends BaseActivity implements ListContract.ListView<Blog> {

    @BindView(R.id.recyclerview)
    XRecyclerView mRecyclerView;
    @BindView(R.id.multiStateView)
    MultiStateView mMultiStateView;
    private ListPresenter mListPresenter;
    private QuickAdapter<Blog> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ButterKnife.bind(this);
        //toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Unlike the detail screen, this repository passes the page number through, so each
        // load-more can fetch a different page.
        ListRepository listRepository = new ListRepository() {
            @Override
            public Observable<ItemList<Blog>> loadList(int page) {
                return JcodecraeerApiFactory.makeJcodecraeerApi(SpecialListActivity.this).getSpecialList(page);
            }
        };
        mListPresenter = new ListPresenter<>(listRepository);
        mListPresenter.bind(this);
        setTitle("专题");
        // Views are set up before the first request so that mAdapter is ready when showList
        // appends the first page.
        setUpViews();
        mListPresenter.onInitialListRequested();
    }

    public void setUpViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        // Pull-to-refresh is disabled and onRefresh is empty, so onLoadMore is the only path to
        // further pages.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                mListPresenter.onListEndReached();
            }
        });

        // Uses the smaller item_special_list row, which holds only a title and a Glide-loaded
        // thumbnail.
        mAdapter = new QuickAdapter<Blog>(this, R.layout.item_special_list) {
            @Override
            protected void convert(BaseAdapterHelper helper, Blog item) {
                helper.getTextView(R.id.item_title).setText(item.getTitle());
                ImageView thumbnail = helper.getImageView(R.id.item_thumbnail);
                Glide.with(context).load(item.getThumbnail()).into(thumbnail);
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Blog blog = mAdapter.getItem(position);
                if (blog != null) {
                    // SpecialDetailActivity reads the "id" extra as an int and defaults to 0, so
                    // these keys must match the ones it reads.
                    Intent intent = new Intent(SpecialListActivity.this,SpecialDetailActivity.class);
                    intent.putExtra("id",blog.getId());
                    intent.putExtra("title",blog.getTitle());
                    startActivity(intent);
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Each page is appended after the rows already shown.
     */
    @Override
    public void showList(List<Blog> list) {
        for (Blog blog:list)
            mAdapter.addItem(blog);
    }

    @Override
    public void loadMoreComplete() {
        mRecyclerView.loadMoreComplete();
    }

    @Override
    public void showEmpty() {

    }

    /**
     * Ends loading for good at the last page, rather than closing one load as loadMoreComplete
     * does.
     */
    @Override
    public void dataEndReached() {
        mRecyclerView.loadMoreEnd();
    }

    /**
     * Shows the presenter's message as a short Toasty error toast with its icon.
     */
    @Override
    public void showError(String errorMessage) {
        Toasty.error(this, errorMessage, Toast.LENGTH_SHORT, true).show();
    }

    @Override
    public void showProgress() {
        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
    }

    @Override
    public void hideProgress() {
        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
    }

    /**
     * Unbinds the presenter bound in onCreate before the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        mListPresenter.unbind();
        super.onDestroy();
    }
}
