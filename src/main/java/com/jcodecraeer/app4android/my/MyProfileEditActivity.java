/*
 * Shows the signed-in user's profile and lets each field and the avatar be edited, acting as the
 * view that a UserEditPresenter drives. onCreate binds the views and the presenter, then asks for
 * the profile. The presenter answers through showMyProfile, which stores the User in mUser and
 * fills every row through updateInfo. Tapping a text row opens one shared input dialog prefilled
 * from mUser, and its callback sends a key and value only when the text changed. Tapping the
 * avatar row opens the picture picker, whose result is uploaded. The presenter confirms through
 * showEditResponse or showNewAvatar, which patch mUser and redraw the rows.
 */
package com.jcodecraeer.app4android.my;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.jcodecraeer.app4android.BaseActivity;
import com.jcodecraeer.app4android.R;
import com.jcodecraeer.core.data.model.User;
import com.jcodecraeer.core.data.network.JcodecraeerApiFactory;
import com.jcodecraeer.core.ui.user.UserEditContract;
import com.jcodecraeer.core.ui.user.UserEditPresenter;
import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;
import com.yalantis.ucrop.entity.LocalMedia;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.List;

public class MyProfileEditActivity extends BaseActivity implements UserEditContract.UserEditView{

    @BindView(R.id.avatar_iv)
    ImageView avatarIv;
    @BindView(R.id.item_avatar)
    RelativeLayout itemAvatar;
    @BindView(R.id.nickname_tx)
    TextView nicknameTx;
    @BindView(R.id.item_name)
    LinearLayout itemName;
    @BindView(R.id.sex_tx)
    TextView sexTx;
    @BindView(R.id.item_sex)
    LinearLayout itemSex;
    @BindView(R.id.sign_tx)
    TextView signTx;
    @BindView(R.id.item_sign)
    LinearLayout itemSign;
    @BindView(R.id.city_tx)
    TextView cityTx;
    @BindView(R.id.item_city)
    LinearLayout itemCity;
    @BindView(R.id.position_tx)
    TextView positionTx;
    @BindView(R.id.item_position)
    LinearLayout itemPosition;
    @BindView(R.id.company_tx)
    TextView companyTx;
    @BindView(R.id.item_company)
    LinearLayout itemCompany;

    /**
     * Created and bound in onCreate and unbound in onDestroy, so it calls back into this activity
     * only while the activity lives.
     */
    private UserEditPresenter mUserEditPresenter;

    /**
     * Stays null until showMyProfile runs. After each confirmed edit it is patched, so dialogs
     * prefill with the latest value and the unchanged-input check compares against it.
     */
    private User mUser;

    /**
     * Holds the cropped image from the last pick, which is handed to the presenter for upload.
     */
    private File mAvatarFile;

    /**
     * A single builder serves all six text fields. Each showDialogs call overwrites its title and
     * input callback before showing it.
     */
    private MaterialDialog.Builder mInputDialog;



    /**
     * These keys go to the presenter with each edit and come back as the type in showEditResponse.
     * Being final Strings with constant values, they can serve as switch case labels there.
     */
    private final String KEY_NANME = "nickname";
    private final String KEY_SEX = "sex";
    private final String KEY_SIGN = "sign";
    private final String KEY_CITY = "city";
    private final String KEY_POSITION = "position";
    private final String KEY_COMPANY = "company";

    /**
     * The picker reports a single item through the LocalMedia overload. That overload uploads the
     * cropped path (getCutPath), while the list overload does nothing.
     */
    private PictureConfig.OnSelectResultCallback resultCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {
        }

        @Override
        public void onSelectSuccess(LocalMedia media) {
            mAvatarFile = new File(media.getCutPath());
            if (mAvatarFile != null)
                //上传头像
                mUserEditPresenter.editAvatar(mAvatarFile,MyProfileEditActivity.this);
        }
    };

    /**
     * Picker settings allow at most one image, with crop enabled at 100 by 100, a free crop ratio,
     * compression on, no preview and no GIFs.
     */
    FunctionOptions options = new FunctionOptions.Builder()
            .setType(1)
            .setCropMode(11)
            .setEnablePixelCompress(true)
            .setEnableQualityCompress(true)
            .setMaxSelectNum(1)
            .setMinSelectNum(0)
            .setSelectMode(2)
            .setEnablePreview(false)
            .setEnableCrop(true)
            .setCircularCut(false)
            .setCompressFlag(1)
            .setCustomQQ_theme(0)
            .setGif(false) //是否显示gif文件
            .setCropW(100)
            .setCropH(100)
            .setMaxB(202400)
            .setGrade(3)  //设置luban鲁班压裁大小范围
            .setCompressQuality(100)  //设置鲁班压缩质量
            .setImageSpanCount(4)  // 每行显示个数 int
            .setNumComplete(false)
            .setFreeStyleCrop(true)//自由切换剪裁比例
            .create();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile_edit);
        ButterKnife.bind(this);

        //P层
        mUserEditPresenter = new UserEditPresenter(JcodecraeerApiFactory.makeJcodecraeerApi(this));
        // The presenter is bound before the profile request so that the response has a view to
        // call back into.
        mUserEditPresenter.bind(this);
        mUserEditPresenter.onMyProfileRequest();

        //初始化ToolBar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // This shows the up arrow, whose android.R.id.home click is turned into onBackPressed in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("个人资料");
        initDialog();
    }


    /**
     * Sets only the buttons and colours, which are shared by every field; the title and input are
     * added per tap in showDialogs.
     */
    private void initDialog(){
        mInputDialog = new MaterialDialog.Builder(this);
        mInputDialog.negativeText(getString(R.string.dialog_btn_cancel));
        mInputDialog.positiveText(getString(R.string.dialog_btn_confirm));
        mInputDialog.positiveColorRes(R.color.colorAccent);
        mInputDialog.negativeColorRes(R.color.colorAccent);
        mInputDialog.widgetColorRes(R.color.colorAccent);
        mInputDialog.backgroundColorRes(R.color.color_bg);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true so that the home case reports the item as consumed. Any other item takes
        // whatever the superclass returns.
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * These progress and empty hooks are empty, so nothing is shown while a request runs.
     */
    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showError(String errorMessage) {
        Toasty.error(this,errorMessage, Toast.LENGTH_SHORT, true).show();
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showMyProfile(User user) {
        // Every row is redrawn from this User, and the stored copy becomes the base for later
        // edits.
        mUser = user;
        updateInfo();
    }

    @Override
    public void showEditResponse(String msg,String type,String value) {
        Toasty.success(this,msg,Toast.LENGTH_SHORT,true).show();
        switch (type){
            case KEY_NANME:
                mUser.setNickname(value);
                break;
            case KEY_CITY:
                mUser.setCity(value);
                break;
            case KEY_SIGN:
                // The sign key maps to the qianming field, which updateInfo shows in signTx.
                mUser.setQianming(value);
                break;
            case KEY_SEX:
                mUser.setSex(value);
                break;
            case KEY_POSITION:
                mUser.setPosition(value);
                break;
            case KEY_COMPANY:
                mUser.setCompany(value);
                break;
        }
        updateInfo();
    }

    @Override
    public void showNewAvatar(String avatarurl) {
        // The new face URL is stored and then loaded into avatarIv by updateInfo through Glide.
        mUser.setFace(avatarurl);
        updateInfo();
    }

    @Override
    protected void onDestroy() {
        // The presenter is unbound before super.onDestroy so that a late response is not delivered
        // to this destroyed activity.
        mUserEditPresenter.unbind();
        super.onDestroy();
    }

    @OnClick({R.id.item_avatar, R.id.item_name, R.id.item_sex, R.id.item_sign, R.id.item_city, R.id.item_position, R.id.item_company})
    public void onViewClicked(View view) {
        // Until the profile has arrived there is no current value to edit.
        if (mUser == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.item_avatar:
                // The picker is configured with the shared options, and its result arrives in
                // resultCallback.
                PictureConfig.getInstance().init(options).openPhoto(this, resultCallback);
                break;
            case R.id.item_name:
            case R.id.item_sex:
            case R.id.item_sign:
            case R.id.item_city:
            case R.id.item_position:
            case R.id.item_company:
                showDialogs(view.getId());
                break;

        }
    }

    /**
     * Each case sets the dialog title and prefills the input with the current value from mUser,
     * with an empty hint. show then builds and displays a new dialog from the builder.
     */
    private void showDialogs(int id){
        switch (id){
            case R.id.item_name:
                mInputDialog.title("昵称");
                mInputDialog.input("",mUser.getNickname(),nameCallback);
                break;
            case R.id.item_sex:
                mInputDialog.title("性别");
                mInputDialog.input("",mUser.getSex(),sexCallback);
                break;
            case R.id.item_sign:
                mInputDialog.title("签名");
                mInputDialog.input("",mUser.getQianming(),signatureCallback);
                break;
            case R.id.item_city:
                mInputDialog.title("城市");
                mInputDialog.input("",mUser.getCity(),cityCallback);
                break;
            case R.id.item_position:
                mInputDialog.title("职位");
                mInputDialog.input("",mUser.getPosition(),positionCallback);
                break;
            case R.id.item_company:
                mInputDialog.title("公司");
                mInputDialog.input("",mUser.getCompany(),companyCallback);
                break;
        }
        mInputDialog.show();
    }

    /**
     * Each input callback follows the same rule: empty text, or text equal to the stored value,
     * sends nothing. For example, a nickname of "abc" resubmitted as "abc" makes no request. mUser
     * itself is changed only later, in showEditResponse.
     */
    MaterialDialog.InputCallback nameCallback = new MaterialDialog.InputCallback() {
        @Override
        public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
            if(!TextUtils.isEmpty(input)&&!input.toString().equals(mUser.getNickname()))
                mUserEditPresenter.onProfileEditsRequest(KEY_NANME,input.toString());
        }
    };

    MaterialDialog.InputCallback sexCallback = new MaterialDialog.InputCallback() {
        @Override
        public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
            if(!TextUtils.isEmpty(input)&&!input.toString().equals(mUser.getSex()))
                mUserEditPresenter.onProfileEditsRequest(KEY_SEX,input.toString());
        }
    };

    MaterialDialog.InputCallback signatureCallback = new MaterialDialog.InputCallback() {
        @Override
        public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
            // The signature text is compared against the qianming field, the same field that
            // showEditResponse updates for KEY_SIGN.
            if(!TextUtils.isEmpty(input)&&!input.toString().equals(mUser.getQianming()))
                mUserEditPresenter.onProfileEditsRequest(KEY_SIGN,input.toString());
        }
    };

    MaterialDialog.InputCallback cityCallback = new MaterialDialog.InputCallback() {
        @Override
        public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
            if(!TextUtils.isEmpty(input)&&!input.toString().equals(mUser.getCity()))
                mUserEditPresenter.onProfileEditsRequest(KEY_CITY,input.toString());
        }
    };

    MaterialDialog.InputCallback positionCallback = new MaterialDialog.InputCallback() {
        @Override
        public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
            if(!TextUtils.isEmpty(input)&&!input.toString().equals(mUser.getPosition()))
                mUserEditPresenter.onProfileEditsRequest(KEY_POSITION,input.toString());
        }
    };

    MaterialDialog.InputCallback companyCallback = new MaterialDialog.InputCallback() {
        @Override
        public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
            if(!TextUtils.isEmpty(input)&&!input.toString().equals(mUser.getCompany()))
                mUserEditPresenter.onProfileEditsRequest(KEY_COMPANY,input.toString());
        }
    };

    /**
     * This needs mUser to be non-null. It rewrites all six text rows and reloads the avatar each
     * time, so a change to a single field refreshes the whole screen.
     */
    public void updateInfo(){
        signTx.setText(mUser.getQianming());
        nicknameTx.setText(mUser.getNickname());
        sexTx.setText(mUser.getSex());
        cityTx.setText(mUser.getCity());
        companyTx.setText(mUser.getCompany());
        positionTx.setText(mUser.getPosition());
        Glide.with(this).load(mUser.getFace()).into(avatarIv);
    }
}
