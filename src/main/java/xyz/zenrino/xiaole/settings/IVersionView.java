/*
 * Callbacks through which VersionPresenter hands a version check's result or failure message to
 * its screen.
 */
package xyz.zenrino.xiaole.settings;

import xyz.zenrino.xiaole.base.component.IView;
import xyz.zenrino.xiaole.modle.bean.VersionWrap;

public interface IVersionView extends IView {

    void onVersionInfo(VersionWrap versionWrap);

    void showFail(String message);

}
