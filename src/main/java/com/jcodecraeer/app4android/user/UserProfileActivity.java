/*
 * Builds a profile screen for the user id passed in the "id" intent extra and asks
 * UserProfilePresenter to fetch that profile. The presenter answers through the UserProfileView
 * callbacks: showProfile fills the header, and showError and onFollowSucess show toasts. mUser
 * stays null until showProfile runs. Until then, the follow and follower clicks, the send-message
 * and follow menu items, and the collapsed toolbar title all do nothing. Two app-bar listeners run
 * on every scroll. One swaps the toolbar title by collapse state, and the other fades the header
 * as the bar collapses.
 */
package com.jcodecraeer.app4android.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.jcodecraeer.app4android.BaseActivity;
import com.jcodecraeer.app4android.FeedListFragment;
import com.jcodecraeer.app4android.R;
import com.jcodecraeer.app4android.adapter.ViewPagerAdapter;
import com.jcodecraeer.app4android.blog.BlogListFragment;
import com.jcodecraeer.app4android.my.MyPmConversationActivity;
import com.jcodecraeer.app4android.widget.AppBarStateChangeListener;
import com.jcodecraeer.core.data.model.User;
import com.jcodecraeer.core.data.network.JcodecraeerApiFactory;
import com.jcodecraeer.core.ui.user.UserProfileContract;
import com.jcodecraeer.core.ui.user.UserProfilePresenter;

import de.hdodenhof.circleimageview.CircleImageView;

import es.dmoral.toasty.Toasty;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Shows a user's profile header over a collapsing app bar, with three tabs built from the same
 * user id.
 */
public class UserProfileActivity extends BaseActivity implements UserProfileContract.UserProfileView {

    //头像展开时的大小dp
    private static final float EXPAND_AVATAR_SIZE_DP = 80f;
    //头像折叠时的大小dp
    private static final float COLLAPSED_AVATAR_SIZE_DP = 32f;

    /**
     * Created in onCreate and unbound in onDestroy, so it is only used between those two calls.
     */
    private UserProfilePresenter mUserProfilePresenter;

    /**
     * Null until the first showProfile call; every user action below checks it before use.
     */
    private User mUser;
    /**
     * Read from the intent before setUpViews, because setupViewPager passes it to all three tab
     * fragments; it is 0 when the extra is missing.
     */
    private int id;

    //用户名文字大小
    private float mTitleTextSize;

    @BindView(R.id.user_profile_sign)
    TextView sign;
    @BindView(R.id.user_profile_name)
    TextView mNameTextView;
    @BindView(R.id.user_profile_lastlogin)
    TextView mLastLoginTextView;
    @BindView(R.id.user_profile_guanzhu_num)
    TextView guanZhuTextView;
    @BindView(R.id.user_profile_followers_num)
    TextView followersTextView;
    @BindView(R.id.toobar_title_tv)
    TextView mToolbarTitleTextView;
    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.header_av_bg)
    ImageView mHeaderBlurBg;
    @BindView(R.id.app_bar)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout mCollapsingToolbarLayout;
    @BindView(R.id.user_profile_avatar)
    CircleImageView mAvatarImageView;
    @BindView(R.id.user_profile_header)
    View mUserProfileHeader;

    private int[] mAvatarPoint = new int[2];
    private int[] mSpacePoint = new int[2];
    private int[] mToolbarTextPoint = new int[2];
    private int[] mTitleTextViewPoint = new int[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        ButterKnife.bind(this);

        // Binding comes right after construction and before onProfileRequest, so the presenter
        // already holds this view when the request starts.
        mUserProfilePresenter = new UserProfilePresenter(JcodecraeerApiFactory.makeJcodecraeerApi(this));
        mUserProfilePresenter.bind(this);

        id = getIntent().getIntExtra("id",0);

        // Must run after ButterKnife.bind, since it reads and configures the bound views.
        setUpViews();

        mUserProfilePresenter.onProfileRequest(id);
    }

    private void setUpViews(){
        // From API 21, clearing the translucent flag and drawing a transparent status bar lets the
        // blurred header show under the status bar.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams. FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        mTitleTextSize = mNameTextView.getTextSize();

        //toobar
        setSupportActionBar(mToolBar);
        //toolbar  setting
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Empty title so only the collapsing layout and the custom title view show a name.
        mToolBar.setTitle("");

        //AppBar 状态监听
        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, int verticalOffset) {
                // The name appears only when fully collapsed; expanded and any other state both
                // clear it and hide the title view.
                if (state == State.EXPANDED) {
                    //展开状态
                    mCollapsingToolbarLayout.setTitle("");
                    mToolbarTitleTextView.setVisibility(View.GONE);
                } else if (state == State.COLLAPSED) {
                    //折叠状态
                    if (mUser!=null) {
                        mCollapsingToolbarLayout.setTitle(mUser.getNickname());
                        mToolbarTitleTextView.setVisibility(View.VISIBLE);
                    }
                } else {
                    mCollapsingToolbarLayout.setTitle("");
                    mToolbarTitleTextView.setVisibility(View.GONE);
                }
            }
        });

        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // Offset runs from 0 (expanded) to minus the scroll range (collapsed). For a range
                // of 300 and an offset of -150, alpha is (300-150)/300 = 0.5, so the header fades
                // out linearly.
                float Alpha = (float)(appBarLayout.getTotalScrollRange() - Math.abs(i)) / (float)appBarLayout.getTotalScrollRange();
                mUserProfileHeader.setAlpha(Alpha);
            }
        });

        //view pager
        setupViewPager();
    }

    /**
     * Both ids are wired to this method in UserProfileActivity_ViewBinding.
     */
    @OnClick({R.id.user_profile_guanzhu, R.id.user_profile_followers})
    public void buttonClicks(View view) {
        // 资料尚未加载时忽略点击
        if (mUser == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.user_profile_guanzhu:{
                Intent intent = new Intent(this, UserFollowListActivity.class);
                // Passes the loaded user's id from mUser, not the intent id.
                intent.putExtra("uid",mUser.getId());
                startActivity(intent);
            }
                break;
            case R.id.user_profile_followers:{
                Intent intent = new Intent(this, UserFollowerListActivity.class);
                intent.putExtra("uid",mUser.getId());
                startActivity(intent);
            }
                break;
        }
    }

    /**
     * All pages are added before setAdapter(), because the adapter reports its size from the list
     * at that point.
     */
    private void setupViewPager() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The second BlogListFragment call, with the two extra true flags, backs the "收藏" tab.
        adapter.addFrag(BlogListFragment.newInstance(id), "文章");
        adapter.addFrag(BlogListFragment.newInstance(id,true,true), "收藏");
        adapter.addFrag(FeedListFragment.newInstance(id), "动态");
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Tab titles come from the adapter's page titles, one tab per added fragment.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_user_profile,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:{
                onBackPressed();
            }
            break;
            case R.id.action_send_message:{
                if (mUser!=null) {
                    Intent intent = new Intent(this, MyPmConversationActivity.class);
                    intent.putExtra("uid",mUser.getId());
                    intent.putExtra("uname",mUser.getNickname());
                    startActivity(intent);
                }
            }
            break;
            case R.id.action_follow:{
                if (mUser!=null){
                    // The result comes back through onFollowSucess or showError.
                    mUserProfilePresenter.onFollowRequest(mUser.getId());
                }
            }
            break;
        }
        // Every branch falls through to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showProfile(User user) {
        // Storing the user first enables clicks, menu actions and the collapsed title.
        mUser = user;
        mNameTextView.setText(mUser.getNickname());
        sign.setText(mUser.getQianming());
        Glide.with(this).load(mUser.getFace()).into(mAvatarImageView);
        // The same avatar URL is loaded a second time with a blur of radius 5 to fill the header
        // background.
        Glide.with(this).load(mUser.getFace()).bitmapTransform(new BlurTransformation(this, 5)).into(mHeaderBlurBg);
        guanZhuTextView.setText(mUser.getGuanzhu().toString());
        followersTextView.setText(mUser.getFans().toString());
        mLastLoginTextView.setText(mUser.getLogindate());

        // Keeps the hidden toolbar title ready, so the collapse listener only has to show it.
        mToolbarTitleTextView.setText(mUser.getNickname());
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showError(String errorMessage) {
        // Shows the presenter's message as a short error toast with an icon.
        Toasty.error(this,errorMessage,Toast.LENGTH_SHORT,true).show();
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void onFollowSucess() {
        Toasty.success(this,"成功添加关注", Toast.LENGTH_SHORT, true).show();
    }

    @Override
    protected void onDestroy() {
        // Unbinds the presenter before the activity is torn down.
        mUserProfilePresenter.unbind();
        super.onDestroy();
    }
}
