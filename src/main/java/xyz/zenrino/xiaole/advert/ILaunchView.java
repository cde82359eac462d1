/*
 * View callback for launch adverts; LaunchPresenter passes null when the fetch fails.
 */
package xyz.zenrino.xiaole.advert;

import java.util.List;

import xyz.zenrino.xiaole.base.component.IView;

public interface ILaunchView extends IView {

    /**
     * 启动界面广告返回
     * @param adverts
     */
    void onAdvert(List<String> adverts);




}
