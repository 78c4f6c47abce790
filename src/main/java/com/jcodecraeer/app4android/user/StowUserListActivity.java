/*
 * Points the shared user list at users who stowed one article and gives the screen its title.
 */
package com.jcodecraeer.app4android.user;

import com.jcodecraeer.core.data.repository.UserListRepository;

/**
 * Users who stowed the article given in the "id" extra.
 */
public class StowUserListActivity extends BaseUserListActivity {

    @Override
    protected void setUpRepository(UserListRepository repository) {
        repository.setType(UserListRepository.STOW_USERS);
        // A missing "id" extra becomes blog id 0.
        repository.setBlogId(getIntent().getIntExtra("id", 0));
    }

    @Override
    protected String getScreenTitle() {
        return "收藏的用户";
    }
}
