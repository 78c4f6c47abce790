/*
 * Shows one code entry's details. It reads the entry's id and title from the launching intent and
 * asks a CodePresenter for the entry and for its stowed state. Results arrive through the CodeView
 * callbacks, which fill the header views, set the heart icon on the stow action and add three tabs
 * to the pager. Toolbar actions send stowing to the presenter. Sharing and opening the entry's URL
 * use the loaded Code, so those two actions work only after showCode has run.
 */
package com.jcodecraeer.app4android.code;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jcodecraeer.app4android.BaseActivity;
import com.jcodecraeer.app4android.CommentListFragment;
import com.jcodecraeer.app4android.R;
import com.jcodecraeer.app4android.WebViewFragment;
import com.jcodecraeer.app4android.adapter.ViewPagerAdapter;
import com.jcodecraeer.app4android.login.LoginActivity;
import com.jcodecraeer.app4android.utils.Utils;
import com.jcodecraeer.core.data.model.Code;
import com.jcodecraeer.core.data.network.JcodecraeerApiFactory;
import com.jcodecraeer.core.ui.code.CodeContract;
import com.jcodecraeer.core.ui.code.CodePresenter;
import com.kennyc.view.MultiStateView;

public class CodeActivity extends BaseActivity implements CodeContract.CodeView {
    @BindView(R.id.multiStateView)
    MultiStateView mMultiStateView;
    @BindView(R.id.code_title)
    TextView mCodeTitle;
    @BindView(R.id.code_size)
    TextView mCodeSize;
    @BindView(R.id.code_cate)
    TextView mCodeCate;
    @BindView(R.id.code_stow)
    TextView mCodeStow;
    @BindView(R.id.code_click)
    TextView mCodeClick;
    @BindView(R.id.code_descripe)
    TextView mCodeDescripe;
    @BindView(R.id.code_preview)
    ImageView mCodePreview;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    /**
     * Null until showCode runs; the share and open actions check it to choose between acting and
     * showing the loading toast.
     */
    private Code mCode;
    private ViewPagerAdapter mViewPagerAdapter;

    private CodePresenter codePresenter;


    /**
     * Assigned in onCreateOptionsMenu, and showIsStow writes its icon, so it must be set before a
     * stowed-state result is shown.
     */
    private MenuItem stowMenuItem;
    /**
     * Entry id from the intent extra, 0 when the extra is absent; it is used for the info,
     * stowed-state and stow requests.
     */
    private int id;
    private String title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_detail);
        // Binding runs after setContentView so the annotated fields can be found in the inflated
        // layout; setUpViews and every callback rely on them.
        ButterKnife.bind(this);

        id = getIntent().getIntExtra("id", 0);
        title = getIntent().getStringExtra("title");

        setUpViews();

        codePresenter = new CodePresenter(JcodecraeerApiFactory.makeJcodecraeerApi(this));
        codePresenter.bind(this);

        // Requested after setUpViews so the pager adapter exists when showCode adds tabs to it.
        codePresenter.onCodeInfoRequested(id);

    }


    private void setUpViews() {
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(title);
        mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mViewPagerAdapter);
        // A limit of 3 keeps all three tabs alive once created, so switching tabs doesn't rebuild
        // the web view or the lists.
        mViewPager.setOffscreenPageLimit(3);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_code_detail, menu);
        stowMenuItem = menu.findItem(R.id.action_stow);

        // Requested only after stowMenuItem is assigned, because the stowed-state answer goes to
        // showIsStow, which sets that item's icon.
        codePresenter.onIsStowRequested(id);
        return true;
    }

    @Override
    public void showCode(Code code) {
        mCode = code;
        mCodeTitle.setText(code.getTitle());
        mCodeDescripe.setText(code.getDescribe());
        // Stow and click counts are objects turned into text with toString, while size is passed
        // as is.
        mCodeStow.setText(code.getStow().toString());
        mCodeClick.setText(code.getClick().toString());
        mCodeSize.setText(code.getSize());
        mCodeCate.setText(code.getCodecategory().getCatename());
        Glide.with(this)
                .load(code.getThumbnail())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(mCodePreview);

        // Tabs are appended in this order: the readme in a web view, the comments for the entry's
        // id, then related code for the same id; notifyDataSetChanged makes the pager and its
        // linked tab strip show them.
        mViewPagerAdapter.addFrag(WebViewFragment.newInstance(code.getReadme()), "详情");
        mViewPagerAdapter.addFrag(CommentListFragment.newInstance(code.getId()), "评论");
        mViewPagerAdapter.addFrag(CodeListSimpleFragment.newInstance(code.getId()), "相关");
        mViewPagerAdapter.notifyDataSetChanged();
    }


    @Override
    public void onRedirectToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    @Override
    public void showIsStow(boolean is) {
        // Solid heart when the entry is stowed, outline heart otherwise.
        if (is) {
            stowMenuItem.setIcon(R.drawable.ic_heart_action_solid);
        } else {
            stowMenuItem.setIcon(R.drawable.ic_heart_action);
        }
    }

    @Override
    public void onStowFailed(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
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

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_stow:
                // The stow toggle goes to the presenter by id; its outcomes are handled by
                // showIsStow, onStowFailed and onRedirectToLogin.
                codePresenter.onActionStowRequested(id);
                break;
            case R.id.action_share:
                // Shares the title and description joined by a dash, plus the entry URL.
                if (mCode != null)
                    Utils.shareText(this, mCode.getTitle() + "－" + mCode.getDescribe(), mCode.getUrl());
                else
                    Toast.makeText(this, getResources().getString(R.string.code_info_isloading), Toast.LENGTH_SHORT).show();
                break;
            case R.id.action_togithub:
                if (mCode != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mCode.getUrl()));
                    startActivity(intent);
                } else
                    Toast.makeText(this, getResources().getString(R.string.code_info_isloading), Toast.LENGTH_SHORT).show();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The presenter is unbound before the activity is torn down, pairing the bind call in
        // onCreate.
        codePresenter.unbind();
        super.onDestroy();
    }
}
