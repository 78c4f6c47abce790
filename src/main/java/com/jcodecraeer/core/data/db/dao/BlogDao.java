/*
 * Room data access for the blog, blogadd and upvoterelation tables. Most inserts overwrite a row
 * whose key already exists. The blog and blogadd reads return Flowables, which emit again whenever
 * their table changes. The upvote lookup is a one-shot synchronous query.
 */
package com.jcodecraeer.core.data.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.jcodecraeer.core.data.model.Blog;
import com.jcodecraeer.core.data.model.BlogAdd;
import com.jcodecraeer.core.data.model.relation.UpvoteRelation;

import io.reactivex.Flowable;

import java.util.List;

import static android.arch.persistence.room.OnConflictStrategy.IGNORE;
import static android.arch.persistence.room.OnConflictStrategy.REPLACE;

@Dao
public interface BlogDao {
    @Insert(onConflict = REPLACE)
    void insertBlogs(List<Blog> blogs);

    /**
     * IGNORE keeps an existing row with the same key, unlike insertBlogs, which overwrites it.
     */
    @Insert(onConflict = IGNORE)
    void insert(Blog blog);

    @Insert(onConflict = REPLACE)
    void insertBlogAdd(BlogAdd blog);

    @Insert(onConflict = REPLACE)
    void insertUpvoteRelation(UpvoteRelation relation);

    /**
     * Changes stow in place by a signed amount: a stow of 5 with count -1 becomes 4. If no row has
     * this id, nothing is updated.
     */
    @Query("update blog set stow = stow + (:count)  WHERE id = (:id)")
    void uploadBlogStow(Integer id, Integer count);

    /**
     * The rows come back sorted by id from highest to lowest, whatever order repoIds has.
     */
    @Query("SELECT * FROM blog WHERE id in (:repoIds) order by id desc")
    Flowable<List<Blog>> loadByIds(List<Integer> repoIds);

    @Query("SELECT * FROM blog WHERE id = (:id)")
    Flowable<List<Blog>> loadBlog(Integer id);

    @Query("SELECT * FROM blogadd WHERE id = (:id)")
    Flowable<List<BlogAdd>> loadBlogAdd(Integer id);

    /**
     * Returns null when the user has no relation row for that blog.
     */
    @Query("select * from upvoterelation where blogid=(:blogid) and userid=(:userid)")
    UpvoteRelation queryUpvoteRelation(Integer blogid, Integer userid);

    @Query("delete  FROM blog")
    void clearTable();

    @Query("delete  FROM blogadd")
    void clearBlogAdd();

}
