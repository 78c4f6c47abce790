/*
 * Shows the private-message conversation with one user and sends new messages to that user through
 * a PmConversationPresenter. The partner's id and name arrive as "uid" and "uname" intent extras.
 * The id is kept in uid and passed both to the first history request and to every send. The
 * presenter calls back through PmConversationView: showPMs appends history and jumps to the newest
 * row, addPm appends one message, and showSendProgress and hideSendProgress bracket a send with a
 * centered loading popup. onDestroy unbinds the presenter and dismisses any popup still open.
 */
package com.jcodecraeer.app4android.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jcodecraeer.app4android.BaseActivity;
import com.jcodecraeer.app4android.R;
import com.jcodecraeer.app4android.adapter.PmConversationAdapter;
import com.jcodecraeer.app4android.login.LoginActivity;
import com.jcodecraeer.core.data.model.Pm;
import com.jcodecraeer.core.data.network.JcodecraeerApiFactory;
import com.jcodecraeer.core.ui.user.PmConversationContract;
import com.jcodecraeer.core.ui.user.PmConversationPresenter;
import com.kennyc.view.MultiStateView;

import es.dmoral.toasty.Toasty;

import java.util.List;

public class MyPmConversationActivity extends BaseActivity implements PmConversationContract.PmConversationView{

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    @BindView(R.id.multiStateView)
    MultiStateView mMultiStateView;

    @BindView(R.id.msg_text)
    EditText mMsgText;

    @BindView(R.id.action_send)
    ImageButton mSendButton;

    /**
     * Holds messages in the order they are added; its count gives the newest row's position for
     * scrolling.
     */
    private PmConversationAdapter mAdapter;
    private PmConversationPresenter mPmConversationPresenter;
    /**
     * Replaced by each showSendProgress call and read by hideSendProgress and onDestroy.
     */
    private PopupWindow popupWindow;
    /**
     * Id of the conversation partner, reused for loading and sending.
     */
    private int uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pm_conversation);
        ButterKnife.bind(this);
        mPmConversationPresenter = new PmConversationPresenter(
                JcodecraeerApiFactory.makeJcodecraeerApi(this));
        mPmConversationPresenter.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("与" + getIntent().getStringExtra("uname") + "的对话");

        // Falls back to 0 when the intent carries no "uid" extra.
        uid=getIntent().getIntExtra("uid",0);

        mPmConversationPresenter.onInitialListRequested(uid);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mAdapter = new PmConversationAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the blank check trims; the text is sent as typed, so "  hi " goes out with
                // its spaces, while "   " is rejected with an error toast.
                String strMsg = mMsgText.getText().toString();
                if (!strMsg.trim().equals("")) {
                    mPmConversationPresenter.onPmSend(uid, strMsg);
                } else {
                    Toasty.error(MyPmConversationActivity.this, "消息不能为空", Toast.LENGTH_SHORT, true).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void showPMs(List<Pm> messageList) {
        for (Pm mes : messageList) {
            mAdapter.addItem(mes);
        }
        // Jumps without animation to the last index; with 5 messages that is position 4.
        mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
    }

    @Override
    public void addPm(Pm pm) {
        // Appends without scrolling; hideSendProgress scrolls to the new row afterwards.
        mAdapter.addItem(pm);
    }

    @Override
    public void clear() {
        mAdapter.clear();
    }

    /**
     * A plain RecyclerView has no refresh or load-more footer, so this and the next two callbacks
     * have nothing to reset.
     */
    @Override
    public void refreshComplete() {

    }

    @Override
    public void loadMoreComplete() {

    }

    @Override
    public void dataEndReached() {

    }

    @Override
    public void showProgress() {
        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
    }

    @Override
    public void hideProgress() {
        mMultiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
    }

    @Override
    public void showSendProgress() {

        // Hides the soft keyboard using the window's token so the loading popup is not covered,
        // then empties the input box.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        mMsgText.setText("");

        // Inflated with no parent because the PopupWindow gives the view its own window.
        View contentview = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_loading_view, null);
        popupWindow = new PopupWindow(contentview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes input focus while shown; the transparent background leaves only
        // the inflated loading view visible.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Centered over the multi-state view, which also supplies the window token the popup
        // attaches to.
        popupWindow.showAtLocation(mMultiStateView, Gravity.CENTER, 0, 0);
    }

    @Override
    public void hideSendProgress() {
        // Scrolls to the newest row, if any, and then dismisses the popup. This relies on
        // showSendProgress having set popupWindow beforehand.
        if (mAdapter.getItemCount() > 0) {
            // Animates to the last row; with 3 messages that is position 2.
            mRecyclerView.smoothScrollToPosition(mAdapter.getItemCount() - 1);
        }
        popupWindow.dismiss();
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showError(String errorMessage) {
        Toasty.error(this, errorMessage, Toast.LENGTH_SHORT, true).show();
    }

    @Override
    public void onRedirectToLogin() {
        // Finishing first takes this screen off the back stack before the login screen opens.
        finish();
        Intent mIntent = new Intent(this, LoginActivity.class);
        startActivity(mIntent);
    }

    @Override
    protected void onDestroy() {
        mPmConversationPresenter.unbind();
        // A send may still be in progress when the activity ends, and dismissing the popup here
        // keeps its window from outliving the activity.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        super.onDestroy();
    }

}
