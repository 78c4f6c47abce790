/*
 * Drives the app's presenters the way the screens do, against the site and Room from SiteTestBase.
 * A Recorder takes the place of each screen: a presenter is bound to
 * recorder.view(SomeView.class), requests are triggered, and await waits for named callbacks whose
 * arguments has, last and count then read. The error tests use failingApi with the shared failWith
 * value to pick how answers fail (the test's own comments call -1 a network failure). They read
 * requested, the list of URLs asked, to see which page a retry fetched, and wait on the shared
 * callbacks counter until every request has ended.
 */
package com.jcodecraeer.core.ui;

import com.jcodecraeer.core.SiteTestBase;
import com.jcodecraeer.core.data.model.Blog;
import com.jcodecraeer.core.data.model.ItemList;
import com.jcodecraeer.core.data.model.Notification;
import com.jcodecraeer.core.data.model.Pm;
import com.jcodecraeer.core.data.model.SearchSuggestion;
import com.jcodecraeer.core.data.model.User;
import com.jcodecraeer.core.data.repository.BlogListRepository;
import com.jcodecraeer.core.data.network.JcodecraeerApi;
import com.jcodecraeer.core.data.repository.BlogRepository;
import com.jcodecraeer.core.data.repository.CodeListRepository;
import com.jcodecraeer.core.data.repository.ListRepository;
import com.jcodecraeer.core.data.repository.SearchSuggestionRepository;
import com.jcodecraeer.core.data.repository.UserListRepository;
import com.jcodecraeer.core.ui.blog.BlogContract;
import com.jcodecraeer.core.ui.blog.BlogPresenter;
import com.jcodecraeer.core.ui.bloglist.BlogListContract;
import com.jcodecraeer.core.ui.bloglist.BlogListPresenter;
import com.jcodecraeer.core.ui.bloglist.HomeBlogListContract;
import com.jcodecraeer.core.ui.bloglist.HomeBlogListPresenter;
import com.jcodecraeer.core.ui.bloglist.StowListContract;
import com.jcodecraeer.core.ui.bloglist.StowListPresenter;
import com.jcodecraeer.core.ui.code.CodeContract;
import com.jcodecraeer.core.ui.code.CodePresenter;
import com.jcodecraeer.core.ui.codelist.CodeListContract;
import com.jcodecraeer.core.ui.codelist.CodeListPresenter;
import com.jcodecraeer.core.ui.list.ListContract;
import com.jcodecraeer.core.ui.list.ListPresenter;
import com.jcodecraeer.core.ui.login.LoginContract;
import com.jcodecraeer.core.ui.login.LoginPresenter;
import com.jcodecraeer.core.ui.search.SearchSuggestionContract;
import com.jcodecraeer.core.ui.search.SearchSuggestionPresenter;
import com.jcodecraeer.core.ui.user.PmConversationContract;
import com.jcodecraeer.core.ui.user.PmConversationPresenter;
import com.jcodecraeer.core.ui.user.PmListContract;
import com.jcodecraeer.core.ui.user.PmListPresenter;
import com.jcodecraeer.core.ui.user.UserContract;
import com.jcodecraeer.core.ui.user.UserEditContract;
import com.jcodecraeer.core.ui.user.UserEditPresenter;
import com.jcodecraeer.core.ui.user.UserListContract;
import com.jcodecraeer.core.ui.user.UserListPresenter;
import com.jcodecraeer.core.ui.user.UserPresenter;
import com.jcodecraeer.core.ui.user.UserProfileContract;
import com.jcodecraeer.core.ui.user.UserProfilePresenter;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Presenters as the screens join them, against the site stand-in; a Recorder stands for the screen.
 */
public class PresentersTest extends SiteTestBase {

    /**
     * A wrong password gives onLoginFailed with the site's message, and the right one gives
     * onLoginSucess. A login check then closes the screen, and logging out leaves the site
     * answering -1 to checklogin. After that, a profile request produces a second onLogOut
     * carrying the site's message.
     */
    @Test
    public void loginRefusesAWrongPasswordThenChecksAndLogsOut() {
        // request() builds the Retrofit request without sending it, so this checks only the URL
        // scheme.
        assertTrue(api.login("coder", "coder123").request().isHttps()); // the password travels encrypted
        Recorder login = new Recorder();
        LoginPresenter presenter = new LoginPresenter(api);
        // The recorded view notes each callback by method name together with its arguments, which
        // has, last and count then query.
        presenter.bind(login.view(LoginContract.LoginView.class));
        presenter.onLoginRequest("coder", "wrong");
        await(() -> login.has("onLoginFailed"));
        assertEquals("密码错误", login.last("onLoginFailed"));

        presenter.onLoginRequest("coder", "coder123");
        await(() -> login.has("onLoginSucess"));
        presenter.onCheckLoginRequest();
        await(() -> login.has("onDismiss"));

        Recorder my = new Recorder();
        UserPresenter user = new UserPresenter(api);
        user.bind(my.view(UserContract.UserView.class));
        user.onLogOutRequest();
        await(() -> my.has("onLogOut"));
        assertEquals(-1, call(api.checklogin()).getSucess());
        // The profile now answers -1, which the my tab turns into a logged-out state.
        user.onMyProfileRequest();
        // The first onLogOut came from the explicit logout, so a count of 2 means the profile
        // request produced its own.
        await(() -> my.count("onLogOut") == 2);
        assertEquals("请重新登录", my.last("onLogOut"));
    }

    /**
     * Type 5 holds more than ten and at most twenty articles. Page 0 shows 10 without signalling
     * the end, and page 1 shows the remaining total - 10 (for example 4 of 14) and signals
     * dataEndReached.
     */
    @Test
    public void pagedListReachesItsLastPage() {
        BlogListRepository repo = new BlogListRepository(context, api, db);
        repo.setTid(5);
        BlogListPresenter presenter = new BlogListPresenter(repo);
        Recorder list = new Recorder();
        presenter.bind(list.view(BlogListContract.BlogListView.class));
        presenter.onInitialListRequested();
        await(() -> list.has("showBlogs"));
        // The generic last lets the test read the callback's argument as the list the view was
        // given.
        assertEquals(10, list.<List<Blog>>last("showBlogs").size());
        assertFalse(list.has("dataEndReached"));

        presenter.onListEndReached();
        await(() -> list.count("showBlogs") == 2);
        int total = api.getBlogListByType(0, 5).blockingSingle().getTotalCount();
        assertEquals(total - 10, list.<List<Blog>>last("showBlogs").size());
        assertTrue(list.has("dataEndReached"));
    }

    /**
     * No login happens in this test. Stowing an article and opening the message list both end in
     * onRedirectToLogin instead of showing data.
     */
    @Test
    public void notLoggedInAnswersRedirectToLogin() {
        Recorder blog = new Recorder();
        BlogPresenter blogPresenter = new BlogPresenter(api, new BlogRepository(context, api, db));
        blogPresenter.bind(blog.view(BlogContract.BlogView.class));
        blogPresenter.onActionStowRequested(140);
        await(() -> blog.has("onRedirectToLogin"));
        assertFalse(blog.has("showIsStow"));

        Recorder pms = new Recorder();
        PmListPresenter pmPresenter = new PmListPresenter(api);
        pmPresenter.bind(pms.view(PmListContract.PmListView.class));
        pmPresenter.onInitialListRequested();
        await(() -> pms.has("onRedirectToLogin"));
        assertFalse(pms.has("showPMs"));
    }

    /**
     * One user sends a private message to user 2. The receiver then logs in and sees a
     * private-message notification, the message first in the inbox, and the message last in the
     * conversation with the sender. Reading the conversation lowers the notification count.
     */
    @Test
    public void privateMessageReachesTheOtherUserAndReadingClearsItsCount() {
        login("tom", "tompass");
        Recorder talk = new Recorder();
        PmConversationPresenter conversation = new PmConversationPresenter(api);
        conversation.bind(talk.view(PmConversationContract.PmConversationView.class));
        conversation.onInitialListRequested(2);
        await(() -> talk.has("showPMs"));
        // The nano time makes the text unique, so the checks below find this message rather than
        // one from an earlier run.
        String text = "稿子周五给你 " + System.nanoTime();
        conversation.onPmSend(2, text);
        await(() -> talk.has("addPm"));
        // The sender's own presenter adds the sent message as an outbox entry without reloading
        // the list.
        assertEquals("outbox", talk.<Pm>last("addPm").getBox());

        // Logging out first makes the next login replace the session, so the calls that follow act
        // as the receiver.
        call(api.logout());
        login("lily", "lily2017");
        Recorder my = new Recorder();
        UserPresenter user = new UserPresenter(api);
        user.bind(my.view(UserContract.UserView.class));
        user.onMyNotificationRequest();
        await(() -> my.has("showNotification"));
        // Entry 3 of the notification list is the private-message count, as the type check
        // confirms.
        Notification messages = my.<List<Notification>>last("showNotification").get(3);
        assertEquals("私信", messages.getType());
        assertTrue(messages.getCount() >= 1);

        Recorder inbox = new Recorder();
        PmListPresenter list = new PmListPresenter(api);
        list.bind(inbox.view(PmListContract.PmListView.class));
        list.onInitialListRequested();
        await(() -> inbox.has("showPMs"));
        Pm newest = inbox.<List<Pm>>last("showPMs").get(0);
        // The inbox lists newest first, so the new message is entry 0 and carries the sender's
        // nickname.
        assertEquals(Arrays.asList(text, "inbox", "Tom"), Arrays.asList(newest.getContent(), newest.getBox(), newest.getUser().getNickname()));

        Recorder read = new Recorder();
        PmConversationPresenter withTom = new PmConversationPresenter(api);
        withTom.bind(read.view(PmConversationContract.PmConversationView.class));
        // The receiver opens the conversation with user 3, the sender. There the newest message is
        // last, unlike in the inbox.
        withTom.onInitialListRequested(3);
        await(() -> read.has("showPMs"));
        List<Pm> history = read.last("showPMs");
        assertEquals(text, history.get(history.size() - 1).getContent());
        // Refresh and load-more stay in this conversation: the same history, then no further page.
        withTom.onPullRefreshListRequested();
        await(() -> read.has("refreshComplete"));
        assertEquals(contents(history), contents(read.last("showPMs")));
        withTom.onListEndReached();
        await(() -> read.has("loadMoreComplete"));
        // The conversation fits on one page, so load-more shows an empty list.
        assertTrue(read.<List<Pm>>last("showPMs").isEmpty());
        user.onMyNotificationRequest();
        await(() -> my.count("showNotification") == 2);
        // Opening the conversation marked the message as read, so the private-message count is now
        // below the one seen before.
        assertTrue(my.<List<Notification>>last("showNotification").get(3).getCount() < messages.getCount());
    }

    private static List<String> contents(List<Pm> pms) {
        return pms.stream().map(Pm::getContent).collect(Collectors.toList());
    }

    /**
     * With every answer failing, each presenter request still ends with a callback to the screen
     * and nothing throws. After an unbind, the failure reaches no screen. Once failures stop, the
     * conversation's next load-more asks again for the page that failed.
     */
    @Test
    public void errorStatusesAndNetworkFailuresReachTheScreensWithoutACrash() {
        JcodecraeerApi failing = failingApi();
        // 500 makes every call of the failing api answer with that HTTP status.
        failWith.set(500);
        Recorder r = new Recorder();
        LoginPresenter login = new LoginPresenter(failing);
        login.bind(r.view(LoginContract.LoginView.class));
        login.onLoginRequest("coder", "coder123");
        // Requests are fired back to back without waiting between them. The single wait below
        // covers them all.
        login.onCheckLoginRequest();
        BlogPresenter blog = new BlogPresenter(failing, new BlogRepository(context, failing, db));
        blog.bind(r.view(BlogContract.BlogView.class));
        blog.onIsStowRequested(102);
        blog.onActionRelatedRequested(102);
        blog.onActionStowUserRequested(102);
        blog.onFollowRequest(2);
        CodePresenter code = new CodePresenter(failing);
        code.bind(r.view(CodeContract.CodeView.class));
        code.onCodeInfoRequested(201);
        code.onIsStowRequested(201);
        code.onActionStowRequested(201);
        StowListPresenter stows = new StowListPresenter(failing);
        stows.bind(r.view(StowListContract.StowListView.class));
        stows.onStowsRequested(0, 1);
        stows.onStowsRequested(1, 1);
        stows.onStowsDeleteRequested(102);
        UserPresenter user = new UserPresenter(failing);
        user.bind(r.view(UserContract.UserView.class));
        user.onLogOutRequest();
        user.onMyProfileRequest();
        user.onMyNotificationRequest();
        UserProfilePresenter profile = new UserProfilePresenter(failing);
        profile.bind(r.view(UserProfileContract.UserProfileView.class));
        profile.onProfileRequest(2);
        profile.onFollowRequest(2);
        UserEditPresenter edit = new UserEditPresenter(failing);
        edit.bind(r.view(UserEditContract.UserEditView.class));
        edit.onMyProfileRequest();
        PmListPresenter pms = new PmListPresenter(failing);
        pms.bind(r.view(PmListContract.PmListView.class));
        pms.onInitialListRequested();
        PmConversationPresenter talk = new PmConversationPresenter(failing);
        talk.bind(r.view(PmConversationContract.PmConversationView.class));
        talk.onInitialListRequested(2);
        talk.onPmSend(2, "在吗");
        talk.onPullRefreshListRequested();
        talk.onListEndReached();
        // 23 is the number of callbacks the requests above make. Waiting for the exact count makes
        // sure all have ended before the recorder's counts are read.
        await(() -> callbacks.get() == 23);
        assertEquals("登陆异常", r.last("onLoginFailed"));
        assertEquals(5, r.count("hideProgress")); // code page (answer, then failure), first stow page, messages, conversation
        assertEquals(2, r.count("loadMoreComplete")); // second stow page, conversation
        assertEquals(1, r.count("refreshComplete"));
        assertEquals(1, r.count("hideSendProgress"));

        // A network failure after the login screen has gone reaches no screen.
        failWith.set(-1);
        // Unbinding before the request means its failure must reach no view method. The counter
        // still advances by one.
        login.unbind();
        login.onLoginRequest("coder", "coder123");
        await(() -> callbacks.get() == 24);
        failWith.set(0); // the conversation's failed page is asked again
        int asked = requested.size();
        talk.onListEndReached();
        await(() -> callbacks.get() == 25);
        // The first URL asked after failures stop asks for p=1, the page whose load-more failed,
        // rather than moving on to p=2. The URL is the message shown if the check fails.
        assertTrue(requested.get(asked), requested.get(asked).contains("p=1"));
    }

    /**
     * Runs the same failure sequence over the home, type, code, special and user list presenters.
     * A failed pull-to-refresh must end its refresh indicator.
     */
    @Test
    public void failedListLoadsEndTheirIndicatorsAndTheFailedPageIsAskedAgain() {
        JcodecraeerApi failing = failingApi();
        Recorder home = new Recorder();
        HomeBlogListPresenter homeList = new HomeBlogListPresenter(new BlogListRepository(context, failing, db));
        homeList.bind(home.view(HomeBlogListContract.HomeBlogListView.class));
        failWith.set(-1);
        homeList.onPullRefreshListRequested();
        await(() -> home.has("refreshComplete"));
        // The presenter methods are passed as Runnables, so one helper can drive every list type
        // in the same order.
        pagesSurviveFailures(home, homeList::onInitialListRequested, homeList::onListEndReached);

        Recorder blogs = new Recorder();
        BlogListRepository byType = new BlogListRepository(context, failing, db);
        byType.setTid(16);
        BlogListPresenter blogList = new BlogListPresenter(byType);
        blogList.bind(blogs.view(BlogListContract.BlogListView.class));
        pagesSurviveFailures(blogs, blogList::onInitialListRequested, blogList::onListEndReached);

        Recorder codes = new Recorder();
        CodeListPresenter codeList = new CodeListPresenter(new CodeListRepository(context, failing, db));
        codeList.bind(codes.view(CodeListContract.CodeListView.class));
        pagesSurviveFailures(codes, codeList::onInitialListRequested, codeList::onListEndReached);

        Recorder specials = new Recorder();
        // This repository passes pages straight to getSpecialList, with no Room cache in between.
        ListPresenter<Blog> specialList = new ListPresenter<>(new ListRepository<Blog>() {
            @Override
            public Observable<ItemList<Blog>> loadList(int page) {
                return failing.getSpecialList(page);
            }
        });
        specialList.bind(specials.view(ListContract.ListView.class));
        pagesSurviveFailures(specials, specialList::onInitialListRequested, specialList::onListEndReached);

        Recorder users = new Recorder();
        UserListRepository follows = new UserListRepository(failing);
        follows.setUid(1);
        UserListPresenter userList = new UserListPresenter(follows);
        userList.bind(users.view(UserListContract.UserListView.class));
        pagesSurviveFailures(users, userList::onInitialListRequested, userList::onListEndReached);
    }

    /** A failed first load hides the progress; a failed load-more ends its footer, and the next asks that page again. */
    private void pagesSurviveFailures(Recorder r, Runnable initial, Runnable more) {
        failWith.set(-1);
        initial.run();
        await(() -> r.has("hideProgress"));
        // A successful initial load also hides the progress, so the count reaches 2. That load
        // leaves page 0 loaded, so the next load-more asks for page 1.
        failWith.set(0);
        initial.run();
        await(() -> r.count("hideProgress") == 2);
        failWith.set(-1);
        // A failed load-more must still end its footer with loadMoreComplete.
        more.run();
        await(() -> r.has("loadMoreComplete"));
        failWith.set(0);
        // Notes how many URLs were asked so far, so the next one asked can be picked out.
        int asked = requested.size();
        more.run();
        await(() -> requested.size() > asked);
        assertTrue(requested.get(asked), requested.get(asked).contains("p=1"));
    }

    /**
     * A rejected value for the sex field gives an error that names the field. A city edit is
     * echoed back, and an uploaded avatar is served back byte for byte. The profile then shows
     * both the new city and the new face URL.
     */
    @Test
    public void profileEditAndAvatarShowInTheProfile() throws Exception {
        login("anna", "anna2016");
        Recorder edit = new Recorder();
        UserEditPresenter presenter = new UserEditPresenter(api);
        presenter.bind(edit.view(UserEditContract.UserEditView.class));
        presenter.onProfileEditsRequest("sex", "未知");
        await(() -> edit.has("showError"));
        assertTrue(edit.<String>last("showError").contains("性别"));

        presenter.onProfileEditsRequest("city", "苏州");
        await(() -> edit.has("showEditResponse"));
        // showEditResponse receives the site's message, the field and the new value, in that
        // order.
        assertArrayEquals(new Object[]{"修改成功", "city", "苏州"}, edit.last("showEditResponse"));

        byte[] png = fetch("https://api.codesite.example/img/face-9.png");
        // Uploads the bytes as multipart part "picture" with type image/png. The answer's data is
        // the URL of the new avatar.
        String face = ok(call(api.editAvatar(MultipartBody.Part.createFormData("picture", "crop.png",
                RequestBody.create(MediaType.parse("image/png"), png))))).getData();
        // Fetching that URL must give exactly the uploaded bytes.
        assertArrayEquals(png, fetch(face));

        presenter.onMyProfileRequest();
        await(() -> edit.has("showMyProfile"));
        User me = edit.last("showMyProfile");
        assertEquals(Arrays.asList("苏州", face), Arrays.asList(me.getCity(), me.getFace()));
    }

    /**
     * Reads a URL's whole body into memory. try-with-resources closes the stream even if a read
     * throws.
     */
    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream. It never returns 0 here, because the
            // buffer is never empty.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    /**
     * The search history starts empty, keeps entries newest first, and drops a deleted keyword.
     * Searching the second hot keyword enough times moves it to the top of the hot list.
     */
    @Test
    public void searchHistoryIsKeptInRoomAndHotKeywordsFollowSearches() throws Exception {
        Recorder search = new Recorder();
        SearchSuggestionPresenter presenter = new SearchSuggestionPresenter(new SearchSuggestionRepository(api, db));
        presenter.bind(search.view(SearchSuggestionContract.SearchSuggestionView.class));
        presenter.onHistoryRequested();
        await(() -> search.has("showEmptyHistory"));

        presenter.onHistoryInsert("Room");
        // The pause gives the two inserts distinct times, so their newest-first order is defined.
        Thread.sleep(5);
        presenter.onHistoryInsert("Kotlin");
        // Both conditions are needed because the first insert may already have produced a one-item
        // history.
        await(() -> search.has("showHistorys") && search.<List<SearchSuggestion>>last("showHistorys").size() == 2);
        List<SearchSuggestion> history = search.last("showHistorys");
        assertEquals(Arrays.asList("Kotlin", "Room"), Arrays.asList(history.get(0).getKeyword(), history.get(1).getKeyword()));
        presenter.onHistoryDelete("Room");
        await(() -> search.<List<SearchSuggestion>>last("showHistorys").size() == 1);
        assertEquals("Kotlin", search.<List<SearchSuggestion>>last("showHistorys").get(0).getKeyword());

        // Searching the second hot keyword often enough puts it first.
        List<SearchSuggestion> hot = api.getHotSearch().blockingSingle().getItems();
        String first = hot.get(0).getKeyword(), second = hot.get(1).getKeyword();
        BlogListRepository repo = new BlogListRepository(context, api, db);
        repo.setKeyword(second);
        io(repo.loadBlogs(0));
        // Brings the second keyword's count up to the first one's. The repository search just
        // before adds one more, so it ends one ahead. For example, with counts 9 and 6, the loop
        // runs 3 times and the count becomes 6 + 1 + 3 = 10, above 9.
        for (int i = hot.get(1).getCount(); i < hot.get(0).getCount(); i++) api.getSearchBlogList(second, 0).blockingSingle();
        presenter.onHotSearchRequested();
        await(() -> search.has("showHotSearch"));
        assertEquals(Arrays.asList(second, first), search.<List<String>>last("showHotSearch").subList(0, 2));
    }
}
