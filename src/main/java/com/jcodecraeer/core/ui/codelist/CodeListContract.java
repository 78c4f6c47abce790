/*
 * Declares how the code list screen asks for pages and categories, and which view callbacks a
 * presenter uses to show, clear and finish loading the list.
 */
package com.jcodecraeer.core.ui.codelist;

import com.jcodecraeer.core.data.model.Code;
import com.jcodecraeer.core.data.model.CodeCategory;
import com.jcodecraeer.core.ui.base.RemoteView;

import java.util.List;

/**
 * contact interface 约束上下间如何操作
 */

public interface CodeListContract {
    //contact interface 约束上下间如何操作
    interface ViewActions {
        void onInitialListRequested();
        void onPullRefreshListRequested();
        /**
         * Requests the next page after those already shown.
         */
        void onListEndReached();
        void onCodeCategorysRequested();

    }
    //显示代码
    interface CodeListView extends RemoteView {
       void showCodes(List<Code> codes);
       void showCategorys(List<CodeCategory> codeCategorys);
       void clearCodes();
       void dataEndReached();
       void loadMoreComplete();
       void refreshComplete();
    }

}
