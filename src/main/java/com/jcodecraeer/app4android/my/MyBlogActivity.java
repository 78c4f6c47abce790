/*
 * Hosts the user's own blog list. It sets up the toolbar with an up button and, on a first launch,
 * places a new MyBlogFragment in the fragment container.
 */
package com.jcodecraeer.app4android.my;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.jcodecraeer.app4android.BaseActivity;
import com.jcodecraeer.app4android.R;

public class MyBlogActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_blog);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar here only because setSupportActionBar installed
        // it on the line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("我的文章");

        // A re-created screen keeps the fragment it restored.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, MyBlogFragment.newInstance());
            transaction.commit();
        }

        setUpViews();
    }

    public void setUpViews() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow behaves like the back key; any other item goes to the base class.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
