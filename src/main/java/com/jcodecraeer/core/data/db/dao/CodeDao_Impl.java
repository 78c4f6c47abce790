/*
 * Stores and reads `Code` rows and `CodeCategory` rows in a Room database, flattening each code's
 * nested user and category into prefixed columns of the `code` table and rebuilding them when
 * reading. Writes go through two insertion adapters and two shared delete statements, each run
 * inside its own transaction so a failed batch leaves the table unchanged. Reads return RxJava
 * `Flowable`s from `RxRoom`, which re-run the query whenever the named table is changed through
 * this database. The read paths depend on the column order and names used by the write paths
 * matching the table layout exactly.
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

import com.jcodecraeer.core.data.model.Code;
import com.jcodecraeer.core.data.model.CodeCategory;
import com.jcodecraeer.core.data.model.User;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements `CodeDao` over one `RoomDatabase`; all statements and adapters are created once in
 * the constructor and shared by every call on this instance.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public class CodeDao_Impl implements CodeDao {
  // The database that owns every transaction, query and statement below; the adapters and shared
  // statements are bound to it at construction.
  private final RoomDatabase db;

  // Writes a `Code` plus its flattened user and category into the `code` table, one row per
  // object.
  private final EntityInsertionAdapter __insertionAdapterOfCode;

  // Writes a standalone `CodeCategory` into the `codecategory` table.
  private final EntityInsertionAdapter __insertionAdapterOfCodeCategory;

  // Reusable `delete FROM code` statement; it must be acquired before use and released afterwards
  // so later calls can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfClearTable;

  // Reusable `delete FROM codecategory` statement, following the same acquire and release rule as
  // the code table's delete.
  private final SharedSQLiteStatement __preparedStmtOfClearTableCodeCategory;

  public CodeDao_Impl(RoomDatabase db) {
    this.db = db;
    // Each column of the 30-column insert below is filled by `bind` at the same index, so adding a
    // field to `Code` means changing the column list, the placeholder count and the bind indexes
    // together.
    this.__insertionAdapterOfCode = new EntityInsertionAdapter<Code>(db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means a row that conflicts with an existing key or unique constraint
        // overwrites the old row instead of failing. A list insert can therefore hold the same
        // code twice, and the later one wins.
        return "INSERT OR REPLACE INTO `code`(`id`,`title`,`describe`,`thumbnail`,`readme`,`plugin`,`comments`,`stow`,`size`,`url`,`upvote`,`downvote`,`click`,`pubDate`,`user_id`,`user_nickname`,`user_face`,`user_sex`,`user_position`,`user_city`,`user_company`,`user_education`,`user_logindate`,`user_signdate`,`user_qianming`,`user_fans`,`user_guanzhu`,`codecategory_value`,`codecategory_catename`,`codecategory_count`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds the 14 own fields of `Code` to indexes 1 to 14, the user to 15 to 27 and the
      // category to 28 to 30. Every nullable value is checked first, because `bindLong` and
      // `bindString` take a value and cannot express NULL.
      @Override
      public void bind(SupportSQLiteStatement stmt, Code value) {
        // Numeric wrappers such as `Integer` are unboxed into `bindLong` only when not null;
        // calling `bindLong` on a null value would throw during unboxing.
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
        if (value.getDescribe() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescribe());
        }
        if (value.getThumbnail() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getThumbnail());
        }
        if (value.getReadme() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getReadme());
        }
        if (value.getPlugin() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPlugin());
        }
        if (value.getComments() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getComments());
        }
        if (value.getStow() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getStow());
        }
        if (value.getSize() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSize());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUrl());
        }
        if (value.getUpvote() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getUpvote());
        }
        if (value.getDownvote() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getDownvote());
        }
        if (value.getClick() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getClick());
        }
        if (value.getPubDate() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getPubDate());
        }
        // The user is stored inline as the `user_` columns rather than as a separate row, so the
        // same user repeated across many codes is written once per code.
        final User _user = value.getUser();
        if (_user != null) {
          if (_user.getId() == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindLong(15, _user.getId());
          }
          if (_user.getNickname() == null) {
            stmt.bindNull(16);
          } else {
            stmt.bindString(16, _user.getNickname());
          }
          if (_user.getFace() == null) {
            stmt.bindNull(17);
          } else {
            stmt.bindString(17, _user.getFace());
          }
          if (_user.getSex() == null) {
            stmt.bindNull(18);
          } else {
            stmt.bindString(18, _user.getSex());
          }
          if (_user.getPosition() == null) {
            stmt.bindNull(19);
          } else {
            stmt.bindString(19, _user.getPosition());
          }
          if (_user.getCity() == null) {
            stmt.bindNull(20);
          } else {
            stmt.bindString(20, _user.getCity());
          }
          if (_user.getCompany() == null) {
            stmt.bindNull(21);
          } else {
            stmt.bindString(21, _user.getCompany());
          }
          if (_user.getEducation() == null) {
            stmt.bindNull(22);
          } else {
            stmt.bindString(22, _user.getEducation());
          }
          if (_user.getLogindate() == null) {
            stmt.bindNull(23);
          } else {
            stmt.bindString(23, _user.getLogindate());
          }
          if (_user.getSigndate() == null) {
            stmt.bindNull(24);
          } else {
            stmt.bindString(24, _user.getSigndate());
          }
          if (_user.getQianming() == null) {
            stmt.bindNull(25);
          } else {
            stmt.bindString(25, _user.getQianming());
          }
          if (_user.getFans() == null) {
            stmt.bindNull(26);
          } else {
            stmt.bindLong(26, _user.getFans());
          }
          if (_user.getGuanzhu() == null) {
            stmt.bindNull(27);
          } else {
            stmt.bindLong(27, _user.getGuanzhu());
          }
        } else {
          // With no user, all 13 user columns are bound to NULL. When reading, a row whose user
          // columns are all NULL gives a null user, so a user object with every field null is also
          // read back as null.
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
          stmt.bindNull(27);
        }
        // The category is flattened the same way into the three `codecategory_` columns at indexes
        // 28 to 30, and is likewise read back as null when all three are NULL.
        final CodeCategory _codecategory = value.getCodecategory();
        if (_codecategory != null) {
          if (_codecategory.getValue() == null) {
            stmt.bindNull(28);
          } else {
            stmt.bindLong(28, _codecategory.getValue());
          }
          if (_codecategory.getCatename() == null) {
            stmt.bindNull(29);
          } else {
            stmt.bindString(29, _codecategory.getCatename());
          }
          if (_codecategory.getCount() == null) {
            stmt.bindNull(30);
          } else {
            stmt.bindLong(30, _codecategory.getCount());
          }
        } else {
          stmt.bindNull(28);
          stmt.bindNull(29);
          stmt.bindNull(30);
        }
      }
    };
    // Binds a category's value, name and count to indexes 1 to 3, writing NULL for any missing
    // field.
    this.__insertionAdapterOfCodeCategory = new EntityInsertionAdapter<CodeCategory>(db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `codecategory`(`value`,`catename`,`count`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CodeCategory value) {
        if (value.getValue() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getValue());
        }
        if (value.getCatename() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCatename());
        }
        if (value.getCount() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getCount());
        }
      }
    };
    // The delete has no WHERE clause, so it removes every row of `code`; its statement is compiled
    // once and reused on each call.
    this.__preparedStmtOfClearTable = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "delete FROM code";
        return _query;
      }
    };
    this.__preparedStmtOfClearTableCodeCategory = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "delete FROM codecategory";
        return _query;
      }
    };
  }

  // Runs the single insert inside a transaction. If the adapter throws, `setTransactionSuccessful`
  // is skipped and `endTransaction` rolls the write back.
  @Override
  public void insert(Code code) {
    db.beginTransaction();
    try {
      __insertionAdapterOfCode.insert(code);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  // The whole list is written in one transaction, so an exception on any element rolls back every
  // row of that call, including rows inserted before it.
  @Override
  public void insertCodes(List<Code> codes) {
    db.beginTransaction();
    try {
      __insertionAdapterOfCode.insert(codes);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  // Same all-or-nothing batch rule as `insertCodes`, applied to the `codecategory` table.
  @Override
  public void insertCodeCategory(List<CodeCategory> codeCategory) {
    db.beginTransaction();
    try {
      __insertionAdapterOfCodeCategory.insert(codeCategory);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void clearTable() {
    // Acquiring before the transaction and releasing in `finally` after `endTransaction` lets the
    // shared statement return for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearTable.acquire();
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      __preparedStmtOfClearTable.release(_stmt);
    }
  }

  // Empties `codecategory` using the same acquire, transaction and release sequence as
  // `clearTable`. Rows in `code` keep their own flattened category columns and are not touched.
  @Override
  public void clearTableCodeCategory() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearTableCodeCategory.acquire();
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      __preparedStmtOfClearTableCodeCategory.release(_stmt);
    }
  }

  // Builds an IN query sized to the list, binds the ids now, and returns a `Flowable` that runs
  // the query on subscription and again after changes to `code`.
  @Override
  public Flowable<List<Code>> loadByIds(List<Integer> repoIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The list size is read once, so the SQL, placeholder count and bound values all reflect the
    // list as it was at this call; later changes to `repoIds` do not affect the query. For
    // example, ids [3, 7] give `SELECT * FROM code WHERE id in (?,?) order by id desc` with two
    // arguments.
    _stringBuilder.append("SELECT * FROM code WHERE id in (");
    final int _inputSize = repoIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") order by id desc");
    final String _sql = _stringBuilder.toString();
    // There is one argument per placeholder. With an empty list no placeholders are appended and
    // the argument count is 0.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // SQLite arguments are 1-based: for [3, 7], index 1 gets 3 and index 2 gets 7. A null id binds
    // NULL, which `id in (...)` never matches, so that entry adds no row.
    int _argIndex = 1;
    for (Integer _item : repoIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Only the `code` table is watched, so changes to `codecategory` do not re-emit this list.
    return RxRoom.createFlowable(db, new String[]{"code"}, new Callable<List<Code>>() {
      @Override
      public List<Code> call() throws Exception {
        // The same bound statement is reused on every re-query, so the arguments stay fixed for
        // the life of the `Flowable`.
        final Cursor _cursor = db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfDescribe = _cursor.getColumnIndexOrThrow("describe");
          final int _cursorIndexOfThumbnail = _cursor.getColumnIndexOrThrow("thumbnail");
          final int _cursorIndexOfReadme = _cursor.getColumnIndexOrThrow("readme");
          final int _cursorIndexOfPlugin = _cursor.getColumnIndexOrThrow("plugin");
          final int _cursorIndexOfComments = _cursor.getColumnIndexOrThrow("comments");
          final int _cursorIndexOfStow = _cursor.getColumnIndexOrThrow("stow");
          final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
          final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
          final int _cursorIndexOfUpvote = _cursor.getColumnIndexOrThrow("upvote");
          final int _cursorIndexOfDownvote = _cursor.getColumnIndexOrThrow("downvote");
          final int _cursorIndexOfClick = _cursor.getColumnIndexOrThrow("click");
          final int _cursorIndexOfPubDate = _cursor.getColumnIndexOrThrow("pubDate");
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
          final int _cursorIndexOfUserNickname = _cursor.getColumnIndexOrThrow("user_nickname");
          final int _cursorIndexOfUserFace = _cursor.getColumnIndexOrThrow("user_face");
          final int _cursorIndexOfUserSex = _cursor.getColumnIndexOrThrow("user_sex");
          final int _cursorIndexOfUserPosition = _cursor.getColumnIndexOrThrow("user_position");
          final int _cursorIndexOfUserCity = _cursor.getColumnIndexOrThrow("user_city");
          final int _cursorIndexOfUserCompany = _cursor.getColumnIndexOrThrow("user_company");
          final int _cursorIndexOfUserEducation = _cursor.getColumnIndexOrThrow("user_education");
          final int _cursorIndexOfUserLogindate = _cursor.getColumnIndexOrThrow("user_logindate");
          final int _cursorIndexOfUserSigndate = _cursor.getColumnIndexOrThrow("user_signdate");
          final int _cursorIndexOfUserQianming = _cursor.getColumnIndexOrThrow("user_qianming");
          final int _cursorIndexOfUserFans = _cursor.getColumnIndexOrThrow("user_fans");
          final int _cursorIndexOfUserGuanzhu = _cursor.getColumnIndexOrThrow("user_guanzhu");
          final int _cursorIndexOfCodecategoryValue = _cursor.getColumnIndexOrThrow("codecategory_value");
          final int _cursorIndexOfCodecategoryCatename = _cursor.getColumnIndexOrThrow("codecategory_catename");
          final int _cursorIndexOfCodecategoryCount = _cursor.getColumnIndexOrThrow("codecategory_count");
          // Column indexes are looked up once per query by name, and `getColumnIndexOrThrow` fails
          // if the table lacks any expected column. The list is pre-sized to the row count.
          final List<Code> _result = new ArrayList<Code>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Code _item;
            final User _tmpUser;
            // A user is built only if at least one of its 13 columns is non-NULL. For example, a
            // row with only `user_nickname` set gets a `User` whose other fields are null.
            if (!(_cursor.isNull(_cursorIndexOfUserId) && _cursor.isNull(_cursorIndexOfUserNickname) && _cursor.isNull(_cursorIndexOfUserFace) && _cursor.isNull(_cursorIndexOfUserSex) && _cursor.isNull(_cursorIndexOfUserPosition) && _cursor.isNull(_cursorIndexOfUserCity) && _cursor.isNull(_cursorIndexOfUserCompany) && _cursor.isNull(_cursorIndexOfUserEducation) && _cursor.isNull(_cursorIndexOfUserLogindate) && _cursor.isNull(_cursorIndexOfUserSigndate) && _cursor.isNull(_cursorIndexOfUserQianming) && _cursor.isNull(_cursorIndexOfUserFans) && _cursor.isNull(_cursorIndexOfUserGuanzhu))) {
              _tmpUser = new User();
              final Integer _tmpId;
              // Numeric columns are checked with `isNull` before `getInt`, so a stored NULL stays
              // null instead of being read as a number. String columns are passed through
              // `getString` directly.
              if (_cursor.isNull(_cursorIndexOfUserId)) {
                _tmpId = null;
              } else {
                _tmpId = _cursor.getInt(_cursorIndexOfUserId);
              }
              _tmpUser.setId(_tmpId);
              final String _tmpNickname;
              _tmpNickname = _cursor.getString(_cursorIndexOfUserNickname);
              _tmpUser.setNickname(_tmpNickname);
              final String _tmpFace;
              _tmpFace = _cursor.getString(_cursorIndexOfUserFace);
              _tmpUser.setFace(_tmpFace);
              final String _tmpSex;
              _tmpSex = _cursor.getString(_cursorIndexOfUserSex);
              _tmpUser.setSex(_tmpSex);
              final String _tmpPosition;
              _tmpPosition = _cursor.getString(_cursorIndexOfUserPosition);
              _tmpUser.setPosition(_tmpPosition);
              final String _tmpCity;
              _tmpCity = _cursor.getString(_cursorIndexOfUserCity);
              _tmpUser.setCity(_tmpCity);
              final String _tmpCompany;
              _tmpCompany = _cursor.getString(_cursorIndexOfUserCompany);
              _tmpUser.setCompany(_tmpCompany);
              final String _tmpEducation;
              _tmpEducation = _cursor.getString(_cursorIndexOfUserEducation);
              _tmpUser.setEducation(_tmpEducation);
              final String _tmpLogindate;
              _tmpLogindate = _cursor.getString(_cursorIndexOfUserLogindate);
              _tmpUser.setLogindate(_tmpLogindate);
              final String _tmpSigndate;
              _tmpSigndate = _cursor.getString(_cursorIndexOfUserSigndate);
              _tmpUser.setSigndate(_tmpSigndate);
              final String _tmpQianming;
              _tmpQianming = _cursor.getString(_cursorIndexOfUserQianming);
              _tmpUser.setQianming(_tmpQianming);
              final Integer _tmpFans;
              if (_cursor.isNull(_cursorIndexOfUserFans)) {
                _tmpFans = null;
              } else {
                _tmpFans = _cursor.getInt(_cursorIndexOfUserFans);
              }
              _tmpUser.setFans(_tmpFans);
              final Integer _tmpGuanzhu;
              if (_cursor.isNull(_cursorIndexOfUserGuanzhu)) {
                _tmpGuanzhu = null;
              } else {
                _tmpGuanzhu = _cursor.getInt(_cursorIndexOfUserGuanzhu);
              }
              _tmpUser.setGuanzhu(_tmpGuanzhu);
            }  else  {
              _tmpUser = null;
            }
            final CodeCategory _tmpCodecategory;
            // Same rule for the category: it is null only when value, name and count are all NULL.
            if (!(_cursor.isNull(_cursorIndexOfCodecategoryValue) && _cursor.isNull(_cursorIndexOfCodecategoryCatename) && _cursor.isNull(_cursorIndexOfCodecategoryCount))) {
              _tmpCodecategory = new CodeCategory();
              final Integer _tmpValue;
              if (_cursor.isNull(_cursorIndexOfCodecategoryValue)) {
                _tmpValue = null;
              } else {
                _tmpValue = _cursor.getInt(_cursorIndexOfCodecategoryValue);
              }
              _tmpCodecategory.setValue(_tmpValue);
              final String _tmpCatename;
              _tmpCatename = _cursor.getString(_cursorIndexOfCodecategoryCatename);
              _tmpCodecategory.setCatename(_tmpCatename);
              final Integer _tmpCount;
              if (_cursor.isNull(_cursorIndexOfCodecategoryCount)) {
                _tmpCount = null;
              } else {
                _tmpCount = _cursor.getInt(_cursorIndexOfCodecategoryCount);
              }
              _tmpCodecategory.setCount(_tmpCount);
            }  else  {
              _tmpCodecategory = null;
            }
            // The flat fields are copied in table order, and the nested user and category built
            // above are attached at the end.
            _item = new Code();
            final Integer _tmpId_1;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId_1 = null;
            } else {
              _tmpId_1 = _cursor.getInt(_cursorIndexOfId);
            }
            _item.setId(_tmpId_1);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpDescribe;
            _tmpDescribe = _cursor.getString(_cursorIndexOfDescribe);
            _item.setDescribe(_tmpDescribe);
            final String _tmpThumbnail;
            _tmpThumbnail = _cursor.getString(_cursorIndexOfThumbnail);
            _item.setThumbnail(_tmpThumbnail);
            final String _tmpReadme;
            _tmpReadme = _cursor.getString(_cursorIndexOfReadme);
            _item.setReadme(_tmpReadme);
            final String _tmpPlugin;
            _tmpPlugin = _cursor.getString(_cursorIndexOfPlugin);
            _item.setPlugin(_tmpPlugin);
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
            final String _tmpSize;
            _tmpSize = _cursor.getString(_cursorIndexOfSize);
            _item.setSize(_tmpSize);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            _item.setUrl(_tmpUrl);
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
            final Integer _tmpClick;
            if (_cursor.isNull(_cursorIndexOfClick)) {
              _tmpClick = null;
            } else {
              _tmpClick = _cursor.getInt(_cursorIndexOfClick);
            }
            _item.setClick(_tmpClick);
            final String _tmpPubDate;
            _tmpPubDate = _cursor.getString(_cursorIndexOfPubDate);
            _item.setPubDate(_tmpPubDate);
            _item.setUser(_tmpUser);
            _item.setCodecategory(_tmpCodecategory);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even if mapping fails; the statement is not released here because
          // later re-queries reuse it.
          _cursor.close();
        }
      }

      // The pooled query is returned to Room's pool only when this callable is garbage collected,
      // which keeps the statement valid for as long as the `Flowable` can re-run.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns every category, re-emitting the list after any change to `codecategory`.
  @Override
  public Flowable<List<CodeCategory>> loadCodeCategory() {
    // Sorted by `count` from highest to lowest. SQLite treats NULL as smaller than any value, so
    // categories with a NULL count come last.
    final String _sql = "SELECT * FROM codecategory  order by count desc";
    // The query has no arguments, so it is acquired with 0 bind slots and nothing is bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(db, new String[]{"codecategory"}, new Callable<List<CodeCategory>>() {
      @Override
      public List<CodeCategory> call() throws Exception {
        final Cursor _cursor = db.query(_statement);
        try {
          final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
          final int _cursorIndexOfCatename = _cursor.getColumnIndexOrThrow("catename");
          final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
          final List<CodeCategory> _result = new ArrayList<CodeCategory>(_cursor.getCount());
          // Each row becomes one `CodeCategory`. The value and count keep NULL as null through the
          // `isNull` checks, and the name is copied as-is.
          while(_cursor.moveToNext()) {
            final CodeCategory _item;
            _item = new CodeCategory();
            final Integer _tmpValue;
            if (_cursor.isNull(_cursorIndexOfValue)) {
              _tmpValue = null;
            } else {
              _tmpValue = _cursor.getInt(_cursorIndexOfValue);
            }
            _item.setValue(_tmpValue);
            final String _tmpCatename;
            _tmpCatename = _cursor.getString(_cursorIndexOfCatename);
            _item.setCatename(_tmpCatename);
            final Integer _tmpCount;
            if (_cursor.isNull(_cursorIndexOfCount)) {
              _tmpCount = null;
            } else {
              _tmpCount = _cursor.getInt(_cursorIndexOfCount);
            }
            _item.setCount(_tmpCount);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // As in `loadByIds`, releasing the pooled query is deferred to garbage collection because
      // every re-emission reuses it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
