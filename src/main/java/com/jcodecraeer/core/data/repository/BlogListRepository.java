/*
 * Builds cached, paged blog-list streams and a slider stream by subclassing NetworkBoundResource
 * with hooks that read the database DAOs and call JcodecraeerApi. The setters choose a filter, and
 * loadBlogs then turns the current filter and page into a cache key and a request, both fixed for
 * the stream it returns. Each list is cached as a QueryResult row and the item rows. The
 * QueryResult holds the key, the item ids, the total count and a save time. loadFromDb stores the
 * latest QueryResult as the resource tag, which shouldFetch and convertToApiForm then read.
 * refresh() moves a cutoff so that older cache entries count as stale.
 */
package com.jcodecraeer.core.data.repository;

import android.content.Context;

import com.jcodecraeer.core.data.db.AppDatabase;
import com.jcodecraeer.core.data.model.Blog;
import com.jcodecraeer.core.data.model.ItemList;
import com.jcodecraeer.core.data.model.QueryResult;
import com.jcodecraeer.core.data.network.JcodecraeerApi;
import com.jcodecraeer.core.data.network.NetworkBoundResource;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class BlogListRepository {
    private JcodecraeerApi mJcodecraeerApi;
    private AppDatabase appDatabase;
    /**
     * Refresh cutoff in epoch milliseconds. While it is 0 no saved QueryResult is older than it,
     * so only the 8-hour age rule can trigger a refetch.
     */
    private long timeMillis;
    private Context context;
    /**
     * 0 means no user filter. Any other value makes loadBlogs ignore keyword and tid.
     */
    private int mUserid=0;
    /**
     * Read only when mUserid is set: true selects the user's stowed list, false the user's own
     * list.
     */
    private boolean mIsStow=false;

    /**
     * Used only when no user is set and it is non-empty, and then it outranks tid.
     */
    private String keyword;
    /**
     * Type filter, used only when neither a user nor a keyword applies; 0 means none.
     */
    private int tid;

    public BlogListRepository(Context context, JcodecraeerApi jcodecraeerApi, AppDatabase appDatabase) {
        this.mJcodecraeerApi = jcodecraeerApi;
        this.appDatabase = appDatabase;
        this.context=context;
        this.timeMillis=0;
    }

    /**
     * Marks every cache entry saved before now as stale for both loadBlogs and loadSliders. Both
     * shouldFetch hooks read this field when they run, so streams returned earlier also see the
     * new cutoff.
     */
    public void refresh(){
        timeMillis = System.currentTimeMillis();
    }

    /**
     * Picks one filter in the order user, keyword, type, and otherwise the plain list. query and
     * dataSource are final locals, so later setter calls do not change a stream already returned.
     * Example: user 0, keyword "rx", tid 4 and page 1 give the key "getSearchBlogList-rx-1" and
     * the call getSearchBlogList("rx", 1), because the keyword branch is tried before tid.
     */
    public Observable<ItemList<Blog>> loadBlogs(final int page){
        final Observable<ItemList<Blog>> dataSource;
        // query is the cache key stored in QueryResult, e.g. user 12, page 3 gives
        // "getBlogListByUser-12-3". It must name every input the request depends on, or different
        // lists would share cached rows.
        final String query;
        if(mUserid!=0){
            if(mIsStow){
                query="getBlogListByUserStow-"+mUserid+"-"+page;
                dataSource=mJcodecraeerApi.getBlogListByUserStow(page,mUserid);
            }else{
                query="getBlogListByUser-"+mUserid+"-"+page;
                dataSource=mJcodecraeerApi.getBlogListByUser(page,mUserid);
            }
        }else if(keyword!=null&&!keyword.isEmpty()){
            query="getSearchBlogList-"+keyword+"-"+page;
            dataSource = mJcodecraeerApi.getSearchBlogList(keyword,page);
        }else if(tid!=0){
            query="getBlogListByType-"+tid+"-"+page;
            dataSource = mJcodecraeerApi.getBlogListByType(page,tid);
        }else{
            query="getBlogList-"+page;
            dataSource = mJcodecraeerApi.getBlogList(page);
        }



        // The hooks share state through the tag: loadFromDb sets it to the cached QueryResult, and
        // shouldFetch and convertToApiForm read it. Those two therefore rely on a non-empty cache
        // lookup having run first.
        NetworkBoundResource<List<Blog>, ItemList<Blog>> networkBoundResource = new NetworkBoundResource<List<Blog>, ItemList<Blog>>(){
            @Override
            protected void saveCallResult(ItemList<Blog> item) {
                // An empty page writes nothing, and any earlier cache for this key stays. With no
                // row at all, the next load emits an empty list and shouldFetch asks for a fetch.
                if(!item.getItems().isEmpty()){
                    List<Integer> ids = new ArrayList<>();
                    for (Blog blog:item.getItems()) {
                        ids.add(blog.getId());
                    }
                    // This save-time timestamp is what shouldFetch later compares against the
                    // refresh cutoff and the 8-hour limit.
                    QueryResult queryResult=new QueryResult(query,ids,item.getTotalCount(),item.getIncompleteResults(),System.currentTimeMillis());
                    // The key row and the item rows go in one transaction. If either insert
                    // throws, the exception is only printed, setTransactionSuccessful is skipped
                    // and endTransaction rolls both back.
                    appDatabase.beginTransaction();
                    try {
                        appDatabase.queryDao().insert(queryResult);
                        appDatabase.blogDao().insertBlogs(item.getItems());
                        appDatabase.setTransactionSuccessful();
                    }catch (Exception e){
                        e.printStackTrace();
                    }finally {
                        appDatabase.endTransaction();
                    }
                }
            }

            @Override
            protected ItemList<Blog> convertToApiForm(List<Blog> item) {
                // The total count comes from the tag set in loadFromDb, since only the QueryResult
                // stores it, not the blog rows.
                QueryResult queryResult=(QueryResult)this.getTag();
                ItemList<Blog> itemList = new ItemList<Blog>();
                itemList.setItems(item);
                itemList.setIncompleteResults(queryResult.iscomplete);
                itemList.setTotalCount(queryResult.totalCount);
                return itemList;
            }

            @Override
            protected boolean shouldFetch(List<Blog> data) {
                boolean needfetch=false;
                // A null or empty list means nothing is cached for this key. It returns true
                // before the tag, which may never have been set, is read.
                if(data==null||data.size()==0){
                    needfetch=true;
                }else{

                    if(data!=null){
                        // An entry saved before the last refresh() call is stale.
                        if(((QueryResult)this.getTag()).timeMillis<BlogListRepository.this.timeMillis){
                            needfetch=true;
                        }else{
                            // 8*3600_000 ms is 8 hours. An entry saved 9 hours ago gives
                            // 32,400,000, which is above 28,800,000, so a fetch is needed.
                            if(System.currentTimeMillis()-((QueryResult)this.getTag()).timeMillis>8*3600_000){
                                needfetch=true;
                            }
                        }
                    }
                }

                return needfetch;
            }

            @Override
            protected Flowable<List<Blog>> loadFromDb() {
                Flowable<List<QueryResult>> listFlowable = appDatabase.queryDao().load(query);
                // switchMap drops the item query of an older QueryResult when a new one arrives,
                // so the output follows the latest id list for this key.
                Flowable<List<Blog>> listFlowable1 = listFlowable.switchMap(new Function<List<QueryResult>, Flowable<List<Blog>>>() {
                    @Override
                    public Flowable<List<Blog>> apply(List<QueryResult> queryResults) throws Exception {
                        Flowable<List<Blog>> ourListFlowable;
                        if(queryResults!=null&&!queryResults.isEmpty()){
                            // Only the first matching row is used, and it becomes the tag.
                            setTag(queryResults.get(0));
                            ourListFlowable = appDatabase.blogDao().loadByIds(queryResults.get(0).repoIds);
                        }else{
                            // With no cache row, an empty list is emitted so that shouldFetch sees
                            // no data. The tag is left as it was.
                            List<Blog> fake = new ArrayList<>();
                            ourListFlowable = Flowable.just(fake);
                        }
                        return ourListFlowable;
                    }
                });
                return listFlowable1;
            }

            @Override
            protected Observable<ItemList<Blog>> createCall() {
                // This is the request built for the chosen filter when loadBlogs was called.
                return dataSource;
            }
        };

        return networkBoundResource.getFinalData();
    }

    public void setUserId(int userId){
        this.mUserid=userId;
    }

    public void setIsStow(boolean isStow){
        this.mIsStow=isStow;
    }

    public void setTid(int tid){
        this.tid=tid;
    }

    public void setKeyword(String word){
        this.keyword=word;
    }

    /**
     * Uses the same cache pattern as loadBlogs under the fixed key "loadSliders". That gives one
     * slider entry, shared by every filter and page, and refresh() also marks it stale.
     */
    public Observable<ItemList<Blog>> loadSliders(){
        NetworkBoundResource<List<Blog>, ItemList<Blog>> networkBoundResource = new NetworkBoundResource<List<Blog>, ItemList<Blog>>(){
            @Override
            protected void saveCallResult(ItemList<Blog> item) {
                // Unlike loadBlogs, an empty response is still saved, as a QueryResult with no
                // ids.
                List<Integer> ids = new ArrayList<>();
                for (Blog blog:item.getItems()) {
                    ids.add(blog.getId());
                }
                QueryResult queryResult=new QueryResult("loadSliders",ids,item.getTotalCount(),item.getIncompleteResults(),System.currentTimeMillis());
                appDatabase.beginTransaction();
                try {
                    appDatabase.queryDao().insert(queryResult);
                    appDatabase.blogDao().insertBlogs(item.getItems());
                    appDatabase.setTransactionSuccessful();
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    appDatabase.endTransaction();
                }
            }

            @Override
            protected ItemList<Blog> convertToApiForm(List<Blog> item) {
                QueryResult queryResult=(QueryResult)this.getTag();
                ItemList<Blog> itemList = new ItemList<>();
                itemList.setItems(item);
                itemList.setIncompleteResults(queryResult.iscomplete);
                itemList.setTotalCount(queryResult.totalCount);
                return itemList;
            }

            @Override
            protected boolean shouldFetch(List<Blog> data) {
                boolean needfetch=false;
                if(data==null||data.size()==0){
                    needfetch=true;
                }else{

                    if(data!=null){
                        if(((QueryResult)this.getTag()).timeMillis<BlogListRepository.this.timeMillis){
                            needfetch=true;
                        }else{
                            if(System.currentTimeMillis()-((QueryResult)this.getTag()).timeMillis>8*3600_000){
                                needfetch=true;
                            }
                        }
                    }
                }

                return needfetch;
            }

            @Override
            protected Flowable<List<Blog>> loadFromDb() {
                Flowable<List<QueryResult>> listFlowable = appDatabase.queryDao().load("loadSliders");
                Flowable<List<Blog>> listFlowable1 = listFlowable.switchMap(new Function<List<QueryResult>, Flowable<List<Blog>>>() {
                    @Override
                    public Flowable<List<Blog>> apply(List<QueryResult> queryResults) throws Exception {
                        Flowable<List<Blog>> ourListFlowable;
                        if(queryResults!=null&&!queryResults.isEmpty()){
                            setTag(queryResults.get(0));
                            ourListFlowable = appDatabase.blogDao().loadByIds(queryResults.get(0).repoIds);
                        }else{
                            List<Blog> fake = new ArrayList<>();
                            ourListFlowable = Flowable.just(fake);
                        }
                        return ourListFlowable;
                    }
                });
                return listFlowable1;
            }
            @Override
            protected Observable<ItemList<Blog>> createCall() {
                return mJcodecraeerApi.getSliders();
            }
        };
        return networkBoundResource.getFinalData();
    }
}
