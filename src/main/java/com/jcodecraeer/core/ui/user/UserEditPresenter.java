/*
 * Turns profile-editing actions into asynchronous calls on the injected JcodecraeerApi and sends
 * each reply to the attached view. Every callback does nothing when mView is null. A missing body
 * shows a fixed no-response error. Otherwise the sucess field of the returned message picks
 * between an error and the matching success method. An avatar upload first resolves the file to a
 * MediaStore content URI through getImageContentUri, because the part's MIME type is read from the
 * content resolver for that URI.
 */
package com.jcodecraeer.core.ui.user;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.jcodecraeer.core.data.model.InfoWithMsg;
import com.jcodecraeer.core.data.model.JcodeMessage;
import com.jcodecraeer.core.data.model.User;
import com.jcodecraeer.core.data.network.JcodecraeerApi;
import com.jcodecraeer.core.ui.base.BasePresenter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserEditPresenter extends BasePresenter<UserEditContract.UserEditView> implements UserEditContract.ViewActions {
    private final JcodecraeerApi mJcodecraeerApi;

    public UserEditPresenter(JcodecraeerApi jcodecraeerApi) {
        mJcodecraeerApi = jcodecraeerApi;
    }

    @Override
    public void onMyProfileRequest() {
        // enqueue returns at once. On Android, Retrofit runs onResponse and onFailure on the main
        // thread, so the view is called directly from them.
        mJcodecraeerApi.getMyProfile().enqueue(new Callback<InfoWithMsg<User>>() {
            @Override
            public void onResponse(Call<InfoWithMsg<User>> call, Response<InfoWithMsg<User>> response) {
                if (mView != null) {
                    InfoWithMsg<User> info = response.body();
                    if (info == null) {
                        mView.showError("服务器无响应");
                        return;
                    }
                    // The model is shown only when the attached message is absent or its sucess is
                    // anything but -1. For example, a reply whose msg has sucess 1 reaches
                    // showMyProfile.
                    if (info.getMsg() != null && info.getMsg().getSucess() == -1) {
                    } else {
                        User user = info.getModel();
                        if (mView != null) {
                            mView.showMyProfile(user);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<InfoWithMsg<User>> call, Throwable t) {
                if (mView != null) {
                    mView.showError(t.getMessage());
                }
            }
        });
    }

    @Override
    public void onProfileEditsRequest(final String key, final String value) {
        // The edit is sent as a two-entry map, with the field name under ac and the new value
        // under v. key and value are final so the callback can hand them back through
        // showEditResponse.
        final Map<String, String> map = new HashMap<>();
        map.put("ac", key);
        map.put("v", value);
        mJcodecraeerApi.editMyProfile(map).enqueue(new Callback<JcodeMessage>() {
            @Override
            public void onResponse(Call<JcodeMessage> call, Response<JcodeMessage> response) {
                if (mView != null) {
                    JcodeMessage msg = response.body();
                    if (msg == null) {
                        mView.showError("服务器无响应");
                    } else if (msg.getSucess() == -1) {
                        mView.showError(msg.getMessage());
                    } else if (msg.getSucess() == 0) {
                        mView.showError(msg.getMessage());
                    } else {
                        mView.showEditResponse(msg.getMessage(), key, value);
                    }
                }
            }

            @Override
            public void onFailure(Call<JcodeMessage> call, Throwable t) {
                if (mView != null) {
                    mView.showError(t.getMessage());
                }
            }
        });
    }

    @Override
    public void editAvatar(File file, Context applicationContext) {
        // create RequestBody instance from file
        Uri uri = getImageContentUri(applicationContext, file);
        // The content type is whatever the resolver reports for the MediaStore URI, for example
        // image/png for a PNG row. The body's bytes come from the file itself, not from the URI.
        RequestBody requestFile = RequestBody.create(MediaType.parse(applicationContext.getContentResolver().getType(uri)), file);
        // The server receives the image in the multipart field named picture, with the file's own
        // name as its filename.
        MultipartBody.Part body = MultipartBody.Part.createFormData("picture", file.getName(), requestFile);
        String descriptionString = "hello, this is description speaking";
        RequestBody description = RequestBody.create(MultipartBody.FORM, descriptionString);

        Call<JcodeMessage> call = mJcodecraeerApi.editAvatar(body);
        call.enqueue(new Callback<JcodeMessage>() {
            @Override
            public void onResponse(Call<JcodeMessage> call, Response<JcodeMessage> response) {
                if (mView != null) {
                    JcodeMessage msg = response.body();
                    if (msg == null) {
                        mView.showError("服务器无响应");
                    } else if (msg.getSucess() == -1) {
                        mView.showError(msg.getMessage());
                    } else if (msg.getSucess() == 0) {
                        mView.showError(msg.getMessage());
                    } else {
                        mView.showNewAvatar(msg.getData());
                    }
                }
            }

            @Override
            public void onFailure(Call<JcodeMessage> call, Throwable t) {
                if (mView != null) {
                    mView.showError(t.getMessage());
                }
            }
        });
    }

    /**
     * Returns the content URI of the MediaStore image row whose DATA column equals the file's
     * absolute path. If no row matches and the file exists, it inserts a row holding just that
     * path and returns the URI the resolver gives back. If the file does not exist, it returns
     * null.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);

        // moveToFirst is false for an empty result, so a missing row falls to the else branch.
        // When several rows match, only the first is used.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            // The row id is appended as a path segment, so id 42 gives the external images URI
            // ending in /42.
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }
}
