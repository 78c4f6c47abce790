/*
 * Search screen base: it inflates a shared layout with an input box, a suggestion list and a
 * result area. It binds a presenter that loads search history and hot keywords into the suggestion
 * adapter, and it passes each submitted query to the subclass through onSearch. The suggestion
 * list shows while the input is empty, and the result area shows once a search starts. Subclasses
 * build their result list in initList and run the search in onSearch. The presenter is bound in
 * onCreate and unbound in onDestroy.
 */
package com.jcodecraeer.app4android;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jcodecraeer.app4android.adapter.SearchSuggestionAdapter;
import com.jcodecraeer.core.data.db.AppDatabase;
import com.jcodecraeer.core.data.model.SearchSuggestion;
import com.jcodecraeer.core.data.network.JcodecraeerApiFactory;
import com.jcodecraeer.core.data.repository.SearchSuggestionRepository;
import com.jcodecraeer.core.ui.search.SearchSuggestionContract;
import com.jcodecraeer.core.ui.search.SearchSuggestionPresenter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kennyc.view.MultiStateView;

import java.util.List;

/**
 * 搜索Activity基类
 */
public abstract class BaseSearchActivity extends BaseActivity implements SearchSuggestionContract.SearchSuggestionView {

    @BindView(R.id.search_suggestion)
    RecyclerView mSearchSuggestion;//搜索建议

    @BindView(R.id.recyclerview)
    protected XRecyclerView mRecyclerView;

    @BindView(R.id.multiStateView)
    protected MultiStateView mMultiStateView;

    @BindView(R.id.input)
    EditText mEditText;

    @BindView(R.id.search)
    ImageButton mSearchButton;

    @BindView(R.id.clear)
    ImageView mClearButton;

    /**
     * Holds both history entries and hot keywords; showHistorys and showHotSearch append to it.
     */
    protected SearchSuggestionAdapter mSearchSuggestionAdapter;

    protected SearchSuggestionPresenter mSearchSuggestionPresenter;

    /**
     * Built from the network API and the app database, then handed to the presenter.
     */
    protected SearchSuggestionRepository searchSuggestionRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        // ButterKnife.bind must follow setContentView, because it looks up the annotated views in
        // the inflated layout.
        ButterKnife.bind(this);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The home arrow enabled here is handled as back in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        searchSuggestionRepository = new SearchSuggestionRepository(JcodecraeerApiFactory.makeJcodecraeerApi(this), AppDatabase.getAppDatabase(this));
        mSearchSuggestionPresenter = new SearchSuggestionPresenter(searchSuggestionRepository);
        // The presenter is bound before setUpViews, because setUpViews immediately asks it for
        // history and hot searches.
        mSearchSuggestionPresenter.bind(this);

        setUpViews();
    }

    public void setUpViews(){
        // The input starts empty, so the clear button starts hidden; the text watcher shows it
        // again once text is typed.
        mClearButton.setVisibility(View.GONE);
        // initList runs before the suggestion adapter exists; subclasses prepare the result list
        // there.
        initList();
        //创建adapter并添加
        mSearchSuggestionAdapter = new SearchSuggestionAdapter(this);
        mSearchSuggestion.setLayoutManager(new LinearLayoutManager(this));
        mSearchSuggestion.setAdapter(mSearchSuggestionAdapter);
        mSearchSuggestionAdapter.setOnItemClickListener(new SearchSuggestionAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(View view, String keyword) {
                // Picking a suggestion fills the input, switches to the result area, runs the
                // search and records the keyword in history, in the same order as the search
                // button but without its blank check.
                mEditText.setText(keyword);
                hideInputMethod();
                onSearch(keyword);
                mSearchSuggestionPresenter.onHistoryInsert(keyword);
            }
        });
        mSearchSuggestionAdapter.setOnItemDeleteListener(new SearchSuggestionAdapter.OnItemDeleteListener() {
            @Override
            public void onItemDelete(View view, String keyword) {
                // Deletion is only passed to the presenter; the adapter is not changed here.
                mSearchSuggestionPresenter.onHistoryDelete(keyword);
            }
        });
        // The results come back through showHistorys and showHotSearch, which append to the
        // adapter.
        mSearchSuggestionPresenter.onHistoryRequested();//加载搜索历史
        mSearchSuggestionPresenter.onHotSearchRequested();//加载热搜
        mSearchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String query =mEditText.getText().toString();
                // A blank or whitespace-only query is ignored; otherwise the untrimmed text is
                // searched and stored, e.g. " java" keeps its leading space.
                if(!query.trim().equals("")){
                    hideInputMethod();
                    onSearch(query);
                    mSearchSuggestionPresenter.onHistoryInsert(query);//插入数据库
                }
            }
        });

        mClearButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Emptying the text fires onTextChanged, which brings the suggestions back and
                // hides this button.
                mEditText.setText("");
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty input means the user is choosing a query again, so the suggestion list
                // replaces the result area; hideInputMethod does the reverse swap.
                if(mEditText.getText().toString().equals("")){
                    mSearchSuggestion.setVisibility(View.VISIBLE);
                    mMultiStateView.setVisibility(View.GONE);
                    mClearButton.setVisibility(View.GONE);
                }else{
                    mClearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow acts as back; other items get the default handling.
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Besides closing the keyboard, this swaps the suggestion list out for the result area, so it
     * is called right before each search.
     */
    private void hideInputMethod(){
        mSearchSuggestion.setVisibility(View.GONE);
        mMultiStateView.setVisibility(View.VISIBLE);
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }
    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showError(String errorMessage) {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showHistorys(List<SearchSuggestion> historys) {
        // Entries are appended rather than replacing what is shown, so repeated loads add to the
        // list unless clearHistorys runs first.
        for(SearchSuggestion suggestion:historys){
            mSearchSuggestionAdapter.addSuggestion(suggestion);
        }
    }

    @Override
    public void showHotSearch(List<String> keywords) {
        for(String keyword:keywords){
            mSearchSuggestionAdapter.addHot(keyword);
        }
    }

    @Override
    public void showEmptyHistory() {

    }

    @Override
    public void clearHistorys() {
        mSearchSuggestionAdapter.clearHistorys();
    }

    @Override
    public void onDestroy() {
        // Undoes the bind made in onCreate before the activity goes away.
        mSearchSuggestionPresenter.unbind();
        super.onDestroy();
    }

    /**
     * Called from setUpViews during onCreate, after the views are bound.
     */
    public abstract void initList();
    /**
     * Receives the raw input text or the tapped keyword after the result area is shown and the
     * keyboard is closed.
     */
    public abstract void onSearch(String query);// implemented in sub-class

}
