/*
 * Shows a full-screen splash for 2.5 seconds and configures push notification settings, then
 * routes on. When SpUtil.loadTeacherFirst is true it asks LaunchPresenter for adverts and waits
 * for onAdvert; otherwise it goes straight to login. Every route finishes the splash, so Back does
 * not return to it.
 */
package xyz.zenrino.xiaole.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import xyz.zenrino.xiaole.advert.AdvertActivity;
import xyz.zenrino.xiaole.advert.ILaunchView;
import xyz.zenrino.xiaole.advert.LaunchPresenter;
import xyz.zenrino.xiaole.base.component.BaseActivity;
import xyz.zenrino.xiaole.base.push.PushSettings;
import xyz.zenrino.xiaole.base.utils.SpUtil;
import xyz.zenrino.xiaole.base.utils.TaskPool;
import xyz.zenrino.xiaole.login.LoginActivity;

public class SplashActivity extends BaseActivity implements ILaunchView {
    private ImageView imageView;

    private LaunchPresenter launchPresenter;

    @Override
    protected void initData(Intent intent) {

    }

    @Override
    protected void initView() {
        imageView = findViewById(R.id.drawable);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so both window calls precede
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // The notification id matches PushDispatcher's, which cancels that notification when a
        // push is dispatched.
        PushSettings.pushSettings().init(getApplicationContext(), R.mipmap.ic_launcher);
        PushSettings.pushSettings().setNotifyId(PushDispatcher.notifyId);

        launchPresenter = new LaunchPresenter(this);

        // The task runs on the main thread after 2500 ms, and the presenter's answer arrives later
        // through onAdvert.
        TaskPool.myPool().postTaskOnMainDelay(new Runnable() {
            @Override
            public void run() {
                if (SpUtil.loadTeacherFirst(SplashActivity.this)) {
                    launchPresenter.getAdvert();
                } else {
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    finish();
                }
            }
        }, 2500);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_splash;
    }

    @Override
    public void onAdvert(List<String> data) {
        // A non-empty list opens AdvertActivity with the urls; the list must be an ArrayList or
        // the cast throws. A null or empty list falls back to login.
        if (data != null && data.size() > 0) {
            Intent intent = new Intent(this, AdvertActivity.class);
            intent.putStringArrayListExtra("urls", (ArrayList<String>) data);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void showErrorPage() {

    }
}
