/*
 * Drives the article page, its comments, the code library tab, the code page and the in-app
 * browser through their real activities, checking each screen against what the site's API answers
 * to the same request. Clicks go through performClick followed by a looper drain, and every screen
 * a click opens is read off the activity's queue of started intents, one intent per click, before
 * the next click. Failure cases swap in failingApi, steer it with failOn and failWith, then read
 * requested and callbacks to see which requests were made and answered.
 */
package com.jcodecraeer.app4android;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jcodecraeer.app4android.blog.BlogActivity;
import com.jcodecraeer.app4android.code.CodeActivity;
import com.jcodecraeer.app4android.code.CodeListFragment;
import com.jcodecraeer.app4android.code.CodeSearchActivity;
import com.jcodecraeer.app4android.login.LoginActivity;
import com.jcodecraeer.app4android.user.StowUserListActivity;
import com.jcodecraeer.app4android.user.UserProfileActivity;
import com.jcodecraeer.app4android.widget.ObservableWebView;
import com.jcodecraeer.core.data.model.Blog;
import com.jcodecraeer.core.data.model.Code;
import com.jcodecraeer.core.data.model.Comment;
import com.jcodecraeer.core.data.model.ItemList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The article page, comments, the code library, the code page and the in-app browser.
 * Site state outlives a test: these tests log in only as kevin and sun (no other test touches
 * them; the upvote goes to 144, once per JVM) and coder (the upvote goes to 102, once per JVM;
 * the stow is toggled back), and compare counts with what the screen showed before the action.
 */
public class ArticleCodeJobsTest extends AppTestBase {

    // ---- article page ----

    @Test
    public void articlePageFromTheHomeList() {
        login("kevin", "kevin007");
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        RecyclerView home = (RecyclerView) main.findViewById(R.id.recyclerview);
        // The second row is used, so the wait needs at least two laid-out rows, not just a
        // non-empty list.
        await(() -> rows(home, R.id.item_blog_title).size() > 1);
        TextView second = (TextView) rows(home, R.id.item_blog_title).get(1);
        // The click goes to the row's root view, found by climbing up from the title, not to the
        // title itself.
        row(second).performClick();
        Intent open = opened(main, BlogActivity.class);
        // A missing extra reads as 0, so the title check below is what proves the right article
        // was opened.
        int id = open.getIntExtra("id", 0);
        // blockingSingle waits on this thread for the API's one answer, so the expected values
        // come straight from the site, not from the screen.
        Blog site = api.getBlog(id).blockingSingle();
        assertEquals(second.getText().toString(), site.getTitle());

        BlogActivity blog = start(BlogActivity.class, open);
        WebView web = (WebView) blog.findViewById(R.id.webview);
        // The article reaches the WebView through loadDataWithBaseURL; the site's content only has
        // to be contained, since the page may wrap it in more HTML.
        await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(site.getContent()));
        TextView stowText = (TextView) blog.findViewById(R.id.text_stow);
        TextView upvoteText = (TextView) blog.findViewById(R.id.text_upvote);
        // the counts (blank for zero) and the author on the toolbar
        assertEquals(site.getUser().getNickname() + "|" + count(site.getComments()) + "|" + count(site.getStow()) + "|" + count(site.getUpvote()),
                text(blog, R.id.title_on_toolbar) + "|" + text(blog, R.id.text_comment) + "|" + str(stowText) + "|" + str(upvoteText));
        ViewGroup avatars = (ViewGroup) blog.findViewById(R.id.flexbox_layout_stow);
        ViewGroup related = (ViewGroup) blog.findViewById(R.id.flexbox_layout_related);
        // Only the first page of stow users is fetched, and the avatar row must hold exactly that
        // many views.
        int stowUsers = call(api.getUserList(id, 0)).getItems().size();
        await(() -> avatars.getChildCount() == stowUsers && related.getChildCount() > 0);
        // The related block begins with its heading, which is why its child 1, not child 0, is
        // tapped further down.
        assertTrue(texts(related).contains("相关文章"));

        // stow toggles: the heart and the count follow, and the second tap undoes the first
        ImageView heart = (ImageView) blog.findViewById(R.id.img_stow);
        // The heart's drawable may be null at first and res would fail on it, so the test waits
        // for one.
        await(() -> heart.getDrawable() != null);
        boolean wasStowed = res(heart) == R.drawable.ic_action_like_solid;
        int stows = number(stowText);
        for (int tap = 1; tap <= 2; tap++) {
            click(blog, R.id.blog_btn_stow);
            // Tap 1 flips the state and moves the count by one; tap 2 flips it back to the start.
            // For example, unstowed with 3 stows: tap 1 expects 4 and the solid heart, tap 2
            // expects 3 and the hollow one.
            boolean stowed = wasStowed ^ (tap == 1);
            // stowed and expected are fresh locals on each pass, which keeps them effectively
            // final for the lambda below.
            int expected = stows + (tap == 1 ? (stowed ? 1 : -1) : 0);
            await(() -> number(stowText) == expected
                    && res(heart) == (stowed ? R.drawable.ic_action_like_solid : R.drawable.ic_heart_hollow));
        }

        // one upvote per user: the count goes up once, then the "already" message
        int upvotes = number(upvoteText);
        click(blog, R.id.blog_btn_upvote);
        await(() -> number(upvoteText) == upvotes + 1);
        // The second tap must be refused by the site: the toast comes and the count stays one up.
        click(blog, R.id.blog_btn_upvote);
        await(() -> "你已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(upvotes + 1, number(upvoteText));

        // Either toast is accepted, because a follow made by an earlier run stays on the site.
        click(blog, R.id.follow_on_toolbar);
        await(() -> ShadowToast.getTextOfLatestToast().equals("成功添加关注")
                || ShadowToast.getTextOfLatestToast().startsWith("你已经关注过"));

        click(blog, R.id.blog_share);
        // Sharing goes through a chooser, whose EXTRA_INTENT carries the SEND intent the app
        // built.
        Intent chooser = next(blog);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The text begins with the title, a full-width colon and the url, and may go on after
        // that.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(site.getTitle() + " ：" + site.getUrl()));

        click(blog, R.id.blog_btn_comment);
        // The comments screen needs both the article id and its author's user id.
        Intent comments = opened(blog, CommentListActivity.class);
        assertEquals(id, comments.getIntExtra("id", 0));
        assertEquals(site.getUser().getId().intValue(), comments.getIntExtra("authorid", 0));

        click(blog, R.id.avatar_on_toolbar);
        Intent author = opened(blog, UserProfileActivity.class);
        assertEquals(site.getUser().getId().intValue(), author.getIntExtra("id", 0));

        click(blog, R.id.layout_stow_container);
        Intent stowList = opened(blog, StowUserListActivity.class);
        assertEquals(id, stowList.getIntExtra("id", 0));

        // Child 1 is the first related article, matched below with item 0 of the site's related
        // list.
        related.getChildAt(1).performClick();
        Intent other = opened(blog, BlogActivity.class);
        assertEquals(call(api.getBlogRelated(id)).getItems().get(0).getId().intValue(), other.getIntExtra("id", 0));

        // The first link in the article body must open the in-app browser; tapLink does its own
        // checks.
        tapLink(blog, site.getContent());
    }

    @Test
    public void articleLoginOnlyActionsAskForTheLoginWhenLoggedOutThenCount() {
        // 102 is stowed by coder alone: the page loads with a stow count of 1
        BlogActivity blog = start(BlogActivity.class, new Intent().putExtra("id", 102));
        // A filled toolbar title means the article has loaded, so the buttons act on a loaded
        // page.
        await(() -> text(blog, R.id.title_on_toolbar).length() > 0);
        // Logged out, each button opens the login screen; opened takes that intent off the queue,
        // so the next button's wait sees a new one.
        for (int button : new int[]{R.id.blog_btn_stow, R.id.blog_btn_upvote}) {
            blog.findViewById(button).performClick();
            await(() -> shadowOf(blog).peekNextStartedActivity() != null);
            opened(blog, LoginActivity.class);
        }

        // back from the login: the refused upvote left nothing behind, so this one counts
        login("coder", "coder123");
        TextView upvoteText = (TextView) blog.findViewById(R.id.text_upvote);
        // The base is whatever the screen shows after login, so counts left by earlier runs do not
        // matter.
        int upvotes = number(upvoteText);
        click(blog, R.id.blog_btn_upvote);
        await(() -> number(upvoteText) == upvotes + 1);
        click(blog, R.id.blog_btn_upvote);
        await(() -> "你已经赞过了".equals(ShadowToast.getTextOfLatestToast()));

        // unstow blanks the count; stowing again counts from the blank label
        TextView stowText = (TextView) blog.findViewById(R.id.text_stow);
        // The stow count still shows the 1 the page loaded with, before any tap here.
        assertEquals("1", str(stowText));
        click(blog, R.id.blog_btn_stow);
        // Unstowing from 1 to 0 leaves the label blank, the same zero-as-blank rule the count
        // helper follows.
        await(() -> str(stowText).isEmpty() && "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        click(blog, R.id.blog_btn_stow);
        // The second tap must count up from the blank label to "1", with the success toast.
        await(() -> "1".equals(str(stowText)) && "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The site agrees: isstow answers "1" in data after the second tap, leaving coder's stow
        // where it was.
        assertEquals("1", call(api.isstow(102)).getData());
    }

    @Test
    public void stowWaitsForTheArticleAndEachGestureMovesFromItsOwnStart() throws Exception {
        // Every request the app makes now goes through failingApi; the @After step in AppTestBase
        // puts the normal API back.
        appUses(failingApi());
        // With failOn set to the article detail request, the page opens without its article, which
        // the toast below confirms.
        failOn = "article_detail";
        failWith.set(-1);
        BlogActivity page = start(BlogActivity.class, new Intent().putExtra("id", 102));
        await(() -> "获取文章信息失败".equals(ShadowToast.getTextOfLatestToast()));
        click(page, R.id.blog_btn_stow);
        // The sleep gives a background request real time to be made before the looper is drained;
        // a stow request sent in that time would show in requested.
        Thread.sleep(300);
        idle();
        // requested is printed on failure; no url may contain /stow.php, because stow has to wait
        // for an article that never came.
        assertFalse(requested.toString(), requested.stream().anyMatch(u -> u.contains("/stow.php")));

        ObservableWebView web = (ObservableWebView) page.findViewById(R.id.webview);
        List<Integer> moves = new ArrayList<>();
        // Each scroll callback's dy is recorded in order.
        web.setOnScrollChangedCallback((dx, dy) -> moves.add(dy));
        long t = SystemClock.uptimeMillis();
        // A gesture's first move reports 0 and each later move its distance from the previous one:
        // {100, 110, 120} gives 0 then 10, {300, 305, 310} gives 0 then 5, where a position
        // carried over from the first gesture would have given 185.
        int[][] gestures = {{100, 110, 120}, {300, 305, 310}}; // a finger's y: down, then two moves
        for (int[] g : gestures) {
            web.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, g[0], 0));
            web.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, g[1], 0));
            web.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, g[2], 0));
            // The up event ends the gesture and adds no entry, so four moves yield exactly four
            // values.
            web.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, g[2], 0));
        }
        assertEquals(Arrays.asList(0, 10, 0, 5), moves);
    }

    // ---- comments ----

    @Test
    public void commentsPageLoadMoreAndPost() {
        login("kevin", "kevin007");
        // commentsOf goes through the article page, so the intent carries what its comment button
        // puts there.
        CommentListActivity page = start(CommentListActivity.class, commentsOf(145));
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerview);
        // Page 0 from the site sets the expected first screen: its size, its first message and the
        // total.
        ItemList<Comment> first = call(api.getCommentList(145, 0));
        await(() -> items(list) == first.getItems().size());
        assertEquals(first.getItems().get(0).getMsg(), str(rows(list, R.id.item_comment_content).get(0)));
        int total = first.getTotalCount();
        // The first screen of 145 holds 10 items, so a total above 10 means load more has a second
        // page to fetch.
        assertTrue("145 has a second page", total > 10);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Scrolling to the last adapter item triggers load more; two pages of 10 give min(total,
        // 20), e.g. 14 for a total of 14 and 20 for a total of 35.
        await(() -> items(list) == Math.min(total, 20));

        // nanoTime makes the text unique, since comments from earlier runs stay on the site.
        String mine = "A comment " + System.nanoTime();
        ((EditText) page.findViewById(R.id.blog_edtx_comment)).setText(mine);
        click(page, R.id.action_send);
        await(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful post the list is reloaded and the newest comment must be at the top.
        list.scrollToPosition(0);
        await(() -> !rows(list, R.id.item_comment_content).isEmpty()
                && mine.equals(str(rows(list, R.id.item_comment_content).get(0))));
        // The row's author is the logged-in kevin account, shown by its nickname.
        assertEquals("Kevin", str(rows(list, R.id.item_comment_nickname).get(0)));

        // after the reload, load more asks for page 1 again
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // One more comment, still capped at two pages: a total of 14 now gives 15, a total of 35
        // still gives 20.
        await(() -> items(list) == Math.min(total + 1, 20));
    }

    @Test
    public void commentsKeepOneListWhenRecreatedAndFailuresEndTheirSpinners() throws Exception {
        appUses(failingApi());
        // recreate destroys and rebuilds the activity as a configuration change does; the rebuilt
        // one must not add a second CommentListFragment.
        CommentListActivity page = Robolectric.buildActivity(CommentListActivity.class, commentsOf(145)).setup().recreate().get();
        idle();
        assertEquals(1, page.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CommentListFragment).count());
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerview);
        // The first page of 145 is 10 items.
        await(() -> items(list) == 10);

        // With failWith at 500 the post must end in the failure toast.
        failWith.set(500);
        ((EditText) page.findViewById(R.id.blog_edtx_comment)).setText("hello");
        click(page, R.id.action_send);
        await(() -> "评论失败".equals(ShadowToast.getTextOfLatestToast()));
        failWith.set(-1);
        // asked marks where the load more's requests start in requested, and done the answered
        // count before it.
        int asked = requested.size(), done = callbacks.get();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // One more answered callback means the failed load more has finished.
        await(() -> callbacks.get() == done + 1);
        failWith.set(0);
        // Scrolling to the top and draining lets the next scroll to the end trigger load more
        // afresh.
        list.scrollToPosition(0);
        idle();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        await(() -> items(list) > 10);
        // requested[asked] is the load more made while it failed and requested[asked + 1] the
        // retry; both must be page 1, so the failure did not advance the page.
        assertTrue(requested.get(asked + 1).contains("p=1")); // the failed page, asked again

        failOn = "list_comment";
        failWith.set(500);
        // A fresh page whose first list request fails must still end up with the list visible.
        CommentListActivity failed = start(CommentListActivity.class, commentsOf(145));
        await(() -> failed.findViewById(R.id.recyclerview).getVisibility() == View.VISIBLE); // no spinner
    }

    @Test
    public void blankCommentIsRefusedAndALoggedOutOneAsksForTheLogin() {
        CommentListActivity page = start(CommentListActivity.class, commentsOf(140));
        EditText field = (EditText) page.findViewById(R.id.blog_edtx_comment);
        // Whitespace only counts as blank: the refusal toast comes at once, with no wait, and no
        // screen opens.
        field.setText("   ");
        click(page, R.id.action_send);
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
        // A real text while logged out goes on to the login screen instead of posting.
        field.setText("hello");
        click(page, R.id.action_send);
        // The login screen may open only after a round trip, so the test waits with peek, which
        // leaves the intent for opened.
        await(() -> shadowOf(page).peekNextStartedActivity() != null);
        opened(page, LoginActivity.class);
    }

    // ---- code library ----

    @Test
    public void codeLibraryTab() {
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        View tab = codeTab(main);
        RecyclerView list = (RecyclerView) tab.findViewById(R.id.recyclerview);
        Spinner spinner = (Spinner) tab.findViewById(R.id.action_dropdown);
        // Page 0 with both filters null is the library's first screen.
        ItemList<Code> all = api.getCodeList(0, null, null).blockingSingle();
        // The spinner's four entries and the first page must both be in before anything is
        // compared.
        await(() -> items(list) == all.getItems().size() && spinner.getCount() == 4);
        assertEquals(all.getItems().get(0).getTitle(), title(list, 0));
        assertEquals("动画", spinner.getItemAtPosition(2));

        // category filter (one page: the list ends), then back to all, which pages again
        spinner.setSelection(2);
        // Spinner position 2 asks the site for category 2, so the expected list is the site's page
        // 0 of that category.
        ItemList<Code> anim = api.getCodeList(0, 2, null).blockingSingle();
        // The first title is checked along with the size, since the old list could have the same
        // size.
        await(() -> items(list) == anim.getItems().size() && title(list, 0).equals(anim.getItems().get(0).getTitle()));
        spinner.setSelection(0);
        await(() -> items(list) == all.getItems().size() && title(list, 0).equals(all.getItems().get(0).getTitle()));

        // load more reaches the end of the library
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // After one load more the list holds the whole library, totalCount items.
        await(() -> items(list) == all.getTotalCount());
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Scrolling to the end again shows the end footer instead of another page.
        await(() -> texts(list).contains("没有更多了"));

        // pull to refresh fetches again: a count changed on the site since shows up
        list.scrollToPosition(0);
        idle();
        // Each detail request counts a click, as the code page test's click - 1 shows, so this
        // call changes the number the list showed and only a real refetch shows the new one.
        String clicks = call(api.getCodeDetail(all.getItems().get(0).getId())).getClick().toString();
        pull(list);
        // The refreshed list is back to the first page's size, with the new click count in row 0.
        await(() -> items(list) == all.getItems().size() && clicks.equals(
                str(rows(list, R.id.item_code_click).get(0))));

        tab.findViewById(R.id.action_search).performClick();
        // Search opens its own screen; opened consumes that intent, so the row click below is read
        // next.
        opened(main, CodeSearchActivity.class);
        row(rows(list, R.id.item_code_title).get(0)).performClick();
        Intent open = opened(main, CodeActivity.class);
        assertEquals(all.getItems().get(0).getId().intValue(), open.getIntExtra("id", 0));
        // The code screen gets both the id and the title.
        assertEquals(all.getItems().get(0).getTitle(), open.getStringExtra("title"));
    }

    // ---- code page ----

    @Test
    public void codePageFromTheLibrary() throws Exception {
        login("sun", "sunrise9");
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        RecyclerView list = (RecyclerView) codeTab(main).findViewById(R.id.recyclerview);
        await(() -> items(list) > 0);
        row(rows(list, R.id.item_code_title).get(0)).performClick();
        // next takes the code page intent without checking its class; the screen is then started
        // from it.
        Intent open = next(main);
        CodeActivity page = start(CodeActivity.class, open);
        int id = open.getIntExtra("id", 0);
        // A filled title shows the detail has loaded.
        await(() -> text(page, R.id.code_title).length() > 0);
        Code site = call(api.getCodeDetail(id));
        assertEquals(site.getTitle(), text(page, R.id.code_title));
        assertEquals(site.getSize(), text(page, R.id.code_size));
        assertEquals(site.getCodecategory().getCatename(), text(page, R.id.code_cate));
        assertEquals(site.getStow().toString(), text(page, R.id.code_stow));
        // The page shows the click count from its own detail request; the test's call came after
        // and counted one more, so e.g. 41 on screen and 42 from the site.
        assertEquals(site.getClick() - 1, Integer.parseInt(text(page, R.id.code_click)));

        TabLayout tabs = (TabLayout) page.findViewById(R.id.tabs);
        await(() -> tabs.getTabCount() == 3);
        assertEquals("详情 评论 相关", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
        // Fragments are taken in the manager's order, expected to match the tabs: 0 details, 1
        // comments, 2 related.
        List<Fragment> pages = page.getSupportFragmentManager().getFragments();
        WebView readme = (WebView) pages.get(0).getView().findViewById(R.id.webview);
        await(() -> shadowOf(readme).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(readme).getLastLoadDataWithBaseURL().data.contains(site.getReadme()));
        RecyclerView comments = (RecyclerView) pages.get(1).getView().findViewById(R.id.recyclerview);
        RecyclerView related = (RecyclerView) pages.get(2).getView().findViewById(R.id.recyclerview);
        int commentCount = call(api.getCommentList(id, 0)).getItems().size();
        List<Code> rel = call(api.getCodeRelative(id)).getItems();
        // Both lists must be filled from the site's answers before the related tab is selected.
        await(() -> items(comments) == commentCount && items(related) == rel.size());
        tabs.getTabAt(2).select();
        // Selecting the tab and draining lays out the related rows that rows reads.
        idle();
        assertEquals(rel.get(0).getTitle(), str(rows(related, R.id.item_code_title).get(0)));

        // stow toggle in the menu: the heart follows the site's state
        Toolbar bar = (Toolbar) page.findViewById(R.id.toolbar);
        await(() -> bar.getMenu().findItem(R.id.action_stow) != null);
        // The starting state comes from the site, whatever earlier runs left.
        boolean stowed = "1".equals(call(api.isstow(id)).getData());
        await(() -> heart(bar) == (stowed ? R.drawable.ic_heart_action_solid : R.drawable.ic_heart_action));
        for (int tap = 1; tap <= 2; tap++) {
            // performIdentifierAction runs the item's handler as a tap on it would.
            bar.getMenu().performIdentifierAction(R.id.action_stow, 0);
            boolean now = stowed ^ (tap == 1);
            await(() -> heart(bar) == (now ? R.drawable.ic_heart_action_solid : R.drawable.ic_heart_action));
            // After each tap the site must agree with the heart; two taps leave the stow as it
            // was.
            assertEquals(now ? "1" : "0", call(api.isstow(id)).getData());
        }

        bar.getMenu().performIdentifierAction(R.id.action_share, 0);
        // The chooser's EXTRA_INTENT is the share intent; its text is checked after the failure
        // case.
        Intent share = next(page).getParcelableExtra(Intent.EXTRA_INTENT);
        // From here the app uses failingApi, and a second code page opens with only the related
        // codes failing.
        appUses(failingApi()); // an error status for the related codes leaves that tab empty
        failOn = "code_relative";
        failWith.set(500);
        start(CodeActivity.class, open);
        // The wait ends once the related request was made and every request has had its callback,
        // so the failure was handled, not left pending.
        await(() -> requested.stream().anyMatch(u -> u.contains(failOn)) && callbacks.get() == requested.size());
        assertEquals(site.getTitle() + "－" + site.getDescribe() + " ：" + site.getUrl() + " - 分享自泡网Android客户端",
                share.getStringExtra(Intent.EXTRA_TEXT));
        bar.getMenu().performIdentifierAction(R.id.action_togithub, 0);
        Intent view = next(page);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // action_togithub opens the code's url with ACTION_VIEW.
        assertEquals(site.getUrl(), view.getDataString());

        // The logout goes straight to the site through the API, not through the app's screens; the
        // stow tap must still end on the login screen.
        call(api.logout());
        bar.getMenu().performIdentifierAction(R.id.action_stow, 0);
        await(() -> shadowOf(page).peekNextStartedActivity() != null);
        opened(page, LoginActivity.class);
    }

    // ---- in-app browser ----

    @Test
    public void linkInAnArticleOpensTheInAppBrowser() {
        // Article 139 is used because its HTML holds a link for tapLink.
        BlogActivity blog = start(BlogActivity.class, new Intent().putExtra("id", 139));
        WebView web = (WebView) blog.findViewById(R.id.webview);
        await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        Intent open = tapLink(blog, html);
        String url = open.getStringExtra("url");
        BrowserActivity browser = start(BrowserActivity.class, open);
        WebView page = (WebView) browser.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(page);
        // The browser loads exactly the url from the intent.
        assertEquals(url, shadow.getLastLoadedUrl());
        // The page loads and the user follows a link in it: the web view's history holds both.
        String next = "https://api.codesite.example/a/1.html";
        // Robolectric's WebView does not load pages, so history is pushed by hand: the opened
        // page, then the followed link.
        shadow.pushEntryToHistory(url);
        shadow.pushEntryToHistory(next);

        click(browser, R.id.browser_back);
        assertEquals(url, page.getUrl());
        click(browser, R.id.browser_forward);
        assertEquals(next, page.getUrl());
        click(browser, R.id.browser_refresh);
        assertEquals(1, shadow.getReloadInvocations());
        // The system browser gets the page now shown, next after the forward, not the first url.
        click(browser, R.id.browser_system_browser);
        Intent view = next(browser);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(next, view.getDataString());
    }

    // ---- helpers ----

    /** The comments page as the article page's comment button opens it. */
    private Intent commentsOf(int id) {
        // The article must be loaded before the comment button is used, and the intent is returned
        // unstarted so each test starts the page its own way.
        BlogActivity blog = start(BlogActivity.class, new Intent().putExtra("id", id));
        await(() -> text(blog, R.id.title_on_toolbar).length() > 0);
        click(blog, R.id.blog_btn_comment);
        return next(blog);
    }

    /** Selects the code tab of the bottom bar and answers the code library's view. */
    private static View codeTab(MainActivity main) {
        // The bottom bar item with id code switches tabs; the visible CodeListFragment is the
        // shown tab, and finding none fails the test.
        main.findViewById(R.id.code).performClick();
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CodeListFragment && f.isVisible()) return f.getView();
        }
        throw new AssertionError("code tab not shown");
    }

    /** A pull down from the top of the list, as a finger does it. */
    private static void pull(RecyclerView list) {
        // One finger from y 10 to 450: a down, fifteen moves 30 px apart with times rising with y,
        // and an up, a 440 px drag from the top.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 30; y <= 450; y += 30) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 50, 450, 0));
    }

    /** The app's items in a list (without the list's refresh header and footer). */
    private static int items(RecyclerView list) {
        // Two adapter items are the header and footer, so a list of 10 rows reports 12; with no
        // adapter yet it counts 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount() - 2;
    }

    private static String title(RecyclerView list, int row) {
        List<View> t = rows(list, R.id.item_code_title);
        // An empty string when that row is not laid out keeps await conditions false instead of
        // throwing.
        return t.size() > row ? str(t.get(row)) : "";
    }

    private static int heart(Toolbar bar) {
        // The resource id the menu icon was created from tells the solid heart from the hollow
        // one.
        return shadowOf(bar.getMenu().findItem(R.id.action_stow).getIcon()).getCreatedFromResId();
    }

    /** What a tap on the first link of the page does: the page's WebViewClient gets the url. */
    private static Intent tapLink(Activity a, String html) {
        WebView web = (WebView) a.findViewById(R.id.webview);
        // 6 is the length of href=" with its quote, so at is the first character of the url; html
        // must hold a link.
        int at = html.indexOf("href=\"") + 6;
        String href = html.substring(at, html.indexOf('"', at));
        // true means the app took the url itself instead of letting the WebView load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, href));
        Intent open = opened(a, BrowserActivity.class);
        assertEquals(href, open.getStringExtra("url"));
        return open;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Draining after the click runs what the click posted before the test looks.
        idle();
    }

    private static Intent opened(Activity from, Class<?> screen) {
        // next removes the intent, so two calls for one click would fail.
        Intent i = next(from);
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    private static String str(View v) {
        return ((TextView) v).getText().toString();
    }

    private static Intent next(Activity a) {
        // getNextStartedActivity removes the intent from the queue, so each opened screen is read
        // once and in order, and a click left unread would be seen by the next check.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("no screen opened", i);
        return i;
    }

    private static String text(Activity a, int id) {
        return str(a.findViewById(id));
    }

    /** The screen shows a zero count as a blank. */
    private static String count(Integer n) {
        // n must not be null, because the comparison unboxes it.
        return n == 0 ? "" : n.toString();
    }

    private static int number(TextView t) {
        // A blank label reads as 0, the inverse of count.
        return t.length() == 0 ? 0 : Integer.parseInt(t.getText().toString());
    }

    private static int res(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /** The laid-out rows' views with this id, top to bottom. */
    private static List<View> rows(RecyclerView list, int id) {
        List<View> out = new ArrayList<>();
        // Only rows now laid out are children, so rows scrolled away are not in the list.
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null) out.add(v);
        }
        return out;
    }

    /** The row (the adapter item's root view) holding v. */
    private static View row(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        // v must be inside a RecyclerView row; the loop above stops at the child whose parent is
        // the list.
        return v;
    }
}
