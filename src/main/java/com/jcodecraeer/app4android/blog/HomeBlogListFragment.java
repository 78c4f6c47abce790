/*
 * Shows the home screen's blog list. The fragment is the view for a HomeBlogListPresenter, which
 * is built in onCreate from the injected repository and reports back through showBlogs,
 * showSliders, clearBlogs and the loading-state methods. onCreateView adds a banner header above
 * an XRecyclerView and connects pull-to-refresh and load-more to the presenter. Only after that
 * does it request the first page and the banner items. Both rows and banner pages open
 * BlogActivity with the blog's id and title, and scrolling slides the floating button away and
 * back.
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
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.jcodecraeer.app4android.JcodeApplication;
import com.jcodecraeer.app4android.R;
import com.jcodecraeer.app4android.utils.Utils;
import com.jcodecraeer.app4android.widget.RecyHidingScrollListener;
import com.jcodecraeer.core.data.model.Blog;
import com.jcodecraeer.core.data.repository.BlogListRepository;
import com.jcodecraeer.core.ui.bloglist.HomeBlogListContract;
import com.jcodecraeer.core.ui.bloglist.HomeBlogListPresenter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.joanzapata.android.recyclerview.BaseAdapterHelper;
import com.joanzapata.android.recyclerview.BaseQuickAdapter;
import com.joanzapata.android.recyclerview.QuickAdapter;
import com.kennyc.view.MultiStateView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 首页的博客列表
 */
public class HomeBlogListFragment extends Fragment implements HomeBlogListContract.HomeBlogListView {
    /**
     * ButterKnife binds these in onCreateView, so they are null during onCreate.
     */
    @BindView(R.id.recyclerview)
    XRecyclerView mRecyclerView;
    @BindView(R.id.multiStateView)
    MultiStateView mMultiStateView;
    @BindView(R.id.fabButton)
    ImageButton mFabButton;


    /**
     * Holds the rows under the banner header; showBlogs only appends to it and clearBlogs empties
     * it.
     */
    private QuickAdapter<Blog> mAdapter;
    private BGABanner mBanner;
    /**
     * Blogs last given to showSliders, in the same order as the banner images, so banner position
     * i maps to sliders.get(i); null until the first call.
     */
    private List<Blog> sliders;

    /**
     * Dagger assigns this field during the inject call in onCreate, so it stays package-visible
     * for the member injector.
     */
    @Inject
    BlogListRepository blogListRepository;
    private HomeBlogListPresenter mBlogListPresenter;

    public static HomeBlogListFragment newInstance() {
        HomeBlogListFragment fragment = new HomeBlogListFragment();
        return fragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection has to come first, because the presenter on the next line is built from
        // blogListRepository, which is null until then.
        JcodeApplication.getInstance().getNetComponent().inject(this);
        mBlogListPresenter = new HomeBlogListPresenter(blogListRepository);
        // This fragment stays bound as the presenter's view from here until unbind in onDetach.
        mBlogListPresenter.bind(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_blog_list, container, false);
        ButterKnife.bind(this, view);
        // The header is inflated with a null parent, so its XML layout params are dropped;
        // explicit params are set on it below before it is added to the list.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.header_bloglist, null,false);
        mBanner = (BGABanner) header.findViewById(R.id.banner);
        mBanner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {

                // Each banner model is a slider's thumbnail URL; Glide center-crops it into the
                // page and skips the fade-in.
                Glide.with(HomeBlogListFragment.this.getActivity()).load(model).centerCrop().dontAnimate().into(itemView);
            }
        });
        mBanner.setDelegate(new BGABanner.Delegate<ImageView, String>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {
                // A click before showSliders has run finds sliders null and does nothing;
                // otherwise the position indexes the same list the images were built from.
                if (sliders !=null){
                    Blog blog = sliders.get(position);

                    if (blog !=null) {
                        Intent intent = new Intent(HomeBlogListFragment.this.getActivity(), BlogActivity.class);
                        intent.putExtra("id",blog.getId());
                        intent.putExtra("title",blog.getTitle());
                        HomeBlogListFragment.this.getActivity().startActivity(intent);
                    }
                }

            }
        });
        // The header spans the full width with a fixed height of 150 dp, converted to pixels by
        // Utils.convertDpToPixel.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) Utils.convertDpToPixel(150, getActivity()));
        header.setLayoutParams(lp);
        mFabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.smoothScrollToPosition(0);
            }
        });
        mRecyclerView.addHeaderView(header );
        mRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // These callbacks only notify the presenter; the XRecyclerView loading states are ended
        // through refreshComplete, loadMoreComplete and dataEndReached.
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

        // Binds one Blog into an item_blog row: the four counts via toString, the date, the author
        // nickname, and the thumbnail and avatar loaded by Glide.
        mAdapter = new QuickAdapter<Blog>(getActivity(), R.layout.item_blog){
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
        mRecyclerView.setAdapter(mAdapter);
        // Data is requested only after the adapter and banner exist, because showBlogs and
        // showSliders write straight into mAdapter and mBanner.
        mBlogListPresenter.onInitialListRequested();
        mBlogListPresenter.onSlidersRequested();

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Blog blog = mAdapter.getItem(position);
                if (blog != null) {
                    Intent intent = new Intent(HomeBlogListFragment.this.getActivity(), BlogActivity.class);
                    intent.putExtra("id",blog.getId());
                    intent.putExtra("title",blog.getTitle());
                    HomeBlogListFragment.this.getActivity().startActivity(intent);
                }
            }
        });

        return view;
    }

    /**
     * Slides the button down by its height plus its bottom margin so it clears the margin too: a
     * 56 px button with a 16 px margin moves 72 px. The cast requires the button's parent to be a
     * FrameLayout.
     */
    private void hideViews() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mFabButton.getLayoutParams();
        int fabBottomMargin = lp.bottomMargin;
        mFabButton.animate().translationY(mFabButton.getHeight() + fabBottomMargin).setInterpolator(new AccelerateInterpolator(2)).start();
    }

    /**
     * Reverses hideViews by easing the translation back to 0, and sets VISIBLE so the button shows
     * even if its visibility was changed.
     */
    private void showViews() {
        mFabButton.setVisibility(View.VISIBLE);
        mFabButton.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
    }

    /**
     * Appends to the rows already shown, so a refresh has to go through clearBlogs first or the
     * old rows stay above the new ones.
     */
    @Override
    public void showBlogs(List<Blog> blogList) {
        for(Blog blog:blogList)
            mAdapter.addItem(blog);
    }

    /**
     * Replaces the banner content and keeps the blogs for click lookup; titles and URLs are built
     * in list order so each page lines up with sliders.
     */
    @Override
    public void showSliders(List<Blog> blogList) {
        sliders = blogList;
        List<String> titles = new ArrayList<String>();
        List<String> images = new ArrayList<String>();
        for(Blog blog:blogList) {
            titles.add(blog.getTitle());
            images.add(blog.getThumbnail());
        }
        mBanner.setData(images,titles);
    }

    @Override
    public void clearBlogs() {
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

    /**
     * showProgress and hideProgress switch MultiStateView between its loading and content layouts;
     * showEmpty picks its empty layout.
     */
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
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    /**
     * Releases the presenter bound in onCreate and stops the banner's auto-play.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mBlogListPresenter.unbind();
        mBanner.stopAutoPlay();
    }
}
