/*
 * Login screen that acts as the view for LoginPresenter, which reports back through the LoginView
 * callbacks. The presenter is bound in onCreate before any request and unbound in onDestroy. On
 * success the screen records "islogin" as true in the app preferences, broadcasts event 3 and
 * closes; failures and errors only show a toast.
 */
package com.jcodecraeer.app4android.login;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jcodecraeer.app4android.BaseActivity;
import com.jcodecraeer.app4android.EventBus;
import com.jcodecraeer.app4android.JcodeApplication;
import com.jcodecraeer.app4android.R;
import com.jcodecraeer.app4android.utils.Utils;
import com.jcodecraeer.core.data.network.JcodecraeerApiFactory;
import com.jcodecraeer.core.ui.login.LoginContract;
import com.jcodecraeer.core.ui.login.LoginPresenter;

import es.dmoral.toasty.Toasty;

/**
 * Logs in with user id and password. An already live session closes the screen on open.
 */
public class LoginActivity extends BaseActivity implements LoginContract.LoginView {

    private EditText mUserNameEditText;
    private EditText mPasswordEditText;

    private LoginPresenter mLoginPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("登录");

        mUserNameEditText = (EditText) findViewById(R.id.et_username);
        mPasswordEditText = (EditText) findViewById(R.id.et_password);

        // The presenter receives an API object built with this activity as context.
        mLoginPresenter = new LoginPresenter(JcodecraeerApiFactory.makeJcodecraeerApi(this));
        // Bound before the button listener and the session check, so callbacks always have a view
        // to reach.
        mLoginPresenter.bind(this);

        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the user name is trimmed; the password is sent exactly as typed, spaces
                // included.
                String username = mUserNameEditText.getText().toString().trim();
                String password = mPasswordEditText.getText().toString();
                // The presenter sends whatever it gets, so blank fields are refused here.
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                    Utils.showToast(LoginActivity.this, "用户名和密码不能为空");
                    return;
                }
                mLoginPresenter.onLoginRequest(username, password);
            }
        });

        // Runs after the presenter is bound and the form wired, so its result can reach onDismiss
        // at once.
        mLoginPresenter.onCheckLoginRequest();
    }

    @Override
    public void onLoginSucess(String msg) {
        // Stored before the event is sent. On the main thread handlers run synchronously, and
        // apply has already updated the in-memory value they read.
        JcodeApplication.set("islogin", true);
        Toasty.success(this, msg, Toast.LENGTH_SHORT, true).show();
        // Event 3: the login state changed.
        EventBus.create().sendEvent(3, null);
        finish();
    }

    @Override
    public void onLoginFailed(String msg) {
        Toasty.error(this, msg, Toast.LENGTH_SHORT, true).show();
    }

    @Override
    public void onDismiss() {
        // Closes without touching the stored flag or sending an event.
        finish();
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showError(String message) {
        Toasty.error(this, message, Toast.LENGTH_SHORT, true).show();
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves exactly like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Unbound before the superclass teardown, so the presenter stops calling back into an
        // activity being destroyed.
        mLoginPresenter.unbind();
        super.onDestroy();
    }
}
