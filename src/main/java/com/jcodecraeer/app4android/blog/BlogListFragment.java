/*
 * Shows a paged list of blog posts in a pull-to-refresh RecyclerView and acts as the view side of
 * a BlogListPresenter. The factory methods store a user id, a favourites flag, a simple-layout
 * flag or a category id in the arguments, and onCreate reads them back. onCreateView pushes those
 * values into the injected repository, builds and binds a presenter, and asks it for the first
 * page. The presenter then calls showBlogs, clearBlogs and the state methods, which drive the
 * adapter, the MultiStateView and the XRecyclerView. Scrolling hides or reveals the floating
 * button, and tapping an item opens a detail activity.
 */
package com.jcodecraeer.app4android.blog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jcodecraeer.app4android.JcodeApplication;
import com.jcodecraeer.app4android.R;
import com.jcodecraeer.app4android.code.CodeActivity;
import com.jcodecraeer.app4android.widget.RecyHidingScrollListener;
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

public class BlogListFragment extends Fragment implements BlogListContract.BlogListView {
    /**
     * Argument keys shared by the factory methods and onCreate; a key that was never put reads
     * back as 0 or false.
     */
    private static final String USER_ID = "user-id";
    private static final String IS_STOW = "is_stow";
    private static final String IS_SIMPLE = "is_simple";
    private static final String TID = "tid";


    /**
     * Filled in onCreate by the network component before any view exists; onCreateView configures
     * it and hands it to the presenter, so injection must come first.
     */
    @Inject
    BlogListRepository blogListRepository;

    private int mUserid = 0;
    private boolean mIsStow = false;
    private boolean mIsSimple = false;

    /**
     * Category id from newInstancewithTid; 0 means no category filter, and it is ignored whenever
     * mUserid is non-zero.
     */
    private int tid;

    @BindView(R.id.recyclerview)
    XRecyclerView mRecyclerView;

    @BindView(R.id.multiStateView)
    MultiStateView mMultiStateView;

    @BindView(R.id.fabButton)
    ImageButton mFabButton;

    /**
     * Created in onCreateView before the first request, because showBlogs and clearBlogs write
     * straight into it.
     */
    private QuickAdapter<Blog> mAdapter;

    /**
     * Replaced each time the view is created; onDetach unbinds whichever instance is current.
     */
    private BlogListPresenter mBlogListPresenter;

    public BlogListFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * 我的博客或者我的收藏
     *
     * @param userid 用户id 0 代表最新博客
     * @param isStow 是否是收藏
     * @return A new instance of fragment BlogListFragment.
     */
    public static BlogListFragment newInstance(int userid, boolean isStow) {
        BlogListFragment fragment = new BlogListFragment();
        Bundle args = new Bundle();
        args.putInt(USER_ID, userid);
        args.putBoolean(IS_STOW, isStow);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * 用户的博客
     *
     * @param userid 用户id
     * @return A new instance of fragment BlogListFragment.
     */
    public static BlogListFragment newInstance(int userid) {
        BlogListFragment fragment = new BlogListFragment();
        Bundle args = new Bundle();
        args.putInt(USER_ID, userid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets no arguments, so onCreate leaves every field at its default and the repository gets no
     * user, favourites or category setting.
     */
    public static BlogListFragment newInstance() {
        BlogListFragment fragment = new BlogListFragment();
        return fragment;
    }

    /**
     * 分类博客
     */
    public static BlogListFragment newInstancewithTid(int tid) {
        // Only the category key is stored, so mUserid reads back as 0 and onCreateView takes the
        // tid branch.
        BlogListFragment fragment = new BlogListFragment();
        Bundle args = new Bundle();
        args.putInt(TID, tid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * 我的博客或者我的收藏
     *
     * @param userid   用户id 0 代表最新博客
     * @param isStow   是否是收藏
     * @param isSimple 使用简单模式
     * @return A new instance of fragment BlogListFragment.
     */
    public static BlogListFragment newInstance(int userid, boolean isStow, boolean isSimple) {
        BlogListFragment fragment = new BlogListFragment();
        Bundle args = new Bundle();
        args.putInt(USER_ID, userid);
        args.putBoolean(IS_STOW, isStow);
        args.putBoolean(IS_SIMPLE, isSimple);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to happen here because onCreateView uses blogListRepository, and onCreate
        // runs before it.
        JcodeApplication.getInstance().getNetComponent().inject(this);

        // Missing keys fall back to defaults, e.g. newInstance(5) gives mUserid 5, mIsStow false,
        // mIsSimple false and tid 0.
        if (getArguments() != null) {
            mUserid = getArguments().getInt(USER_ID);
            mIsStow = getArguments().getBoolean(IS_STOW);
            mIsSimple = getArguments().getBoolean(IS_SIMPLE);
            tid = getArguments().getInt(TID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_blog_list, container, false);
        ButterKnife.bind(this, view);

        // The user id wins over the category: with userid 7 and tid 3, only setUserId(7) is
        // called. User and favourite lists turn pull-to-refresh off, so only load-more fetches
        // further data for them.
        if (mUserid != 0) {
            blogListRepository.setUserId(mUserid);
            // setIsStow is only ever called with true here; a false flag leaves the repository as
            // it is.
            if (mIsStow) {
                blogListRepository.setIsStow(true);
            }
            mRecyclerView.setPullRefreshEnabled(false);
        } else if (tid != 0) {
            blogListRepository.setTid(tid);
        }

        // The repository is fully configured before the presenter is built and before the first
        // request at onInitialListRequested.
        // A re-created view leaves the previous presenter unbound.
        if (mBlogListPresenter != null) {
            mBlogListPresenter.unbind();
        }
        mBlogListPresenter = new BlogListPresenter(blogListRepository);
        mBlogListPresenter.bind(this);

        mFabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.smoothScrollToPosition(0);
            }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Pulling down asks the presenter to reload, and reaching the bottom asks for the next
        // page; refreshComplete, loadMoreComplete and dataEndReached below end these states on the
        // widget.
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mBlogListPresenter.onPullRefreshListRequested();
            }

            @Override
            public void onLoadMore() {
                mBlogListPresenter.onListEndReached();
            }
        });
        // Scroll direction reported by RecyHidingScrollListener slides the floating button out of
        // sight or back.
        mRecyclerView.setOnScrollListener(new RecyHidingScrollListener() {
            @Override
            public void onHide() {
                hideViews();
            }

            @Override
            public void onShow() {
                showViews();
            }
        });

        // Simple mode uses a compact row with only the title, the author nickname and the avatar;
        // the full row adds counts, date and thumbnail.
        if (mIsSimple) {
            mAdapter = new QuickAdapter<Blog>(getActivity(), R.layout.item_blog_simple) {
                @Override
                protected void convert(BaseAdapterHelper helper, Blog item) {
                    helper.getTextView(R.id.item_blog_title).setText(item.getTitle());
                    // item.getUser() is dereferenced directly, so every Blog shown here is
                    // expected to carry a user.
                    helper.getTextView(R.id.item_blog_nickname).setText(item.getUser().getNickname());
                    ImageView avatar = helper.getImageView(R.id.item_blog_user_avatar);
                    Glide.with(context)
                            .load(item.getUser().getFace())
                            .into(avatar);
                }
            };
        } else {
            mAdapter = new QuickAdapter<Blog>(getActivity(), R.layout.item_blog) {


                @Override
                protected void convert(BaseAdapterHelper helper, Blog item) {
                    helper.getTextView(R.id.item_blog_title).setText(item.getTitle());
                    // The counts are boxed numbers turned into text with toString, so click,
                    // comments, stow and upvote must each be non-null.
                    helper.getTextView(R.id.item_blog_click).setText(item.getClick().toString());
                    helper.getTextView(R.id.item_blog_comments).setText(item.getComments().toString());
                    helper.getTextView(R.id.item_blog_stow).setText(item.getStow().toString());
                    helper.getTextView(R.id.item_blog_upvote).setText(item.getUpvote().toString());
                    helper.getTextView(R.id.item_blog_time).setText(item.getPubDate());
                    helper.getTextView(R.id.item_blog_nickname).setText(item.getUser().getNickname());

                    ImageView img = helper.getImageView(R.id.item_blog_thumbnail);
                    // Glide loads asynchronously and ties the request to the recycled ImageView of
                    // this row.
                    Glide.with(context)
                            .load(item.getThumbnail())
                            .into(img);

                    ImageView avatar = helper.getImageView(R.id.item_blog_user_avatar);
                    Glide.with(context)
                            .load(item.getUser().getFace())
                            .into(avatar);
                }
            };
        }
        mRecyclerView.setAdapter(mAdapter);

        // Sent only after the adapter is attached, since the presenter's callbacks add rows to
        // mAdapter.
        mBlogListPresenter.onInitialListRequested();

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                Blog blog = mAdapter.getItem(position);
                if (blog != null) {
                    // The null check comes first because comparing the Integer channel with -19
                    // unboxes it. A channel of -19 opens CodeActivity; any other value, null
                    // included, opens BlogActivity, and both receive the same id and title extras.
                    if (blog.getChannel() != null && blog.getChannel() == -19) {
                        Intent intent = new Intent(getActivity(), CodeActivity.class);
                        intent.putExtra("id", blog.getId());
                        intent.putExtra("title", blog.getTitle());
                        getActivity().startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), BlogActivity.class);
                        intent.putExtra("id", blog.getId());
                        intent.putExtra("title", blog.getTitle());
                        getActivity().startActivity(intent);
                    }

                }
            }
        });

        return view;
    }

    /**
     * Pushes the button down by its own height plus its bottom margin, e.g. 56 px tall with a 16
     * px margin moves 72 px, so it clears the screen edge. The cast requires the button's parent
     * to be a FrameLayout.
     */
    private void hideViews() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mFabButton.getLayoutParams();
        int fabBottomMargin = lp.bottomMargin;

        mFabButton.animate().translationY(mFabButton.getHeight() + fabBottomMargin).setInterpolator(new AccelerateInterpolator(2)).start();
    }

    /**
     * Returns the button to its laid-out position, decelerating in to mirror the accelerating
     * exit.
     */
    private void showViews() {
        mFabButton.setVisibility(View.VISIBLE);
        mFabButton.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();

    }

    @Override
    public void showBlogs(List<Blog> blogList) {

        // Appends each blog in order without clearing, so pages accumulate, and earlier rows stay
        // until clearBlogs runs.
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
        // MultiStateView's loading, content and empty states decide which of its child layouts is
        // visible.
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
        // These three forward the presenter's paging outcome to the XRecyclerView so that its
        // refresh and load-more indicators end.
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
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unbinding on detach keeps the presenter from calling into a fragment that no longer has
        // an activity.
        mBlogListPresenter.unbind();
    }


}
