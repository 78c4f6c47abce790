/*
 * Sets up the app's SQLite database for the Room persistence library and hands out its data-access
 * objects. createOpenHelper wraps a RoomOpenHelper around a delegate that can create and drop
 * seven app tables plus Room's bookkeeping table. The delegate checks each table against an exact
 * expected layout after a migration, and on open it records the connection and starts invalidation
 * tracking. The four DAO getters each build their implementation once, passing this database, and
 * then reuse it, guarded by double-checked locking on this object.
 */
package com.jcodecraeer.core.data.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.jcodecraeer.core.data.db.dao.BlogDao;
import com.jcodecraeer.core.data.db.dao.BlogDao_Impl;
import com.jcodecraeer.core.data.db.dao.CodeDao;
import com.jcodecraeer.core.data.db.dao.CodeDao_Impl;
import com.jcodecraeer.core.data.db.dao.QueryDao;
import com.jcodecraeer.core.data.db.dao.QueryDao_Impl;
import com.jcodecraeer.core.data.db.dao.SearchSuggestionDao;
import com.jcodecraeer.core.data.db.dao.SearchSuggestionDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete AppDatabase whose four DAO fields start null and are filled on first request; every DAO
 * instance receives this database as its only constructor argument.
 */
@SuppressWarnings("unchecked")
public class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so that a thread taking the unlocked fast path in blogDao sees a fully constructed
   * BlogDao_Impl written by another thread inside the lock.
   */
  private volatile BlogDao _blogDao;

  /**
   * Cached CodeDao; null until codeDao is first called, then never replaced.
   */
  private volatile CodeDao _codeDao;

  /**
   * Cached QueryDao; null until queryDao is first called, then never replaced.
   */
  private volatile QueryDao _queryDao;

  /**
   * Cached SearchSuggestionDao; null until searchSuggestionDao is first called, then never
   * replaced.
   */
  private volatile SearchSuggestionDao _searchSuggestionDao;

  /**
   * Builds the open helper that Room's base class uses for every connection; the delegate below
   * decides what happens when the file is created, migrated or opened.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The string after the delegate is the schema identity hash; RoomOpenHelper compares it with
    // the one stored in room_master_table, so it must stay identical to the value inserted in
    // createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // No column has NOT NULL, so all are nullable, which is why every validateMigration column
        // passes false for notNull. Because id is an INTEGER PRIMARY KEY it aliases SQLite's
        // rowid: a row inserted with a null id gets the next rowid, e.g. 8 when the largest
        // existing id is 7. The user_ columns hold a user's fields flattened into the blog row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `blog` (`id` INTEGER, `title` TEXT, `description` TEXT, `content` TEXT, `click` INTEGER, `comments` INTEGER, `stow` INTEGER, `upvote` INTEGER, `downvote` INTEGER, `url` TEXT, `pubDate` TEXT, `thumbnail` TEXT, `channel` INTEGER, `user_id` INTEGER, `user_nickname` TEXT, `user_face` TEXT, `user_sex` TEXT, `user_position` TEXT, `user_city` TEXT, `user_company` TEXT, `user_education` TEXT, `user_logindate` TEXT, `user_signdate` TEXT, `user_qianming` TEXT, `user_fans` INTEGER, `user_guanzhu` INTEGER, PRIMARY KEY(`id`))");
        // Keyed by the query text itself, so the table holds at most one row per distinct query
        // string.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `queryresult` (`query` TEXT, `repoIds` TEXT, `totalCount` INTEGER, `iscomplete` INTEGER, `timeMillis` INTEGER, PRIMARY KEY(`query`))");
        // Carries the same thirteen user_ columns as blog, plus codecategory_ columns that copy a
        // category's fields into each code row rather than referencing the codecategory table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `code` (`id` INTEGER, `title` TEXT, `describe` TEXT, `thumbnail` TEXT, `readme` TEXT, `plugin` TEXT, `comments` INTEGER, `stow` INTEGER, `size` TEXT, `url` TEXT, `upvote` INTEGER, `downvote` INTEGER, `click` INTEGER, `pubDate` TEXT, `user_id` INTEGER, `user_nickname` TEXT, `user_face` TEXT, `user_sex` TEXT, `user_position` TEXT, `user_city` TEXT, `user_company` TEXT, `user_education` TEXT, `user_logindate` TEXT, `user_signdate` TEXT, `user_qianming` TEXT, `user_fans` INTEGER, `user_guanzhu` INTEGER, `codecategory_value` INTEGER, `codecategory_catename` TEXT, `codecategory_count` INTEGER, PRIMARY KEY(`id`))");
        // Rows here are keyed by value; nothing in the code table points to them by key, so the
        // two can hold different data for the same category.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `codecategory` (`value` INTEGER, `catename` TEXT, `count` INTEGER, PRIMARY KEY(`value`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `upvoterelation` (`id` INTEGER, `blogId` INTEGER, `userId` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `blogadd` (`id` INTEGER, `body` TEXT, PRIMARY KEY(`id`))");
        // The table name is mixed case; validateMigration and createInvalidationTracker use this
        // exact spelling.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SearchSuggestion` (`keyword` TEXT, `count` INTEGER, `timeMillis` INTEGER, PRIMARY KEY(`keyword`))");
        // Bookkeeping table used only by RoomOpenHelper to store the schema identity hash.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with a fixed id keeps exactly one row, so running this again
        // overwrites the hash instead of adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"f052b45e66526cd3b7196a9d122e13fc\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the seven app tables but leaves room_master_table; its single row is overwritten
        // when createAllTables runs again.
        _db.execSQL("DROP TABLE IF EXISTS `blog`");
        _db.execSQL("DROP TABLE IF EXISTS `queryresult`");
        _db.execSQL("DROP TABLE IF EXISTS `code`");
        _db.execSQL("DROP TABLE IF EXISTS `codecategory`");
        _db.execSQL("DROP TABLE IF EXISTS `upvoterelation`");
        _db.execSQL("DROP TABLE IF EXISTS `blogadd`");
        _db.execSQL("DROP TABLE IF EXISTS `SearchSuggestion`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // No RoomDatabase.Callback is registered, so a new file needs nothing beyond createAllTables.
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored first so the base class can reach the open connection; the tracker then sets up
        // its own state on the same connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Runs after migrations: for each table it builds the exact expected layout and compares
        // it with what TableInfo.read finds in the file. Tables are checked in a fixed order, and
        // the first mismatch throws, naming the table and printing both layouts. Each map's
        // initial capacity equals that table's column count (26 here).
        final HashMap<String, TableInfo.Column> _columnsBlog = new HashMap<String, TableInfo.Column>(26);
        // The fourth argument is the column's position in the primary key: 1 for the single key
        // column, 0 for all others. It must agree with PRIMARY KEY in createAllTables.
        _columnsBlog.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsBlog.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsBlog.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsBlog.put("content", new TableInfo.Column("content", "TEXT", false, 0));
        _columnsBlog.put("click", new TableInfo.Column("click", "INTEGER", false, 0));
        _columnsBlog.put("comments", new TableInfo.Column("comments", "INTEGER", false, 0));
        _columnsBlog.put("stow", new TableInfo.Column("stow", "INTEGER", false, 0));
        _columnsBlog.put("upvote", new TableInfo.Column("upvote", "INTEGER", false, 0));
        _columnsBlog.put("downvote", new TableInfo.Column("downvote", "INTEGER", false, 0));
        _columnsBlog.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsBlog.put("pubDate", new TableInfo.Column("pubDate", "TEXT", false, 0));
        _columnsBlog.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", false, 0));
        _columnsBlog.put("channel", new TableInfo.Column("channel", "INTEGER", false, 0));
        _columnsBlog.put("user_id", new TableInfo.Column("user_id", "INTEGER", false, 0));
        _columnsBlog.put("user_nickname", new TableInfo.Column("user_nickname", "TEXT", false, 0));
        _columnsBlog.put("user_face", new TableInfo.Column("user_face", "TEXT", false, 0));
        _columnsBlog.put("user_sex", new TableInfo.Column("user_sex", "TEXT", false, 0));
        _columnsBlog.put("user_position", new TableInfo.Column("user_position", "TEXT", false, 0));
        _columnsBlog.put("user_city", new TableInfo.Column("user_city", "TEXT", false, 0));
        _columnsBlog.put("user_company", new TableInfo.Column("user_company", "TEXT", false, 0));
        _columnsBlog.put("user_education", new TableInfo.Column("user_education", "TEXT", false, 0));
        _columnsBlog.put("user_logindate", new TableInfo.Column("user_logindate", "TEXT", false, 0));
        _columnsBlog.put("user_signdate", new TableInfo.Column("user_signdate", "TEXT", false, 0));
        _columnsBlog.put("user_qianming", new TableInfo.Column("user_qianming", "TEXT", false, 0));
        _columnsBlog.put("user_fans", new TableInfo.Column("user_fans", "INTEGER", false, 0));
        _columnsBlog.put("user_guanzhu", new TableInfo.Column("user_guanzhu", "INTEGER", false, 0));
        // No table declares foreign keys, so a migrated table that gained one also fails the
        // comparison.
        final HashSet<TableInfo.ForeignKey> _foreignKeysBlog = new HashSet<TableInfo.ForeignKey>(0);
        final TableInfo _infoBlog = new TableInfo("blog", _columnsBlog, _foreignKeysBlog);
        // A table that is missing reads back with no columns and therefore never equals the
        // expected layout.
        final TableInfo _existingBlog = TableInfo.read(_db, "blog");
        if (! _infoBlog.equals(_existingBlog)) {
          throw new IllegalStateException("Migration didn't properly handle blog(com.jcodecraeer.core.data.model.Blog).\n"
                  + " Expected:\n" + _infoBlog + "\n"
                  + " Found:\n" + _existingBlog);
        }
        // Five columns; query is the single key column, as in createAllTables.
        final HashMap<String, TableInfo.Column> _columnsQueryresult = new HashMap<String, TableInfo.Column>(5);
        _columnsQueryresult.put("query", new TableInfo.Column("query", "TEXT", false, 1));
        _columnsQueryresult.put("repoIds", new TableInfo.Column("repoIds", "TEXT", false, 0));
        _columnsQueryresult.put("totalCount", new TableInfo.Column("totalCount", "INTEGER", false, 0));
        _columnsQueryresult.put("iscomplete", new TableInfo.Column("iscomplete", "INTEGER", false, 0));
        _columnsQueryresult.put("timeMillis", new TableInfo.Column("timeMillis", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysQueryresult = new HashSet<TableInfo.ForeignKey>(0);
        final TableInfo _infoQueryresult = new TableInfo("queryresult", _columnsQueryresult, _foreignKeysQueryresult);
        final TableInfo _existingQueryresult = TableInfo.read(_db, "queryresult");
        if (! _infoQueryresult.equals(_existingQueryresult)) {
          throw new IllegalStateException("Migration didn't properly handle queryresult(com.jcodecraeer.core.data.model.QueryResult).\n"
                  + " Expected:\n" + _infoQueryresult + "\n"
                  + " Found:\n" + _existingQueryresult);
        }
        // Thirty columns: fourteen of its own, thirteen user_ columns and three codecategory_
        // columns, matching the CREATE statement for code.
        final HashMap<String, TableInfo.Column> _columnsCode = new HashMap<String, TableInfo.Column>(30);
        _columnsCode.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsCode.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsCode.put("describe", new TableInfo.Column("describe", "TEXT", false, 0));
        _columnsCode.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", false, 0));
        _columnsCode.put("readme", new TableInfo.Column("readme", "TEXT", false, 0));
        _columnsCode.put("plugin", new TableInfo.Column("plugin", "TEXT", false, 0));
        _columnsCode.put("comments", new TableInfo.Column("comments", "INTEGER", false, 0));
        _columnsCode.put("stow", new TableInfo.Column("stow", "INTEGER", false, 0));
        _columnsCode.put("size", new TableInfo.Column("size", "TEXT", false, 0));
        _columnsCode.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsCode.put("upvote", new TableInfo.Column("upvote", "INTEGER", false, 0));
        _columnsCode.put("downvote", new TableInfo.Column("downvote", "INTEGER", false, 0));
        _columnsCode.put("click", new TableInfo.Column("click", "INTEGER", false, 0));
        _columnsCode.put("pubDate", new TableInfo.Column("pubDate", "TEXT", false, 0));
        _columnsCode.put("user_id", new TableInfo.Column("user_id", "INTEGER", false, 0));
        _columnsCode.put("user_nickname", new TableInfo.Column("user_nickname", "TEXT", false, 0));
        _columnsCode.put("user_face", new TableInfo.Column("user_face", "TEXT", false, 0));
        _columnsCode.put("user_sex", new TableInfo.Column("user_sex", "TEXT", false, 0));
        _columnsCode.put("user_position", new TableInfo.Column("user_position", "TEXT", false, 0));
        _columnsCode.put("user_city", new TableInfo.Column("user_city", "TEXT", false, 0));
        _columnsCode.put("user_company", new TableInfo.Column("user_company", "TEXT", false, 0));
        _columnsCode.put("user_education", new TableInfo.Column("user_education", "TEXT", false, 0));
        _columnsCode.put("user_logindate", new TableInfo.Column("user_logindate", "TEXT", false, 0));
        _columnsCode.put("user_signdate", new TableInfo.Column("user_signdate", "TEXT", false, 0));
        _columnsCode.put("user_qianming", new TableInfo.Column("user_qianming", "TEXT", false, 0));
        _columnsCode.put("user_fans", new TableInfo.Column("user_fans", "INTEGER", false, 0));
        _columnsCode.put("user_guanzhu", new TableInfo.Column("user_guanzhu", "INTEGER", false, 0));
        // These three mirror the codecategory table's columns under a prefix and are checked only
        // as plain nullable columns.
        _columnsCode.put("codecategory_value", new TableInfo.Column("codecategory_value", "INTEGER", false, 0));
        _columnsCode.put("codecategory_catename", new TableInfo.Column("codecategory_catename", "TEXT", false, 0));
        _columnsCode.put("codecategory_count", new TableInfo.Column("codecategory_count", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCode = new HashSet<TableInfo.ForeignKey>(0);
        final TableInfo _infoCode = new TableInfo("code", _columnsCode, _foreignKeysCode);
        final TableInfo _existingCode = TableInfo.read(_db, "code");
        if (! _infoCode.equals(_existingCode)) {
          throw new IllegalStateException("Migration didn't properly handle code(com.jcodecraeer.core.data.model.Code).\n"
                  + " Expected:\n" + _infoCode + "\n"
                  + " Found:\n" + _existingCode);
        }
        // Three columns with value as the key; the name is all lower case, unlike the entity class
        // named in the error message.
        final HashMap<String, TableInfo.Column> _columnsCodecategory = new HashMap<String, TableInfo.Column>(3);
        _columnsCodecategory.put("value", new TableInfo.Column("value", "INTEGER", false, 1));
        _columnsCodecategory.put("catename", new TableInfo.Column("catename", "TEXT", false, 0));
        _columnsCodecategory.put("count", new TableInfo.Column("count", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCodecategory = new HashSet<TableInfo.ForeignKey>(0);
        final TableInfo _infoCodecategory = new TableInfo("codecategory", _columnsCodecategory, _foreignKeysCodecategory);
        final TableInfo _existingCodecategory = TableInfo.read(_db, "codecategory");
        if (! _infoCodecategory.equals(_existingCodecategory)) {
          throw new IllegalStateException("Migration didn't properly handle codecategory(com.jcodecraeer.core.data.model.CodeCategory).\n"
                  + " Expected:\n" + _infoCodecategory + "\n"
                  + " Found:\n" + _existingCodecategory);
        }
        // Three integer columns with id as the key; blogId and userId carry no foreign-key
        // constraint, so the expected foreign-key set is empty.
        final HashMap<String, TableInfo.Column> _columnsUpvoterelation = new HashMap<String, TableInfo.Column>(3);
        _columnsUpvoterelation.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsUpvoterelation.put("blogId", new TableInfo.Column("blogId", "INTEGER", false, 0));
        _columnsUpvoterelation.put("userId", new TableInfo.Column("userId", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUpvoterelation = new HashSet<TableInfo.ForeignKey>(0);
        final TableInfo _infoUpvoterelation = new TableInfo("upvoterelation", _columnsUpvoterelation, _foreignKeysUpvoterelation);
        final TableInfo _existingUpvoterelation = TableInfo.read(_db, "upvoterelation");
        if (! _infoUpvoterelation.equals(_existingUpvoterelation)) {
          throw new IllegalStateException("Migration didn't properly handle upvoterelation(com.jcodecraeer.core.data.model.relation.UpvoteRelation).\n"
                  + " Expected:\n" + _infoUpvoterelation + "\n"
                  + " Found:\n" + _existingUpvoterelation);
        }
        // Two columns: id as the key and body as text.
        final HashMap<String, TableInfo.Column> _columnsBlogadd = new HashMap<String, TableInfo.Column>(2);
        _columnsBlogadd.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsBlogadd.put("body", new TableInfo.Column("body", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBlogadd = new HashSet<TableInfo.ForeignKey>(0);
        final TableInfo _infoBlogadd = new TableInfo("blogadd", _columnsBlogadd, _foreignKeysBlogadd);
        final TableInfo _existingBlogadd = TableInfo.read(_db, "blogadd");
        if (! _infoBlogadd.equals(_existingBlogadd)) {
          throw new IllegalStateException("Migration didn't properly handle blogadd(com.jcodecraeer.core.data.model.BlogAdd).\n"
                  + " Expected:\n" + _infoBlogadd + "\n"
                  + " Found:\n" + _existingBlogadd);
        }
        // Keyed by keyword text, so the table holds at most one suggestion row per keyword.
        final HashMap<String, TableInfo.Column> _columnsSearchSuggestion = new HashMap<String, TableInfo.Column>(3);
        _columnsSearchSuggestion.put("keyword", new TableInfo.Column("keyword", "TEXT", false, 1));
        _columnsSearchSuggestion.put("count", new TableInfo.Column("count", "INTEGER", false, 0));
        _columnsSearchSuggestion.put("timeMillis", new TableInfo.Column("timeMillis", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchSuggestion = new HashSet<TableInfo.ForeignKey>(0);
        final TableInfo _infoSearchSuggestion = new TableInfo("SearchSuggestion", _columnsSearchSuggestion, _foreignKeysSearchSuggestion);
        final TableInfo _existingSearchSuggestion = TableInfo.read(_db, "SearchSuggestion");
        if (! _infoSearchSuggestion.equals(_existingSearchSuggestion)) {
          throw new IllegalStateException("Migration didn't properly handle SearchSuggestion(com.jcodecraeer.core.data.model.SearchSuggestion).\n"
                  + " Expected:\n" + _infoSearchSuggestion + "\n"
                  + " Found:\n" + _existingSearchSuggestion);
        }
      }
    }, "f052b45e66526cd3b7196a9d122e13fc");
    // The schema version is 2, given to the Delegate above. Raising it makes the open helper run
    // migrations on existing files, after which validateMigration must still find every table
    // exactly as described there.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The actual helper implementation comes from the configuration's factory. This method only
    // supplies name and callback; the callback carries the version.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * The names must match the created tables exactly, including case; writes to a table missing
   * from this list would not notify observers.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "blog","queryresult","code","codecategory","upvoterelation","blogadd","SearchSuggestion");
  }

  /**
   * The first check skips locking once the DAO exists. If two threads both see null, they enter
   * the lock one at a time: the first constructs the DAO, the second finds it set and returns the
   * same instance. All four getters lock on this object, so they also wait on one another.
   */
  @Override
  public BlogDao blogDao() {
    if (_blogDao != null) {
      return _blogDao;
    } else {
      synchronized(this) {
        if(_blogDao == null) {
          _blogDao = new BlogDao_Impl(this);
        }
        return _blogDao;
      }
    }
  }

  /**
   * Same double-checked creation as blogDao, for CodeDao_Impl.
   */
  @Override
  public CodeDao codeDao() {
    if (_codeDao != null) {
      return _codeDao;
    } else {
      synchronized(this) {
        if(_codeDao == null) {
          _codeDao = new CodeDao_Impl(this);
        }
        return _codeDao;
      }
    }
  }

  /**
   * Same double-checked creation as blogDao, for QueryDao_Impl.
   */
  @Override
  public QueryDao queryDao() {
    if (_queryDao != null) {
      return _queryDao;
    } else {
      synchronized(this) {
        if(_queryDao == null) {
          _queryDao = new QueryDao_Impl(this);
        }
        return _queryDao;
      }
    }
  }

  /**
   * Same double-checked creation as blogDao, for SearchSuggestionDao_Impl.
   */
  @Override
  public SearchSuggestionDao searchSuggestionDao() {
    if (_searchSuggestionDao != null) {
      return _searchSuggestionDao;
    } else {
      synchronized(this) {
        if(_searchSuggestionDao == null) {
          _searchSuggestionDao = new SearchSuggestionDao_Impl(this);
        }
        return _searchSuggestionDao;
      }
    }
  }
}
