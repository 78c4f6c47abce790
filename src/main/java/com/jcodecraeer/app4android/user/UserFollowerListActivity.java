/*
 * Points the shared user list at the FOLLOWER_USERS list for the uid taken from the intent, and
 * gives the screen its own title.
 */
package com.jcodecraeer.app4android.user;

import com.jcodecraeer.core.data.repository.UserListRepository;

/**
 * Followers of the user in the "uid" extra (0 or missing: me).
 */
public class UserFollowerListActivity extends BaseUserListActivity {

    @Override
    protected void setUpRepository(UserListRepository repository) {
        repository.setType(UserListRepository.FOLLOWER_USERS);
        repository.setUid(getIntent().getIntExtra("uid", 0));
    }

    @Override
    protected String getScreenTitle() {
        return "粉丝";
    }
}
