/*
 * Exercises the user area under Robolectric against the same persistent site as the other job
 * tests. It covers the my tab logged out and logged in, login, settings with theme and night mode,
 * user profiles with their tabs and toolbar actions, paged user and article lists, and recovery
 * from failed requests. Each test reads the counts and lists it compares from the api first, so
 * data left by earlier runs does not break it. The helpers reach views the way a user does: click
 * taps and idles, nextStarted takes the queued intent, row scrolls a list until a row with the
 * wanted text is bound, and items counts rows without header and footer.
 */
package com.jcodecraeer.app4android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jcodecraeer.app4android.adapter.ViewPagerAdapter;
import com.jcodecraeer.app4android.blog.BlogActivity;
import com.jcodecraeer.app4android.login.LoginActivity;
import com.jcodecraeer.app4android.my.MyBlogActivity;
import com.jcodecraeer.app4android.my.MyBlogFragment;
import com.jcodecraeer.app4android.my.MyFeedBackTipActivity;
import com.jcodecraeer.app4android.my.MyPmActivity;
import com.jcodecraeer.app4android.my.MyPmConversationActivity;
import com.jcodecraeer.app4android.my.MyProfileEditActivity;
import com.jcodecraeer.app4android.my.MyStowActivity;
import com.jcodecraeer.app4android.my.MyStowTipActivity;
import com.jcodecraeer.app4android.settings.SettingsActivity;
import com.jcodecraeer.app4android.user.StowUserListActivity;
import com.jcodecraeer.app4android.user.UserFollowListActivity;
import com.jcodecraeer.app4android.user.UserFollowerListActivity;
import com.jcodecraeer.app4android.user.UserProfileActivity;
import com.jcodecraeer.app4android.utils.ThemeHelper;
import com.jcodecraeer.core.data.network.JcodecraeerApi;
import com.jcodecraeer.core.data.model.Blog;
import com.jcodecraeer.core.data.model.Feed;
import com.jcodecraeer.core.data.model.ItemList;
import com.jcodecraeer.core.data.model.Notification;
import com.jcodecraeer.core.data.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import cn.bingoogolapple.badgeview.BGABadgeImageView;
import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The my tab, login, settings, user profiles, user lists and my articles.
 * Site state outlives a test and is shared with the other job tests, so these tests log in only as
 * zhou (who follows jack, and messages him) and jack, whom no other test logs in as, and as coder
 * for reads; coder's eleven followers and articles are the seed's and nothing else changes them.
 * Counts are read from the site before they are compared.
 */
public class UserAreaJobsTest extends AppTestBase {

    // ---- my tab logged out, login ----

    @Test
    public void loggedOutMyTabLeadsToLoginWhichRefusesBlankAndWrongThenLogsIn() {
        // Logged out, the my tab shows the placeholder name and zero counts, and it hides the
        // logout row.
        MainActivity main = myTab();
        assertEquals("点击头像登录", text(main, R.id.user_name));
        assertEquals("0", text(main, R.id.user_guanzhu_num));
        assertEquals("0", text(main, R.id.user_followers_num));
        assertEquals(View.GONE, main.findViewById(R.id.item_logout).getVisibility());
        // The bell needs a session. While logged out it only shows a toast.
        click(main.findViewById(R.id.action_notification));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        click(main.findViewById(R.id.user_name));
        // While logged out, both the name and the avatar lead to login. Only the second of these
        // intents is started.
        nextStarted(LoginActivity.class);
        click(main.findViewById(R.id.user_avatar));
        LoginActivity login = start(LoginActivity.class, nextStarted(LoginActivity.class));
        assertEquals("登录", login.getTitle().toString());
        // The screen stays open because it found no session. With a live session it closes on
        // open, as the last block shows.
        assertFalse(login.isFinishing()); // no live session

        EditText user = (EditText) login.findViewById(R.id.et_username);
        EditText pwd = (EditText) login.findViewById(R.id.et_password);
        user.setText("  ");
        pwd.setText("zhou2018");
        // A plain performClick with no idle, so the toast below is read before any posted work
        // runs.
        login.findViewById(R.id.btn_login).performClick();
        // refused on the spot, before any answer of the site could arrive
        assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());
        user.setText("zhou");
        pwd.setText("wrong");
        click(login.findViewById(R.id.btn_login));
        // For the wrong password, the site's refusal is shown and the stored login flag stays
        // false.
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(JcodeApplication.get("islogin", false));

        pwd.setText("zhou2018");
        click(login.findViewById(R.id.btn_login));
        // A successful login closes the screen.
        await(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(JcodeApplication.get("islogin", false));
        // event 3 refreshed the my tab
        await(() -> "周周".equals(text(main, R.id.user_name)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.item_logout).getVisibility());
        // checklogin answers 1 for a live session and -1 after a logout, as the next test checks.
        assertEquals(1, call(api.checklogin()).getSucess());

        // with a live session the login screen closes on open
        LoginActivity again = start(LoginActivity.class, new Intent());
        await(again::isFinishing);
    }

    // ---- my tab logged in ----

    @Test
    public void myTabShowsProfileCountsBadgePopupRowsAndLogsOut() {
        login("zhou", "zhou2018");
        // A message to user 6 leaves at least one unread notification for that account.
        assertEquals(1, call(api.sendPm(6, "周末一起写代码吗")).getSucess()); // an unread message for jack
        call(api.logout());
        login("jack", "jack1234");
        // me and news are read from the site, so the header and the badges are compared with
        // current values.
        User me = call(api.getMyProfile()).getModel();
        ItemList<Notification> news = call(api.getMyNotification());
        assertTrue(news.getTotalCount() >= 1);

        MainActivity main = myTab();
        await(() -> "老杰".equals(text(main, R.id.user_name)));
        assertEquals(me.getQianming(), text(main, R.id.user_sign));
        assertEquals(me.getGuanzhu().toString(), text(main, R.id.user_guanzhu_num));
        assertEquals(me.getFans().toString(), text(main, R.id.user_followers_num));
        BGABadgeImageView bell = (BGABadgeImageView) main.findViewById(R.id.action_notification);
        await(bell::isShowBadge);
        // The bell's badge shows the total notification count as text.
        assertEquals("" + news.getTotalCount(), bell.getBadgeViewHelper().getBadgeText());

        // Each type is paired with news.getItems() at the same index and with the screen that
        // tapping it opens.
        String[] types = {"评论", "收藏", "粉丝", "私信"};
        Class<?>[] opens = {MyFeedBackTipActivity.class, MyStowTipActivity.class, UserFollowerListActivity.class, MyPmActivity.class};
        for (int i = 0; i < 4; i++) {
            click(main.findViewById(R.id.action_notification));
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            View item = row(popup.getContentView(), R.id.type, types[i]);
            int count = news.getItems().get(i).getCount();
            BGABadgeLinearLayout badge = (BGABadgeLinearLayout) item.findViewById(R.id.bgab_layout);
            // A type's badge shows only when its count is above zero.
            assertEquals(count > 0, badge.isShowBadge());
            if (count > 0) assertEquals("" + count, badge.getBadgeViewHelper().getBadgeText());
            // A one-slot array lets the anonymous observer report back. An insert into the type
            // list after the close marks that the counts were fetched again.
            boolean[] refreshed = {false}; // each close of the popup asks the site for the counts again
            ((RecyclerView) item.getParent()).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override public void onItemRangeInserted(int from, int n) { refreshed[0] = true; }
            });
            click(item);
            // Tapping a type opens its screen and closes the popup.
            nextStarted(opens[i]);
            assertFalse(popup.isShowing());
            await(() -> refreshed[0]);
        }

        int[] rows = {R.id.item_my_blog, R.id.item_my_stow, R.id.item_my_pm, R.id.item_setting,
                R.id.user_guanzhu, R.id.user_followers, R.id.user_avatar};
        Class<?>[] screens = {MyBlogActivity.class, MyStowActivity.class, MyPmActivity.class, SettingsActivity.class,
                UserFollowListActivity.class, UserFollowerListActivity.class, MyProfileEditActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(main.findViewById(rows[i]));
            // getIntExtra defaults to 0, so this holds whether the extra is 0 or absent.
            assertEquals(0, nextStarted(screens[i]).getIntExtra("uid", 0)); // the lists show "me"
        }
        click(main.findViewById(R.id.user_name)); // logged in: the name opens nothing
        // No intent is queued, so the tap on the name started nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        click(main.findViewById(R.id.item_logout));
        await(() -> "点击头像登录".equals(text(main, R.id.user_name)));
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        assertFalse(JcodeApplication.get("islogin", false));
        assertFalse(bell.isShowBadge());
        assertEquals(View.GONE, main.findViewById(R.id.item_logout).getVisibility());
        // After the logout, the site reports no session.
        assertEquals(-1, call(api.checklogin()).getSucess());
    }

    // ---- settings ----

    @Test
    public void settingsChangeThemeAndNightModeAndTheMainScreenRebuilds() {
        // Created records every activity the application creates, so the instances rebuilt after
        // each change can be found.
        Created c = new Created();
        List<Activity> created = c.list;
        Application app = RuntimeEnvironment.getApplication();
        app.registerActivityLifecycleCallbacks(c);
        try {
            MainActivity main = myTab();
            click(main.findViewById(R.id.item_setting));
            SettingsActivity settings = start(SettingsActivity.class, nextStarted(SettingsActivity.class));
            assertEquals("设置", settings.getTitle().toString());
            // The default theme, before any button is tapped.
            assertEquals(R.style.JcodeTheme, ThemeHelper.getTheme(app));

            int[] buttons = {R.id.theme_green, R.id.theme_red, R.id.theme_blue, R.id.theme_jcode};
            int[] styles = {R.style.GreenTheme, R.style.RedTheme, R.style.BlueTheme, R.style.JcodeTheme};
            for (int i = 0; i < buttons.length; i++) {
                // before marks where this round's creations begin, and last() looks only at those.
                int before = created.size();
                // A theme button stores the style and rebuilds the screens. The idle lets the
                // recreations run.
                click(settings.findViewById(buttons[i]));
                idle();
                assertEquals(styles[i], ThemeHelper.getTheme(app));
                MainActivity newMain = last(created, MainActivity.class, before);
                // settings must be replaced by the rebuilt instance, or the next taps would go to
                // the destroyed one.
                settings = last(created, SettingsActivity.class, before);
                // The colorPrimary resolved from the style must equal the one resolved from each
                // rebuilt screen, which shows they use the new theme.
                assertEquals(primary(styles[i]), primary(newMain));
                assertEquals(primary(styles[i]), primary(settings));
            }

            int before = created.size();
            // Turning night mode on sets the app-wide default night mode and rebuilds the screens.
            settings.findViewById(R.id.switch_night).performClick(); // the switch flips itself
            idle();
            assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
            MainActivity night = last(created, MainActivity.class, before);
            settings = last(created, SettingsActivity.class, before);
            // The rebuilt main screen's configuration carries the night flag under
            // UI_MODE_NIGHT_MASK.
            assertEquals(Configuration.UI_MODE_NIGHT_YES, night.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
            // The rebuilt settings screen shows the switch turned on.
            assertTrue(((android.widget.Checkable) settings.findViewById(R.id.switch_night)).isChecked());

            before = created.size();
            settings.findViewById(R.id.switch_night).performClick(); // the switch flips itself
            idle();
            assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
            MainActivity day = last(created, MainActivity.class, before);
            assertEquals(Configuration.UI_MODE_NIGHT_NO, day.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        } finally {
            // The default night mode is static for the whole process. It is reset even when an
            // assertion fails, so later tests run in day mode.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    // ---- user profile ----

    @Test
    public void profileFromMyFollowsShowsHeaderTabsAndFollowsAndMessages() {
        login("zhou", "zhou2018");
        // follows is read from the site because it may already include user 6 from earlier runs of
        // this test.
        List<User> follows = api.getFollowUsers(query("p", 0)).blockingFirst().getItems();
        MainActivity main = myTab();
        click(main.findViewById(R.id.user_guanzhu));
        Activity mine = start(UserFollowListActivity.class, nextStarted(UserFollowListActivity.class));
        assertEquals("关注", mine.getTitle().toString());
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.recyclerView);
        click(row(list, R.id.name, "码农小王"));
        // The row wait above loaded the list, so its row count now equals the site's follow list.
        assertEquals(follows.size(), items(list)); // the seed's coder, and jack once zhou follows him
        Intent open = nextStarted(UserProfileActivity.class);
        // The tapped row passes user id 1 as the id extra.
        assertEquals(1, open.getIntExtra("id", 0));

        User coder = call(api.getUserProfile(1));
        UserProfileActivity profile = start(UserProfileActivity.class, open);
        await(() -> "码农小王".equals(text(profile, R.id.user_profile_name)));
        assertEquals(coder.getQianming(), text(profile, R.id.user_profile_sign));
        assertEquals(coder.getLogindate(), text(profile, R.id.user_profile_lastlogin));
        // The follower count comes from the seed and nothing else changes it, so it is compared as
        // a literal.
        assertEquals("11", text(profile, R.id.user_profile_followers_num));
        assertEquals(coder.getGuanzhu().toString(), text(profile, R.id.user_profile_guanzhu_num));

        TabLayout tabs = (TabLayout) profile.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        ViewPager pager = (ViewPager) profile.findViewById(R.id.viewpager);
        ViewPagerAdapter pages = (ViewPagerAdapter) pager.getAdapter();
        String[] names = {"文章", "收藏", "动态"};
        // The first items of the user's article, stow and feed lists give the expected first row
        // of each tab.
        Blog newest = api.getBlogListByUser(0, 1).blockingFirst().getItems().get(0);
        Blog stowed = api.getBlogListByUserStow(0, 1).blockingFirst().getItems().get(0);
        Feed feed = call(api.getUserFeeds(1, 0)).getItems().get(0);
        int[] ids = {R.id.item_blog_title, R.id.item_blog_title, R.id.item_feed_title};
        String[] firsts = {newest.getTitle(), stowed.getTitle(), feed.getTitle()};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], tabs.getTabAt(i).getText());
            // Taps the tab's view inside the tab strip, as a user would, instead of selecting the
            // tab in code.
            click(((ViewGroup) tabs.getChildAt(0)).getChildAt(i));
            assertEquals(i, pager.getCurrentItem());
            // pages.getItem(i) is the tab's fragment. row scrolls its recyclerview until the
            // expected first title is bound.
            View first = row(pages.getItem(i).getView(), ids[i], firsts[i]);
            if (i == 0) assertEquals("码农小王", text(first, R.id.item_blog_nickname));
            if (i == 2) assertEquals(feed.getNote(), text(first, R.id.item_feed_note));
        }

        Toolbar bar = (Toolbar) profile.findViewById(R.id.toolbar);
        // Following someone who is already followed gives a toast that names them.
        bar.getMenu().performIdentifierAction(R.id.action_follow, 0); // zhou follows coder in the seed
        await(() -> "你已经关注过 码农小王".equals(ShadowToast.getTextOfLatestToast()));
        bar.getMenu().performIdentifierAction(R.id.action_send_message, 0);
        Intent talk = nextStarted(MyPmConversationActivity.class);
        assertEquals(1, talk.getIntExtra("uid", 0));
        assertEquals("码农小王", talk.getStringExtra("uname"));
        // The profile's follow and follower counts open the lists for the profile's user, not for
        // the viewer.
        click(profile.findViewById(R.id.user_profile_guanzhu));
        assertEquals(1, nextStarted(UserFollowListActivity.class).getIntExtra("uid", 0));
        click(profile.findViewById(R.id.user_profile_followers));
        Intent fans = nextStarted(UserFollowerListActivity.class);
        assertEquals(1, fans.getIntExtra("uid", 0));

        // from coder's followers to jack's profile, whom zhou follows (once per site)
        Activity followers = start(UserFollowerListActivity.class, fans);
        click(row(followers.findViewById(R.id.recyclerView), R.id.name, "老杰"));
        Intent jackOpen = nextStarted(UserProfileActivity.class);
        assertEquals(6, jackOpen.getIntExtra("id", 0));
        // Whether the follow is new or already existed depends on earlier runs, so the expected
        // toast is chosen from the list read at the start.
        boolean following = follows.stream().anyMatch(u -> u.getId() == 6);
        UserProfileActivity jack = start(UserProfileActivity.class, jackOpen);
        await(() -> "老杰".equals(text(jack, R.id.user_profile_name)));
        ((Toolbar) jack.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_follow, 0);
        await(() -> (following ? "你已经关注过 老杰" : "成功添加关注").equals(ShadowToast.getTextOfLatestToast()));
        // Either way, the site then lists user 10 among user 6's followers.
        assertTrue(api.getFollowerUsers(query("id", 6)).blockingFirst().getItems().stream().anyMatch(u -> u.getId() == 10));
    }

    // ---- user lists ----

    @Test
    public void userListsPageAndOpenProfilesAndMyListsNeedALogin() {
        // coder's eleven followers: a page of ten, then one more at the end
        List<User> fans = new ArrayList<>(api.getFollowerUsers(query("id", 1)).blockingFirst().getItems());
        // query adds p=0 when it is absent, so the two calls read pages 0 and 1.
        fans.addAll(api.getFollowerUsers(query("id", 1, "p", 1)).blockingFirst().getItems());
        assertEquals(11, fans.size());
        Activity followers = start(UserFollowerListActivity.class, new Intent().putExtra("uid", 1));
        assertEquals("粉丝", followers.getTitle().toString());
        RecyclerView list = (RecyclerView) followers.findViewById(R.id.recyclerView);
        // The first page holds ten rows. items leaves out the header and the footer.
        await(() -> items(list) == 10);
        assertEquals(fans.get(0).getNickname(), text(row(list, R.id.name, null), R.id.name));
        // Scrolling to the end loads the second page, which holds the eleventh follower.
        scrollToEnd(list);
        await(() -> items(list) == 11);
        // footer reads the last text shown at the end of the list, which is the no-more text once
        // every page has loaded.
        assertEquals("没有更多了", footer(list));
        User lastFan = fans.get(10);
        View last = row(list, R.id.name, lastFan.getNickname());
        assertEquals(lastFan.getQianming(), text(last, R.id.signature));
        click(last);
        assertEquals(lastFan.getId().intValue(), nextStarted(UserProfileActivity.class).getIntExtra("id", 0));

        // the stow users of the newest article (eleven in the seed; other tests stow it too)
        List<User> stowers = api.getStowUsers(query("id", 145)).blockingFirst().getItems();
        Activity stows = start(StowUserListActivity.class, new Intent().putExtra("id", 145));
        assertEquals("收藏的用户", stows.getTitle().toString());
        RecyclerView stowList = (RecyclerView) stows.findViewById(R.id.recyclerView);
        await(() -> items(stowList) == 10);
        // The tenth stow user is the last row of the first page. row scrolls to it before the tap.
        click(row(stowList, R.id.name, stowers.get(9).getNickname()));
        assertEquals(stowers.get(9).getId().intValue(), nextStarted(UserProfileActivity.class).getIntExtra("id", 0));

        // "me" (uid 0) logged out: the site answers -1 and the list gives way to the login screen
        Activity mine = start(UserFollowListActivity.class, new Intent());
        // Without an id extra the list asks for the current user. While logged out, the screen
        // finishes and opens login.
        await(mine::isFinishing);
        nextStarted(LoginActivity.class);
    }

    // ---- my articles ----

    @Test
    public void myArticlesFromTheMyTabPageAndOpen() {
        login("coder", "coder123"); // reads only
        List<Blog> mine = new ArrayList<>(call(api.getMyBlog(0)).getItems());
        mine.addAll(call(api.getMyBlog(1)).getItems());
        // Nineteen articles: a full first page of ten and nine more on the second.
        assertEquals(19, mine.size());
        MainActivity main = myTab();
        click(main.findViewById(R.id.item_my_blog));
        MyBlogActivity blogs = start(MyBlogActivity.class, nextStarted(MyBlogActivity.class));
        assertEquals("我的文章", blogs.getTitle().toString());
        RecyclerView list = (RecyclerView) blogs.findViewById(R.id.recyclerview);
        // The first row is the first article of page 0.
        View first = row(list, R.id.item_blog_title, mine.get(0).getTitle());
        assertEquals("码农小王", text(first, R.id.item_blog_nickname));
        await(() -> items(list) == 10);
        scrollToEnd(list);
        await(() -> items(list) == 19);
        assertEquals("没有更多了", footer(list));
        // mine.get(18) is the last article of the second page, which exists only after the scroll
        // loaded that page.
        View last = row(list, R.id.item_blog_title, mine.get(18).getTitle());
        click(last);
        Intent open = nextStarted(BlogActivity.class);
        assertEquals(mine.get(18).getId().intValue(), open.getIntExtra("id", 0));
        // The detail intent carries both the id and the title.
        assertEquals(mine.get(18).getTitle(), open.getStringExtra("title"));

        call(api.logout()); // the session ended elsewhere: the screen sends to the login
        MyBlogActivity again = start(MyBlogActivity.class, new Intent());
        await(again::isFinishing);
        nextStarted(LoginActivity.class);
    }

    @Test
    public void myArticlesKeepOneListWhenRecreatedAndAFailedPageIsAskedAgain() throws Exception {
        JcodecraeerApi failing = failingApi();
        appUses(failing);
        ok(call(failing.login("coder", "coder123"))); // reads only; the one call not made by a screen
        // setup runs the activity up to resumed, and recreate destroys and rebuilds it as a
        // configuration change would. Exactly one MyBlogFragment afterwards shows that no second
        // fragment was added on top of the restored one.
        MyBlogActivity blogs = Robolectric.buildActivity(MyBlogActivity.class, new Intent()).setup().recreate().get();
        idle();
        assertEquals(1, blogs.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MyBlogFragment).count());
        RecyclerView list = (RecyclerView) blogs.findViewById(R.id.recyclerview);
        // callbacks counts the answers that reached the screen. The test's own login is in
        // requested but never comes back as a callback, hence the minus one. Equality means every
        // request the screen made has been answered.
        await(() -> items(list) == 10 && callbacks.get() == requested.size() - 1);
        // -1 makes the next page request fail.
        failWith.set(-1);
        int asked = requested.size();
        scrollToEnd(list);
        // asked is the request count before the page request, so callbacks reaching it means the
        // failed page request came back with its failure.
        await(() -> callbacks.get() == asked);
        // 0 lets requests succeed again, as the 19 rows below show.
        failWith.set(0);
        // Scrolling back to the top and down again triggers load more once more, and this time it
        // succeeds.
        list.scrollToPosition(0);
        idle();
        scrollToEnd(list);
        await(() -> items(list) == 19);
        assertTrue(requested.get(asked).contains("p=1")); // the failed page, asked again

        failWith.set(500); // an error status reaches the screen as a failure
        start(MyBlogActivity.class, new Intent());
        // The new screen's request fails with an error status and still arrives as a callback, so
        // the wait ends.
        await(() -> callbacks.get() == requested.size() - 1);
    }

    @Test
    public void feedsPageOnAndAnErrorStatusEndsTheRefresh() throws Exception {
        appUses(failingApi());
        // Opens the profile of user 1. Its third tab holds the feeds.
        UserProfileActivity profile = start(UserProfileActivity.class, new Intent().putExtra("id", 1));
        ((TabLayout) profile.findViewById(R.id.tabs)).getTabAt(2).select();
        idle();
        ViewPagerAdapter pages = (ViewPagerAdapter) ((ViewPager) profile.findViewById(R.id.viewpager)).getAdapter();
        XRecyclerView feeds = (XRecyclerView) pages.getItem(2).getView().findViewById(R.id.recyclerview);
        await(() -> items(feeds) == 10);
        scrollToEnd(feeds);
        // Scrolling to the end appends the second page of ten feeds.
        await(() -> items(feeds) == 20);
        List<Feed> second = call(api.getUserFeeds(1, 1)).getItems();
        // The last feed of page 1 can be reached in the list.
        assertNotNull(row(feeds, R.id.item_feed_title, second.get(second.size() - 1).getTitle()));

        // Only feed list requests fail, and they fail with status 500.
        failOn = "list_user_feed";
        failWith.set(500);
        int asked = requested.size();
        feeds.refresh();
        await(() -> requested.size() > asked);
        // The sleep gives the failed answer time to arrive before idle runs the work it posted.
        // The list must still hold the twenty rows it had.
        Thread.sleep(300);
        idle();
        assertEquals(20, items(feeds));
    }

    // ---- helpers ----

    /** Records the activities the application creates. */
    private static class Created implements Application.ActivityLifecycleCallbacks {
        /**
         * Grows with every creation, recreations included, and is never cleared.
         */
        final List<Activity> list = new ArrayList<>();

        @Override public void onActivityCreated(Activity a, Bundle b) { list.add(a); }
        @Override public void onActivityStarted(Activity a) { }
        @Override public void onActivityResumed(Activity a) { }
        @Override public void onActivityPaused(Activity a) { }
        @Override public void onActivityStopped(Activity a) { }
        @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        @Override public void onActivityDestroyed(Activity a) { }
    }

    /** The one activity of that class created since index from, which a recreate made. */
    private static <A extends Activity> A last(List<Activity> created, Class<A> type, int from) {
        // Exactly one match is allowed. A second match fails with "created twice", and none fails
        // with "was not rebuilt".
        A found = null;
        for (Activity a : created.subList(from, created.size())) {
            if (type.isInstance(a)) {
                assertNull("created twice", found);
                found = type.cast(a);
            }
        }
        assertNotNull(type.getSimpleName() + " was not rebuilt", found);
        return found;
    }

    private static int primary(int style) {
        // Resolves the style's colorPrimary through a themed wrapper of the application, so no
        // activity is needed.
        return primary(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), style));
    }

    private static int primary(android.content.Context themed) {
        TypedValue v = new TypedValue();
        // resolveAttribute with resolveRefs set to true follows references, so data holds the
        // final colour value.
        assertTrue(themed.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorPrimary, v, true));
        return v.data;
    }

    private static Map<String, Integer> query(Object... kv) {
        Map<String, Integer> m = new HashMap<>();
        // Reads kv as name and value pairs. For example, query("id", 6) gives {id=6, p=0} and
        // query("id", 1, "p", 1) gives {id=1, p=1}. An odd length or a non-Integer value throws.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], (Integer) kv[i + 1]);
        if (!m.containsKey("p")) m.put("p", 0);
        return m;
    }

    /** MainActivity with the my tab selected by a tap on the bottom bar. */
    private static MainActivity myTab() {
        MainActivity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        click(main.findViewById(R.id.my));
        idle();
        return main;
    }

    /** A tap, and the main looper idled (the bound clicks drop a second tap until then). */
    private static void click(View v) {
        // performClick returns true only when a click listener ran, so tapping a view with no
        // listener fails the test.
        assertTrue(v.performClick());
        idle();
    }

    private static Intent nextStarted(Class<?> expected) {
        // Idling first lets an activity start posted by a click reach the queue before it is read.
        idle();
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(expected.getSimpleName() + " not opened", i);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /** The adapter's rows, without the list's header and footer. */
    private static int items(RecyclerView rv) {
        RecyclerView.Adapter<?> a = rv.getAdapter();
        int n = 0;
        // Positions whose view type is above this bound count as item rows. The list's header and
        // footer types fall below it.
        for (int p = 0; p < a.getItemCount(); p++) if (a.getItemViewType(p) > Integer.MIN_VALUE + 1000) n++;
        return n;
    }

    private static void scrollToEnd(RecyclerView rv) {
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        idle();
    }

    /** The load-more footer's words, seen at the end of the list. */
    private static String footer(RecyclerView rv) {
        scrollToEnd(rv);
        List<String> shown = texts(rv);
        // After scrolling to the end, the footer is the last text in the list.
        return shown.get(shown.size() - 1);
    }

    /** Waits for a list row (its root view) showing the text in a view of that id, scrolling down to it. */
    private static View row(View root, int id, String text) {
        View[] found = new View[1];
        await(() -> {
            // A RecyclerView passed directly is scrolled itself. Otherwise its child with id
            // recyclerview is used, and without one the search runs without scrolling.
            RecyclerView rv = (RecyclerView) (root instanceof RecyclerView ? root : find(root, R.id.recyclerview, null));
            // Tries each position in turn until the text appears, because only rows near the
            // scrolled position are bound as views.
            for (int p = 0; (found[0] = find(root, id, text)) == null && rv != null && p < rv.getAdapter().getItemCount(); p++) {
                rv.scrollToPosition(p);
                idle();
            }
            return found[0] != null;
        });
        // Climbs from the found child to the row's root view, whose parent is the RecyclerView.
        View v = found[0];
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static String text(Activity a, int id) {
        // findViewById must find the view; a missing id throws.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        View v = find(root, id, null);
        return v == null ? null : ((TextView) v).getText().toString();
    }
}
