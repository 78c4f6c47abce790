/*
 * Builds the home screen from a toolbar, two buttons that open the search and specials activities,
 * and a ViewPager tied to a TabLayout. Every onCreateView makes a new, empty adapter, so pages
 * must be added again after each view creation. The host must register its listener before the
 * view is built. The callback fires at the end of onCreateView, after the adapter is attached, and
 * from that point addPager can be called.
 */
package com.jcodecraeer.app4android;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jcodecraeer.app4android.adapter.ViewPagerAdapter;
import com.jcodecraeer.app4android.blog.BlogSearchActivity;
import com.jcodecraeer.app4android.blog.SpecialListActivity;

/**
 * Home tab: a toolbar with the search and specials buttons over tabbed pages. The pages are added
 * by the host through addPager once the listener hears that the pager is ready.
 */
public class ViewPagerFragment extends Fragment {

    public interface FragmentCreatListener {
        void onFragmentCreat();
    }

    /**
     * Set through setmFragmentCreatListener. If it is still null when onCreateView runs, no
     * callback is made.
     */
    private FragmentCreatListener mFragmentCreatListener;
    private ViewPagerAdapter mAdapter;

    public ViewPagerFragment() {
        // Required empty public constructor
    }

    public static ViewPagerFragment newInstance() {
        return new ViewPagerFragment();
    }

    public void setmFragmentCreatListener(FragmentCreatListener listener) {
        mFragmentCreatListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_viewpager, container, false);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);

        view.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), BlogSearchActivity.class));
            }
        });
        view.findViewById(R.id.btn_special).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SpecialListActivity.class));
            }
        });

        // The pages are nested fragments, so they go through the child fragment manager.
        mAdapter = new ViewPagerAdapter(getChildFragmentManager());
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        viewPager.setAdapter(mAdapter);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        // Tab labels come from the adapter's getPageTitle, in page order.
        tabLayout.setupWithViewPager(viewPager);

        // Fired last so that pages added inside the callback go to the adapter already attached to
        // the pager and tabs.
        if (mFragmentCreatListener != null) {
            mFragmentCreatListener.onFragmentCreat();
        }
        return view;
    }

    /**
     * 0 until the view, and with it the adapter, exists.
     */
    public int getPagerCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    /**
     * Requires onCreateView to have run; before that mAdapter is null and this throws
     * NullPointerException. Pages are appended, so calling it twice with the same fragment lists
     * it twice.
     */
    public void addPager(Fragment fragment, String title) {
        mAdapter.addFrag(fragment, title);
        // The tab layout follows the adapter's changes.
        mAdapter.notifyDataSetChanged();
    }
}
