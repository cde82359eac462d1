/*
 * Launch-screen contract whose single request returns a list of strings.
 */
package xyz.zenrino.xiaole.modle;

import java.util.List;

import xyz.zenrino.xiaole.base.component.IModle;

public interface ILaunchModle extends IModle {

    /**
     * 启动页接口
     */
    void launch(DataCallBack<List<String>> callBack);
}
