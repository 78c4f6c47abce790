/*
 * The user tab shows profile data that depends on login, plus a popup listing notification counts.
 * Login state is read from the "islogin" flag on JcodeApplication; updateLoginInfo either asks
 * UserPresenter for the profile and notifications, which come back through showMyProfile,
 * showNotification and showNotificationNum, or resets the views to logged-out defaults. The
 * presenter is created in onCreate, bound in onCreateView after the views are bound, and unbound
 * in onDetach. Clicks on the bound views all reach buttonClicks, which opens screens, shows the
 * popup or asks the presenter to log out; onLogOut then clears the flag and redraws. An EventBus
 * event also re-runs updateLoginInfo.
 */
package com.jcodecraeer.app4android.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.badgeview.BGABadgeImageView;
import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;

import com.bumptech.glide.Glide;
import com.jcodecraeer.app4android.EventBus;
import com.jcodecraeer.app4android.JcodeApplication;
import com.jcodecraeer.app4android.R;
import com.jcodecraeer.app4android.login.LoginActivity;
import com.jcodecraeer.app4android.settings.SettingsActivity;
import com.jcodecraeer.app4android.user.UserFollowListActivity;
import com.jcodecraeer.app4android.user.UserFollowerListActivity;
import com.jcodecraeer.app4android.utils.Utils;
import com.jcodecraeer.core.data.model.Notification;
import com.jcodecraeer.core.data.model.User;
import com.jcodecraeer.core.data.network.JcodecraeerApiFactory;
import com.jcodecraeer.core.ui.user.UserContract;
import com.jcodecraeer.core.ui.user.UserPresenter;
import com.joanzapata.android.recyclerview.BaseAdapterHelper;
import com.joanzapata.android.recyclerview.BaseQuickAdapter;
import com.joanzapata.android.recyclerview.QuickAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class UserFragment extends Fragment implements UserContract.UserView,EventBus.EventHandler {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.item_my_stow)
    View mMyStowItem;
    @BindView(R.id.item_my_blog)
    View mMyBlogItem;
    @BindView(R.id.item_setting)
    View mSettingItem;
    @BindView(R.id.item_logout)
    View mLogoutItem;
    @BindView(R.id.user_name)
    TextView mNameTextView;
    @BindView(R.id.user_avatar)
    CircleImageView mAvatarImageView;
    @BindView(R.id.user_guanzhu_num)
    TextView mGuanZhuTextView;
    @BindView(R.id.user_followers_num)
    TextView mFollowersTextView;
    @BindView(R.id.user_sign)
    TextView mUserSign;
    @BindView(R.id.action_notification)
    BGABadgeImageView mNotification ;
    /**
     * Holds the rows shown inside popupWindow; showNotification replaces its contents with each
     * new result.
     */
    QuickAdapter<Notification> notificationAdapter;
    /**
     * Created in initNotification during onCreateView; the notification click in buttonClicks
     * assumes it already exists.
     */
    private PopupWindow popupWindow;

    private UserPresenter mUserPresenter;

    public UserFragment() {
        // Required empty public constructor
    }

    /**
     * The argument bundle is empty, and onCreate reads nothing from it.
     */
    public static UserFragment newInstance() {
        UserFragment fragment = new UserFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
        // The presenter is built here, before any view exists; it is bound to this fragment later,
        // in onCreateView.
        mUserPresenter = new UserPresenter(JcodecraeerApiFactory.makeJcodecraeerApi(getActivity()));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, container, false);

        // Binding must come before presenter binding and updateLoginInfo, since both write to the
        // bound views.
        ButterKnife.bind(this, view);

        mUserPresenter.bind(this);
        // initNotification runs before updateLoginInfo so that notificationAdapter and popupWindow
        // exist by the time the notification request it triggers returns.
        initNotification();

        updateLoginInfo();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A single handler serves all ten clickable ids and branches on the clicked view's id.
     */
    @OnClick({R.id.user_avatar, R.id.item_my_blog, R.id.item_my_stow, R.id.item_setting, R.id.item_logout, R.id.item_my_pm, R.id.user_guanzhu, R.id.user_name, R.id.user_followers, R.id.action_notification})
    public void buttonClicks(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.user_avatar:
                // Tapping the avatar opens login when logged out, or profile editing when logged
                // in.
                if (!JcodeApplication.getInstance().get("islogin", false)) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), MyProfileEditActivity.class);
                    getActivity().startActivity(intent);
                }

                break;
            // When the user is logged in, tapping the name does nothing.
            case R.id.user_name:
                if (!JcodeApplication.getInstance().get("islogin", false)) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                }

                break;
            case R.id.user_guanzhu:
                intent = new Intent(getActivity(), UserFollowListActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.user_followers:
                intent = new Intent(getActivity(), UserFollowerListActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.item_my_blog:
                intent = new Intent(getActivity(), MyBlogActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.item_my_stow:
                intent = new Intent(getActivity(), MyStowActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.item_my_pm:
                intent = new Intent(getActivity(), MyPmActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.item_setting:
                intent = new Intent(getActivity(), SettingsActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.item_logout:
                // The result comes back through onLogOut, which clears the login flag.
                mUserPresenter.onLogOutRequest();
                break;
            case R.id.action_notification:
                // When logged out, only a toast is shown and the popup stays hidden.
                if (!JcodeApplication.getInstance().get("islogin", false)) {
                    Utils.showToast(getActivity(),"请先登录");
                } else {
                    // The gravity overload of showAsDropDown needs API 19
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        popupWindow.showAsDropDown(mNotification);
                    } else {
                        popupWindow.showAsDropDown(mToolbar, 0, 0, Gravity.TOP | Gravity.RIGHT);
                    }

                }
                break;

        }
    }


    public void updateLoginInfo() {
        // Before onCreateView has bound the views, mLogoutItem is null and the whole method does
        // nothing, so an early event cannot touch unbound views.
        if (mLogoutItem != null) {
            if (JcodeApplication.getInstance().get("islogin", false)) {
                mLogoutItem.setVisibility(View.VISIBLE);
                // Both requests answer asynchronously through showMyProfile and the notification
                // callbacks.
                mUserPresenter.onMyProfileRequest();
                mUserPresenter.onMyNotificationRequest();
            } else {
                // Resets every login-dependent view to its default text, avatar and hidden badge,
                // so nothing from the previous user stays on screen.
                mLogoutItem.setVisibility(View.GONE);
                mUserSign.setText("");
                mNameTextView.setText("点击头像登录");
                mFollowersTextView.setText("0");
                mGuanZhuTextView.setText("0");
                mAvatarImageView.setImageResource(R.drawable.default_face);
                mNotification.hiddenBadge();
            }
        }



    }


    @Override
    public void onHandleEvent(int eventType, Object object) {
        // Event type 3 refreshes the login-dependent views
        if (eventType == 3) {
            updateLoginInfo();
        }
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showError(String errorMessage) {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void onLogOut(String msg) {
        // The message shown is the presenter's text; the flag is cleared afterwards, so the
        // following updateLoginInfo takes its logged-out branch.
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();

        JcodeApplication.getInstance().set("islogin", false);
        updateLoginInfo();
    }


    @Override
    public void showMyProfile(User user) {
        // Follow and fan counts arrive as objects and are shown via toString; the avatar loads
        // asynchronously through Glide.
        mUserSign.setText(user.getQianming());
        mGuanZhuTextView.setText(user.getGuanzhu().toString());
        mFollowersTextView.setText(user.getFans().toString());

        mNameTextView.setText(user.getNickname());
        Glide.with(getActivity()).load(user.getFace()).into(mAvatarImageView);
    }

    /**
     * Builds the notification popup once per view creation: a wrap-content window around a
     * RecyclerView whose rows open screens by position.
     */
    private void initNotification(){
        LayoutInflater inflater = (LayoutInflater)getActivity().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentview = inflater.inflate(R.layout.notification_layout, null);
        popupWindow = new PopupWindow(contentview,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable together with a background drawable let a touch outside
        // the window or the back key dismiss the popup.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A fully transparent background, set only so that outside touches are handled.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Closing the popup in any way re-requests notifications, so the counts and badge
                // are refreshed after the user has looked at them.
                mUserPresenter.onMyNotificationRequest();
            }
        });

        RecyclerView recyclerView = (RecyclerView) contentview.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        notificationAdapter = new QuickAdapter<Notification>(getActivity(), R.layout.item_notification) {
            @Override
            protected void convert(BaseAdapterHelper helper, Notification item) {
                helper.getTextView(R.id.type).setText(item.getType());

                BGABadgeLinearLayout bgablayout = (BGABadgeLinearLayout) helper.getView(R.id.bgab_layout);
                // A count of 5 shows the badge text "5"; a count of 0 or less hides the badge.
                if (item.getCount() > 0) {
                    bgablayout.showTextBadge(item.getCount().toString());
                } else {
                    bgablayout.hiddenBadge();
                }
            }

        };

        notificationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Screens are picked by row index alone, so rows 0 to 3 must arrive in this order;
                // any other position only closes the popup.
                switch (position) {
                    case 0:
                        Intent intent = new Intent(getActivity(), MyFeedBackTipActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(getActivity(), MyStowTipActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(getActivity(), UserFollowerListActivity.class);
                        startActivity(intent);
                        break;
                    case 3:
                        intent = new Intent(getActivity(), MyPmActivity.class);
                        startActivity(intent);
                        break;
                }
                // Dismissing here also fires the dismiss listener, which refreshes the
                // notification counts.
                popupWindow.dismiss();
            }
        });
        recyclerView.setAdapter(notificationAdapter);
    }

    @Override
    public void showNotification(List<Notification> notifications) {
        // Clearing first makes each result replace the rows rather than add to them.
        notificationAdapter.clear();
        for (Notification notification : notifications) {
            notificationAdapter.addItem(notification);
        }
    }

    @Override
    public void showNotificationNum(int num) {
        // For example, num 3 shows "3" on the toolbar icon, while 0 hides the badge.
        if(num > 0){
            mNotification.showTextBadge(String.valueOf(num));
        } else {
            mNotification.hiddenBadge();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        // The presenter is unbound when the fragment detaches from its activity, not when its view
        // is destroyed.
        mUserPresenter.unbind();
        super.onDetach();
    }

}
