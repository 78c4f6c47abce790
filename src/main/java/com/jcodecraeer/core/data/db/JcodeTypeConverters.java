/*
 * Lets Room store List<Integer> fields in a single text column. For any non-null list of integers,
 * each method is the inverse of the other.
 */
package com.jcodecraeer.core.data.db;

import android.arch.persistence.room.TypeConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores a list of ids as one comma-separated TEXT column, e.g. [3, 1, 2] as "3,1,2". Null stays
 * null, and an empty string reads back as an empty list.
 */
public class JcodeTypeConverters {

    @TypeConverter
    public static String intListToString(List<Integer> ids) {
        if (ids == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            // Commas go only between items, so [] gives "" and [7] gives "7".
            if (i > 0) {
                builder.append(',');
            }
            builder.append(ids.get(i));
        }
        return builder.toString();
    }

    @TypeConverter
    public static List<Integer> stringToIntList(String data) {
        if (data == null) {
            return null;
        }
        List<Integer> ids = new ArrayList<>();
        for (String id : data.split(",")) {
            // Skipping empty pieces is what turns "" into an empty list, since "".split(",")
            // yields one empty string. A piece that is not a number throws NumberFormatException.
            if (!id.isEmpty()) {
                ids.add(Integer.valueOf(id));
            }
        }
        return ids;
    }
}
