/*
 * Shows a paged list of feed entries for one user id, taken from the fragment arguments, in an
 * XRecyclerView. Pull-to-refresh resets the page counter to 0 and load-more increments it; both
 * call doQuery, which fetches that page asynchronously. On success, page 0 replaces the adapter
 * contents and later pages append. On failure, a load-more step is undone so the same page is
 * fetched again next time. The page field is shared between the loading listener and the request
 * callbacks, and doQuery needs onCreateView to have set mRecyclerView and mAdapter first.
 */
package com.jcodecraeer.app4android;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jcodecraeer.core.data.model.Feed;
import com.jcodecraeer.core.data.model.ItemList;
import com.jcodecraeer.core.data.network.JcodecraeerApiFactory;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.joanzapata.android.recyclerview.BaseAdapterHelper;
import com.joanzapata.android.recyclerview.QuickAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class FeedListFragment extends Fragment {
    private static final String USER_ID = "user-id";
    /**
     * Stays 0 when the fragment is created without arguments, so the request is then made with
     * user id 0.
     */
    private int mUserid = 0;

    /**
     * Index of the last page requested: 0 after a refresh, incremented before each load-more and
     * decremented again when that load fails.
     */
    private int page;
    private QuickAdapter<Feed> mAdapter;
    private XRecyclerView mRecyclerView;



    /**
     * Holds the body of the latest successful response only; each response overwrites it.
     */
    private ItemList<Feed> mFeedList ;

    public FeedListFragment() {
        // Required empty public constructor
    }

    public static FeedListFragment newInstance(int userid) {
        FeedListFragment fragment = new FeedListFragment();
        Bundle args = new Bundle();
        args.putInt(USER_ID, userid);
        fragment.setArguments(args);
        return fragment;
    }

    public static FeedListFragment newInstance() {
        FeedListFragment fragment = new FeedListFragment();

        return fragment;
    }


    /**
     * Puts only the user id into the arguments, the same as the one-argument factory.
     */
    public static FeedListFragment newInstance(int userid, boolean stow, boolean simple) {
        FeedListFragment fragment = new FeedListFragment();
        Bundle args = new Bundle();
        args.putInt(USER_ID, userid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the id here rather than in onCreateView so it is set before the first refresh
        // triggers a query.
        if (getArguments() != null) {
            mUserid = getArguments().getInt(USER_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blog_list, container, false);
        mRecyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 0;
                doQuery(page);
            }

            @Override
            public void onLoadMore() {
                page++;
                doQuery(page);
            }
        });

        mAdapter = new QuickAdapter<Feed>(getActivity(), R.layout.item_feed) {
            @Override
            protected void convert(BaseAdapterHelper helper, Feed item) {
                helper.getTextView(R.id.item_feed_title).setText(item.getTitle());
                helper.getTextView(R.id.item_feed_note).setText(item.getNote());
                helper.getTextView(R.id.item_feed_time).setText(item.getDtime());
            }
        };

         mRecyclerView.setAdapter(mAdapter);
       // Starts the first load through the same listener path, so page becomes 0 and page 0 is
       // queried.
       mRecyclerView.refresh();

        return view;
    }

    /**
     * The parameter is captured by the callback, so each response is handled for the page it asked
     * for, even if the field has moved on since.
     */
    public void doQuery(final int page) {

        Call<ItemList<Feed>> call = JcodecraeerApiFactory.makeJcodecraeerApi(getActivity()).getUserFeeds(mUserid, page);
        call.enqueue(new Callback<ItemList<Feed>>() {
            @Override
            public void onResponse(Call<ItemList<Feed>> call, Response<ItemList<Feed>> response) {
                mFeedList = response.body();
                if (mFeedList == null) {
                    // A response with no body, such as an HTTP error, is routed through the
                    // failure branch so the loading indicators are still stopped.
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Page 0 replaces the whole list, and later pages append to it.
                if (page == 0) {
                    mAdapter.clear();
                }
                for (Feed item : mFeedList.getItems()) {
                    mAdapter.addItem(item);
                }
                // Called for every successful page, not just page 0.
                mRecyclerView.refreshComplete();
                if (page > 0) {
                    mRecyclerView.loadMoreComplete();
                }
                // When the server flags the results as incomplete, the list stops offering further
                // load-more.
                if (mFeedList.getIncompleteResults()) {
                    mRecyclerView.loadMoreEnd();
                }
            }
            @Override
            public void onFailure(Call<ItemList<Feed>> call, Throwable t) {
                t.printStackTrace();
                if (page > 0) {
                    // Writes the field, not the captured parameter: after a failed load of page 3
                    // the field returns to 2, so the next load-more asks for page 3 again.
                    FeedListFragment.this.page--;
                    mRecyclerView.loadMoreComplete();
                } else {
                    mRecyclerView.refreshComplete();
                }
            }
        });


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


}
