/*
 * Fetches launch advert URLs through LaunchModleImpl and hands the result to an ILaunchView. The
 * constructor builds the model and also gives it to BasePresenter through setModle. getAdvert
 * reports both outcomes through onAdvert: the list on success and null on failure. The view must
 * therefore treat null as a failed load.
 */
package xyz.zenrino.xiaole.advert;

import java.util.List;

import xyz.zenrino.xiaole.base.component.BasePresenter;
import xyz.zenrino.xiaole.modle.DataCallBack;
import xyz.zenrino.xiaole.modle.ILaunchModle;
import xyz.zenrino.xiaole.modle.impl.LaunchModleImpl;

public class LaunchPresenter extends BasePresenter {
    private ILaunchView launchView;
    private ILaunchModle launchModle;


    public LaunchPresenter(ILaunchView view) {
        super(view);
        this.launchView = view;
        this.launchModle = new LaunchModleImpl();
        setModle(launchModle);
    }

    public void getAdvert() {
        launchModle.launch(new DataCallBack<List<String>>() {
            @Override
            public void onGetData(List<String> data) {
                super.onGetData(data);
                launchView.onAdvert(data);
            }

            @Override
            public void onFail(int code, String errorMessage) {
                super.onFail(code, errorMessage);
                launchView.onAdvert(null);
            }
        });
    }
}
