/*
 * Connects a version-check screen to VersionModleImpl. checkVersion sends the installed version
 * code to the model, then relays the answer or the error message to the IVersionView given at
 * construction.
 */
package xyz.zenrino.xiaole.settings;

import xyz.zenrino.xiaole.base.component.BasePresenter;
import xyz.zenrino.xiaole.modle.DataCallBack;
import xyz.zenrino.xiaole.modle.IVersionModle;
import xyz.zenrino.xiaole.modle.bean.VersionWrap;
import xyz.zenrino.xiaole.modle.impl.VersionModleImpl;

public class VersionPresenter extends BasePresenter {

    private IVersionModle versionModle;
    private IVersionView versionView;

    public VersionPresenter(IVersionView view) {
        super(view);
        this.versionView = view;
        versionModle = new VersionModleImpl();
        // Registers the model with BasePresenter; the same instance is kept in versionModle for
        // typed calls.
        setModle(versionModle);
    }

    public void checkVersion(int versionCode) {
        versionModle.checkVersion(versionCode, new DataCallBack<VersionWrap>() {
            @Override
            public void onGetData(VersionWrap data) {
                // The super calls keep DataCallBack's own handling before the view is updated.
                super.onGetData(data);
                versionView.onVersionInfo(data);
            }

            @Override
            public void onFail(int code, String errorMessage) {
                super.onFail(code, errorMessage);
                versionView.showFail(errorMessage);
            }
        });
    }

}
