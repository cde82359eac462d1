/*
 * Callbacks the user-info presenter drives: show a user, confirm an edit, or report a failure with
 * its code.
 */
package xyz.zenrino.xiaole.userinfo;

import xyz.zenrino.xiaole.base.component.IView;
import xyz.zenrino.xiaole.modle.bean.User;

public interface IUserInfoView extends IView {
    void freshUserInfoView(User userInfo);

    void showModifyInfoSuccess();

    void onFail(int code, String errorMessage);
}
