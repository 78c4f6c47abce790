/*
 * Lists the user's saved ("stow") items for one channel, one page at a time, and lets each item be
 * deleted or opened. newInstance stores the channel in the arguments, and onCreate reads it back
 * and creates the presenter. onCreateView binds the views and the presenter, builds the adapter
 * and requests page 0. Scrolling to the end raises page and requests the next page. The presenter
 * answers through showBlogs, which appends the items, and through the state callbacks, which
 * switch the MultiStateView and end the load-more footer. page and channel are shared by the
 * loading listener, the presenter calls and onRedirectToLogin.
 */
package com.jcodecraeer.app4android.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jcodecraeer.app4android.R;
import com.jcodecraeer.app4android.blog.BlogActivity;
import com.jcodecraeer.app4android.code.CodeActivity;
import com.jcodecraeer.app4android.login.LoginActivity;
import com.jcodecraeer.core.data.model.Blog;
import com.jcodecraeer.core.data.network.JcodecraeerApiFactory;
import com.jcodecraeer.core.ui.bloglist.StowListContract;
import com.jcodecraeer.core.ui.bloglist.StowListPresenter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.joanzapata.android.recyclerview.BaseAdapterHelper;
import com.joanzapata.android.recyclerview.BaseQuickAdapter;
import com.joanzapata.android.recyclerview.QuickAdapter;
import com.kennyc.view.MultiStateView;

import es.dmoral.toasty.Toasty;

import java.util.List;

public class MyStowFragment extends Fragment implements StowListContract.StowListView {

    /**
     * Bundle key for the channel argument.
     */
    private static final String CHANNEL = "channel";

    /**
     * Stays 0 when no arguments were set. It is sent with every page request and decides whether
     * onRedirectToLogin acts.
     */
    private int channel;

    /**
     * Lives on the fragment, not the view. A recreated view starts again at 0, as its new adapter is
     * empty.
     */
    private int page;

    /**
     * Rebuilt in each onCreateView, so a new view starts with no items.
     */
    private QuickAdapter<Blog> mAdapter;

    private StowListPresenter mStowListPresenter;

    @BindView(R.id.multiStateView)
    MultiStateView mMultiStateView;
    @BindView(R.id.recyclerview)
    XRecyclerView mRecyclerView;

    /**
     * Putting the channel in the arguments rather than a constructor lets the framework restore it
     * when it recreates the fragment.
     */
    public static MyStowFragment newInstance(int channel) {
        MyStowFragment fragment = new MyStowFragment();
        Bundle args = new Bundle();
        args.putInt(CHANNEL, channel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made once per fragment instance, while its view binding is renewed in each onCreateView.
        mStowListPresenter = new StowListPresenter(JcodecraeerApiFactory.makeJcodecraeerApi(getActivity()));
        if (getArguments() != null) {
            channel = getArguments().getInt(CHANNEL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_blog_list, container, false);
        ButterKnife.bind(this,view);
        // The presenter is bound after ButterKnife so that its callbacks find the views already
        // set.
        mStowListPresenter.bind(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // With pull-to-refresh off, onRefresh only resets page and requests nothing.
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 0;
            }

            @Override
            public void onLoadMore() {
                // page is increased before the request, so the first load-more asks for page 1
                // after the initial 0, then 2, and so on.
                page++;
                mStowListPresenter.onStowsRequested(page,channel);
            }
        });

        mAdapter = new QuickAdapter<Blog>(getActivity(),R.layout.item_stow) {
            @Override
            protected void convert(final BaseAdapterHelper helper, Blog item) {
                helper.getTextView(R.id.item_blog_title).setText(item.getTitle());
                helper.getTextView(R.id.item_blog_nickname).setText(item.getUser().getNickname());
                ImageView avatar = helper.getImageView(R.id.item_blog_user_avatar);
                Glide.with(context).load(item.getUser().getFace()).into(avatar);

                // Row views are recycled, so the listener is added once per view and reads the id
                // from the tag when clicked. This makes it delete whichever item the row shows at
                // that moment.
                ImageButton delete = (ImageButton) helper.getView(R.id.action_delete);
                delete.setTag(item.getId());
                if(!delete.hasOnClickListeners()){
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only a delete request is sent here; deleteSucess shows a toast and
                            // does not change the list.
                            mStowListPresenter.onStowsDeleteRequested((Integer) v.getTag());
                        }
                    });
                }
            }

        };
        mRecyclerView.setAdapter(mAdapter);
        // The first request asks for page 0.
        page = 0;
        mStowListPresenter.onStowsRequested(page,channel);

        // An item whose channel is -19 opens CodeActivity; any other item, including one with a
        // null channel, opens BlogActivity. Both screens receive the item's id and title.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Blog blog = mAdapter.getItem(position);
                if(blog!=null){
                    if(blog.getChannel()!=null&&blog.getChannel() == -19){
                        Intent intent = new Intent(getActivity(), CodeActivity.class);
                        intent.putExtra("id",blog.getId());
                        intent.putExtra("title",blog.getTitle());
                        getActivity().startActivity(intent);
                    }else{
                        Intent intent = new Intent(getActivity(), BlogActivity.class);
                        intent.putExtra("id",blog.getId());
                        intent.putExtra("title",blog.getTitle());
                        getActivity().startActivity(intent);
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void showProgress() {
        // This switches the MultiStateView to its loading state, and hideProgress switches it back
        // to the content state.
        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
    }

    @Override
    public void hideProgress() {
        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
    }

    @Override
    public void showError(String errorMessage) {
        Toasty.error(getActivity(),errorMessage, Toast.LENGTH_SHORT, true).show();
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void refreshComplete() {

    }

    @Override
    public void loadMoreComplete() {
        // Ends the current load-more footer so that a later scroll to the end can fire onLoadMore
        // again.
        mRecyclerView.loadMoreComplete();
    }

    @Override
    public void showBlogs(List<Blog> blogList) {
        // Items are appended in order, so successive pages accumulate in the list.
        for (Blog blog:blogList){
            mAdapter.addItem(blog);
        }
    }

    @Override
    public void dataEndReached() {
        // Tells the list that no further pages exist, so it stops offering load-more.
        mRecyclerView.loadMoreEnd();
    }

    @Override
    public void deleteSucess() {
        Toasty.success(getActivity(),"删除成功", Toast.LENGTH_SHORT, true).show();
    }

    @Override
    public void onRedirectToLogin() {
        // Only channel 1 reacts: the host activity is finished and the login screen is started;
        // other channels ignore the redirect.
        if(channel == 1){
            getActivity().finish();
            Intent intent = new Intent(getActivity(),LoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {

        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // The presenter is unbound in onDestroy rather than onDestroyView, matching its creation
        // in onCreate.
        mStowListPresenter.unbind();
        super.onDestroy();
    }

}
