package com.jcodecraeer.core.ui;

import com.jcodecraeer.core.SiteTestBase;
import com.jcodecraeer.core.data.model.Blog;
import com.jcodecraeer.core.data.model.Notification;
import com.jcodecraeer.core.data.model.Pm;
import com.jcodecraeer.core.data.model.SearchSuggestion;
import com.jcodecraeer.core.data.model.User;
import com.jcodecraeer.core.data.repository.BlogListRepository;
import com.jcodecraeer.core.data.repository.BlogRepository;
import com.jcodecraeer.core.data.repository.SearchSuggestionRepository;
import com.jcodecraeer.core.ui.blog.BlogContract;
import com.jcodecraeer.core.ui.blog.BlogPresenter;
import com.jcodecraeer.core.ui.bloglist.BlogListContract;
import com.jcodecraeer.core.ui.bloglist.BlogListPresenter;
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
import com.jcodecraeer.core.ui.user.UserPresenter;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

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

    @Test
    public void loginRefusesAWrongPasswordThenChecksAndLogsOut() {
        Recorder login = new Recorder();
        LoginPresenter presenter = new LoginPresenter(api);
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
        await(() -> my.count("onLogOut") == 2);
        assertEquals("请重新登录", my.last("onLogOut"));
    }

    @Test
    public void pagedListReachesItsLastPage() {
        BlogListRepository repo = new BlogListRepository(context, api, db);
        repo.setTid(5);
        BlogListPresenter presenter = new BlogListPresenter(repo);
        Recorder list = new Recorder();
        presenter.bind(list.view(BlogListContract.BlogListView.class));
        presenter.onInitialListRequested();
        await(() -> list.has("showBlogs"));
        assertEquals(10, list.<List<Blog>>last("showBlogs").size());
        assertFalse(list.has("dataEndReached"));

        presenter.onListEndReached();
        await(() -> list.count("showBlogs") == 2);
        int total = api.getBlogListByType(0, 5).blockingSingle().getTotalCount();
        assertEquals(total - 10, list.<List<Blog>>last("showBlogs").size());
        assertTrue(list.has("dataEndReached"));
    }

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

    @Test
    public void privateMessageReachesTheOtherUserAndReadingClearsItsCount() {
        login("tom", "tompass");
        Recorder talk = new Recorder();
        PmConversationPresenter conversation = new PmConversationPresenter(api);
        conversation.bind(talk.view(PmConversationContract.PmConversationView.class));
        conversation.onInitialListRequested(2);
        await(() -> talk.has("showPMs"));
        String text = "稿子周五给你 " + System.nanoTime();
        conversation.onPmSend(2, text);
        await(() -> talk.has("addPm"));
        assertEquals("outbox", talk.<Pm>last("addPm").getBox());

        call(api.logout());
        login("lily", "lily2017");
        Recorder my = new Recorder();
        UserPresenter user = new UserPresenter(api);
        user.bind(my.view(UserContract.UserView.class));
        user.onMyNotificationRequest();
        await(() -> my.has("showNotification"));
        Notification messages = my.<List<Notification>>last("showNotification").get(3);
        assertEquals("私信", messages.getType());
        assertTrue(messages.getCount() >= 1);

        Recorder inbox = new Recorder();
        PmListPresenter list = new PmListPresenter(api);
        list.bind(inbox.view(PmListContract.PmListView.class));
        list.onInitialListRequested();
        await(() -> inbox.has("showPMs"));
        Pm newest = inbox.<List<Pm>>last("showPMs").get(0);
        assertEquals(Arrays.asList(text, "inbox", "Tom"), Arrays.asList(newest.getContent(), newest.getBox(), newest.getUser().getNickname()));

        Recorder read = new Recorder();
        PmConversationPresenter withTom = new PmConversationPresenter(api);
        withTom.bind(read.view(PmConversationContract.PmConversationView.class));
        withTom.onInitialListRequested(3);
        await(() -> read.has("showPMs"));
        List<Pm> history = read.last("showPMs");
        assertEquals(text, history.get(history.size() - 1).getContent());
        user.onMyNotificationRequest();
        await(() -> my.count("showNotification") == 2);
        assertTrue(my.<List<Notification>>last("showNotification").get(3).getCount() < messages.getCount());
    }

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
        assertArrayEquals(new Object[]{"修改成功", "city", "苏州"}, edit.last("showEditResponse"));

        byte[] png = fetch("https://api.codesite.example/img/face-9.png");
        String face = ok(call(api.editAvatar(MultipartBody.Part.createFormData("picture", "crop.png",
                RequestBody.create(MediaType.parse("image/png"), png))))).getData();
        assertArrayEquals(png, fetch(face));

        presenter.onMyProfileRequest();
        await(() -> edit.has("showMyProfile"));
        User me = edit.last("showMyProfile");
        assertEquals(Arrays.asList("苏州", face), Arrays.asList(me.getCity(), me.getFace()));
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    @Test
    public void searchHistoryIsKeptInRoomAndHotKeywordsFollowSearches() throws Exception {
        Recorder search = new Recorder();
        SearchSuggestionPresenter presenter = new SearchSuggestionPresenter(new SearchSuggestionRepository(api, db));
        presenter.bind(search.view(SearchSuggestionContract.SearchSuggestionView.class));
        presenter.onHistoryRequested();
        await(() -> search.has("showEmptyHistory"));

        presenter.onHistoryInsert("Room");
        Thread.sleep(5);
        presenter.onHistoryInsert("Kotlin");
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
        for (int i = hot.get(1).getCount(); i < hot.get(0).getCount(); i++) api.getSearchBlogList(second, 0).blockingSingle();
        presenter.onHotSearchRequested();
        await(() -> search.has("showHotSearch"));
        assertEquals(Arrays.asList(second, first), search.<List<String>>last("showHotSearch").subList(0, 2));
    }
}
