/*
 * Robolectric tests drive MainActivity and the screens it starts with clicks, synthetic touch
 * events and scrolls, then read back visible rows, dialogs and the Intents the activities recorded
 * as started. Each test starts an activity through the base class and polls with await for the
 * site's asynchronous answers. It then asserts on row text, item counts and the "id" extra of each
 * started Intent. The private helpers at the end find the RecyclerView under a root, count only
 * app items by view type, fake a pull-down gesture and scroll to the footer; they keep no state of
 * their own. The update-check test depends on the stored "checkdate" value, which it sets before
 * each start.
 */
package com.jcodecraeer.app4android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jcodecraeer.app4android.adapter.ViewPagerAdapter;
import com.jcodecraeer.app4android.blog.BlogActivity;
import com.jcodecraeer.app4android.blog.BlogSearchActivity;
import com.jcodecraeer.app4android.blog.SpecialDetailActivity;
import com.jcodecraeer.app4android.blog.SpecialListActivity;
import com.jcodecraeer.app4android.code.CodeActivity;
import com.jcodecraeer.app4android.code.CodeListFragment;
import com.jcodecraeer.app4android.code.CodeSearchActivity;
import com.jcodecraeer.app4android.my.UserFragment;
import com.jcodecraeer.app4android.user.UserProfileActivity;

import cn.bingoogolapple.bgabanner.BGABanner;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of the home and code tabs, through the screens as MainActivity joins them: the start, the
 * update check, the home and category lists, article search, specials, code search. The site's click and hot keyword
 * counts change under other tests, so they are only compared relatively; article and code ids are
 * the seed's (145 is the newest article, 216 the newest code).
 */
public class HomeJobsTest extends AppTestBase {

    @Test
    public void startShowsBottomBarAndArticleTabsAndTheBarSwitchesFragments() {
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        BottomNavigationView bar = (BottomNavigationView) main.findViewById(R.id.bottomBar);
        List<String> items = new ArrayList<>();
        // Titles are collected in menu order, so the list comparison checks their order as well as
        // the words.
        for (int i = 0; i < bar.getMenu().size(); i++) items.add(bar.getMenu().getItem(i).getTitle().toString());
        assertEquals(List.of("首页", "代码", "我的"), items);
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) names.add(tabs.getTabAt(i).getText().toString());
        assertEquals(List.of("全部", "Android", "前端", "程序猿", "资讯"), names);
        // shown() fails when two fragments are visible, so this also proves the other tabs are
        // hidden.
        assertEquals(ViewPagerFragment.class, shown(main).getClass());

        bar.findViewById(R.id.code).performClick();
        idle();
        assertEquals(CodeListFragment.class, shown(main).getClass());
        // Waiting for a laid-out code row proves the tab fetched its list, not only that the
        // fragment was attached.
        await(() -> !rows(shown(main).getView(), R.id.item_code_title).isEmpty());
        bar.findViewById(R.id.my).performClick();
        idle();
        assertEquals(UserFragment.class, shown(main).getClass());
        bar.findViewById(R.id.home).performClick();
        idle();
        assertEquals(ViewPagerFragment.class, shown(main).getClass());
    }

    /** The one top-level fragment shown. */
    private static Fragment shown(MainActivity main) {
        // Every fragment the support manager holds is scanned; a second visible one trips the
        // assertNull, so the fragment returned is the only one shown.
        Fragment only = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                assertNull("two tabs shown", only);
                only = f;
            }
        }
        // Fails when no fragment is visible at all, for example before the first tab is committed.
        assertNotNull(only);
        return only;
    }

    @Test
    public void updateCheckPromptsForVersion2AtMostEveryTenDays() {
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        // The prompt follows an asynchronous fetch, so it is polled for rather than asserted right
        // after start.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertNotNull(findText(prompt.getWindow().getDecorView(), "发现新版本 2.0"));
        // Read as a long with a default of 0; a value within the last 60 000 ms shows the check
        // stored the current time.
        long checked = JcodeApplication.get("checkdate", 0L);
        assertTrue(System.currentTimeMillis() - checked < 60_000);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // getNextStartedActivity pops the Intent the positive button started, so later pops see
        // only newer starts.
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertTrue(download.getDataString().startsWith("http://www.updates.example/"));

        // a start right after, or 9 days later, neither fetches nor prompts; 11 days later does
        startWithoutPrompt(checked);
        // 9 days is 777 600 000 ms back, which is inside the ten-day window, so this start must
        // neither check nor prompt.
        startWithoutPrompt(System.currentTimeMillis() - 9 * 24 * 3600_000L);
        // 11 days is 950 400 000 ms back, past the window, so the next start fetches again and
        // shows a new dialog.
        JcodeApplication.set("checkdate", System.currentTimeMillis() - 11 * 24 * 3600_000L);
        start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        // Only identity is compared: a newer dialog replacing the one clicked above proves a fresh
        // prompt.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != prompt);
    }

    private static void startWithoutPrompt(long checkdate) {
        // Stored before the start so that MainActivity reads this value when it decides whether to
        // check.
        JcodeApplication.set("checkdate", checkdate);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        // An unchanged value shows that no check ran, since a check overwrites it with the current
        // time.
        assertEquals(checkdate, JcodeApplication.get("checkdate", 0L));
        // the update file answers within milliseconds here: a prompt would show by now
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; SystemClock.sleep(20)) idle();
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void homeListShowsBannerAndCachedArticlesRefreshesPagesAndOpensArticles() {
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        View home = pages(main).get(0).getView();
        // Waits for more than one title row before reading the top one.
        await(() -> rows(home, R.id.item_blog_title).size() > 1);
        View top = rows(home, R.id.item_blog_title).get(0);
        assertEquals("ConstraintLayout 使用指南", text(top, R.id.item_blog_title));
        // The count is kept only for a relative comparison, because other tests change the site's
        // clicks.
        int clicks = Integer.parseInt(text(top, R.id.item_blog_click));
        // Ten items make up the first page.
        assertEquals(10, itemCount(home));

        BGABanner banner = (BGABanner) home.findViewById(R.id.banner);
        await(() -> banner.getItemCount() == 4);
        assertNotNull(findText(banner, "ConstraintLayout 使用指南"));
        // clickable() returns the first descendant of the banner's pager that has a click
        // listener, so this clicks the banner page as a finger would.
        assertOpened(BlogActivity.class, 145, open(main, clickable(banner.getViewPager())));
        assertOpened(BlogActivity.class, 145, open(main, top));

        // Room keeps the list: a new start shows it without the click the site counted meanwhile;
        // pulling down fetches it anew
        call(api.count(145));
        MainActivity again = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        View home2 = pages(again).get(0).getView();
        await(() -> rows(home2, R.id.item_blog_title).size() > 1);
        // The same count as before the site's click proves the rows came from the stored list, not
        // from the site.
        assertEquals(clicks, Integer.parseInt(text(rows(home2, R.id.item_blog_title).get(0), R.id.item_blog_click)));
        pull(home2);
        // The refresh header's text shows at once after the gesture, before any answer arrives.
        assertTrue(texts(home2).contains("正在刷新..."));
        await(() -> !texts(home2).contains("正在刷新...") && rows(home2, R.id.item_blog_title).size() > 1);
        // A higher count after the refresh shows the list was fetched again from the site.
        assertTrue(Integer.parseInt(text(rows(home2, R.id.item_blog_title).get(0), R.id.item_blog_click)) > clicks);

        // the end of the list loads the next page; the round button scrolls back to the top
        scrollToEnd(home2);
        // The second page is appended to the first, giving 10 + 10 = 20 items.
        await(() -> itemCount(home2) == 20);
        scrollToEnd(home2);
        // Position 0 is the refresh header, so a first visible position above 1 means the list has
        // left its top.
        assertTrue(firstShown(home2) > 1);
        home2.findViewById(R.id.fabButton).performClick();
        await(() -> {
            // Each poll advances the main looper's clock by 100 ms so the smooth scroll back to
            // the top can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return firstShown(home2) <= 1;
        });
    }

    @Test
    public void categoryTabListsItsArticlesPagesToTheEndRefreshesAndOpensThem() {
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        idle();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        View android = pages(main).get(1).getView();
        await(() -> rows(android, R.id.item_blog_title).size() > 1);
        // channel 16's second article (the whole list's second, 144, is news)
        assertEquals("Handler 与 Looper 消息机制", text(rows(android, R.id.item_blog_title).get(1), R.id.item_blog_title));
        assertEquals(10, itemCount(android));

        scrollToEnd(android);
        // The second page brings only 2 more, 10 + 2 = 12, which ends the list.
        await(() -> itemCount(android) == 12);
        assertEquals("没有更多了", footer(android));
        pull(android);
        // A refresh replaces the two pages with the first page alone, so the count falls back to
        // 10.
        await(() -> itemCount(android) == 10);
        // The newest article, 145, heads this channel as well as the whole list.
        assertOpened(BlogActivity.class, 145, open(main, rows(android, R.id.item_blog_title).get(0)));
    }

    @Test
    public void blogListOpensItemsOfChannelMinus19AsCodes() {
        // user 6 (jack) has written codes only; the 文章 tab of his profile is a BlogListFragment
        UserProfileActivity profile = start(UserProfileActivity.class, new Intent().putExtra("id", 6));
        View list = profile.getSupportFragmentManager().getFragments().get(0).getView();
        await(() -> !rows(list, R.id.item_blog_title).isEmpty());
        // The intent targets CodeActivity with code 216, so the list routes this item to the code
        // screen, not to BlogActivity.
        assertOpened(CodeActivity.class, 216, open(profile, rows(list, R.id.item_blog_title).get(0)));
    }

    @Test
    public void articleSearchKeepsHistoryShowsHotKeywordsAndPagesResults() {
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        BlogSearchActivity search = start(BlogSearchActivity.class, opens(main, R.id.btn_search, BlogSearchActivity.class));
        View suggestions = search.findViewById(R.id.search_suggestion);
        View results = search.findViewById(R.id.multiStateView);
        EditText input = (EditText) search.findViewById(R.id.input);
        await(() -> findText(suggestions, "Kotlin") != null);
        assertTrue(texts(suggestions).containsAll(List.of("Android", "RecyclerView", "Kotlin", "RxJava")));
        assertTrue(history(search).isEmpty());

        // A query of spaces only must not search: suggestions stay visible and the results stay
        // hidden.
        input.setText("   ");
        search.findViewById(R.id.search).performClick();
        idle();
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        assertEquals(View.GONE, results.getVisibility());

        // 13 articles name Android
        input.setText("Android");
        search.findViewById(R.id.search).performClick();
        // The suggestions hide at the click itself, before the results have arrived.
        assertEquals(View.GONE, suggestions.getVisibility());
        await(() -> itemCount(results) == 10);
        assertOpened(BlogActivity.class, 145, open(search, rows(results, R.id.item_blog_title).get(0)));
        scrollToEnd(results);
        // Scrolling to the footer loads the rest: 10 + 3 = 13 articles.
        await(() -> itemCount(results) == 13);
        assertEquals("没有更多了", footer(results));

        search.findViewById(R.id.clear).performClick();
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        // A history entry for the query shows once the search is cleared; it is awaited because it
        // may be written asynchronously.
        await(() -> history(search).equals(List.of("Android")));
        // Clicking a hot keyword fills the input and runs the search.
        findText(suggestions, "Kotlin").performClick();
        idle();
        assertEquals("Kotlin", input.getText().toString());
        await(() -> itemCount(results) == 1);
        assertEquals("Kotlin 成为官方开发语言", text(rows(results, R.id.item_blog_title).get(0), R.id.item_blog_title));
        search.findViewById(R.id.clear).performClick();
        // History is listed newest first.
        await(() -> history(search).equals(List.of("Kotlin", "Android")));

        historyRow(search, "Android").performClick();
        idle();
        assertEquals("Android", input.getText().toString());
        await(() -> itemCount(results) == 10);
        search.findViewById(R.id.clear).performClick();
        // Searching Android again keeps two entries, so a repeated query adds no duplicate.
        await(() -> history(search).size() == 2);
        // The delete button inside a row removes only that entry.
        historyRow(search, "Kotlin").findViewById(R.id.delete).performClick();
        await(() -> history(search).equals(List.of("Android")));
    }

    @Test
    public void specialsListOpensASpecialWhoseArticlesOpen() {
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        SpecialListActivity specials = start(SpecialListActivity.class, opens(main, R.id.btn_special, SpecialListActivity.class));
        View list = specials.findViewById(android.R.id.content);
        await(() -> rows(list, R.id.item_title).size() == 2);
        assertEquals("前端入门专题", text(rows(list, R.id.item_title).get(0), R.id.item_title));

        Intent detail = open(specials, rows(list, R.id.item_title).get(1));
        // The second special in the list carries id 1.
        assertOpened(SpecialDetailActivity.class, 1, detail);
        SpecialDetailActivity special = start(SpecialDetailActivity.class, detail);
        // The detail screen takes its title from the special that was opened.
        assertEquals("Android 架构组件专题", special.getTitle().toString());
        View articles = special.findViewById(android.R.id.content);
        await(() -> itemCount(articles) == 5);
        assertEquals("RecyclerView 的 ItemDecoration 详解", text(rows(articles, R.id.item_blog_title).get(0), R.id.item_blog_title));
        assertOpened(BlogActivity.class, 101, open(special, rows(articles, R.id.item_blog_title).get(0)));
    }

    @Test
    public void codeSearchFromTheCodeTabPagesCodesAndOpensThem() {
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        // The code tab is selected first; opens() then finds action_search in main's view tree.
        main.findViewById(R.id.bottomBar).findViewById(R.id.code).performClick();
        idle();
        CodeSearchActivity search = start(CodeSearchActivity.class, opens(main, R.id.action_search, CodeSearchActivity.class));
        await(() -> findText(search.findViewById(R.id.search_suggestion), "Kotlin") != null);

        // 11 codes are widgets (控件)
        ((EditText) search.findViewById(R.id.input)).setText("控件");
        search.findViewById(R.id.search).performClick();
        View results = search.findViewById(R.id.multiStateView);
        await(() -> itemCount(results) == 10);
        assertEquals("验证码输入框", text(rows(results, R.id.item_code_title).get(0), R.id.item_code_title));
        assertOpened(CodeActivity.class, 216, open(search, rows(results, R.id.item_code_title).get(0)));
        scrollToEnd(results);
        // The second page adds one code: 10 + 1 = 11.
        await(() -> itemCount(results) == 11);
        assertEquals("没有更多了", footer(results));
        search.findViewById(R.id.clear).performClick();
        await(() -> history(search).equals(List.of("控件")));
    }

    // ---- helpers ----

    /** The home tab's pages, in tab order. */
    private static List<Fragment> pages(MainActivity main) {
        // Callers read getView from these fragments, so they rely on getItem returning the
        // instances the pager shows.
        ViewPagerAdapter adapter = (ViewPagerAdapter) ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter();
        List<Fragment> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) out.add(adapter.getItem(i));
        return out;
    }

    /** The laid-out rows (item views holding the id) of a recycler, or of the list under root. */
    private static List<View> rows(View root, int id) {
        // root is used itself when it is a RecyclerView; otherwise its descendant with the id
        // recyclerview is used.
        RecyclerView rv = (RecyclerView) (root instanceof RecyclerView ? root : root.findViewById(R.id.recyclerview));
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Only laid-out children are seen, so rows scrolled off screen are not returned;
            // keeping only children that hold the id skips the header and footer.
            if (rv.getChildAt(i).findViewById(id) != null) out.add(rv.getChildAt(i));
        }
        return out;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The app's items in the list (not the refresh header, header views or footer). */
    private static int itemCount(View root) {
        RecyclerView.Adapter<?> a = ((RecyclerView) root.findViewById(R.id.recyclerview)).getAdapter();
        int n = 0;
        // View types within 1000 of Integer.MIN_VALUE are not counted; a type of Integer.MIN_VALUE
        // + 1 is skipped while a type of 0 counts.
        for (int p = 0; p < a.getItemCount(); p++) if (a.getItemViewType(p) > Integer.MIN_VALUE + 1000) n++;
        return n;
    }

    /** Back at the list's top, a finger pulls it down by 200 px and lets go. */
    private static void pull(View root) {
        RecyclerView rv = (RecyclerView) root.findViewById(R.id.recyclerview);
        // The pull only refreshes from the list's top, and idling lays out the scroll before the
        // first touch.
        rv.scrollToPosition(0);
        idle();
        long t = SystemClock.uptimeMillis();
        float x = rv.getWidth() / 2f;
        // The finger moves from 20 to 220 px, 200 px in all, in steps of 20, 40, 60 and 80.
        float[] ys = {20, 40, 80, 140, 220};
        // All events share downTime t; moves follow at t+20 to t+80 ms.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, ys[i], 0));
        }
        // The finger lifts at the last y at t+120, so the release adds no further movement.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, ys[4], 0));
    }

    /** Scrolls to the list's footer, as a fling to the end would. */
    private static void scrollToEnd(View root) {
        RecyclerView rv = (RecyclerView) root.findViewById(R.id.recyclerview);
        // The last adapter position is the footer; idling lets the layout and the load-more
        // listener run.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        idle();
    }

    /** The load-more footer's words, seen at the end of the list. */
    private static String footer(View root) {
        // Scrolls again because appended rows may have pushed the footer out of view; the last
        // text shown is then the footer's.
        scrollToEnd(root);
        List<String> shown = texts(root);
        return shown.get(shown.size() - 1);
    }

    /** The first position on screen; the empty refresh header (0) never is, so 1 is the top. */
    private static int firstShown(View root) {
        RecyclerView rv = (RecyclerView) root.findViewById(R.id.recyclerview);
        // The cast assumes the list uses a LinearLayoutManager.
        return ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition();
    }

    /** Clicks the view and returns the screen it opened. */
    private static Intent open(Activity host, View view) {
        // performClick is true only when a listener ran, so a row without a handler fails here
        // rather than at the missing Intent.
        assertTrue(view.performClick());
        idle();
        // getNextStartedActivity consumes the Intent, so each call sees only starts made since the
        // previous one.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull("nothing opened", next);
        return next;
    }

    /** Clicks the button and checks that it opened the screen. */
    private static Intent opens(Activity host, int button, Class<? extends Activity> screen) {
        Intent next = open(host, host.findViewById(button));
        // Compares class names, since the Intent names its component by class name.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void assertOpened(Class<? extends Activity> screen, int id, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // A missing "id" extra reads as 0, so an Intent without one fails unless 0 is expected.
        assertEquals(id, intent.getIntExtra("id", 0));
    }

    /** The history entries under the hot keywords, top down. */
    private static List<String> history(Activity search) {
        List<String> out = new ArrayList<>();
        // Only history rows hold R.id.keyword, so the hot keywords above them are left out.
        for (View row : rows(search.findViewById(R.id.search_suggestion), R.id.keyword)) out.add(text(row, R.id.keyword));
        return out;
    }

    private static View historyRow(Activity search, String keyword) {
        for (View row : rows(search.findViewById(R.id.search_suggestion), R.id.keyword)) {
            if (text(row, R.id.keyword).equals(keyword)) return row;
        }
        // The AssertionError fails the test and names the keyword that was missing.
        throw new AssertionError("no history entry " + keyword);
    }

    /** The first view under root that reacts to a click. */
    private static View clickable(View root) {
        // The search is depth-first, root before children in child order; it returns null when no
        // view has a listener, and the loop never runs for a view that is not a ViewGroup.
        if (root.hasOnClickListeners()) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = clickable(((ViewGroup) root).getChildAt(i));
            if (v != null) return v;
        }
        return null;
    }
}
