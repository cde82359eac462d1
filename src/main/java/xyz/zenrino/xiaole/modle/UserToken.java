/*
 * Process-wide holder of the signed-in user, kept in memory and persisted as JSON under one key in
 * private SharedPreferences. The user is loaded lazily from storage on first read, and setUser and
 * clearToken write it back. A context must be set first (ModleUtil.init does this), because
 * getUser reads storage without a null check, while save simply skips. userGroup lives only in
 * memory and starts at 2.
 */
package xyz.zenrino.xiaole.modle;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import xyz.zenrino.xiaole.base.utils.JsonUtil;
import xyz.zenrino.xiaole.modle.bean.User;

public class UserToken {


    private static UserToken defaultUser;
    private Context context;
    private User user;
    private int userGroup;

    private UserToken() {
        userGroup = 2;
    }

    public static UserToken getDefault() {
        if (defaultUser == null) {
            defaultUser = new UserToken();
        }
        return defaultUser;
    }


    public void setContext(Context context) {
        this.context = context;
    }

    public void setUser(User user) {
        this.user = user;
        save();
    }

    public User getUser() {
        // Storage is read only while the field is null, so a set user is never reloaded; after
        // clearToken the key is removed and the lookup finds nothing.
        if (user == null) {
            SharedPreferences sp = context.getSharedPreferences("user_information_sp", Context.MODE_PRIVATE);
            if (sp.contains("userinfo")) {
                user = JsonUtil.parse(sp.getString("userinfo", null), User.class);
            }
        }
        return user;
    }


    public String getToken() {
        if (getUser() != null) {
            // The getUser() call above has filled the field, so user is read directly.
            return user.getToken();
        } else {
            return null;
        }
    }


    public void setUserGroup(int userGroup) {
        this.userGroup = userGroup;
    }

    public int getUserGroup() {
        return userGroup;
    }

    public void save() {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("user_information_sp", Context.MODE_PRIVATE);
        if (user != null) {
            sp.edit().putString("userinfo", JsonUtil.toJsonStr(user)).apply();
        } else {
            sp.edit().remove("userinfo").apply();
        }
    }


    public void clearToken() {
        if (user != null) {
            // Nulling the token on the object also affects any other holder of this same User
            // reference.
            user.setToken(null);
        }
        this.user = null;
        save();
    }


    public boolean isLogged() {
        // Logged in means a non-empty token; a stored user whose token is null or empty counts as
        // logged out.
        return !TextUtils.isEmpty(getToken());
    }


}
