/*
 * Hosts three top-level screens under a bottom navigation bar and switches between them by hiding
 * and showing fragments, not by replacing them. Each fragment is created once in onCreate and kept
 * in a SparseArray keyed by its menu item id. currentId records which one is visible, and
 * switchFragment needs it to know what to hide. The activity also fills the home pager with tabs
 * when it reports creation, runs a throttled update check, and handles events from EventBus by
 * recreating itself, optionally after changing night mode.
 */
package com.jcodecraeer.app4android;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatDelegate;
import android.util.SparseArray;
import android.view.MenuItem;

import com.jcodecraeer.app4android.blog.BlogListFragment;
import com.jcodecraeer.app4android.blog.HomeBlogListFragment;
import com.jcodecraeer.app4android.code.CodeListFragment;
import com.jcodecraeer.app4android.my.UserFragment;
import com.jcodecraeer.app4android.utils.Utils;

public class MainActivity extends BaseActivity implements ViewPagerFragment.FragmentCreatListener, EventBus.EventHandler {

    private FragmentManager mFragmentManager;
    /**
     * Maps each navigation menu id (home, code, my) to its fragment; switchFragment looks up by
     * these ids only.
     */
    private SparseArray<Fragment> mFragments;
    private CodeListFragment mCodeListFragment;
    private ViewPagerFragment mViewPagerFragment;
    private UserFragment mUserFragment;


    /**
     * Holds 0 until the first switch, which switchFragment treats as "nothing shown yet".
     */
    private int currentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mFragments = new SparseArray<>();
        mFragmentManager = getSupportFragmentManager();
        mCodeListFragment = CodeListFragment.newInstance();
        mViewPagerFragment = ViewPagerFragment.newInstance();
        // The activity adds the tab pages itself in onFragmentCreat once the pager fragment calls
        // back.
        mViewPagerFragment.setmFragmentCreatListener(this);
        mUserFragment = UserFragment.newInstance();

        mFragments.put(R.id.home, mViewPagerFragment);
        mFragments.put(R.id.code, mCodeListFragment);
        mFragments.put(R.id.my, mUserFragment);

        // Registers handlers with EventBus under keys 0 and 1; the events this activity receives
        // arrive in onHandleEvent.
        EventBus.create().registerEventHandler(0, mUserFragment);

        EventBus.create().registerEventHandler(1, this);


        BottomNavigationView bottomBar = (BottomNavigationView) findViewById(R.id.bottomBar);
        bottomBar.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.home:
                        switchFragment(R.id.home);
                        break;
                    case R.id.code:
                        switchFragment(R.id.code);
                        break;
                    case R.id.my:
                        switchFragment(R.id.my);
                        // Refreshes the user screen's login state on every visit to that tab, not
                        // only the first.
                        mUserFragment.updateLoginInfo();
                        break;
                }
                return true;
            }
        });
        // Goes through the listener above, so the home fragment is added and shown at startup.
        bottomBar.setSelectedItemId(R.id.home);

        checkUpdate();

    }

    public void checkUpdate() {
        long nowtimeMillis = System.currentTimeMillis();
        // Defaults to 0 when nothing is stored, so on first launch the difference is the whole
        // epoch time and the check always runs.
        long lasttimeMillis = JcodeApplication.get("checkdate", 0l);
        // The stored value and the difference are in milliseconds; ten days are 10 * 24 * 60 * 60 * 1000.
        if (nowtimeMillis - lasttimeMillis > 10 * 24 * 60 * 60 * 1000l) {
            Utils.check("http://www.updates.example/update.php", MainActivity.this, false, true, false, false, false, 998);
            // Records the time of this check, so the next one waits another ten days.
            JcodeApplication.set("checkdate", System.currentTimeMillis());
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // State is deliberately not saved
    }

    @Override
    public void onFragmentCreat() {
        // Guards against adding the tabs twice when the pager fragment's view is created again.
        if (mViewPagerFragment.getPagerCount() == 0) {

            mViewPagerFragment.addPager(HomeBlogListFragment.newInstance(), "全部");
            mViewPagerFragment.addPager(BlogListFragment.newInstancewithTid(16), "Android");
            mViewPagerFragment.addPager(BlogListFragment.newInstancewithTid(5), "前端");
            mViewPagerFragment.addPager(BlogListFragment.newInstancewithTid(12), "程序猿");
            mViewPagerFragment.addPager(BlogListFragment.newInstancewithTid(4), "资讯");
        }
    }

    private void switchFragment(int id) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // For an already added fragment the current one is hidden and the target shown; if both
        // are the same id, the fragment is hidden and shown again in one transaction.
        if (mFragments.get(id).isAdded()) {
            transaction.hide(mFragments.get(currentId));
            transaction.show(mFragments.get(id));
        } else {
            // On the first switch nothing is shown yet, and currentId 0 has no fragment to hide.
            if (currentId != 0) {
                transaction.hide(mFragments.get(currentId));
            }
            transaction.add(R.id.fragment_container, mFragments.get(id));
            transaction.show(mFragments.get(id));

        }
        // Committing this way avoids the exception a plain commit throws once state has been
        // saved.
        transaction.commitAllowingStateLoss();
        currentId = id;
    }

    @Override
    public void onHandleEvent(int eventType, Object eventMessage) {
        // Type 5 just rebuilds the activity; type 6 expects a Boolean message, sets the app-wide
        // night mode from it, then rebuilds so the new theme applies.
        if (eventType == 5) {
            recreate();
        } else if(eventType == 6){
            boolean night = (boolean)eventMessage;
            if(night){
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            }else{
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }
            recreate();
        }
    }
}
