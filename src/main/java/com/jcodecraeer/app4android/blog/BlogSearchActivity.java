/*
 * Runs a keyword search over blogs on top of BaseSearchActivity, reusing BlogListPresenter and the
 * blog list view contract. onCreate injects the repository and binds a presenter straight away.
 * initList builds the adapter and the list wiring, and onSearch stores the keyword in the
 * repository and then asks for the first page of results. Presenter callbacks fill the adapter and
 * switch the MultiStateView and XRecyclerView states, and onDestroy unbinds the presenter.
 */
package com.jcodecraeer.app4android.blog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jcodecraeer.app4android.BaseSearchActivity;
import com.jcodecraeer.app4android.JcodeApplication;
import com.jcodecraeer.app4android.R;
import com.jcodecraeer.core.data.model.Blog;
import com.jcodecraeer.core.data.repository.BlogListRepository;
import com.jcodecraeer.core.ui.bloglist.BlogListContract;
import com.jcodecraeer.core.ui.bloglist.BlogListPresenter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.joanzapata.android.recyclerview.BaseAdapterHelper;
import com.joanzapata.android.recyclerview.BaseQuickAdapter;
import com.joanzapata.android.recyclerview.QuickAdapter;
import com.kennyc.view.MultiStateView;

import java.util.List;

import javax.inject.Inject;

public class BlogSearchActivity extends BaseSearchActivity implements BlogListContract.BlogListView {

    /**
     * Shared with the presenter; onSearch changes its keyword before each request.
     */
    @Inject
    BlogListRepository blogListRepository;

    private QuickAdapter<Blog> mAdapter;

    private BlogListPresenter mBlogListPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JcodeApplication.getInstance().getNetComponent().inject(this);
        // Built right after injection because the presenter takes the repository in its
        // constructor.
        mBlogListPresenter = new BlogListPresenter(blogListRepository);
        mBlogListPresenter.bind(this);
    }



    @Override
    public void onSearch(final String keyWord) {
        // The keyword goes into the repository first so the initial request already uses it; a
        // second search replaces the keyword and requests again.
        blogListRepository.setKeyword(keyWord);
        mBlogListPresenter.onInitialListRequested();
    }

    @Override
    public void initList() {
        // mAdapter stays null until this runs, so it has to come before any presenter callback
        // that adds or clears rows.
        mAdapter = new QuickAdapter<Blog>(this, R.layout.item_blog) {
            @Override
            protected void convert(BaseAdapterHelper helper, Blog item) {
                helper.getTextView(R.id.item_blog_title).setText(item.getTitle());
                // The counts are boxed values, and each must be non-null for toString.
                helper.getTextView(R.id.item_blog_click).setText(item.getClick().toString());
                helper.getTextView(R.id.item_blog_comments).setText(item.getComments().toString());
                helper.getTextView(R.id.item_blog_stow).setText(item.getStow().toString());
                helper.getTextView(R.id.item_blog_upvote).setText(item.getUpvote().toString());
                helper.getTextView(R.id.item_blog_time).setText(item.getPubDate());
                helper.getTextView(R.id.item_blog_nickname).setText(item.getUser().getNickname());

                ImageView img = helper.getImageView(R.id.item_blog_thumbnail);
                Glide.with(context)
                        .load(item.getThumbnail())
                        .into(img);

                ImageView avatar = helper.getImageView(R.id.item_blog_user_avatar);
                Glide.with(context)
                        .load(item.getUser().getFace())
                        .into(avatar);
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        // Results have no pull-to-refresh, so onRefresh is left empty; only load-more asks the
        // presenter for the next page.
        mRecyclerView.setPullRefreshEnabled(false);

        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                mBlogListPresenter.onListEndReached();
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Every result opens BlogActivity with the id and title extras, whatever its
                // channel.
                Blog blog = mAdapter.getItem(position);
                if (null != blog) {
                    Intent intent = new Intent(BlogSearchActivity.this,BlogActivity.class);
                    intent.putExtra("id",blog.getId());
                    intent.putExtra("title",blog.getTitle());
                    BlogSearchActivity.this.startActivity(intent);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home button acts like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
               return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void showBlogs(List<Blog> blogList) {

        // Appends in order; earlier results stay until clearBlogs runs.
        for (Blog data : blogList) {
            mAdapter.addItem(data);
        }
    }

    @Override
    public void clearBlogs() {
        mAdapter.clear();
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
    public void showError(String errorMessage) {

    }

    @Override
    public void showEmpty() {
        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
    }

    @Override
    public void refreshComplete() {
        // These forward the presenter's paging outcome to the XRecyclerView indicators.
        mRecyclerView.refreshComplete();
    }

    @Override
    public void loadMoreComplete() {
        mRecyclerView.loadMoreComplete();
    }

    @Override
    public void dataEndReached() {
        mRecyclerView.loadMoreEnd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds after super.onDestroy so the presenter stops calling back into a destroyed
        // activity.
        mBlogListPresenter.unbind();
    }
}
