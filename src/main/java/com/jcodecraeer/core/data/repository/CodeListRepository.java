/*
 * Provides cached, paged code-sample lists and the code category list, each as a
 * NetworkBoundResource whose hooks read the database and call JcodecraeerApi. loadCodes reads the
 * filters from setCate and setKeyword when it is called. It sends both filters to getCodeList and
 * folds the ones that are set into the cache key. Pages are cached as a QueryResult row of ids
 * plus the code rows. loadFromDb puts the latest QueryResult in the resource tag, which
 * shouldFetch and convertToApiForm read. refresh() sets a cutoff that makes earlier page entries
 * stale, while categories are fetched only when none are stored.
 */
package com.jcodecraeer.core.data.repository;

import android.content.Context;

import com.jcodecraeer.core.data.db.AppDatabase;
import com.jcodecraeer.core.data.model.Code;
import com.jcodecraeer.core.data.model.CodeCategory;
import com.jcodecraeer.core.data.model.ItemList;
import com.jcodecraeer.core.data.model.QueryResult;
import com.jcodecraeer.core.data.network.JcodecraeerApi;
import com.jcodecraeer.core.data.network.NetworkBoundResource;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class CodeListRepository {
    private JcodecraeerApi mJcodecraeerApi;
    private AppDatabase appDatabase;
    /**
     * Refresh cutoff in epoch ms. It stays 0 until refresh(), so before that only the 8-hour rule
     * marks pages stale.
     */
    private long timeMillis;
    private Context context;
    private String keyword;
    /**
     * Nullable. Both null and 0 leave the category out of the cache key.
     */
    private Integer cate;

    public CodeListRepository(Context context, JcodecraeerApi jcodecraeerApi, AppDatabase appDatabase) {
        this.mJcodecraeerApi = jcodecraeerApi;
        this.appDatabase = appDatabase;
        this.context=context;
        this.timeMillis=0;
    }

    /**
     * Affects loadCodes only; loadCodeCategory never reads the cutoff.
     */
    public void refresh(){
        timeMillis = System.currentTimeMillis();
    }

    public Observable<ItemList<Code>> loadCodes(final int page){
        // Both filters are passed as they are, even null or 0, and are captured now. After a
        // setter call a new loadCodes call is needed.
        final Observable<ItemList<Code>> dataSource = mJcodecraeerApi.getCodeList(page,this.cate,this.keyword);
        final String query;
        // The key holds the filters that are set, e.g. cate 5, page 2 gives "getCodeList-5-null-2",
        // and with the keyword "app" also set "getCodeList-5-app-2".
        if(this.cate!=null&&!this.cate.equals(0)){
            query="getCodeList-"+this.cate+"-"+this.keyword+"-"+page;
        }else if(this.keyword!=null&&!this.keyword.isEmpty()){
            query="getCodeList-"+this.keyword+"-"+page;
        }else{
            query="getCodeList-"+page;
        }


        // loadFromDb sets the tag to the cached QueryResult, and shouldFetch and convertToApiForm
        // read it. Those two therefore depend on a non-empty lookup having run first.
        NetworkBoundResource<List<Code>, ItemList<Code>> networkBoundResource = new NetworkBoundResource<List<Code>, ItemList<Code>>(){

            @Override
            protected void saveCallResult(ItemList<Code> item) {
                // Empty pages are not stored. A key with no row keeps yielding an empty list,
                // which forces a fetch.
                if(!item.getItems().isEmpty()){
                    List<Integer> ids = new ArrayList<>();
                    for (Code code:item.getItems()) {
                        ids.add(code.getId());
                    }
                    QueryResult queryResult=new QueryResult(query,ids,item.getTotalCount(),item.getIncompleteResults(),System.currentTimeMillis());
                    // The key row and the code rows go in one transaction. A failure is printed,
                    // and endTransaction rolls both back.
                    appDatabase.beginTransaction();
                    try {
                        appDatabase.queryDao().insert(queryResult);
                        appDatabase.codeDao().insertCodes(item.getItems());
                        appDatabase.setTransactionSuccessful();
                    }catch (Exception e){
                        e.printStackTrace();
                    }finally {
                        appDatabase.endTransaction();
                    }
                }
            }

            @Override
            protected ItemList<Code> convertToApiForm(List<Code> item) {
                // The total count comes from the stored QueryResult, not from the rows.
                QueryResult queryResult=(QueryResult)this.getTag();
                ItemList<Code> itemList = new ItemList<Code>();
                itemList.setItems(item);
                itemList.setIncompleteResults(queryResult.iscomplete);
                itemList.setTotalCount(queryResult.totalCount);
                return itemList;
            }

            @Override
            protected boolean shouldFetch(List<Code> data) {
                boolean needfetch=false;
                // This is checked before any getTag() call, since the tag is set only when a
                // QueryResult exists.
                if(data==null||data.size()==0){
                    needfetch=true;
                }else{

                    if(data!=null){
                        // An entry saved before the last refresh() is stale.
                        if(((QueryResult)this.getTag()).timeMillis<CodeListRepository.this.timeMillis){
                            needfetch=true;
                        }else{
                            // 8 hours is 28,800,000 ms, so an entry saved 9 hours ago (32,400,000
                            // ms) is refetched.
                            if(System.currentTimeMillis()-((QueryResult)this.getTag()).timeMillis>8*3600_000){
                                needfetch=true;
                            }
                        }
                    }
                }

                return needfetch;
            }

            @Override
            protected Flowable<List<Code>> loadFromDb() {
                Flowable<List<QueryResult>> listFlowable = appDatabase.queryDao().load(query);
                // switchMap abandons the item query of a superseded QueryResult, so the output
                // follows the newest id list for the key.
                Flowable<List<Code>> listFlowable1 = listFlowable.switchMap(new Function<List<QueryResult>, Flowable<List<Code>>>() {
                    @Override
                    public Flowable<List<Code>> apply(List<QueryResult> queryResults) throws Exception {
                        Flowable<List<Code>> ourListFlowable;
                        if(queryResults!=null&&!queryResults.isEmpty()){
                            setTag(queryResults.get(0));
                            ourListFlowable = appDatabase.codeDao().loadByIds(queryResults.get(0).repoIds);
                        }else{
                            // With no cache row, an empty list is emitted and shouldFetch requests
                            // data.
                            List<Code> fake = new ArrayList<>();
                            ourListFlowable = Flowable.just(fake);
                        }
                        return ourListFlowable;
                    }
                });
                return listFlowable1;
            }

            @Override
            protected Observable<ItemList<Code>> createCall() {
                return dataSource;
            }
        };

        return networkBoundResource.getFinalData();
    }

    /**
     * Categories are cached without a QueryResult or tag. The only fetch trigger is an empty
     * table, so stored categories are never renewed by age or by refresh().
     */
    public Observable<List<CodeCategory>> loadCodeCategory() {
        NetworkBoundResource<List<CodeCategory>, List<CodeCategory>> networkBoundResource = new NetworkBoundResource<List<CodeCategory>, List<CodeCategory>>() {
            @Override
            protected void saveCallResult(List<CodeCategory> item) {
                // The whole list is saved in one transaction, and on failure nothing is kept.
                appDatabase.beginTransaction();
                try {
                    appDatabase.codeDao().insertCodeCategory(item);
                    appDatabase.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    appDatabase.endTransaction();
                }
            }

            @Override
            protected List<CodeCategory> convertToApiForm(List<CodeCategory> item) {
                return item;
            }

            @Override
            protected boolean shouldFetch(List<CodeCategory> data) {
                boolean needfetch = false;
                if (data == null || data.size() == 0) {
                    needfetch = true;
                }
                return needfetch;
            }

            @Override
            protected Flowable<List<CodeCategory>> loadFromDb() {
                return appDatabase.codeDao().loadCodeCategory();
            }


            @Override
            protected Observable<List<CodeCategory>> createCall() {
                return mJcodecraeerApi.getCodeCategoryList();
            }
        };

        return networkBoundResource.getFinalData();
    }

    public void setKeyword(String word){
        this.keyword=word;
    }

    /**
     * Pass null or 0 to drop the category from the cache key.
     */
    public void setCate(Integer cate){
        this.cate=cate;
    }
}
