/*
 * Reads and updates the signed-in user's profile through OkGo and hands the replies to the
 * caller's DataCallBack. Each call sends the constructor token and the current User-Group from
 * UserToken as headers. Both update methods post to the same profile update endpoint and differ
 * only in which form fields they may include.
 */
package xyz.zenrino.xiaole.modle.impl;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;

import xyz.zenrino.xiaole.modle.DataCallBack;
import xyz.zenrino.xiaole.modle.DataResponse;
import xyz.zenrino.xiaole.modle.IUserInfoModle;
import xyz.zenrino.xiaole.modle.ModleUtil;
import xyz.zenrino.xiaole.modle.UserToken;
import xyz.zenrino.xiaole.modle.bean.User;

public class UserInfoModleImpl implements IUserInfoModle {

    private String token;

    public UserInfoModleImpl(String token) {
        this.token = token;
    }

    @Override
    public void getUserInfo(DataCallBack<User> callBack) {
        // Falls back to the cached profile when the request fails.
        OkGo.<DataResponse<User>>get(ModleUtil.host + "/api/profile/index")
                .headers("token", token)
                .headers("User-Group", UserToken.getDefault().getUserGroup()+"")
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .execute(callBack);

    }

    @Override
    public void updateUser(String avatar, String nickName, String bio, int gender, DataCallBack callBack) {

        // Only fields with a value are added: null or empty strings and a gender of zero or less
        // are left out. For example, updateUser(null, "x", "", 0, cb) posts just nickname.
        HttpParams params = new HttpParams();
        if (!TextUtils.isEmpty(avatar)) {
            params .put("avatar", avatar);
        }
        if (!TextUtils.isEmpty(nickName)) {
            params .put("nickname", nickName);
        }
        if (!TextUtils.isEmpty(bio)) {
            params .put("bio", bio);
        }
        if (gender > 0) {
            params .put("gender", gender);
        }

        // NO_CACHE means the update reply is neither read from nor written to the cache.
        OkGo.post(ModleUtil.host + "/api/profile/update")
                .params(params)
                .headers("token", token)
                .headers("User-Group", UserToken.getDefault().getUserGroup()+"")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(callBack);
    }

    @Override
    public void updateTeacherInfo(String avatarUrl, String trueName, String education, String eduImage, String school, String major, DataCallBack callBack) {
        // Teacher fields use the same skip-if-empty rule. avatarUrl goes out under the same avatar
        // key that updateUser uses, and trueName is sent as truename.
        HttpParams params = new HttpParams();
        if (!TextUtils.isEmpty(avatarUrl)) {
            params .put("avatar", avatarUrl);
        }
        if (!TextUtils.isEmpty(education)) {
            params .put("education", education);
        }
        if (!TextUtils.isEmpty(eduImage)) {
            params .put("edu_image", eduImage);
        }
        if (!TextUtils.isEmpty(school)) {
            params .put("school", school);
        }
        if (!TextUtils.isEmpty(major)) {
            params .put("major", major);
        }
        if (!TextUtils.isEmpty(trueName)) {
            params .put("truename", trueName);
        }

        OkGo.post(ModleUtil.host + "/api/profile/update")
                .params(params)
                .headers("token", token)
                .headers("User-Group", UserToken.getDefault().getUserGroup()+"")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(callBack);
    }

}
