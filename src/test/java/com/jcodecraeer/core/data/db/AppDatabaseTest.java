/*
 * Checks the Room cache through its DAOs as the app opens it. setUp takes the shared AppDatabase
 * and empties the four tables read here; each test writes through io and reads back with
 * blockingFirst or query. The tests cover query results keyed by a string and mapped to blog ids,
 * the id-list type converter, replacement of a result stored under the same key, search-history
 * order and deletion, and the upvote relation and stow counter. The builders at the end set only
 * the fields the assertions check.
 */
package com.jcodecraeer.core.data.db;

import android.app.Application;

import com.jcodecraeer.core.data.model.Blog;
import com.jcodecraeer.core.data.model.QueryResult;
import com.jcodecraeer.core.data.model.SearchSuggestion;
import com.jcodecraeer.core.data.model.User;
import com.jcodecraeer.core.data.model.relation.UpvoteRelation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The Room cache as the app opens it. Room refuses queries on the main thread, which is the test
 * thread here, so writes and one-shot queries run on the io scheduler. A plain Application keeps
 * the app's start-up out of these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppDatabaseTest {
    private AppDatabase db;

    @Before
    public void setUp() {
        db = AppDatabase.getAppDatabase(RuntimeEnvironment.getApplication());
        // The instance outlives each test, so empty the tables these tests read.
        io(() -> {
            for (String table : new String[]{"blog", "queryresult", "upvoterelation", "SearchSuggestion"}) {
                db.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM " + table);
            }
        });
    }

    @Test
    public void pageOfBlogsIsReadBackByItsKey() {
        io(() -> {
            // Page key "getBlogList-0" stores ids in the order 20, 30, 10, a total of 13, not
            // complete, at time 5; blog 10 has no user.
            db.queryDao().insert(new QueryResult("getBlogList-0", Arrays.asList(20, 30, 10), 13, false, 5L));
            db.blogDao().insertBlogs(Arrays.asList(blog(20, "Twenty", user(7, "ann")), blog(30, "Thirty", user(8, "bob")), blog(10, "Ten", null)));
        });

        QueryResult stored = db.queryDao().load("getBlogList-0").blockingFirst().get(0);
        assertEquals(Arrays.asList(20, 30, 10), stored.repoIds);
        assertEquals(13, stored.totalCount);
        assertFalse(stored.iscomplete);
        List<Blog> blogs = db.blogDao().loadByIds(stored.repoIds).blockingFirst();
        // The expected order 30, 20, 10 differs from the stored 20, 30, 10, so this pins the order
        // loadByIds yields, not the page order.
        assertEquals(Arrays.asList(30, 20, 10), Arrays.asList(blogs.get(0).getId(), blogs.get(1).getId(), blogs.get(2).getId()));
        assertEquals("Thirty", blogs.get(0).getTitle());
        assertEquals("bob", blogs.get(0).getUser().getNickname());
        assertEquals(Integer.valueOf(7), blogs.get(1).getUser().getId());
        // A blog saved without a user reads back with a null user.
        assertNull(blogs.get(2).getUser());
        // An unknown key yields an empty list rather than an error.
        assertTrue(db.queryDao().load("getBlogList-1").blockingFirst().isEmpty());
    }

    @Test
    public void repoIdsSurviveAsText() {
        // Ids are joined by commas with no spaces, and a null string maps back to a null list.
        assertEquals("3,1,22", JcodeTypeConverters.intListToString(Arrays.asList(3, 1, 22)));
        assertEquals(Arrays.asList(3, 1, 22), JcodeTypeConverters.stringToIntList("3,1,22"));
        assertNull(JcodeTypeConverters.stringToIntList(null));
        io(() -> {
            // An empty id list must read back as an empty list, as asserted below, not as null.
            db.queryDao().insert(new QueryResult("empty", new ArrayList<Integer>(), 0, true, 1L));
            // Stored again under the same query, the result replaces the first one.
            db.queryDao().insert(new QueryResult("k", Arrays.asList(1), 1, false, 1L));
            db.queryDao().insert(new QueryResult("k", Arrays.asList(5, 4), 2, true, 2L));
        });
        QueryResult empty = db.queryDao().load("empty").blockingFirst().get(0);
        assertEquals(Collections.<Integer>emptyList(), empty.repoIds);
        assertTrue(empty.iscomplete);
        List<QueryResult> k = db.queryDao().load("k").blockingFirst();
        assertEquals(1, k.size());
        assertEquals(Arrays.asList(5, 4), k.get(0).repoIds);
        // Time 2 confirms the second row under "k" replaced the first.
        assertEquals(2L, k.get(0).timeMillis);
    }

    @Test
    public void searchHistoryIsNewestFirstAndDeletable() {
        io(() -> {
            db.searchSuggestionDao().insert(suggestion("room", 1L));
            db.searchSuggestionDao().insert(suggestion("rxjava", 2L));
            // "room" again with a later time leaves one row for it and moves it ahead of "rxjava"
            // (3 over 2), so keywords stay unique and newest first.
            db.searchSuggestionDao().insert(suggestion("room", 3L));
        });
        assertEquals(Arrays.asList("room", "rxjava"), keywords());

        io(() -> db.searchSuggestionDao().deleteSearchSuggestion("room"));
        assertEquals(Collections.singletonList("rxjava"), keywords());
    }

    @Test
    public void upvoteRelationAndStowCount() {
        io(() -> {
            UpvoteRelation relation = new UpvoteRelation();
            relation.setBlogId(5);
            relation.setUserId(7);
            db.blogDao().insertUpvoteRelation(relation);
            Blog blog = blog(5, "Five", null);
            blog.setStow(4);
            db.blogDao().insertBlogs(Collections.singletonList(blog));
            // Stow starts at 4; +1, +1 and -1 leave 5, checked below.
            db.blogDao().uploadBlogStow(5, 1);
            db.blogDao().uploadBlogStow(5, 1);
            db.blogDao().uploadBlogStow(5, -1);
        });
        UpvoteRelation found = query(() -> db.blogDao().queryUpvoteRelation(5, 7));
        // The id was never set, so a non-null value shows the database assigned one on insert.
        assertNotNull(found.getId());
        assertEquals(Integer.valueOf(7), found.getUserId());
        // A lookup must match both blog and user; the null checks are folded into one boolean
        // because a Single cannot carry a null result.
        assertTrue(query(() -> db.blogDao().queryUpvoteRelation(5, 8) == null && db.blogDao().queryUpvoteRelation(6, 7) == null));
        // loadBlog returns a list, so the single row is taken by index.
        assertEquals(Integer.valueOf(5), db.blogDao().loadBlog(5).blockingFirst().get(0).getStow());
    }

    private List<String> keywords() {
        List<String> words = new ArrayList<>();
        for (SearchSuggestion s : db.searchSuggestionDao().load().blockingFirst()) {
            words.add(s.getKeyword());
        }
        return words;
    }

    private static void io(Action action) {
        // blockingAwait rethrows any error from the action on the test thread.
        Completable.fromAction(action).subscribeOn(Schedulers.io()).blockingAwait();
    }

    private static <T> T query(Callable<T> callable) {
        // Single.fromCallable fails if the callable returns null, so callers must return a
        // non-null value.
        return Single.fromCallable(callable).subscribeOn(Schedulers.io()).blockingGet();
    }

    private static Blog blog(int id, String title, User user) {
        Blog blog = new Blog();
        blog.setId(id);
        blog.setTitle(title);
        blog.setUser(user);
        return blog;
    }

    private static User user(int id, String nickname) {
        User user = new User();
        user.setId(id);
        user.setNickname(nickname);
        return user;
    }

    private static SearchSuggestion suggestion(String keyword, long timeMillis) {
        SearchSuggestion suggestion = new SearchSuggestion();
        suggestion.setKeyword(keyword);
        suggestion.setTimeMillis(timeMillis);
        return suggestion;
    }
}
