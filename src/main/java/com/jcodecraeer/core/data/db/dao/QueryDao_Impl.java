package com.jcodecraeer.core.data.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.database.Cursor;

import com.jcodecraeer.core.data.db.JcodeTypeConverters;
import com.jcodecraeer.core.data.model.QueryResult;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements QueryDao on a RoomDatabase. repoIds goes through JcodeTypeConverters in both
 * directions.
 */
public class QueryDao_Impl implements QueryDao {
  /**
   * The database behind every statement this DAO runs; transactions and change tracking both go
   * through it.
   */
  private final RoomDatabase __db;

  /**
   * Prepared INSERT OR REPLACE that bind fills from one QueryResult.
   */
  private final EntityInsertionAdapter __insertionAdapterOfQueryResult;

  public QueryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfQueryResult = new EntityInsertionAdapter<QueryResult>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes bind's indexes: 1 query, 2 repoIds, 3 totalCount, 4
        // iscomplete, 5 timeMillis.
        return "INSERT OR REPLACE INTO `queryresult`(`query`,`repoIds`,`totalCount`,`iscomplete`,`timeMillis`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QueryResult value) {
        // A null query is stored as SQL NULL.
        if (value.query == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.query);
        }
        final String _tmp;
        // A null repoIds becomes NULL; [3, 1] becomes "3,1".
        _tmp = JcodeTypeConverters.intListToString(value.repoIds);
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        // totalCount is bound as a long.
        stmt.bindLong(3, value.totalCount);
        // The boolean is stored as 1 or 0.
        final int _tmp_1;
        _tmp_1 = value.iscomplete ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        stmt.bindLong(5, value.timeMillis);
      }
    };
  }

  @Override
  public void insert(final QueryResult result) {
    // setTransactionSuccessful before endTransaction commits the insert; an exception skips it,
    // and endTransaction then rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfQueryResult.insert(result);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flowable<List<QueryResult>> load(String query) {
    final String _sql = "SELECT * FROM queryresult WHERE query = (?)";
    // A pooled statement sized for one argument; it is bound once here and released only in
    // finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null query binds NULL, and in SQL query = NULL matches no row, so load(null) always emits
    // empty lists.
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    // The callable runs once at subscription and again whenever Room reports a change to the
    // queryresult table.
    return RxRoom.createFlowable(__db, new String[]{"queryresult"}, new Callable<List<QueryResult>>() {
      @Override
      public List<QueryResult> call() throws Exception {
        // Every rerun uses the same bound statement.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Columns are found by name, so their order in the table does not matter; a missing
          // column throws.
          final int _cursorIndexOfQuery = _cursor.getColumnIndexOrThrow("query");
          final int _cursorIndexOfRepoIds = _cursor.getColumnIndexOrThrow("repoIds");
          final int _cursorIndexOfTotalCount = _cursor.getColumnIndexOrThrow("totalCount");
          final int _cursorIndexOfIscomplete = _cursor.getColumnIndexOrThrow("iscomplete");
          final int _cursorIndexOfTimeMillis = _cursor.getColumnIndexOrThrow("timeMillis");
          final List<QueryResult> _result = new ArrayList<QueryResult>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final QueryResult _item;
            final String _tmpQuery;
            _tmpQuery = _cursor.getString(_cursorIndexOfQuery);
            final List<Integer> _tmpRepoIds;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfRepoIds);
            // A NULL column reads back as a null list, and "" reads back as an empty one.
            _tmpRepoIds = JcodeTypeConverters.stringToIntList(_tmp);
            final int _tmpTotalCount;
            _tmpTotalCount = _cursor.getInt(_cursorIndexOfTotalCount);
            final boolean _tmpIscomplete;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIscomplete);
            // Any non-zero value reads as true.
            _tmpIscomplete = _tmp_1 != 0;
            final long _tmpTimeMillis;
            _tmpTimeMillis = _cursor.getLong(_cursorIndexOfTimeMillis);
            // QueryResult has no empty constructor, so the row is built through its only one.
            _item = new QueryResult(_tmpQuery,_tmpRepoIds,_tmpTotalCount,_tmpIscomplete,_tmpTimeMillis);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally, so a converter exception does not leak the cursor.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is needed for every rerun, so it goes back to the pool only when the
        // callable itself is collected.
        _statement.release();
      }
    });
  }
}
