/*
 * Comment screen for one article: it hosts a CommentListFragment that shows the comments, and it
 * posts new text from the input box through the API's feedback call. The article id and author id
 * come from the launching intent. After a successful post the fragment is told to reload, and a
 * response that asks for sign-in opens the login screen.
 */
package com.jcodecraeer.app4android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jcodecraeer.app4android.login.LoginActivity;
import com.jcodecraeer.core.data.model.JcodeMessage;
import com.jcodecraeer.core.data.network.JcodecraeerApiFactory;

import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * 评论Activity
 */
public class CommentListActivity extends BaseActivity {
    /**
     * Article id from the "id" extra, or 0 when the extra is missing; it is sent with each comment
     * and given to the fragment.
     */
    private  int id;
    /**
     * From the "authorid" extra, or 0 when absent; passed as the third argument of feedback.
     */
    private int authorid;
    @BindView(R.id.blog_edtx_comment)
    EditText mEditText;

    @BindView(R.id.action_send)
    ImageButton mSendButton;
    private CommentListFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_comment_list);

        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("评论");

        id = getIntent().getIntExtra("id",0);
        authorid = getIntent().getIntExtra("authorid",0);
        // The fragment is kept so that a successful comment can reload its list. A re-created
        // screen takes the fragment it restored.
        FragmentManager fragmentManager = getSupportFragmentManager();
        mFragment = (CommentListFragment) fragmentManager.findFragmentById(R.id.fragment_container);
        if (mFragment == null) {
            mFragment = CommentListFragment.newInstance(id);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.fragment_container, mFragment);
            fragmentTransaction.commit();
        }

        setUpViews();
    }

    public void setUpViews(){
        mSendButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                String content=mEditText.getText().toString();

                // Whitespace-only text is rejected locally with a toast and never sent.
                if(content.trim().equals("")){
                    Toasty.error(CommentListActivity.this, "评论不能为空", Toast.LENGTH_SHORT, true).show();
                }else{
                    // A new API instance is made for each send; the call runs in the background
                    // and reports back on the main thread through the callback below.
                    Call<JcodeMessage> call = JcodecraeerApiFactory.makeJcodecraeerApi(CommentListActivity.this).feedback(id, content, authorid);
                    call.enqueue(new Callback<JcodeMessage>() {
                        @Override
                        public void onResponse(Call<JcodeMessage> call, Response<JcodeMessage> response) {
                            JcodeMessage res=response.body();
                            // An empty body, as Retrofit gives for a non-2xx status, is handled
                            // like a network failure, so the user sees the same failure toast.
                            if (res == null) {
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            // getSucess works as a status code: -1 opens login, 1 means success,
                            // and any other value shows the server's message as an error.
                            if(res.getSucess()==-1){
                                Intent intent = new Intent(CommentListActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }else if(res.getSucess()==1){
                                Toasty.success(CommentListActivity.this, res.getMessage(), Toast.LENGTH_SHORT, true).show();
                                // Reloading restarts the list from page 0 so the new comment can
                                // appear.
                                mFragment.reLoad();
                            }else{
                                Toasty.error(CommentListActivity.this, res.getMessage(), Toast.LENGTH_SHORT, true).show();
                            }

                        }

                        @Override
                        public void onFailure(Call<JcodeMessage> call, Throwable t) {
                            t.printStackTrace();
                            Toasty.error(CommentListActivity.this, "评论失败", Toast.LENGTH_SHORT, true).show();
                        }
                    });
                }

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow acts as back; other items get the default handling.
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }



}
