/*
 * Runs search-history storage through three statements on one RoomDatabase: a prepared INSERT OR
 * REPLACE, a shared DELETE by keyword and a SELECT ordered by time. Writes run inside
 * transactions. load wraps the SELECT in a Flowable that reruns it whenever Room sees the
 * SearchSuggestion table change, so an insert or delete here pushes a new list to every observer.
 */
package com.jcodecraeer.core.data.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.jcodecraeer.core.data.model.SearchSuggestion;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements SearchSuggestionDao on a RoomDatabase; the search history is keyed by keyword.
 */
public class SearchSuggestionDao_Impl implements SearchSuggestionDao {
  private final RoomDatabase __db;

  /**
   * Prepared INSERT OR REPLACE that bind fills from one SearchSuggestion.
   */
  private final EntityInsertionAdapter __insertionAdapterOfSearchSuggestion;

  /**
   * One compiled DELETE, reused across calls; each acquire must be paired with a release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteSearchSuggestion;

  public SearchSuggestionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchSuggestion = new EntityInsertionAdapter<SearchSuggestion>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: a keyword searched again overwrites its row with the new time.
        return "INSERT OR REPLACE INTO `SearchSuggestion`(`keyword`,`count`,`timeMillis`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchSuggestion value) {
        // A null keyword is stored as SQL NULL.
        if (value.getKeyword() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKeyword());
        }
        // count is an Integer, so null is stored as NULL rather than 0.
        if (value.getCount() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getCount());
        }
        // timeMillis is a primitive and always has a value; load orders by it.
        stmt.bindLong(3, value.getTimeMillis());
      }
    };
    this.__preparedStmtOfDeleteSearchSuggestion = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete FROM SearchSuggestion WHERE keyword = (?)";
        return _query;
      }
    };
  }

  @Override
  public void insert(final SearchSuggestion searchSuggestion) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfSearchSuggestion.insert(searchSuggestion);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSearchSuggestion(final String keyword) {
    // Acquired before the transaction and released in finally after it ends, so the statement is
    // returned to the pool even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSearchSuggestion.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (keyword == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, keyword);
      }
      // The number of deleted rows is discarded, so deleting a missing keyword is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteSearchSuggestion.release(_stmt);
    }
  }

  @Override
  public Flowable<List<SearchSuggestion>> load() {
    final String _sql = "SELECT * FROM SearchSuggestion order by timeMillis desc";
    // The query takes no arguments to bind.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, new String[]{"SearchSuggestion"}, new Callable<List<SearchSuggestion>>() {
      @Override
      public List<SearchSuggestion> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfKeyword = _cursor.getColumnIndexOrThrow("keyword");
          final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
          final int _cursorIndexOfTimeMillis = _cursor.getColumnIndexOrThrow("timeMillis");
          final List<SearchSuggestion> _result = new ArrayList<SearchSuggestion>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SearchSuggestion _item;
            // Built through the empty constructor and setters, unlike QueryResult, which is built
            // through its constructor.
            _item = new SearchSuggestion();
            final String _tmpKeyword;
            _tmpKeyword = _cursor.getString(_cursorIndexOfKeyword);
            _item.setKeyword(_tmpKeyword);
            final Integer _tmpCount;
            // Without the isNull check, getInt would read a NULL count as 0.
            if (_cursor.isNull(_cursorIndexOfCount)) {
              _tmpCount = null;
            } else {
              _tmpCount = _cursor.getInt(_cursorIndexOfCount);
            }
            _item.setCount(_tmpCount);
            final long _tmpTimeMillis;
            _tmpTimeMillis = _cursor.getLong(_cursorIndexOfTimeMillis);
            _item.setTimeMillis(_tmpTimeMillis);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally, so an exception while mapping rows does not leak the cursor.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is needed for every rerun of the query, so it goes back to the pool only
        // when the callable itself is collected.
        _statement.release();
      }
    });
  }
}
