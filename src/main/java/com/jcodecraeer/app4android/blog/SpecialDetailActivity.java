/*
 * Shows the blogs of one special whose id and title come from the launching intent, as
 * SpecialListActivity sends them. An inline ListRepository passes that id to getSpecialDetail and
 * does not use the page argument. A ListPresenter bound to this activity pushes results back
 * through showList, showError and the progress methods. Views are built before the first request
 * so the adapter exists when rows arrive, and tapping a row opens BlogActivity.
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
 * 专题详情
 */
public class SpecialDetailActivity extends BaseActivity implements ListContract.ListView<Blog> {

    @BindView(R.id.recyclerview)
    XRecyclerView mRecyclerView;
    @BindView(R.id.multiStateView)
    MultiStateView mMultiStateView;

    /**
     * Special id from the "id" extra, or 0 when the extra is absent.
     */
    private int id;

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

        // This has to be set before the first list request, because the repository below reads the
        // field on every load.
        id = getIntent().getIntExtra("id",0);

        // Each load calls makeJcodecraeerApi again and asks for the same special by id, whatever
        // page the presenter passes.
        ListRepository listRepository = new ListRepository() {
            @Override
            public Observable<ItemList<Blog>> loadList(int page) {
                return JcodecraeerApiFactory.makeJcodecraeerApi(SpecialDetailActivity.this).getSpecialDetail(id);
            }
        };
        mListPresenter = new ListPresenter<>(listRepository);
        mListPresenter.bind(this);
        setTitle(getIntent().getStringExtra("title"));
        // setUpViews has to run before onInitialListRequested so that mAdapter exists when
        // showList is called.
        setUpViews();
        mListPresenter.onInitialListRequested();
    }

    public void setUpViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        // Pull-to-refresh is off, which leaves onRefresh empty; only load-more at the list end
        // reaches the presenter.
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

        // Binds a Blog into the same item_blog row layout the home list uses: counts via toString,
        // date, nickname, thumbnail and avatar.
        mAdapter = new QuickAdapter<Blog>(this, R.layout.item_blog) {
            @Override
            protected void convert(BaseAdapterHelper helper, Blog item) {
                helper.getTextView(R.id.item_blog_title).setText(item.getTitle());
                helper.getTextView(R.id.item_blog_click).setText(item.getClick().toString());
                helper.getTextView(R.id.item_blog_comments).setText(item.getComments().toString());
                helper.getTextView(R.id.item_blog_stow).setText(item.getStow().toString());
                helper.getTextView(R.id.item_blog_upvote).setText(item.getUpvote().toString());
                helper.getTextView(R.id.item_blog_time).setText(item.getPubDate());
                helper.getTextView(R.id.item_blog_nickname).setText(item.getUser().getNickname());


                ImageView img = helper.getImageView(R.id.item_blog_thumbnail);

                Glide.with(context).load(item.getThumbnail()).into(img);
                ImageView avatar = helper.getImageView(R.id.item_blog_user_avatar);
                Glide.with(context).load(item.getUser().getFace()).into(avatar);
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A null item opens nothing; otherwise BlogActivity gets the blog's id and title
                // as extras.
                Blog blog = mAdapter.getItem(position);
                if (blog != null) {
                    Intent intent = new Intent(SpecialDetailActivity.this, BlogActivity.class);
                    intent.putExtra("id",blog.getId());
                    intent.putExtra("title",blog.getTitle());
                    SpecialDetailActivity.this.startActivity(intent);
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);

    }


    /**
     * The Up arrow enabled in onCreate acts like Back; any other item goes to the superclass.
     */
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
     * Appends each blog to the rows already shown; nothing is cleared first.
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
     * Marks the list's end with loadMoreEnd, unlike loadMoreComplete, which closes a single load.
     */
    @Override
    public void dataEndReached() {
        mRecyclerView.loadMoreEnd();
    }

    /**
     * Toasty's error style with a short duration, with its icon shown.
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
     * Unbinds the presenter before the superclass tears the activity down.
     */
    @Override
    protected void onDestroy() {
        mListPresenter.unbind();
        super.onDestroy();
    }
}
