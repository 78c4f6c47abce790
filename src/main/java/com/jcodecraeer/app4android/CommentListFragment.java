/*
 * Paged comment list for one article. The article id arrives through the fragment arguments, and
 * doQuery fetches one page at a time from the API into a QuickAdapter shown by an XRecyclerView.
 * Page 0 replaces the list and hides the initial spinner, while later pages are appended through
 * load-more. The page field tracks the last page requested, and reLoad lets the host restart from
 * page 0, as the comment activity does after a post.
 */
package com.jcodecraeer.app4android;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.github.androidprogresslayout.ProgressLayout;
import com.jcodecraeer.core.data.model.Comment;
import com.jcodecraeer.core.data.model.ItemList;
import com.jcodecraeer.core.data.network.JcodecraeerApiFactory;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.joanzapata.android.recyclerview.BaseAdapterHelper;
import com.joanzapata.android.recyclerview.BaseQuickAdapter;
import com.joanzapata.android.recyclerview.QuickAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class CommentListFragment extends Fragment {
    /**
     * Argument key under which newInstance stores the article id.
     */
    private static final String PARAMID = "id";

    private int id;
    private OnFragmentInteractionListener mListener;
    /**
     * Last page requested; load-more increments it before querying, and a failed load-more steps
     * it back.
     */
    private int page=0;
    private XRecyclerView mRecyclerView;
    private ProgressLayout mProgressLayout;
    /**
     * Body of the latest page, replaced on every response.
     */
    private ItemList<Comment> mItemList;
    private QuickAdapter<Comment> mAdapter;


    public CommentListFragment() {
        // Required empty public constructor
    }


    /**
     * The id goes into the arguments so it is restored with the fragment on re-creation; onCreate
     * reads it back.
     */
    public static CommentListFragment newInstance(int id) {
        CommentListFragment fragment = new CommentListFragment();
        Bundle args = new Bundle();
        args.putInt(PARAMID, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the id stays 0.
        if (getArguments() != null) {
            id = getArguments().getInt(PARAMID);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment_list, container, false);
        mRecyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Pull refresh is off, so onRefresh below is not reached by pulling.
        mRecyclerView.setPullRefreshEnabled(false);

        mProgressLayout = (ProgressLayout) view.findViewById(R.id.progress_layout);
        mProgressLayout.showProgress();

        // The first page is requested before mAdapter is assigned; this works because Retrofit
        // delivers the callback later on the main thread, after onCreateView has returned.
        doQuery(0);

        //set recyclerview loading callback
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page=0;
                doQuery(page);
            }

            @Override
            public void onLoadMore() {
                // For example, after page 0 the first load-more asks for page 1.
                page+=1;
                doQuery(page);
            }
        });

        //set recyclerview adapter
        mAdapter = new QuickAdapter<Comment>(getActivity(), R.layout.item_comment) {
            @Override
            protected void convert(BaseAdapterHelper helper, Comment item) {


                helper.getTextView(R.id.item_comment_nickname).setText(item.getUser().getNickname());
                // Html.fromHtml renders the markup in the comment text; the nickname and avatar
                // both come from the comment's user.
                helper.getTextView(R.id.item_comment_content).setText(Html.fromHtml(item.getMsg()));
                helper.getTextView(R.id.item_comment_time).setText(item.getDtime());

                ImageView img = helper.getImageView(R.id.item_comment_avatar);
                // Glide loads the avatar from the user's face URL into the row's image view.
                Glide.with(context)
                        .load(item.getUser().getFace())
                        .into(img);
            }
        };
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });



        return view;
    }


    /**
     * Forwards to the host only when it implements OnFragmentInteractionListener; otherwise it
     * does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * The request asks for page 0 and clears the list on response; the page field is reset to 0.
     */
    public void reLoad(){
        page=0;
        doQuery(page);
    }
    public void doQuery(final int page){
        // The callback reads the final parameter page, not the field, so each response is judged
        // by the page it asked for.
        Call<ItemList<Comment>> call = JcodecraeerApiFactory.makeJcodecraeerApi(getActivity()).getCommentList(id, page);

        call.enqueue(new Callback<ItemList<Comment>>() {
            @Override
            public void onResponse(Call<ItemList<Comment>> call, Response<ItemList<Comment>> response) {
                // Page 0 clears the old rows before adding new ones, and it ends the spinner and
                // the refresh state.
                if(page==0){
                    mAdapter.clear();

                    mProgressLayout.showContent();
                    mRecyclerView.refreshComplete();
                }
                mItemList = response.body();
                // A null body, as for a non-2xx status, goes to onFailure; for page 0 the list was
                // already cleared above.
                if (mItemList == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                for(Comment item:mItemList.getItems()){
                    mAdapter.addItem(item);
                }
                // Only later pages end the load-more footer; page 0 was finished above.
                if(page>0){
                    mRecyclerView.loadMoreComplete();
                }
                // A true getIncompleteResults marks the end of the list, so no further load-more
                // is requested.
                if(mItemList.getIncompleteResults()){
                    mRecyclerView.loadMoreEnd();
                }

            }

            @Override
            public void onFailure(Call<ItemList<Comment>> call, Throwable t) {
                t.printStackTrace();
                // The spinner or the load-more footer stops, and a failed page is asked again.
                if (page > 0) {
                    // Steps the field back; for example, a failed page 2 leaves page at 1, so the
                    // next load-more asks for page 2 again.
                    CommentListFragment.this.page--;
                    mRecyclerView.loadMoreComplete();
                } else {
                    mProgressLayout.showContent();
                }
            }
        });
    }

}
