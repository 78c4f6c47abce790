/*
 * Checks the blog and code repositories against the site and the Room database that SiteTestBase
 * provides, showing which answers come from the network and which from Room. List tests compare
 * each repository page with the same page asked of the api directly. They then read the
 * QueryResult row Room saved under a query key such as "getBlogList-0". Detail tests follow one
 * article through its body, upvote and stow, using the site's counters to tell a network load from
 * a cached one. Tests that change the site's stow state change it back before they end.
 */
package com.jcodecraeer.core.data.repository;

import com.jcodecraeer.core.SiteTestBase;
import com.jcodecraeer.core.data.model.Blog;
import com.jcodecraeer.core.data.model.Code;
import com.jcodecraeer.core.data.model.ItemList;
import com.jcodecraeer.core.data.model.JcodeMessage;
import com.jcodecraeer.core.data.model.QueryResult;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The blog repositories against the site stand-in: what comes from the site, what from Room.
 */
public class BlogRepositoriesTest extends SiteTestBase {

    /**
     * Hands the repository's page load to the base class's io helper and returns the page it
     * yields, as the whole file does for repository calls.
     */
    private ItemList<Blog> load(BlogListRepository repo, int page) {
        return io(repo.loadBlogs(page));
    }

    /**
     * Reads the row Room saved for a query key, built from the api method, any filter and the
     * page, as in "getSearchBlogList-Room-0". It takes the first emission's first row, so it
     * throws if nothing was saved under that key.
     */
    private QueryResult stored(String key) {
        return db.queryDao().load(key).blockingFirst().get(0);
    }

    /**
     * Reads the stow count from the cached Blog row in Room, not from the site, so a test can see
     * what the repository wrote.
     */
    private int cachedStow(int id) {
        return db.blogDao().loadBlog(id).blockingFirst().get(0).getStow();
    }

    /**
     * Compares pages by their id lists, which checks order as well as membership.
     */
    private static List<Integer> ids(List<Blog> blogs) {
        List<Integer> ids = new ArrayList<>();
        for (Blog b : blogs) ids.add(b.getId());
        return ids;
    }

    /**
     * Page 0 is fetched once and saved with its time. After the site's stow count changes, a
     * second load still shows the old count and leaves the saved time alone, so it was read from
     * Room. Only after refresh() does a load reach the site again and rewrite the row.
     */
    @Test
    public void listIsFetchedAndSavedOnceThenReadFromRoomUntilRefresh() throws Exception {
        BlogListRepository repo = new BlogListRepository(context, api, db);
        ItemList<Blog> first = load(repo, 0);
        assertEquals(ids(api.getBlogList(0).blockingSingle().getItems()), ids(first.getItems()));
        QueryResult saved = stored("getBlogList-0");
        assertEquals(ids(first.getItems()), saved.repoIds);

        // The site changes: the newest article gains or loses a stow.
        Blog top = first.getItems().get(0);
        login("tom", "tompass");
        // The stow answer's data is the change to the count (+1 or -1, as the toggle test below
        // shows), so this test works whether or not the article was stowed before.
        int change = Integer.parseInt(ok(api.stow(top.getId()).blockingSingle()).getData());

        ItemList<Blog> second = load(repo, 0);
        assertEquals(top.getStow(), second.getItems().get(0).getStow());
        // An unchanged timeMillis shows the row was not rewritten, i.e. the second load did not go
        // to the site.
        assertEquals(saved.timeMillis, stored("getBlogList-0").timeMillis);

        // The pause lets the refreshed row get a strictly later timeMillis, which the check after
        // the third load needs.
        Thread.sleep(5);
        repo.refresh();
        ItemList<Blog> third = load(repo, 0);
        assertEquals(top.getStow() + change, third.getItems().get(0).getStow().intValue());
        assertTrue(stored("getBlogList-0").timeMillis > saved.timeMillis);
        // A second stow toggles the article back, so later tests see the site's original count.
        ok(api.stow(top.getId()).blockingSingle());
    }

    /**
     * Each filter is stored under its own key. With the user id set, the load is saved under the
     * user key even though the keyword is still set. Only after both are cleared does the
     * repository return to the type list.
     */
    @Test
    public void tidKeywordAndUserListsKeepApart() {
        BlogListRepository repo = new BlogListRepository(context, api, db);
        repo.setTid(16);
        List<Integer> tid = ids(load(repo, 0).getItems());
        assertEquals(ids(api.getBlogListByType(0, 16).blockingSingle().getItems()), tid);

        repo.setKeyword("Room");
        List<Blog> found = load(repo, 0).getItems();
        assertTrue(!found.isEmpty());
        // Locale.ROOT keeps the lower-casing independent of the device locale, so the match is on
        // "room" in either the title or the description.
        for (Blog b : found) assertTrue((b.getTitle() + b.getDescription()).toLowerCase(Locale.ROOT).contains("room"));

        repo.setUserId(3);
        List<Blog> byUser = load(repo, 0).getItems();
        for (Blog b : byUser) assertEquals(3, b.getUser().getId().intValue());

        assertNotEquals(tid, ids(found));
        assertNotEquals(tid, ids(byUser));
        assertEquals(ids(found), stored("getSearchBlogList-Room-0").repoIds);
        assertEquals(ids(byUser), stored("getBlogListByUser-3-0").repoIds);
        repo.setUserId(0);
        repo.setKeyword(null);
        // Both the user id (0) and the keyword (null) must be cleared for the tid list to apply
        // again.
        assertEquals(tid, ids(load(repo, 0).getItems()));
        assertEquals(tid, stored("getBlogListByType-16-0").repoIds);
    }

    /**
     * The same category with a keyword gives a different list than without one, and clearing the
     * keyword brings back exactly the api's category page 0.
     */
    @Test
    public void codeListsOfACategoryWithAndWithoutAKeywordKeepApart() {
        CodeListRepository repo = new CodeListRepository(context, api, db);
        repo.setCate(1);
        repo.setKeyword("列表");
        List<Integer> found = codeIds(io(repo.loadCodes(0)).getItems());
        repo.setKeyword(null);
        List<Integer> category = codeIds(io(repo.loadCodes(0)).getItems());
        assertEquals(codeIds(api.getCodeList(0, 1, null).blockingSingle().getItems()), category);
        assertNotEquals(category, found);
    }

    private static List<Integer> codeIds(List<Code> codes) {
        return codes.stream().map(Code::getId).collect(Collectors.toList());
    }

    /**
     * The detail load brings back the HTML body and stores it in Room as the blog's body. A second
     * load gives the same content and the same click count, because Room answered it.
     */
    @Test
    public void detailComesWithItsBodyAndIsThenReadFromRoom() {
        BlogRepository repo = new BlogRepository(context, api, db);
        Blog blog = io(repo.loadBlog(145));
        assertTrue(blog.getContent().contains("<p>"));
        assertEquals(blog.getContent(), db.blogDao().loadBlogAdd(145).blockingFirst().get(0).getBody());

        Blog again = io(repo.loadBlog(145));
        assertEquals(blog.getContent(), again.getContent());
        assertEquals(blog.getClick(), again.getClick());
        // Only the first load reached the site, which counts each read.
        assertEquals(blog.getClick() + 1, api.getBlog(145).blockingSingle().getClick().intValue());
    }

    /**
     * The first upvote returns the new count, one above the count before. A second one is refused
     * with a message. Even after Room's upvote records are all deleted, the site refuses again and
     * its count stays at before + 1.
     */
    @Test
    public void upvoteCountsOncePerUser() {
        login("wen", "wenwen12");
        BlogRepository repo = new BlogRepository(context, api, db);
        int before = api.getBlog(102).blockingSingle().getUpvote();
        assertEquals(before + 1, Integer.parseInt(ok(io(repo.upvote(102, 12))).getData()));

        JcodeMessage again = io(repo.upvote(102, 12));
        assertEquals(0, again.getSucess());
        assertEquals("你已经赞过了", again.getMessage());
        // Without the local record the site still refuses a second vote of the same user.
        io(io.reactivex.Observable.fromCallable(() -> {
            // Deletes every local upvote record, not just this blog's, so only the site is left to
            // refuse the next vote.
            db.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM upvoterelation");
            return 1;
        }));
        assertEquals(0, io(repo.upvote(102, 12)).getSucess());
        assertEquals(before + 1, api.getBlog(102).blockingSingle().getUpvote().intValue());
    }

    /**
     * Two stows toggle the article: each changes the cached count by the returned delta, and the
     * second brings the count back to its starting value.
     */
    @Test
    public void stowToggleChangesTheCachedCount() {
        login("lily", "lily2017");
        BlogRepository repo = new BlogRepository(context, api, db);
        int before = io(repo.loadBlog(130)).getStow();

        int change = Integer.parseInt(ok(io(repo.stow(130))).getData());
        assertEquals(before + change, cachedStow(130));
        // isstow answers "1" when the article is now stowed and "0" when it is not.
        assertEquals(change == 1 ? "1" : "0", call(api.isstow(130)).getData());

        assertEquals(-change, Integer.parseInt(ok(io(repo.stow(130))).getData()));
        assertEquals(before, cachedStow(130));
    }
}
