/*
 * Builds the request for one page of one of three user lists and returns the API's Observable.
 * Callers set type, and blogId or uid as that type needs, before calling loadUsers, which reads
 * whatever was set last.
 */
package com.jcodecraeer.core.data.repository;

import com.jcodecraeer.core.data.model.ItemList;
import com.jcodecraeer.core.data.model.User;
import com.jcodecraeer.core.data.network.JcodecraeerApi;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class UserListRepository  {

    /**
     * Values for type. The field starts at 0, so a repository whose type was never set loads
     * FOLLOW_USERS.
     */
    public final static int FOLLOW_USERS = 0;
    public final static int FOLLOWER_USERS = 1;
    public final static int STOW_USERS = 2;

    private final JcodecraeerApi mJcodecraeerApi;

    private int blogId;
    private int uid;
    private int type;

    public UserListRepository(JcodecraeerApi jcodecraeerApi) {
        mJcodecraeerApi = jcodecraeerApi;
    }

    /**
     * Returns null when type is none of the three constants. Example: with type FOLLOWER_USERS,
     * uid 0 and page 2, only p=2 goes to getFollowerUsers.
     */
    public Observable<ItemList<User>> loadUsers(int page) {
        Observable<ItemList<User>> result = null;

        if (type == STOW_USERS) {
            Map<String, Integer> map = new HashMap<>();
            map.put("id", blogId);
            map.put("p", page);
            result = mJcodecraeerApi.getStowUsers(map);
        } else if (type == FOLLOW_USERS) {

            Map<String, Integer> map = new HashMap<>();
            map.put("p", page);
            // A uid of 0 leaves id out of the map, so the request carries only the page.
            if (uid != 0) map.put("id", uid );
            result = mJcodecraeerApi.getFollowUsers(map);
        } else if (type == FOLLOWER_USERS) {

            Map<String, Integer> map = new HashMap<>();

            map.put("p", page);
            if (uid != 0) map.put("id", uid );
            result = mJcodecraeerApi.getFollowerUsers(map);
        }

        return result;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setBlogId(int blogId) {
        this.blogId = blogId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
