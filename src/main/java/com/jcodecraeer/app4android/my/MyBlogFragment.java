package com.jcodecraeer.app4android.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jcodecraeer.app4android.R;
import com.jcodecraeer.app4android.blog.BlogActivity;
import com.jcodecraeer.app4android.login.LoginActivity;
import com.jcodecraeer.core.data.model.Blog;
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

/**
 * Paged list of the signed-in user's blogs. Page 0 is loaded on creation, and each load-more asks
 * for the next page.
 */
public class MyBlogFragment extends Fragment {


    private XRecyclerView mRecyclerView;
    private QuickAdapter<Blog> mAdapter;
    private ItemList<Blog> mBlogList;
    /**
     * Page number of the latest request. 0 is the first page and makes doQuery clear the list.
     */
    private int page;

    // fragments should always have an empty public constructor
    public MyBlogFragment() {
    }

    // static factory method that will be responsible for creating a new instance of
    // MyBlogFragment
    public static MyBlogFragment newInstance() {

        // creates a new instance of MyBlogFragment
        MyBlogFragment fragment = new MyBlogFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
        }

    }

    // this method is responsible for inflating the fragment layout
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // creates a view based on the fragment's layout
        // attaches the fragment's view to the activity's ui
        View view = inflater.inflate(R.layout.fragment_blog_list, container, false);
        mRecyclerView = (XRecyclerView) view.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull refresh is disabled, so this only resets the counter and sends no request.
                page = 0;
            }

            @Override
            public void onLoadMore() {
                // Incremented before the query, so the first load-more asks for page 1 after the
                // initial page 0.
                MyBlogFragment.this.page++;
                doQuery(MyBlogFragment.this.page);
            }
        });

        mAdapter = new QuickAdapter<Blog>(getActivity(), R.layout.item_blog_simple) {
            @Override
            protected void convert(BaseAdapterHelper helper, Blog item) {
                helper.getTextView(R.id.item_blog_title).setText(item.getTitle());
                helper.getTextView(R.id.item_blog_nickname).setText(item.getUser().getNickname());
                ImageView avatar = helper.getImageView(R.id.item_blog_user_avatar);
                Glide.with(context).load(item.getUser().getFace()).into(avatar);
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        // On a fresh fragment page is 0, so this loads the first page.
        doQuery(page);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Blog blog = mAdapter.getItem(position);
                if (blog != null) {
                    Intent intent = new Intent(getActivity(), BlogActivity.class);
                    intent.putExtra("id", blog.getId());
                    intent.putExtra("title", blog.getTitle());
                    getActivity().startActivity(intent);
                }
            }
        });
        // return the created view
        return view;
    }

    /**
     * Fetches one page. Page 0 clears the adapter before adding rows; higher pages append and end
     * the load-more state.
     */
    public void doQuery(int page) {
        Call<ItemList<Blog>> call = JcodecraeerApiFactory.makeJcodecraeerApi(getActivity()).getMyBlog(page);
        call.enqueue(new Callback<ItemList<Blog>>() {
            @Override
            public void onResponse(Call<ItemList<Blog>> call, Response<ItemList<Blog>> response) {
                mBlogList = response.body();
                if (mBlogList == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // a result of -1 means the user is not logged in: send them to the login screen
                if (mBlogList.getMsg()!=null&&mBlogList.getMsg().getSucess()==-1){
                    // The hosting activity is finished first, and the login screen is then started
                    // from this fragment.
                    getActivity().finish();
                    Intent intent = new Intent(getActivity(),LoginActivity.class);
                    startActivity(intent);
                }else {
                    // Clearing before the rows are added below keeps a reload of page 0 from
                    // showing rows twice.
                    if (page == 0) {
                        mAdapter.clear();
                        mRecyclerView.refreshComplete();
                    }
                    if (page > 0) {
                        mRecyclerView.loadMoreComplete();
                    }
                    // A true incomplete-results flag is taken as "no more pages". For example, if
                    // page 0 comes back with it set, load-more stops after that first page.
                    if (mBlogList.getIncompleteResults()) {
                        mRecyclerView.loadMoreEnd();
                    }
                    for (Blog blog : mBlogList.getItems()
                    ) {
                        mAdapter.addItem(blog);
                    }
                }
            }

            @Override
            public void onFailure(Call<ItemList<Blog>> call, Throwable t) {
                // A failed load-more ends its footer and goes back a page, so the next load-more
                // asks for the same page again.
                t.printStackTrace();
                if (page > 0) {
                    MyBlogFragment.this.page--;
                    mRecyclerView.loadMoreComplete();
                }
            }
        });
    }

    // this method is called when the fragment is attached to the context
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    // this method is called when the fragment is detached from the context
    @Override
    public void onDetach() {
        super.onDetach();

    }
}
