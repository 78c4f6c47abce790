/*
 * Declares the Room database over seven entity tables at schema version 2 and exposes four DAOs.
 * Callers reach it only through getAppDatabase, which builds it on the first call and returns the
 * same instance afterwards.
 */
package com.jcodecraeer.core.data.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.jcodecraeer.core.data.db.dao.BlogDao;
import com.jcodecraeer.core.data.db.dao.CodeDao;
import com.jcodecraeer.core.data.db.dao.QueryDao;
import com.jcodecraeer.core.data.db.dao.SearchSuggestionDao;
import com.jcodecraeer.core.data.model.Blog;
import com.jcodecraeer.core.data.model.BlogAdd;
import com.jcodecraeer.core.data.model.Code;
import com.jcodecraeer.core.data.model.CodeCategory;
import com.jcodecraeer.core.data.model.QueryResult;
import com.jcodecraeer.core.data.model.SearchSuggestion;
import com.jcodecraeer.core.data.model.relation.UpvoteRelation;

/**
 * The app's local cache. One instance serves the whole process; Room builds AppDatabase_Impl.
 */
@Database(entities = {Blog.class, QueryResult.class, Code.class, CodeCategory.class, UpvoteRelation.class, BlogAdd.class, SearchSuggestion.class}, version = 2)
public abstract class AppDatabase extends RoomDatabase {
    // Set lazily by getAppDatabase and never cleared.
    private static AppDatabase INSTANCE;

    public abstract BlogDao blogDao();

    public abstract CodeDao codeDao();

    public abstract QueryDao queryDao();

    public abstract SearchSuggestionDao searchSuggestionDao();

    // synchronized, so two threads making the first call at once cannot build two databases on the
    // same file.
    public static synchronized AppDatabase getAppDatabase(Context context) {
        if (INSTANCE == null) {
            // The application context is kept, so an activity passed in is not held for the life
            // of the process.
            INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "jcodecraeer.db").build();
        }
        return INSTANCE;
    }
}
