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
     * @param name     用户名称
     * @param avatar   用户头像
     * @param mobile   手机号码
     * @param gender   性别
     */
    void updateUser(String name, String avatar, String mobile, int gender, DataCallBack callBack);

    /**
     * 修改老师信息
     *
     * @param name    老师名称
     * @param avatar  老师头像
     * @param intro   老师介绍
     * @param subject 老师教的科目
     * @param grade   老师教的年级
     * @param city    老师所在的城市
     */
    void updateTeacherInfo(String name, String avatar, String intro, String subject, String grade, String city, DataCallBack callBack);
}
