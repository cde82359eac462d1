/*
 * View callbacks a cash presenter uses: balance, withdrawal success, failure message.
 */
package xyz.zenrino.xiaole.teacher.user;

import xyz.zenrino.xiaole.base.component.IView;

public interface ICashView extends IView {
    void showAvailable(long cash);
    void showWithDrawOk();
    void onFail(String msg);
}
