/*
 * Declares the site's HTTP endpoints for Retrofit. Each method maps to a path under the factory's
 * base URL, sends its arguments as query parameters, form fields or multipart parts, and has its
 * reply parsed by Gson into the model types. Observable methods send their request when
 * subscribed, through the RxJava2 adapter. Call methods must be executed or enqueued by the
 * caller, and enqueued callbacks arrive through the factory's main-thread executor.
 */
package com.jcodecraeer.core.data.network;

import com.jcodecraeer.core.data.model.Blog;
import com.jcodecraeer.core.data.model.Code;
import com.jcodecraeer.core.data.model.CodeCategory;
import com.jcodecraeer.core.data.model.Comment;
import com.jcodecraeer.core.data.model.Feed;
import com.jcodecraeer.core.data.model.InfoWithMsg;
import com.jcodecraeer.core.data.model.ItemList;
import com.jcodecraeer.core.data.model.JcodeMessage;
import com.jcodecraeer.core.data.model.Notification;
import com.jcodecraeer.core.data.model.Pm;
import com.jcodecraeer.core.data.model.SearchSuggestion;
import com.jcodecraeer.core.data.model.User;
import com.jcodecraeer.core.data.model.relation.CommentRelation;
import com.jcodecraeer.core.data.model.relation.Stow;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface JcodecraeerApi {

    /**
     * Page numbers go in the p parameter; getSearchBlogList, getBlogListByType and
     * getBlogListByUser call the same path with an extra key, tid or uid filter.
     */
    @GET("article_list.php")
    Observable<ItemList<Blog>> getBlogList(@Query("p") int page);

    @GET("article_list.php")
    Observable<ItemList<Blog>> getSearchBlogList(@Query("key") String key, @Query("p") int page);

    @GET("hot_search.php")
    Observable<ItemList<SearchSuggestion>> getHotSearch();

    @GET("special_list.php")
    Observable<ItemList<Blog>> getSpecialList(@Query("p") int page);

    @GET("special_detail.php")
    Observable<ItemList<Blog>> getSpecialDetail(@Query("id") int id);

    @GET("slider.php")
    Observable<ItemList<Blog>> getSliders();

    @GET("article_list.php")
    Observable<ItemList<Blog>> getBlogListByType(@Query("p") int page, @Query("tid") int tid);

    @GET("article_list.php")
    Observable<ItemList<Blog>> getBlogListByUser(@Query("p") int page, @Query("uid") int uid);

    @GET("list_user_stow.php")
    Observable<ItemList<Blog>> getBlogListByUserStow(@Query("p") int page, @Query("uid") int uid);

    @GET("article_detail.php")
    Observable<Blog> getBlog(@Query("id") int id);

    @GET("my_feed_back_tip.php")
    Observable<ItemList<CommentRelation>> getMyFeedBackTip(@Query("p") int p);

    @GET("my_stow_tip.php")
    Observable<ItemList<Stow>> getMyStowTip(@Query("p") int p);

    @GET("article_related.php")
    Call<ItemList<Blog>> getBlogRelated(@Query("id") int id);

    /**
     * cate and key are boxed and nullable; Retrofit leaves out a query parameter whose value is
     * null, so passing null drops that filter from the URL.
     */
    @GET("code_list.php")
    Observable<ItemList<Code>> getCodeList(@Query("p") int p, @Query("cate") Integer cate, @Query("key") String key);

    @GET("code_relative.php")
    Call<ItemList<Code>> getCodeRelative(@Query("id") int id);

    @GET("code_category_list.php")
    Observable<List<CodeCategory>> getCodeCategoryList();

    @GET("code_detail.php")
    Call<Code> getCodeDetail(@Query("id") int id);

    /**
     * The fixed action=follow in the path is kept and the id is appended after it, so an id of 5
     * requests social.php?action=follow&id=5.
     */
    @GET("social.php?action=follow")
    Call<JcodeMessage> follow(@Query("id") int id);

    @GET("count.php")
    Call<JcodeMessage> count(@Query("id") int id);

    /**
     * stow1 and stow hit the same stow.php endpoint and differ only in returning a Call or an
     * Observable.
     */
    @GET("stow.php")
    Call<JcodeMessage> stow1(@Query("id") int id);

    @GET("stow.php")
    Observable<JcodeMessage> stow(@Query("id") int id);

    @GET("unstow.php")
    Call<JcodeMessage> unstow(@Query("id") int id);

    @GET("list_comment.php")
    Call<ItemList<Comment>> getCommentList(@Query("id") int id, @Query("p") int p);

    @GET("upvote.php")
    Observable<JcodeMessage> upvote(@Query("id") int id);

    @GET("is_stow.php")
    Call<JcodeMessage> isstow(@Query("id") int id);

    @GET("pm.php")
    Call<ItemList<Pm>> getMyPms(@Query("p") int p);

    /**
     * Form-encoded POST, so id, msg and arcauthor travel in the request body rather than the URL.
     */
    @FormUrlEncoded
    @POST("feed_back.php")
    Call<JcodeMessage> feedback(@Field("id") int id, @Field("msg") String msg, @Field("arcauthor")int arcauthor);

    @GET("user_profile.php")
    Call<User> getUserProfile(@Query("id") int id);

    @GET("list_stow_user.php")
    Call<ItemList<User>> getUserList(@Query("id") int id, @Query("p") int p);

    @GET("list_user_feed.php")
    Call<ItemList<Feed>> getUserFeeds(@Query("uid") int uid, @Query("p") int p);

    @GET("new_notification.php")
    Call<ItemList<Notification>> getMyNotification();

    /**
     * Uses the same pm.php as getMyPms, but the fixed action=read query is sent along with uid and
     * p.
     */
    @GET("pm.php?action=read")
    Call<ItemList<Pm>> getPmConversation(@Query("uid") int uid, @Query("p") int p);

    @FormUrlEncoded
    @POST("pm.php?action=save")
    Call<JcodeMessage> sendPm(@Field("uid") int uid, @Field("message") String message);

    /**
     * Each map entry becomes one query parameter, so the caller picks the keys; Retrofit rejects a
     * null key or value with an exception when the request is built.
     */
    @GET("list_user_follow.php")
    Observable<ItemList<User>> getFollowUsers(@QueryMap Map<String, Integer> map);

    @GET("list_user_follower.php")
    Observable<ItemList<User>> getFollowerUsers(@QueryMap Map<String, Integer> map);

    @GET("list_stow_user.php")
    Observable<ItemList<User>> getStowUsers(@QueryMap Map<String, Integer> map);

    @GET("my_blog.php")
    Call<ItemList<Blog>> getMyBlog(@Query("p") int p);

    @GET("my_profile.php")
    Call<InfoWithMsg<User>> getMyProfile();

    /**
     * The annotation gives the part no name, so the MultipartBody.Part passed in must carry its
     * own form-data name and body.
     */
    @Multipart
    @POST("edit_face.php")
    Call<JcodeMessage> editAvatar(@Part MultipartBody.Part image);

    @FormUrlEncoded
    @POST("edit_profile.php")
    Call<JcodeMessage> editMyProfile(@FieldMap Map<String, String> map);

    @GET("my_stow.php")
    Call<ItemList<Blog>> getMyStow(@Query("p") int p, @Query("c") int c);

    @GET("checklogin.php")
    Call<JcodeMessage> checklogin();

    /**
     * Sends userid and pwd as form fields; any cookies the response sets are kept by the factory's
     * persistent cookie jar and sent with later calls such as checklogin.
     */
    @FormUrlEncoded
    @POST("login.php")
    Call<JcodeMessage> login(@Field("userid") String id, @Field("pwd") String pwd);

    @POST("logout.php")
    Call<JcodeMessage> logout();

}
