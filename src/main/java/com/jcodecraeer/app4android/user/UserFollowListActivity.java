/*
 * Points the shared user list at the FOLLOW_USERS list for the uid taken from the intent, and
 * gives the screen its own title.
 */
package com.jcodecraeer.app4android.user;

import com.jcodecraeer.core.data.repository.UserListRepository;

/**
 * Users followed by the user in the "uid" extra (0 or missing: me).
 */
public class UserFollowListActivity extends BaseUserListActivity {

    @Override
    protected void setUpRepository(UserListRepository repository) {
        repository.setType(UserListRepository.FOLLOW_USERS);
        repository.setUid(getIntent().getIntExtra("uid", 0));
    }

    @Override
    protected String getScreenTitle() {
        return "关注";
    }
}
