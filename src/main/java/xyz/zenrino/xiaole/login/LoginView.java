/*
 * Callbacks a login presenter uses to move a screen along or report operation results.
 */
package xyz.zenrino.xiaole.login;

import xyz.zenrino.xiaole.base.component.IView;

public interface LoginView extends IView {
    void goBindMobileView(int snsId);

    void goMainView();

    void operationOk(int action);

    void operationFail(int action, String errorMsg);
}
