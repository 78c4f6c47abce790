/*
 * Stores and reads blog entries, their added bodies and upvote records in a Room database,
 * implementing the BlogDao contract. The constructor builds one insertion adapter or shared update
 * statement per write operation, all tied to the same database. Each write method wraps its
 * adapter or statement in a transaction that commits only when execution finishes without an
 * exception. A Blog row holds a flattened user in thirteen columns prefixed user_: bind writes
 * them from the Blog's User, and the loaders rebuild a User from them. The three list loaders
 * return Flowables that rerun their query when their watched table changes, while
 * queryUpvoteRelation runs once on the calling thread.
 */
package com.jcodecraeer.core.data.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.jcodecraeer.core.data.model.Blog;
import com.jcodecraeer.core.data.model.BlogAdd;
import com.jcodecraeer.core.data.model.User;
import com.jcodecraeer.core.data.model.relation.UpvoteRelation;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * All fields are final and set once in the constructor. The adapters and statements they hold are
 * reused across calls rather than rebuilt on each one, so every method shares the same few
 * compiled statements.
 */
public class BlogDao_Impl implements BlogDao {
  /**
   * Database that owns every statement below. Each write method begins and ends its transaction on
   * it, and each loader runs its cursor query against it.
   */
  private final RoomDatabase __db;

  /**
   * Writes a single Blog with INSERT OR IGNORE. A row that would violate a uniqueness constraint
   * is skipped, and the stored row stays as it was.
   */
  private final EntityInsertionAdapter __insertionAdapterOfBlog;

  /**
   * Writes BlogAdd rows with INSERT OR REPLACE. On a conflict SQLite removes the old row and
   * inserts the new id and body in its place.
   */
  private final EntityInsertionAdapter __insertionAdapterOfBlogAdd;

  /**
   * Uses the same 26 columns and the same binding as the single-Blog adapter, but with INSERT OR
   * REPLACE. A list written through insertBlogs therefore overwrites conflicting rows instead of
   * keeping them.
   */
  private final EntityInsertionAdapter __insertionAdapterOfBlogList;

  /**
   * Writes one upvote record made of its own id, a blog id and a user id. Conflicts are resolved
   * by replacement.
   */
  private final EntityInsertionAdapter __insertionAdapterOfUpvoteRelation;

  /**
   * Adds a signed amount to the stow count of one blog row. uploadBlogStow binds its two arguments
   * and runs it.
   */
  private final SharedSQLiteStatement __preparedStmtOfUploadBlogStow;

  /**
   * Deletes every row of blogadd. clearBlogAdd runs it.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearBlogAdd;

  /**
   * Deletes every row of blog. clearTable runs it; blogadd and upvoterelation are left untouched.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  /**
   * Stores the database and builds the adapters and statements that later calls reuse. Each one
   * holds its SQL text, and each adapter holds the placeholder order its bind method must follow.
   */
  public BlogDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBlog = new EntityInsertionAdapter<Blog>(__db) {
      @Override
      public String createQuery() {
        // The 26 placeholders map in order onto the listed columns. Positions 1 to 13 are the
        // Blog's own fields and 14 to 26 are the fields of its User. If this list is reordered,
        // the index numbers in bind below must change the same way, or values land in the wrong
        // columns.
        return "INSERT OR IGNORE INTO `blog`(`id`,`title`,`description`,`content`,`click`,`comments`,`stow`,`upvote`,`downvote`,`url`,`pubDate`,`thumbnail`,`channel`,`user_id`,`user_nickname`,`user_face`,`user_sex`,`user_position`,`user_city`,`user_company`,`user_education`,`user_logindate`,`user_signdate`,`user_qianming`,`user_fans`,`user_guanzhu`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills every placeholder from the Blog. Each null wrapper is bound as SQL NULL, so a
      // missing value is stored as NULL rather than throwing on unboxing. Numeric Integer fields
      // go through bindLong, which widens them to long; text fields go through bindString.
      @Override
      public void bind(SupportSQLiteStatement stmt, Blog value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        if (value.getContent() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getContent());
        }
        if (value.getClick() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getClick());
        }
        if (value.getComments() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getComments());
        }
        if (value.getStow() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getStow());
        }
        if (value.getUpvote() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getUpvote());
        }
        if (value.getDownvote() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getDownvote());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUrl());
        }
        if (value.getPubDate() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPubDate());
        }
        if (value.getThumbnail() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getThumbnail());
        }
        if (value.getChannel() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getChannel());
        }
        // The User is not a separate row; its fields fill positions 14 to 26 of the same blog row.
        // All 26 positions are bound for every entity, including the case with no User. Values
        // bound for one Blog therefore cannot leak into the next when the statement is reused.
        final User _tmpUser = value.getUser();
        if(_tmpUser != null) {

        // A User that is present still gets a null check on each field. For example, a User with
        // only id 42 stores 42 in position 14 and NULL in positions 15 to 26.
        if (_tmpUser.getId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmpUser.getId());
        }
        if (_tmpUser.getNickname() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmpUser.getNickname());
        }
        if (_tmpUser.getFace() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmpUser.getFace());
        }
        if (_tmpUser.getSex() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmpUser.getSex());
        }
        if (_tmpUser.getPosition() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmpUser.getPosition());
        }
        if (_tmpUser.getCity() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmpUser.getCity());
        }
        if (_tmpUser.getCompany() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmpUser.getCompany());
        }
        if (_tmpUser.getEducation() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmpUser.getEducation());
        }
        if (_tmpUser.getLogindate() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, _tmpUser.getLogindate());
        }
        if (_tmpUser.getSigndate() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, _tmpUser.getSigndate());
        }
        if (_tmpUser.getQianming() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, _tmpUser.getQianming());
        }
        // Fans and guanzhu are the only numeric user fields besides id, so they go through
        // bindLong like the Blog counters above.
        if (_tmpUser.getFans() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, _tmpUser.getFans());
        }
        if (_tmpUser.getGuanzhu() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, _tmpUser.getGuanzhu());
        }
      } else {
          // Example: a Blog with id 7 and no User stores 7 in position 1 and NULL in positions 14
          // through 26. Reading that row back yields a Blog whose User is null, because every user
          // column is NULL.
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
          stmt.bindNull(17);
          stmt.bindNull(18);
          stmt.bindNull(19);
          stmt.bindNull(20);
          stmt.bindNull(21);
          stmt.bindNull(22);
          stmt.bindNull(23);
          stmt.bindNull(24);
          stmt.bindNull(25);
          stmt.bindNull(26);
        }
      }
    };
    this.__insertionAdapterOfBlogAdd = new EntityInsertionAdapter<BlogAdd>(__db) {
      @Override
      public String createQuery() {
        // Position 1 receives the id and position 2 the body, matching the column list.
        return "INSERT OR REPLACE INTO `blogadd`(`id`,`body`) VALUES (?,?)";
      }

      // A null id or body is bound as NULL; otherwise the id is widened to long and the body bound
      // as text.
      @Override
      public void bind(SupportSQLiteStatement stmt, BlogAdd value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getBody() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBody());
        }
      }
    };
    this.__insertionAdapterOfBlogList = new EntityInsertionAdapter<Blog>(__db) {
      @Override
      public String createQuery() {
        // Same column list and placeholder order as the single-Blog query; only the conflict
        // clause differs. The bind method below repeats the same mapping, so changes to either
        // adapter's columns must be mirrored in the other.
        return "INSERT OR REPLACE INTO `blog`(`id`,`title`,`description`,`content`,`click`,`comments`,`stow`,`upvote`,`downvote`,`url`,`pubDate`,`thumbnail`,`channel`,`user_id`,`user_nickname`,`user_face`,`user_sex`,`user_position`,`user_city`,`user_company`,`user_education`,`user_logindate`,`user_signdate`,`user_qianming`,`user_fans`,`user_guanzhu`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Repeats the single-Blog mapping position for position. This statement is reused for each
      // element of the list passed to insertBlogs, which is why every position is rebound each
      // time.
      @Override
      public void bind(SupportSQLiteStatement stmt, Blog value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        if (value.getContent() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getContent());
        }
        if (value.getClick() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getClick());
        }
        if (value.getComments() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getComments());
        }
        if (value.getStow() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getStow());
        }
        if (value.getUpvote() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getUpvote());
        }
        if (value.getDownvote() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getDownvote());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUrl());
        }
        if (value.getPubDate() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPubDate());
        }
        if (value.getThumbnail() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getThumbnail());
        }
        if (value.getChannel() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getChannel());
        }
        // The user fields of each Blog in the list are flattened into positions 14 to 26, with the
        // same null rules as the single-Blog adapter.
        final User _tmpUser = value.getUser();
        if(_tmpUser != null) {

        if (_tmpUser.getId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmpUser.getId());
        }
        if (_tmpUser.getNickname() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmpUser.getNickname());
        }
        if (_tmpUser.getFace() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmpUser.getFace());
        }
        if (_tmpUser.getSex() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmpUser.getSex());
        }
        if (_tmpUser.getPosition() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmpUser.getPosition());
        }
        if (_tmpUser.getCity() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmpUser.getCity());
        }
        if (_tmpUser.getCompany() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmpUser.getCompany());
        }
        if (_tmpUser.getEducation() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmpUser.getEducation());
        }
        if (_tmpUser.getLogindate() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, _tmpUser.getLogindate());
        }
        if (_tmpUser.getSigndate() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, _tmpUser.getSigndate());
        }
        if (_tmpUser.getQianming() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, _tmpUser.getQianming());
        }
        if (_tmpUser.getFans() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, _tmpUser.getFans());
        }
        if (_tmpUser.getGuanzhu() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, _tmpUser.getGuanzhu());
        }
      } else {
          // A Blog in the list without a User clears all thirteen user positions, so the previous
          // element's user values do not remain bound.
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
          stmt.bindNull(17);
          stmt.bindNull(18);
          stmt.bindNull(19);
          stmt.bindNull(20);
          stmt.bindNull(21);
          stmt.bindNull(22);
          stmt.bindNull(23);
          stmt.bindNull(24);
          stmt.bindNull(25);
          stmt.bindNull(26);
        }
      }
    };
    this.__insertionAdapterOfUpvoteRelation = new EntityInsertionAdapter<UpvoteRelation>(__db) {
      @Override
      public String createQuery() {
        // Three placeholders bound in the order id, blogId, userId. With REPLACE, a relation that
        // conflicts with a stored one takes its place.
        return "INSERT OR REPLACE INTO `upvoterelation`(`id`,`blogId`,`userId`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UpvoteRelation value) {
        // Each of the three Integer fields is checked for null separately and bound as NULL or as
        // a widened long.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getBlogId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getBlogId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getUserId());
        }
      }
    };
    this.__preparedStmtOfUploadBlogStow = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The amount is position 1 and the blog id is position 2, the reverse of uploadBlogStow's
        // parameter order; that method binds them to match. SQL arithmetic with NULL gives NULL,
        // so a row whose stow is NULL stays NULL after this update.
        final String _query = "update blog set stow = stow + (?)  WHERE id = (?)";
        return _query;
      }
    };
    this.__preparedStmtOfClearBlogAdd = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row of blogadd is removed.
        final String _query = "delete  FROM blogadd";
        return _query;
      }
    };
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every blog row is removed, together with the flattened user
        // values stored in those rows.
        final String _query = "delete  FROM blog";
        return _query;
      }
    };
  }

  /**
   * Runs the single-row insert in its own transaction. setTransactionSuccessful marks the work for
   * commit, and endTransaction in finally either commits it or, after an exception, rolls it back.
   */
  @Override
  public void insert(final Blog blog) {
    __db.beginTransaction();
    try {
      // With OR IGNORE a conflicting Blog is dropped without an exception. The method returns
      // nothing, so the caller cannot tell from here whether a row was written.
      __insertionAdapterOfBlog.insert(blog);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Writes or replaces one BlogAdd inside its own transaction, which commits on success and rolls
   * back if the insert throws.
   */
  @Override
  public void insertBlogAdd(final BlogAdd blogAdd) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfBlogAdd.insert(blogAdd);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Writes all Blogs in the list inside one transaction. An exception on any element rolls back
   * the elements already written in this call. An empty list writes nothing and commits an empty
   * transaction.
   */
  @Override
  public void insertBlogs(final List<Blog> blogs) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfBlogList.insert(blogs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Writes or replaces one upvote record in its own transaction. Afterwards queryUpvoteRelation
   * finds the record by its blog and user ids.
   */
  @Override
  public void insertUpvoteRelation(final UpvoteRelation relation) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfUpvoteRelation.insert(relation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Acquires the shared update statement before opening the transaction and releases it after
   * endTransaction in finally, so the statement goes back to the pool even when execution throws.
   * Example: a blog with stow 3 and count 2 ends with stow 5, and count -1 would leave 2.
   */
  @Override
  public void uploadBlogStow(final Integer id, final Integer count) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUploadBlogStow.acquire();
    __db.beginTransaction();
    try {
      // count goes to position 1 and id to position 2, following the SET-then-WHERE order of the
      // query. A null count binds NULL and sets stow to NULL for the matched row.
      int _argIndex = 1;
      if (count == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, count);
      }
      _argIndex = 2;
      // A null id binds NULL. id = NULL is never true in SQL, so no row changes.
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, id);
      }
      // The number of changed rows is not used. An id with no matching row completes normally and
      // changes nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUploadBlogStow.release(_stmt);
    }
  }

  /**
   * Empties blogadd in one transaction. The shared statement is released in finally after the
   * transaction ends, whether or not the delete succeeded.
   */
  @Override
  public void clearBlogAdd() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearBlogAdd.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearBlogAdd.release(_stmt);
    }
  }

  /**
   * Empties the blog table in one transaction. The Flowables from loadByIds and loadBlog watch
   * this table, so active subscribers re-query after the commit and receive empty lists.
   */
  @Override
  public void clearTable() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearTable.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearTable.release(_stmt);
    }
  }

  /**
   * Builds an IN list with one placeholder per requested id, binds the ids in list order, and
   * returns a Flowable. The Flowable runs the query on subscription and again after each change to
   * the blog table. Rows come back ordered by id descending, whatever the order of repoIds.
   * Example: ids [3, 9, 5] produce three placeholders and rows in the order 9, 5, 3 when all three
   * exist.
   */
  @Override
  public Flowable<List<Blog>> loadByIds(List<Integer> repoIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM blog WHERE id in (");
    // A null list throws NullPointerException here, before any query is built. An empty list adds
    // no placeholders and binds no arguments.
    final int _inputSize = repoIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") order by id desc");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the placeholder count, one per list element, so acquire sizes the
    // binding slots to fit exactly.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // A null element is bound as NULL, and since id IN (NULL) never matches, that element
    // contributes no row. A duplicate id still returns its row only once.
    for (Integer _item : repoIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The statement is bound once here and reused each time call runs, so it cannot be released
    // after a single query.
    return RxRoom.createFlowable(__db, new String[]{"blog"}, new Callable<List<Blog>>() {
      @Override
      public List<Blog> call() throws Exception {
        // Each run opens a fresh cursor and closes it in finally. Column indexes are looked up by
        // name, so if a column is absent getColumnIndexOrThrow throws IllegalArgumentException.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
          final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
          final int _cursorIndexOfClick = _cursor.getColumnIndexOrThrow("click");
          final int _cursorIndexOfComments = _cursor.getColumnIndexOrThrow("comments");
          final int _cursorIndexOfStow = _cursor.getColumnIndexOrThrow("stow");
          final int _cursorIndexOfUpvote = _cursor.getColumnIndexOrThrow("upvote");
          final int _cursorIndexOfDownvote = _cursor.getColumnIndexOrThrow("downvote");
          final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
          final int _cursorIndexOfPubDate = _cursor.getColumnIndexOrThrow("pubDate");
          final int _cursorIndexOfThumbnail = _cursor.getColumnIndexOrThrow("thumbnail");
          final int _cursorIndexOfChannel = _cursor.getColumnIndexOrThrow("channel");
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
          final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("user_nickname");
          final int _cursorIndexOfFace = _cursor.getColumnIndexOrThrow("user_face");
          final int _cursorIndexOfSex = _cursor.getColumnIndexOrThrow("user_sex");
          final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("user_position");
          final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("user_city");
          final int _cursorIndexOfCompany = _cursor.getColumnIndexOrThrow("user_company");
          final int _cursorIndexOfEducation = _cursor.getColumnIndexOrThrow("user_education");
          final int _cursorIndexOfLogindate = _cursor.getColumnIndexOrThrow("user_logindate");
          final int _cursorIndexOfSigndate = _cursor.getColumnIndexOrThrow("user_signdate");
          final int _cursorIndexOfQianming = _cursor.getColumnIndexOrThrow("user_qianming");
          final int _cursorIndexOfFans = _cursor.getColumnIndexOrThrow("user_fans");
          final int _cursorIndexOfGuanzhu = _cursor.getColumnIndexOrThrow("user_guanzhu");
          // The list is presized with the row count, so filling it causes no regrowth.
          final List<Blog> _result = new ArrayList<Blog>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Blog _item;
            final User _tmpUser;
            // The User stays null only when all thirteen user columns are NULL; if any one of them
            // holds a value, a User is built. Example: a row whose only non-null user column is
            // user_fans = 5 gives a User with fans 5 and every other field null.
            if (((_cursor.isNull(_cursorIndexOfUserId)) && (_cursor.isNull(_cursorIndexOfNickname)) && (_cursor.isNull(_cursorIndexOfFace)) && (_cursor.isNull(_cursorIndexOfSex)) && (_cursor.isNull(_cursorIndexOfPosition)) && (_cursor.isNull(_cursorIndexOfCity)) && (_cursor.isNull(_cursorIndexOfCompany)) && (_cursor.isNull(_cursorIndexOfEducation)) && (_cursor.isNull(_cursorIndexOfLogindate)) && (_cursor.isNull(_cursorIndexOfSigndate)) && (_cursor.isNull(_cursorIndexOfQianming)) && (_cursor.isNull(_cursorIndexOfFans)) && (_cursor.isNull(_cursorIndexOfGuanzhu)))) {_tmpUser = null;} else {
              _tmpUser = new User();
              final Integer _tmpId;
              // Integer fields are checked with isNull first because getInt returns 0 for NULL,
              // which would turn a missing value into zero. String fields skip that check because
              // getString returns null for NULL.
              if (_cursor.isNull(_cursorIndexOfUserId)) {
                _tmpId = null;
              } else {
                _tmpId = _cursor.getInt(_cursorIndexOfUserId);
              }
              _tmpUser.setId(_tmpId);
              final String _tmpNickname;
              _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
              _tmpUser.setNickname(_tmpNickname);
              final String _tmpFace;
              _tmpFace = _cursor.getString(_cursorIndexOfFace);
              _tmpUser.setFace(_tmpFace);
              final String _tmpSex;
              _tmpSex = _cursor.getString(_cursorIndexOfSex);
              _tmpUser.setSex(_tmpSex);
              final String _tmpPosition;
              _tmpPosition = _cursor.getString(_cursorIndexOfPosition);
              _tmpUser.setPosition(_tmpPosition);
              final String _tmpCity;
              _tmpCity = _cursor.getString(_cursorIndexOfCity);
              _tmpUser.setCity(_tmpCity);
              final String _tmpCompany;
              _tmpCompany = _cursor.getString(_cursorIndexOfCompany);
              _tmpUser.setCompany(_tmpCompany);
              final String _tmpEducation;
              _tmpEducation = _cursor.getString(_cursorIndexOfEducation);
              _tmpUser.setEducation(_tmpEducation);
              final String _tmpLogindate;
              _tmpLogindate = _cursor.getString(_cursorIndexOfLogindate);
              _tmpUser.setLogindate(_tmpLogindate);
              final String _tmpSigndate;
              _tmpSigndate = _cursor.getString(_cursorIndexOfSigndate);
              _tmpUser.setSigndate(_tmpSigndate);
              final String _tmpQianming;
              _tmpQianming = _cursor.getString(_cursorIndexOfQianming);
              _tmpUser.setQianming(_tmpQianming);
              final Integer _tmpFans;
              if (_cursor.isNull(_cursorIndexOfFans)) {
                _tmpFans = null;
              } else {
                _tmpFans = _cursor.getInt(_cursorIndexOfFans);
              }
              _tmpUser.setFans(_tmpFans);
              final Integer _tmpGuanzhu;
              if (_cursor.isNull(_cursorIndexOfGuanzhu)) {
                _tmpGuanzhu = null;
              } else {
                _tmpGuanzhu = _cursor.getInt(_cursorIndexOfGuanzhu);
              }
              _tmpUser.setGuanzhu(_tmpGuanzhu);
            }
            _item = new Blog();
            final Integer _tmpId_1;
            // The Blog's own id follows the same rule as the user id: NULL stays null instead of
            // becoming 0.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId_1 = null;
            } else {
              _tmpId_1 = _cursor.getInt(_cursorIndexOfId);
            }
            _item.setId(_tmpId_1);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _item.setDescription(_tmpDescription);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            _item.setContent(_tmpContent);
            final Integer _tmpClick;
            if (_cursor.isNull(_cursorIndexOfClick)) {
              _tmpClick = null;
            } else {
              _tmpClick = _cursor.getInt(_cursorIndexOfClick);
            }
            _item.setClick(_tmpClick);
            final Integer _tmpComments;
            if (_cursor.isNull(_cursorIndexOfComments)) {
              _tmpComments = null;
            } else {
              _tmpComments = _cursor.getInt(_cursorIndexOfComments);
            }
            _item.setComments(_tmpComments);
            final Integer _tmpStow;
            if (_cursor.isNull(_cursorIndexOfStow)) {
              _tmpStow = null;
            } else {
              _tmpStow = _cursor.getInt(_cursorIndexOfStow);
            }
            _item.setStow(_tmpStow);
            final Integer _tmpUpvote;
            if (_cursor.isNull(_cursorIndexOfUpvote)) {
              _tmpUpvote = null;
            } else {
              _tmpUpvote = _cursor.getInt(_cursorIndexOfUpvote);
            }
            _item.setUpvote(_tmpUpvote);
            final Integer _tmpDownvote;
            if (_cursor.isNull(_cursorIndexOfDownvote)) {
              _tmpDownvote = null;
            } else {
              _tmpDownvote = _cursor.getInt(_cursorIndexOfDownvote);
            }
            _item.setDownvote(_tmpDownvote);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            _item.setUrl(_tmpUrl);
            final String _tmpPubDate;
            _tmpPubDate = _cursor.getString(_cursorIndexOfPubDate);
            _item.setPubDate(_tmpPubDate);
            final String _tmpThumbnail;
            _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
            _item.setThumbnail(_tmpThumbnail);
            final Integer _tmpChannel;
            if (_cursor.isNull(_cursorIndexOfChannel)) {
              _tmpChannel = null;
            } else {
              _tmpChannel = _cursor.getInt(_cursorIndexOfChannel);
            }
            _item.setChannel(_tmpChannel);
            // Attaches the User chosen above, or null when the row had no user data.
            _item.setUser(_tmpUser);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound query goes back to the shared pool only when this callable is garbage-collected,
      // because the Flowable may call it many times while it has subscribers.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns a Flowable of lists holding every row with this id, or an empty list when none exists.
   * With a null id the comparison id = NULL matches nothing, so every emission is an empty list.
   * It re-emits after any write to the blog table, not only writes to the requested row.
   */
  @Override
  public Flowable<List<Blog>> loadBlog(Integer id) {
    final String _sql = "SELECT * FROM blog WHERE id = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, id);
    }
    return RxRoom.createFlowable(__db, new String[]{"blog"}, new Callable<List<Blog>>() {
      @Override
      public List<Blog> call() throws Exception {
        // Uses the same row-to-Blog mapping as loadByIds, including the all-NULL test that decides
        // whether the Blog gets a User.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
          final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
          final int _cursorIndexOfClick = _cursor.getColumnIndexOrThrow("click");
          final int _cursorIndexOfComments = _cursor.getColumnIndexOrThrow("comments");
          final int _cursorIndexOfStow = _cursor.getColumnIndexOrThrow("stow");
          final int _cursorIndexOfUpvote = _cursor.getColumnIndexOrThrow("upvote");
          final int _cursorIndexOfDownvote = _cursor.getColumnIndexOrThrow("downvote");
          final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
          final int _cursorIndexOfPubDate = _cursor.getColumnIndexOrThrow("pubDate");
          final int _cursorIndexOfThumbnail = _cursor.getColumnIndexOrThrow("thumbnail");
          final int _cursorIndexOfChannel = _cursor.getColumnIndexOrThrow("channel");
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
          final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("user_nickname");
          final int _cursorIndexOfFace = _cursor.getColumnIndexOrThrow("user_face");
          final int _cursorIndexOfSex = _cursor.getColumnIndexOrThrow("user_sex");
          final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("user_position");
          final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("user_city");
          final int _cursorIndexOfCompany = _cursor.getColumnIndexOrThrow("user_company");
          final int _cursorIndexOfEducation = _cursor.getColumnIndexOrThrow("user_education");
          final int _cursorIndexOfLogindate = _cursor.getColumnIndexOrThrow("user_logindate");
          final int _cursorIndexOfSigndate = _cursor.getColumnIndexOrThrow("user_signdate");
          final int _cursorIndexOfQianming = _cursor.getColumnIndexOrThrow("user_qianming");
          final int _cursorIndexOfFans = _cursor.getColumnIndexOrThrow("user_fans");
          final int _cursorIndexOfGuanzhu = _cursor.getColumnIndexOrThrow("user_guanzhu");
          final List<Blog> _result = new ArrayList<Blog>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Blog _item;
            final User _tmpUser;
            // As in loadByIds, a single non-NULL user column is enough to produce a User, with its
            // other fields null.
            if (((_cursor.isNull(_cursorIndexOfUserId)) && (_cursor.isNull(_cursorIndexOfNickname)) && (_cursor.isNull(_cursorIndexOfFace)) && (_cursor.isNull(_cursorIndexOfSex)) && (_cursor.isNull(_cursorIndexOfPosition)) && (_cursor.isNull(_cursorIndexOfCity)) && (_cursor.isNull(_cursorIndexOfCompany)) && (_cursor.isNull(_cursorIndexOfEducation)) && (_cursor.isNull(_cursorIndexOfLogindate)) && (_cursor.isNull(_cursorIndexOfSigndate)) && (_cursor.isNull(_cursorIndexOfQianming)) && (_cursor.isNull(_cursorIndexOfFans)) && (_cursor.isNull(_cursorIndexOfGuanzhu)))) {_tmpUser = null;} else {
              _tmpUser = new User();
              final Integer _tmpId;
              if (_cursor.isNull(_cursorIndexOfUserId)) {
                _tmpId = null;
              } else {
                _tmpId = _cursor.getInt(_cursorIndexOfUserId);
              }
              _tmpUser.setId(_tmpId);
              final String _tmpNickname;
              _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
              _tmpUser.setNickname(_tmpNickname);
              final String _tmpFace;
              _tmpFace = _cursor.getString(_cursorIndexOfFace);
              _tmpUser.setFace(_tmpFace);
              final String _tmpSex;
              _tmpSex = _cursor.getString(_cursorIndexOfSex);
              _tmpUser.setSex(_tmpSex);
              final String _tmpPosition;
              _tmpPosition = _cursor.getString(_cursorIndexOfPosition);
              _tmpUser.setPosition(_tmpPosition);
              final String _tmpCity;
              _tmpCity = _cursor.getString(_cursorIndexOfCity);
              _tmpUser.setCity(_tmpCity);
              final String _tmpCompany;
              _tmpCompany = _cursor.getString(_cursorIndexOfCompany);
              _tmpUser.setCompany(_tmpCompany);
              final String _tmpEducation;
              _tmpEducation = _cursor.getString(_cursorIndexOfEducation);
              _tmpUser.setEducation(_tmpEducation);
              final String _tmpLogindate;
              _tmpLogindate = _cursor.getString(_cursorIndexOfLogindate);
              _tmpUser.setLogindate(_tmpLogindate);
              final String _tmpSigndate;
              _tmpSigndate = _cursor.getString(_cursorIndexOfSigndate);
              _tmpUser.setSigndate(_tmpSigndate);
              final String _tmpQianming;
              _tmpQianming = _cursor.getString(_cursorIndexOfQianming);
              _tmpUser.setQianming(_tmpQianming);
              final Integer _tmpFans;
              if (_cursor.isNull(_cursorIndexOfFans)) {
                _tmpFans = null;
              } else {
                _tmpFans = _cursor.getInt(_cursorIndexOfFans);
              }
              _tmpUser.setFans(_tmpFans);
              final Integer _tmpGuanzhu;
              if (_cursor.isNull(_cursorIndexOfGuanzhu)) {
                _tmpGuanzhu = null;
              } else {
                _tmpGuanzhu = _cursor.getInt(_cursorIndexOfGuanzhu);
              }
              _tmpUser.setGuanzhu(_tmpGuanzhu);
            }
            _item = new Blog();
            final Integer _tmpId_1;
            // The id is read through isNull so a NULL id stays null rather than becoming 0.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId_1 = null;
            } else {
              _tmpId_1 = _cursor.getInt(_cursorIndexOfId);
            }
            _item.setId(_tmpId_1);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _item.setDescription(_tmpDescription);
            final String _tmpContent;
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
            _item.setContent(_tmpContent);
            final Integer _tmpClick;
            if (_cursor.isNull(_cursorIndexOfClick)) {
              _tmpClick = null;
            } else {
              _tmpClick = _cursor.getInt(_cursorIndexOfClick);
            }
            _item.setClick(_tmpClick);
            final Integer _tmpComments;
            if (_cursor.isNull(_cursorIndexOfComments)) {
              _tmpComments = null;
            } else {
              _tmpComments = _cursor.getInt(_cursorIndexOfComments);
            }
            _item.setComments(_tmpComments);
            final Integer _tmpStow;
            if (_cursor.isNull(_cursorIndexOfStow)) {
              _tmpStow = null;
            } else {
              _tmpStow = _cursor.getInt(_cursorIndexOfStow);
            }
            _item.setStow(_tmpStow);
            final Integer _tmpUpvote;
            if (_cursor.isNull(_cursorIndexOfUpvote)) {
              _tmpUpvote = null;
            } else {
              _tmpUpvote = _cursor.getInt(_cursorIndexOfUpvote);
            }
            _item.setUpvote(_tmpUpvote);
            final Integer _tmpDownvote;
            if (_cursor.isNull(_cursorIndexOfDownvote)) {
              _tmpDownvote = null;
            } else {
              _tmpDownvote = _cursor.getInt(_cursorIndexOfDownvote);
            }
            _item.setDownvote(_tmpDownvote);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            _item.setUrl(_tmpUrl);
            final String _tmpPubDate;
            _tmpPubDate = _cursor.getString(_cursorIndexOfPubDate);
            _item.setPubDate(_tmpPubDate);
            final String _tmpThumbnail;
            _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
            _item.setThumbnail(_tmpThumbnail);
            final Integer _tmpChannel;
            if (_cursor.isNull(_cursorIndexOfChannel)) {
              _tmpChannel = null;
            } else {
              _tmpChannel = _cursor.getInt(_cursorIndexOfChannel);
            }
            _item.setChannel(_tmpChannel);
            _item.setUser(_tmpUser);
            _result.add(_item);
          }
          // The list holds one Blog per matching row, in the order the cursor returns them, since
          // this query has no ORDER BY.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Keeps the one-argument query bound for repeated runs and returns it to the pool only on
        // garbage collection.
        _statement.release();
      }
    });
  }

  /**
   * Watches only the blogadd table, so writes to blog do not trigger a re-query. A null id matches
   * no row and yields empty lists.
   */
  @Override
  public Flowable<List<BlogAdd>> loadBlogAdd(Integer id) {
    final String _sql = "SELECT * FROM blogadd WHERE id = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, id);
    }
    return RxRoom.createFlowable(__db, new String[]{"blogadd"}, new Callable<List<BlogAdd>>() {
      @Override
      public List<BlogAdd> call() throws Exception {
        // Reads just the id and body columns of each matching row into a new BlogAdd.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfBody = _cursor.getColumnIndexOrThrow("body");
          final List<BlogAdd> _result = new ArrayList<BlogAdd>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BlogAdd _item;
            _item = new BlogAdd();
            final Integer _tmpId;
            // The id goes through isNull so NULL stays null instead of 0; the body is read
            // directly as a string, which is null for NULL.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            _item.setId(_tmpId);
            final String _tmpBody;
            _tmpBody = _cursor.getString(_cursorIndexOfBody);
            _item.setBody(_tmpBody);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Runs immediately on the calling thread, without a Flowable, and returns the first matching row
   * or null. Example: blogid 12 and userid 4 with one stored record returns that record; with none
   * stored it returns null. A null argument binds NULL, which no equality test matches, so the
   * result is null.
   */
  @Override
  public UpvoteRelation queryUpvoteRelation(Integer blogid, Integer userid) {
    final String _sql = "select * from upvoterelation where blogid=(?) and userid=(?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (blogid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, blogid);
    }
    // blogid fills position 1 and userid position 2, matching the order of the two conditions in
    // the WHERE clause.
    _argIndex = 2;
    if (userid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, userid);
    }
    // The query is used only once, so it is released in finally together with the cursor rather
    // than kept for reuse.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfBlogId = _cursor.getColumnIndexOrThrow("blogId");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final UpvoteRelation _result;
      // Only the first row is read; any further rows for the same blog and user pair are ignored.
      if(_cursor.moveToFirst()) {
        _result = new UpvoteRelation();
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final Integer _tmpBlogId;
        if (_cursor.isNull(_cursorIndexOfBlogId)) {
          _tmpBlogId = null;
        } else {
          _tmpBlogId = _cursor.getInt(_cursorIndexOfBlogId);
        }
        _result.setBlogId(_tmpBlogId);
        final Integer _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        }
        _result.setUserId(_tmpUserId);
      } else {
        // No matching row leaves the result null, so callers must check for null before using it.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed first, and then the statement goes back to the pool.
      _cursor.close();
      _statement.release();
    }
  }
}
