/*
 * Loads single blog articles through a NetworkBoundResource, and performs upvote and stow actions
 * that update the local database after the server replies. An article is stored as two rows
 * sharing its id: a Blog row, and a BlogAdd row carrying the body. loadFromDb merges the two back
 * into one Blog. upvote checks a local upvote record before calling the server and records the
 * blog and user pair afterwards. stow passes the server reply through and adjusts the cached stow
 * count as a side effect.
 */
package com.jcodecraeer.core.data.repository;

import android.content.Context;
import android.util.Log;

import com.jcodecraeer.core.data.db.AppDatabase;
import com.jcodecraeer.core.data.model.Blog;
import com.jcodecraeer.core.data.model.BlogAdd;
import com.jcodecraeer.core.data.model.JcodeMessage;
import com.jcodecraeer.core.data.model.relation.UpvoteRelation;
import com.jcodecraeer.core.data.network.JcodecraeerApi;
import com.jcodecraeer.core.data.network.NetworkBoundResource;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.util.List;

public class BlogRepository {
    private JcodecraeerApi mJcodecraeerApi;
    private AppDatabase appDatabase;
    private long timeMillis;
    private Context context;

    public BlogRepository(Context context, JcodecraeerApi jcodecraeerApi, AppDatabase appDatabase) {
        this.mJcodecraeerApi = jcodecraeerApi;
        this.appDatabase = appDatabase;
        this.context=context;
        this.timeMillis=0;
    }

    public void refresh(){
        timeMillis = System.currentTimeMillis();
    }

    /**
     * Only blank content triggers a fetch here, so an article whose body is cached is not
     * requested again, whatever its age.
     */
    public Observable<Blog> loadBlog(final int id){
        NetworkBoundResource<Blog, Blog> networkBoundResource = new NetworkBoundResource<Blog, Blog>(){
            @Override
            protected void saveCallResult(Blog item) {
                // The body is moved into its own BlogAdd row, and loadFromDb later takes the body
                // only from that row.
                BlogAdd blogAdd=new BlogAdd();
                blogAdd.setBody(item.getContent());
                blogAdd.setId(item.getId());
                // Both rows are written in one transaction. On an exception it is printed, success
                // is never marked and endTransaction rolls both back, so this save never leaves
                // only one of the two rows.
                appDatabase.beginTransaction();
                try {
                    appDatabase.blogDao().insertBlogAdd(blogAdd);
                    appDatabase.blogDao().insert(item);
                    appDatabase.setTransactionSuccessful();
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    appDatabase.endTransaction();
                }
            }

            @Override
            protected Blog convertToApiForm(Blog item) {
                return item;
            }

            @Override
            protected boolean shouldFetch(Blog data) {
                boolean needfetch=false;
                // The placeholder from loadFromDb has content "", so a missing row on either side
                // lands here. Content of cached rows must not be null, or trim() throws.
                if(data==null||data.getContent().trim().equals("")){
                    needfetch=true;
                }
                return needfetch;
            }

            @Override
            protected Flowable<Blog> loadFromDb() {
                // combineLatest pairs each emission with the other query's latest, so a change to
                // either table alone still reaches the caller.
                return Flowable.combineLatest(
                        appDatabase.blogDao().loadBlog(id),
                        appDatabase.blogDao().loadBlogAdd(id),
                        new BiFunction<List<Blog>, List<BlogAdd>, Blog>() {
                            @Override
                            public Blog apply(@NonNull List<Blog> blog, @NonNull List<BlogAdd> blogAdd) throws Exception {
                                Blog blog1;
                                // Both lists must be non-empty. The first Blog then gets the body
                                // of the first BlogAdd, replacing whatever content its own row
                                // held.
                                if (blogAdd != null && !blogAdd.isEmpty() && blog!=null&& !blog.isEmpty()) {
                                    blog1 = blog.get(0);
                                    blog1.setContent(blogAdd.get(0).getBody());
                                } else {
                                    // A new Blog with empty content marks the article as not
                                    // cached and makes shouldFetch return true.
                                    Blog fake = new Blog();
                                    fake.setContent("");
                                    blog1 = fake;
                                }
                                return blog1;
                            }
                        });

            }


            @Override
            protected Observable<Blog> createCall() {
                return mJcodecraeerApi.getBlog(id);
            }
        };
        return networkBoundResource.getFinalData();
    }

    /**
     * Runs on subscribe and blocks the subscribing thread, first on the database lookup and then
     * on blockingSingle until the server replies.
     */
    public Observable<JcodeMessage> upvote(final int blogid,final int userid){
        Observable<JcodeMessage> observable=Observable.create(new ObservableOnSubscribe<JcodeMessage>() {
            @Override
            public void subscribe(ObservableEmitter<JcodeMessage> e) throws Exception {
                UpvoteRelation upvoteRelation = appDatabase.blogDao().queryUpvoteRelation(blogid,userid);
                // A stored relation for this blog and user refuses the upvote locally, with sucess
                // 0 and no network call.
                if (upvoteRelation != null) {
                    Log.e("subscribe","UpvoteRelation"+upvoteRelation.getBlogId());
                    JcodeMessage errorMessage=new JcodeMessage();
                    errorMessage.setSucess(0);
                    errorMessage.setMessage("你已经赞过了");
                    e.onNext(errorMessage);
                } else {
                    // blockingSingle waits for exactly one reply. An error from the call is thrown
                    // out of subscribe, and Observable.create delivers it to the subscriber as
                    // onError.
                    JcodeMessage message = mJcodecraeerApi.upvote(blogid).blockingSingle();
                    // The relation is stored unless the server answers -1 (not logged in), so later
                    // calls for this pair take the branch above.
                    if (message.getSucess() != -1) {
                        UpvoteRelation upvoteRelation1 = new UpvoteRelation();
                        upvoteRelation1.setBlogId(blogid);
                        upvoteRelation1.setUserId(userid);

                        appDatabase.beginTransaction();
                        try {
                            appDatabase.blogDao().insertUpvoteRelation(upvoteRelation1);
                            appDatabase.setTransactionSuccessful();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        } finally {
                            appDatabase.endTransaction();
                        }
                    }
                    // The server message is emitted whether or not the relation was stored.
                    e.onNext(message);
                }
                e.onComplete();
            }
        });
        return observable;
    }

    public Observable<JcodeMessage> stow(final int id){
        // doOnNext updates the cache before each reply reaches the subscriber, then passes the
        // message through unchanged.
        return mJcodecraeerApi.stow(id).doOnNext(new Consumer<JcodeMessage>() {
            @Override
            public void accept(JcodeMessage message) throws Exception {
                // upcount is the change to apply. With sucess 1, data "1" gives +1 and "-1" gives
                // -1. Any other case, including a failed reply, gives 0. Integer.parseInt throws
                // on non-numeric data, which ends the stream with an error.
                int upcount=0;
                if(message.getSucess()==1){
                    int res=Integer.parseInt(message.getData());
                    if(res==1){
                        upcount++;
                    }else if(res==-1){
                        upcount--;
                    }

                }
                appDatabase.beginTransaction();
                try {
                    // Called even when upcount is 0.
                    appDatabase.blogDao().uploadBlogStow(id,upcount);
                    appDatabase.setTransactionSuccessful();
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    appDatabase.endTransaction();
                }


            }
        });
    }
}
