/*
 * Searches code entries by keyword and shows the matches in a paged list. onCreate builds a
 * CodeListRepository over the network API and the app database, wraps it in a CodeListPresenter
 * and binds this activity as its view. onSearch stores the keyword on that repository and asks the
 * presenter for a first page, and scrolling to the end of the list asks it for the next one. The
 * presenter answers through the CodeListView methods here, which fill or clear the adapter, switch
 * the MultiStateView between loading, content and empty, and end the footer's load states. The
 * recycler view and state view fields come from BaseSearchActivity.
 */
package com.jcodecraeer.app4android.code;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jcodecraeer.app4android.BaseSearchActivity;
import com.jcodecraeer.app4android.R;
import com.jcodecraeer.core.data.db.AppDatabase;
import com.jcodecraeer.core.data.model.Code;
import com.jcodecraeer.core.data.model.CodeCategory;
import com.jcodecraeer.core.data.network.JcodecraeerApiFactory;
import com.jcodecraeer.core.data.repository.CodeListRepository;
import com.jcodecraeer.core.ui.codelist.CodeListContract;
import com.jcodecraeer.core.ui.codelist.CodeListPresenter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.joanzapata.android.recyclerview.BaseAdapterHelper;
import com.joanzapata.android.recyclerview.BaseQuickAdapter;
import com.joanzapata.android.recyclerview.QuickAdapter;
import com.kennyc.view.MultiStateView;

import java.util.List;

public class CodeSearchActivity extends BaseSearchActivity implements CodeListContract.CodeListView {

    private QuickAdapter<Code> mAdapter;
    private CodeListPresenter mCodeListPresenter;
    /**
     * Kept as a field because onSearch changes its keyword after construction, and the presenter
     * holds this same instance.
     */
    private CodeListRepository codeListRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        codeListRepository = new CodeListRepository(this, JcodecraeerApiFactory.makeJcodecraeerApi(this), AppDatabase.getAppDatabase(this));
        mCodeListPresenter = new CodeListPresenter(codeListRepository);
        // From here until unbind in onDestroy, this activity is the target of the presenter's view
        // callbacks.
        mCodeListPresenter.bind(this);
    }

    @Override
    public void initList() {
        mAdapter = new QuickAdapter<Code>(this, R.layout.item_code) {
            @Override
            protected void convert(BaseAdapterHelper helper, Code item) {
                helper.getTextView(R.id.item_code_title).setText(item.getTitle());
                helper.getTextView(R.id.item_code_describe).setText(item.getDescribe());
                helper.getTextView(R.id.item_code_stow).setText(item.getStow().toString());
                helper.getTextView(R.id.item_code_time).setText(item.getPubDate());
                helper.getTextView(R.id.item_code_click).setText(item.getClick().toString());
                ImageView avatar = helper.getImageView(R.id.item_code_preview);
                // SOURCE keeps the fetched original image in Glide's disk cache, so a recycled row
                // showing the same thumbnail can load it from disk.
                Glide.with(context).load(item.getThumbnail()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(avatar);
            }
        };

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        // With pull-to-refresh off, the load-more footer is the only list gesture that starts a
        // request.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // The listener reads mCodeListPresenter when it fires, not when it is created, so
                // the presenter assigned in onCreate is the one used.
                mCodeListPresenter.onListEndReached();
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Code code = mAdapter.getItem(position);
                // A null item opens nothing; otherwise CodeActivity receives the entry's id and
                // title as extras.
                if (code != null) {
                    Intent intent = new Intent(CodeSearchActivity.this, CodeActivity.class);
                    intent.putExtra("id", code.getId());
                    intent.putExtra("title", code.getTitle());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onSearch(String keyWord) {
        // The keyword is set before the request, so a load the presenter starts through this
        // repository can see the new value.
        codeListRepository.setKeyword(keyWord);
        mCodeListPresenter.onInitialListRequested();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's home (up) button acts like the back key; any other item falls
                // through to the base class.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showCodes(List<Code> list) {
        // Appends in order without clearing, which is left to clearCodes; an empty list changes
        // nothing.
        for (int i = 0; i < list.size(); i++) {
            mAdapter.addItem(list.get(i));
        }
    }

    @Override
    public void showCategorys(List<CodeCategory> list) {

    }

    @Override
    public void clearCodes() {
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
    public void showError(String errorMessage) {

    }

    @Override
    public void showEmpty() {
        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detaches this activity from the presenter bound in onCreate.
        mCodeListPresenter.unbind();
    }

}
