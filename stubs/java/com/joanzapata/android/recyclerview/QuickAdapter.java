// Stand-in (stubs/java): replaces the library class
// com.joanzapata.android.recyclerview.QuickAdapter. Written from the app's calls only.
package com.joanzapata.android.recyclerview;

import android.content.Context;

/** The adapter the app subclasses: one row layout, rows filled by convert(helper, item). */
public abstract class QuickAdapter<T> extends BaseQuickAdapter<T> {

    public QuickAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }
}
