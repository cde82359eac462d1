/*
 * Sends the app's account requests as asynchronous OkGo calls: password login, SMS-code login,
 * third-party login, mobile change, password reset, password change and SMS sending. Each method
 * builds form parameters and adds a User-Group header read from UserToken.getDefault() at the
 * moment of the call, and no response is cached. changeMobile, resetPassword and changePassword
 * also send the stored token header. Login outcomes reach the single LoginModleListener as
 * onLoginSuccess, onLoginFailed or onThirdLogin, while the other calls report onOperationSuccess
 * or onOperationFail tagged with an ACTION_ constant so one listener can tell them apart.
 */
package xyz.zenrino.xiaole.modle.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import xyz.zenrino.xiaole.modle.BaseCallBack;
import xyz.zenrino.xiaole.modle.BaseResponse;
import xyz.zenrino.xiaole.modle.DataCallBack;
import xyz.zenrino.xiaole.modle.DataResponse;
import xyz.zenrino.xiaole.modle.ILoginModle;
import xyz.zenrino.xiaole.modle.ModleUtil;
import xyz.zenrino.xiaole.modle.UserToken;
import xyz.zenrino.xiaole.modle.bean.User;

public class LoginModleImpl implements ILoginModle {
    /**
     * Set once in the constructor and shared by every request's callback; those callbacks run
     * after the calling method has already returned.
     */
    private LoginModleListener listener;

    public LoginModleImpl(LoginModleListener listener) {
        this.listener =listener;
    }

    /**
     * sns_id is added only when snsId is positive, so passing 0 sends just account and password;
     * the same key is what thirdLogin hands to onThirdLogin.
     */
    @Override
    public void login(String username, String password, int snsId) {
        HttpParams params = new HttpParams();
        params.put("account", username);
        params.put("password", password);
        if (snsId>0)
            params.put("sns_id", snsId);

        // The User-Group value is turned into a string by concatenation at call time, so a group
        // change in UserToken affects only requests made afterwards.
        OkGo.<DataResponse<User>>post(ModleUtil.host + "/api/user/login")
                .params(params)
                .headers("User-Group",""+ UserToken.getDefault().getUserGroup())
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new DataCallBack<User>(){
                    // The parent handles the data first; the parsed User then goes to
                    // onLoginSuccess if a listener is set.
                    @Override
                    public void onGetData(User data) {
                        super.onGetData(data);
                        if (listener!=null)
                            listener.onLoginSuccess(data);
                    }

                    @Override
                    public void onFail(int code, String errorMessage) {
                        super.onFail(code, errorMessage);
                        listener.onLoginFailed(code, errorMessage);
                    }
                });
    }

    /**
     * Same request shape and callbacks as login, with mobile and captcha in place of account and
     * password, and the same positive-only rule for sns_id.
     */
    @Override
    public void mobileLogin(String phone, String code, int snsId) {
        HttpParams params = new HttpParams();
        params.put("mobile", phone);
        params.put("captcha", code);
        if (snsId>0)
            params.put("sns_id", snsId);

        OkGo.<DataResponse<User>>post(ModleUtil.host + "/api/user/mobilelogin")
                .params(params)
                .headers("User-Group",""+ UserToken.getDefault().getUserGroup())
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new DataCallBack<User>(){
                    @Override
                    public void onGetData(User data) {
                        super.onGetData(data);
                        if (listener!=null)
                            listener.onLoginSuccess(data);
                    }

                    @Override
                    public void onFail(int code, String errorMessage) {
                        super.onFail(code, errorMessage);
                        listener.onLoginFailed(code, errorMessage);
                    }
                });
    }

    /**
     * Reports through the operation callbacks tagged ACTION_CHANGE_MOBILE; the returned data is
     * not used.
     */
    @Override
    public void changeMobile(String phone, String code) {
        HttpParams params = new HttpParams();
        params.put("mobile", phone);
        params.put("captcha", code);

        OkGo.<DataResponse<Object>>post(ModleUtil.host + "/api/user/changemobile")
                .params(params)
                .headers("token",UserToken.getDefault().getToken())
                .headers("User-Group",""+ UserToken.getDefault().getUserGroup())
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new DataCallBack<Object>() {
                    @Override
                    public void onGetData(Object data) {
                        super.onGetData(data);
                        listener.onOperationSuccess(ACTION_CHANGE_MOBILE);
                    }

                    @Override
                    public void onFail(int code, String errorMessage) {
                        super.onFail(code, errorMessage);
                        // Only the message reaches the listener; the numeric code is not passed
                        // on.
                        listener.onOperationFail(ACTION_CHANGE_MOBILE, errorMessage);
                    }
                });

    }

    /**
     * platform is sent on every call, while code and accessToken are each added only when
     * TextUtils.isEmpty is false for them, that is when not null and not empty, so a caller may
     * supply either one.
     */
    @Override
    public void thirdLogin(String platform, String code, String accessToken) {
        HttpParams params = new HttpParams();
        params.put("platform", platform);
        if (!TextUtils.isEmpty(code))
            params.put("code", code);
        if (!TextUtils.isEmpty(accessToken))
            params.put("access_token", accessToken);
        // Uses BaseCallBack and reads the raw code and data string itself, because this call has
        // three outcomes instead of success or failure.
        OkGo.<BaseResponse>post(ModleUtil.host + "/api/user/third")
                .params(params)
                .headers("User-Group",""+ UserToken.getDefault().getUserGroup())
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new BaseCallBack(){
                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        super.onSuccess(response);
                        BaseResponse baseResponse = response.body();
                        // Code 1 means the data string is parsed into a User; if parsing yields
                        // null the listener gets onLoginFailed with -1 and a fixed message. Any
                        // code other than 1 or 400 is forwarded with the server's own code and
                        // message.
                        if (baseResponse.getCode()==1){
                            User user = JSON.parseObject(baseResponse.getData(), User.class);
                            if (user!=null)
                                listener.onLoginSuccess(user);
                            else
                                listener.onLoginFailed(-1, "数据异常");
                        }else if (baseResponse.getCode()==400){
                            // the third-party account is not bound yet, the server returns its sns_id
                            JSONObject snsBean = JSON.parseObject(baseResponse.getData());
                            // Only a parsed object that holds the sns_id key leads to
                            // onThirdLogin; a null object or a missing key is reported as a -1
                            // failure.
                            if (snsBean!=null&&snsBean.containsKey("sns_id")){
                                listener.onThirdLogin(snsBean.getIntValue("sns_id"));
                            }else
                            listener.onLoginFailed(-1, "数据异常");
                        }else
                            listener.onLoginFailed(baseResponse.getCode(), baseResponse.getMessage());
                    }

                    // Transport errors carry the HTTP status code and message of the OkGo response
                    // rather than a server result code.
                    @Override
                    public void onError(Response<BaseResponse> response) {
                        super.onError(response);
                        listener.onLoginFailed(response.code(), response.message());
                    }
                });
    }

    /**
     * Sends phone, SMS captcha and new password together with the token header; any result is
     * reported under ACTION_RESET_PASSWORD.
     */
    @Override
    public void resetPassword(String phone, String code, String password) {
        HttpParams params = new HttpParams();
        params.put("mobile", phone);
        params.put("captcha", code);
        params.put("newpassword", password);
        OkGo.<BaseResponse>post(ModleUtil.host + "/api/user/resetpwd")
                .params(params)
                .headers("token",UserToken.getDefault().getToken())
                .headers("User-Group",""+ UserToken.getDefault().getUserGroup())
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new BaseCallBack(){
                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        super.onSuccess(response);
                        if (listener!=null){
                            BaseResponse br = response.body();
                            // A null body is reported as a failure with a fixed message; a body
                            // whose code is not 1 fails with the server's message.
                            if (br!=null){
                                if (br.getCode()==1){
                                    listener.onOperationSuccess(ACTION_RESET_PASSWORD);
                                }else
                                    listener.onOperationFail(ACTION_RESET_PASSWORD, br.getMessage());
                            }else
                                listener.onOperationFail(ACTION_RESET_PASSWORD, "数据异常");
                        }
                    }

                    // Network errors pass only the response message to the listener.
                    @Override
                    public void onError(Response<BaseResponse> response) {
                        super.onError(response);
                        if (listener!=null){
                            listener.onOperationFail(ACTION_RESET_PASSWORD, response.message());
                        }
                    }
                });
    }

    /**
     * Posts old and new password with the token header; success and failure map to
     * ACTION_CHANGE_PASSWORD and the data is not used.
     */
    @Override
    public void changePassword(String oldPassword, String newPassword) {
        HttpParams params = new HttpParams();
        params.put("oldpassword", oldPassword);
        params.put("newpassword", newPassword);

        OkGo.<DataResponse<Object>>post(ModleUtil.host + "/api/user/changepwd")
                .params(params)
                .headers("token",UserToken.getDefault().getToken())
                .headers("User-Group",""+ UserToken.getDefault().getUserGroup())
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new DataCallBack<Object>() {
                    @Override
                    public void onGetData(Object data) {
                        super.onGetData(data);
                        listener.onOperationSuccess(ACTION_CHANGE_PASSWORD);
                    }

                    @Override
                    public void onFail(int code, String errorMessage) {
                        super.onFail(code, errorMessage);
                        listener.onOperationFail(ACTION_CHANGE_PASSWORD, errorMessage);
                    }
                });
    }

    /**
     * Requests an SMS with a GET, forwarding event unchanged; no token header is sent.
     */
    @Override
    public void sendSms(String phone,String event) {
        HttpParams params = new HttpParams();
        params.put("mobile",phone);
        params.put("event", event);
        OkGo.<DataResponse<Object>>get(ModleUtil.host + "/api/sms/send")
                .params(params)
                .headers("User-Group",""+ UserToken.getDefault().getUserGroup())
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new DataCallBack<Object>() {
                    @Override
                    public void onGetData(Object data) {
                        super.onGetData(data);
                        listener.onOperationSuccess(ACTION_SEND_SMS);
                    }

                    @Override
                    public void onFail(int code, String errorMessage) {
                        super.onFail(code, errorMessage);
                        listener.onOperationFail(ACTION_SEND_SMS, errorMessage);
                    }
                });
    }

}
