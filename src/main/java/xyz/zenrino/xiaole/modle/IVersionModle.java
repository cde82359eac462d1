/*
 * Update-check contract: sends the app's version code and receives a VersionWrap through the
 * callback.
 */
package xyz.zenrino.xiaole.modle;

import xyz.zenrino.xiaole.base.component.IModle;
import xyz.zenrino.xiaole.modle.bean.VersionWrap;

public interface IVersionModle extends IModle {

    /**
     * 检查版本更新
     */
    void checkVersion(int versionCode, DataCallBack<VersionWrap> callBack);
}
