/*
 * Shows one blog post, identified by the integer "id" intent extra, and routes all loading and
 * actions through a BlogPresenter, which calls back into the BlogContract.BlogView methods here.
 * onCreate binds the views and sets up the scroll-hiding bars and the WebView client. It then asks
 * the presenter for the post, the users who stowed it, the related posts and the current stow
 * state. Most click actions wait until showBlog has stored mBlog, since they need the author's id
 * or the post's fields. Counter TextViews use empty text for zero, and the stow and unstow
 * callbacks adjust the shown count locally rather than reloading it.
 */
package com.jcodecraeer.app4android.blog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.jcodecraeer.app4android.BaseActivity;
import com.jcodecraeer.app4android.CommentListActivity;
import com.jcodecraeer.app4android.R;
import com.jcodecraeer.app4android.login.LoginActivity;
import com.jcodecraeer.app4android.user.StowUserListActivity;
import com.jcodecraeer.app4android.user.UserProfileActivity;
import com.jcodecraeer.app4android.utils.UIHelper;
import com.jcodecraeer.app4android.utils.URLUtils;
import com.jcodecraeer.app4android.widget.FlowLayout;
import com.jcodecraeer.app4android.widget.HidingScrollListener;
import com.jcodecraeer.app4android.widget.JWebView;
import com.jcodecraeer.core.data.db.AppDatabase;
import com.jcodecraeer.core.data.model.Blog;
import com.jcodecraeer.core.data.model.User;
import com.jcodecraeer.core.data.network.JcodecraeerApiFactory;
import com.jcodecraeer.core.data.repository.BlogRepository;
import com.jcodecraeer.core.ui.blog.BlogContract;
import com.jcodecraeer.core.ui.blog.BlogPresenter;
import com.kennyc.view.MultiStateView;

import de.hdodenhof.circleimageview.CircleImageView;

import es.dmoral.toasty.Toasty;

import java.net.URL;
import java.util.List;

public class BlogActivity extends BaseActivity implements BlogContract.BlogView {

    /**
     * Post id from the launching intent; it defaults to 0 when the extra is absent and is reused
     * for every presenter request and child screen.
     */
    private int id;

    @BindView(R.id.scrollview)
    NestedScrollView mNestedScrollView;
    @BindView(R.id.webview)
    JWebView mWebView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.footer)
    View mFooterbar;
    @BindView(R.id.flexbox_layout_stow)
    FlowLayout mFlexboxLayoutStow;
    @BindView(R.id.layout_stow_container)
    LinearLayout mLayoutStowContainer;
    @BindView(R.id.flexbox_layout_related)
    LinearLayout mLinearLayoutRelated;                 //相关博文
    @BindView(R.id.text_comment)
    TextView textComment;                  //评论数
    @BindView(R.id.text_stow)
    TextView textStow;                     //收藏数
    @BindView(R.id.img_stow)
    ImageView imgStow;
    @BindView(R.id.text_upvote)
    TextView textUpvote;                   //点赞数
    @BindView(R.id.blog_share)
    ImageView mShareButton;
    @BindView(R.id.title_on_toolbar)
    TextView mTitleOnToolbar;
    @BindView(R.id.avatar_on_toolbar)
    CircleImageView mAvatarOnToolbar;
    @BindView(R.id.follow_on_toolbar)
    Button mFollowBtnOnToolbar;

    @BindView(R.id.multiStateView)
    MultiStateView mMultiStateView;



    /**
     * Set only by showBlog and null until the post loads, so the click handlers check it before
     * reading the author or post fields.
     */
    private Blog mBlog;
    private BlogPresenter blogPresenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_blog);
        // Must run before setUpViews, which reads the bound scroll view and WebView fields.
        ButterKnife.bind(this);


         id  = getIntent().getIntExtra("id",0);
        setUpViews();

        BlogRepository blogRepository = new BlogRepository(this,JcodecraeerApiFactory.makeJcodecraeerApi(this),
                AppDatabase.getAppDatabase(this));
        blogPresenter = new BlogPresenter(JcodecraeerApiFactory.makeJcodecraeerApi(this), blogRepository);
        // The presenter is bound before any request so that callbacks such as showBlog have a view
        // to reach.
        blogPresenter.bind(this);
        // Four loads for the same id: post content, stow users, related posts, and the stow state
        // that picks the heart icon.
        blogPresenter.onBlogInfoRequested(id);
        blogPresenter.onActionStowUserRequested(id);
        blogPresenter.onActionRelatedRequested(id);
        blogPresenter.onIsStowRequested(id);
    }

    private void setUpViews() {
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        // Shows the up arrow; its click arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Clears the default title; the author nickname in mTitleOnToolbar is shown instead.
        setTitle("");




        // HidingScrollListener decides when scrolling counts as hide or show; here those events
        // only slide the toolbar and footer.
        mNestedScrollView.setOnScrollChangeListener(new HidingScrollListener(this){
            @Override
            public void onHide(){
                hideViews();

            }

            @Override
            public void onShow(){
                showViews();

            }
        });

        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                URLUtils.parseUrl(BlogActivity.this,url);
                return true;
            }





            @Override
            public void onPageFinished(WebView view, String url) {
                // When the page finishes, network images are unblocked and automatic image loading
                // is switched on.
                mWebView.getSettings().setBlockNetworkImage(false);
                if (!mWebView.getSettings().getLoadsImagesAutomatically()) {
                    mWebView.getSettings().setLoadsImagesAutomatically(true);
                }
            }
        });

    }

    /**
     * Single handler for all listed clicks. The stow-user list opens even before the post loads,
     * while every other case does nothing until mBlog is set.
     */
    @OnClick({R.id.layout_stow_container,R.id.blog_btn_comment,R.id.blog_btn_stow,R.id.blog_btn_upvote,R.id.blog_share,R.id.avatar_on_toolbar ,R.id.title_on_toolbar, R.id.follow_on_toolbar})
    public void buttonClicks(View v){

        switch (v.getId()){
            case R.id.layout_stow_container:
               Intent intent1 = new Intent(this, StowUserListActivity.class);
               intent1.putExtra("id",id);
               startActivity(intent1);
                break;
            case R.id.blog_btn_comment:
                if (mBlog != null){
                    Intent intent = new Intent(this , CommentListActivity.class);
                    intent.putExtra("id",id);
                    // Passes both the post id and its author's id to the comment list.
                    intent.putExtra("authorid",mBlog.getUser().getId());
                    startActivity(intent);
                }
               break;
            case R.id.blog_btn_stow:
                if (mBlog != null){
                    // The outcome returns through onStowSuccess, onUnStowSuccess or onStowFailed.
                    blogPresenter.onActionStowRequested(id);
                }
                break;
            case R.id.blog_btn_upvote:
                if (mBlog != null){
                    // Sends the author id along with the post id; the outcome returns through
                    // onUpVoteSuccess or onUpVoteFailed.
                    blogPresenter.onActionUpVoteRequested(id,mBlog.getUser().getId());
                }
                break;
            case R.id.blog_share:
                if (mBlog != null){
                    shareContent();
                }
                break;
            case R.id.avatar_on_toolbar:
            case R.id.title_on_toolbar:
                if (mBlog != null){
                    Intent intent = new Intent(this , UserProfileActivity.class);
                    intent.putExtra("id",mBlog.getUser().getId());
                    startActivity(intent);
                }
                break;
            case R.id.follow_on_toolbar:
                if (mBlog != null){
                    blogPresenter.onFollowRequest(mBlog.getUser().getId());
                }
                break;
        }


    }


    private void shareContent() {
        Intent share = new Intent(Intent.ACTION_SEND);
        String title = mBlog.getTitle();
        String urlStr = mBlog.getUrl();
        String urlStrPic = mBlog.getThumbnail();
        Uri uriPic = null;
        try {
            // Rebuilds the thumbnail as an Android Uri from protocol, authority and path only, so
            // any query or fragment is dropped; a URL that fails to parse is caught, logged, and
            // leaves uriPic null.
            URL url = new URL(urlStrPic);
            Uri.Builder builder = new Uri.Builder().scheme(url.getProtocol()).authority(url.getAuthority()).encodedPath(url.getPath());
            uriPic = builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (uriPic != null) {
            share.putExtra(Intent.EXTRA_STREAM, uriPic);
            share.setType("image/*");//此处可发送多种文件
            share.putExtra("sms_body", mBlog.getDescription());
        } else {
            share.setType("text/plain");
        }

        // Example: title T and url U give "T ：U - " followed by the fixed sign-off text.
        String extraText = title + " ："
                + urlStr + " - 分享自泡网Android客户端";
        share.putExtra(Intent.EXTRA_TEXT, extraText);
        if (title != null) {
            share.putExtra(Intent.EXTRA_SUBJECT, title);// 主题
            startActivity(Intent.createChooser(share, "分享一下"));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }


    private void hideViews() {
        // Slides the toolbar up and the footer down by their own heights, taking both off their
        // screen edges; showViews returns both to translation 0.
        mToolbar.animate().translationY(-mToolbar.getHeight()).setInterpolator(new AccelerateInterpolator(2));
        mFooterbar.animate().translationY(mFooterbar.getHeight()).setInterpolator(new AccelerateInterpolator(2));
    }

    private void showViews() {
        mToolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
        mFooterbar.animate().translationY(0).setInterpolator(new AccelerateInterpolator(2));
    }

    @Override
    protected void onDestroy() {
       // The WebView is torn down and nulled before the presenter is unbound; a teardown exception
       // is only logged, so unbind and super.onDestroy still run.
       try{
           if (mWebView != null){
               mWebView.removeAllViews();
               mWebView.destroy();
               mWebView = null;
           }
       }catch (Exception e){
           e.printStackTrace();
       }
        blogPresenter.unbind();
        super.onDestroy();

    }

    @Override
    public void showBlog(Blog blog) {
        // Stores the post for the click handlers, then fills in the content and counters; a count
        // of 0 leaves its TextView untouched, which the stow callbacks read as zero.
        mBlog = blog;
        mWebView.loadDataAsync(mBlog.getContent());
        if (mBlog.getComments() != 0)
            textComment.setText(mBlog.getComments().toString());
        if (mBlog.getStow() != 0)
            textStow.setText(mBlog.getStow().toString());
        if (mBlog.getUpvote() != 0)
            textUpvote.setText(mBlog.getUpvote().toString());
        // The toolbar shows the author's nickname and avatar, not the post title.
        mTitleOnToolbar.setText(mBlog.getUser().getNickname());
        Glide.with(this).load(mBlog.getUser().getFace()).into(mAvatarOnToolbar);

    }

    @Override
    public void showIsStow(boolean is) {
        if (is)
            imgStow.setImageResource(R.drawable.ic_action_like_solid);
        else
            imgStow.setImageResource(R.drawable.ic_heart_hollow);
    }


    @Override
    public void showStowUsers(List<User> userList) {
        // An empty list hides the whole stow section; otherwise each user's face URL is added to
        // the flow layout in list order.
        if (userList.size() == 0){
            mLayoutStowContainer.setVisibility(View.GONE);
        }else {
                for (User user : userList) {
                    mFlexboxLayoutStow.setOneUrls(user.getFace());
                }
            }



    }

    @Override
    public void showRelatedBlogs(List<Blog> bloglist) {
        // Adds a heading, then one clickable row per related post; an empty list adds nothing at
        // all.
        if (bloglist.size() != 0){
            TextView blogtitle = UIHelper.creatTextViewTitle(this,"相关文章");
            mLinearLayoutRelated.addView(blogtitle);
            for (Blog blog : bloglist){
                LinearLayout blogitem = UIHelper.creatTextViewItem(this,blog.getTitle());
                // The tag carries the post id so one listener shape can open another BlogActivity
                // for whichever row was tapped.
                blogitem.setTag(blog.getId());
                blogitem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BlogActivity.this,BlogActivity.class);
                        // The cast relies on the tag being the id set on this row above.
                        intent.putExtra("id",(int)v.getTag());
                        startActivity(intent);
                    }
                });
                mLinearLayoutRelated.addView(blogitem);
            }
        }
    }

    @Override
    public void onRedirectToLogin() {
        // Opens the login screen on top of this one; this activity stays in the back stack.
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    @Override
    public void onFollowSucess() {
        Toasty.success(this, "成功添加关注", Toast.LENGTH_SHORT, true).show();
    }


    @Override
    public void onUpVoteSuccess(Integer upVoteCount) {
        // The presenter supplies the new total, which replaces the shown count directly.
        textUpvote.setText(String.valueOf(upVoteCount));
    }

    @Override
    public void onUpVoteFailed(String msg) {
        Toast.makeText(this,msg,Toast.LENGTH_LONG).show();
    }

    @Override
    public void onStowSuccess(String msg) {
        // A blank TextView means 0, so counting starts from 0 instead of parsing. Example: display
        // "5", success shows "6".
        int stowCount = 0;
        if (textStow.getText().length() != 0)
            stowCount = Integer.parseInt(textStow.getText().toString());
        textStow.setText(String.valueOf(++stowCount));
        Toasty.success(this, msg, Toast.LENGTH_SHORT, true).show();
    }

    @Override
    public void onUnStowSuccess(String msg) {
        Toasty.success(this, msg, Toast.LENGTH_SHORT, true).show();
        // Decrements the shown count and blanks it when it would reach 0, matching the
        // empty-means-zero display; example: "1" becomes empty, "4" becomes "3".
        int stowCount = Integer.parseInt(textStow.getText().toString());

        if ((stowCount-1) == 0){
            textStow.setText("");
        }else {
            textStow.setText(String.valueOf(--stowCount));
        }
    }


    @Override
    public void onStowFailed(String msg) {
      Toasty.error(this, msg, Toast.LENGTH_SHORT, true).show();
    }


    @Override
    public void showProgress() {
        // The MultiStateView switches to its loading state; hideProgress returns it to the content
        // state.
        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
    }

    @Override
    public void hideProgress() {
        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
    }

    @Override
    public void showError(String errorMessage) {
        Toasty.error(this, errorMessage, Toast.LENGTH_SHORT, true).show();
    }

    /**
     * Leaves the view state unchanged when the presenter reports no data.
     */
    @Override
    public void showEmpty() {

    }
}
