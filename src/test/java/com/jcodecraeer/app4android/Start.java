/*
 * Launches the main screen and prints what it shows: the bottom bar items, the home tabs and the
 * article titles of the first list. The single test waits until the list has bound at least one
 * title, then writes a plain text report to standard out. That wait is its only check.
 */
package com.jcodecraeer.app4android;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: `mvn -B test -Dtest=Start`. Robolectric creates MainActivity from the manifest with
 * the site stand-in serving, and this prints what the first screen shows.
 */
public class Start extends AppTestBase {

    @Test
    public void start() {
        final MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        final View list = main.findViewById(R.id.recyclerview);
        final List<String> titles = new ArrayList<>();
        // The condition clears titles on each attempt, so a retry does not keep duplicates from an
        // earlier, partly bound pass.
        await(() -> {
            titles.clear();
            for (View v : new View[]{list}) collectTitles(v, titles);
            return !titles.isEmpty();
        });
        BottomNavigationView bar = (BottomNavigationView) main.findViewById(R.id.bottomBar);
        StringBuilder out = new StringBuilder("\n== MainActivity ==\nbottom bar:");
        for (int i = 0; i < bar.getMenu().size(); i++) {
            out.append(" [").append(bar.getMenu().getItem(i).getTitle()).append(']');
        }
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        out.append("\ntabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            out.append(" [").append(tabs.getTabAt(i).getText()).append(']');
        }
        out.append("\nhome list:");
        for (String t : titles) out.append("\n  ").append(t);
        System.out.println(out);
    }

    /**
     * Walks the view tree depth first and adds the text of every title view in layout order. Only
     * bound rows exist as views, so this lists what the list has laid out.
     */
    private static void collectTitles(View v, List<String> titles) {
        if (v.getId() == R.id.item_blog_title) titles.add(((TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collectTitles(g.getChildAt(i), titles);
        }
    }
}
