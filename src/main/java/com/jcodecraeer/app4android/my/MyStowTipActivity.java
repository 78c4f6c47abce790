/*
 * Pages of Stow records from the API's getMyStowTip call are shown in a list that loads more at
 * its end. onCreate wraps that call in an anonymous ListRepository, hands it to a ListPresenter,
 * binds this activity as the presenter's view and asks for the first page. The presenter then
 * drives the screen through the ListContract.ListView callbacks: progress state, appending rows,
 * and the end of a page or of all data. Reaching the bottom asks for the next page, and onDestroy
 * unbinds the presenter.
 */
package com.jcodecraeer.app4android.my;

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
import com.jcodecraeer.core.data.model.ItemList;
import com.jcodecraeer.core.data.model.relation.Stow;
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

public class MyStowTipActivity extends BaseActivity implements ListContract.ListView<Stow> {
    private QuickAdapter<Stow> mAdapter;
    private ListPresenter mListPresenter;

    @BindView(R.id.recyclerview)
    XRecyclerView mRecyclerView;
    @BindView(R.id.multiStateView)
    MultiStateView mMultiStateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // Must follow setContentView, because the bound views exist only after the layout is
        // inflated; until then mRecyclerView and mMultiStateView are null.
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The repository only turns a page number into an API call; which page to ask for next is
        // left to the presenter.
        ListRepository repository =  new ListRepository<Stow>() {
            @Override
            public Observable<ItemList<Stow>> loadList(int page) {
                return JcodecraeerApiFactory.makeJcodecraeerApi(MyStowTipActivity.this).getMyStowTip(page);
            }
        };
        mListPresenter = new ListPresenter(repository);
        // Binding comes before onInitialListRequested so the first page's callbacks have a view to
        // reach.
        mListPresenter.bind(this);

        setTitle("有新的收藏");

        // setUpViews has to run before the first request, because showList writes into mAdapter,
        // which is created there.
        setUpViews();

        mListPresenter.onInitialListRequested();

    }

    public void setUpViews(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        // With pull-to-refresh off, the empty onRefresh below has no trigger; only load-more is
        // active.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }
            @Override
            public void onLoadMore() {
                // Each time the list reaches its end, the presenter is asked for the following
                // page; loadMoreComplete or dataEndReached then resets or stops the footer.
                mListPresenter.onListEndReached();

            }
        });

        mAdapter = new QuickAdapter<Stow>(this, R.layout.item_stow_tip) {
            @Override
            protected void convert(BaseAdapterHelper helper, Stow item) {
                helper.getTextView(R.id.item_blog_title).setText(item.getBlog().getTitle());
                helper.getTextView(R.id.item_blog_nickname).setText(item.getUser().getNickname());
                helper.getTextView(R.id.item_stow_time).setText(item.getStowtime());
                ImageView mAvatarImageView = helper.getImageView(R.id.item_blog_user_avatar);
                ImageView thumb = helper.getImageView(R.id.item_blog_thumbnail);
                Glide.with(context).load(item.getUser().getFace()).into(mAvatarImageView);
                // A thumbnail equal to the empty string hides the image with GONE, so the row
                // takes no space for it; any other value is loaded and shown.
                if(!item.getBlog().getThumbnail().equals("")){
                    thumb.setVisibility(View.VISIBLE);
                    Glide.with(context).load(item.getBlog().getThumbnail()).into(thumb);
                } else {
                    thumb.setVisibility(View.GONE);
                }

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
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void showList(List<Stow> list) {
        // Rows are appended rather than replaced, so page 1 followed by page 2 leaves both pages
        // in the adapter in arrival order.
        for ( Stow stow:list){
            mAdapter.addItem(stow);
        }
    }

    @Override
    public void loadMoreComplete() {
        mRecyclerView.loadMoreComplete();
    }

    @Override
    public void showProgress() {
        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
    }

    @Override
    public void showEmpty() {
        
    }

    @Override
    public void dataEndReached() {
        // Tells the list that no further pages exist, so further scrolling to the end does not
        // keep asking the presenter.
        mRecyclerView.loadMoreEnd();
    }

    @Override
    public void showError(String errorMessage) {
        Toasty.error(MyStowTipActivity.this, errorMessage, Toast.LENGTH_SHORT,true).show();
    }

    @Override
    public void hideProgress() {
        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
    }

    @Override
    protected void onDestroy() {
        // Detaches this activity from the presenter before the activity is torn down.
        mListPresenter.unbind();
        super.onDestroy();
    }

}
