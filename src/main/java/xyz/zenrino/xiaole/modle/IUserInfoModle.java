package xyz.zenrino.xiaole.modle;

import xyz.zenrino.xiaole.base.component.IModle;
import xyz.zenrino.xiaole.modle.bean.User;

/**
 * Reading and updating the signed-in user's profile.
 */
public interface IUserInfoModle extends IModle {

    /**
     * 获取用户信息
     */
    void getUserInfo(DataCallBack<User> callBack);

    /**
     * 更新用户信息
     *
     * @param avatar   用户头像
     * @param nickName 用户昵称
     * @param bio      个人简介
     * @param gender   性别
     */
    void updateUser(String avatar, String nickName, String bio, int gender, DataCallBack callBack);

    /**
     * 修改老师信息
     *
     * @param avatarUrl 老师头像
     * @param trueName  老师名称
     * @param education 老师学历
     * @param eduImage  学历证明图片
     * @param school    老师毕业的学校
     * @param major     老师所学的专业
     */
    void updateTeacherInfo(String avatarUrl, String trueName, String education, String eduImage, String school, String major, DataCallBack callBack);
}
