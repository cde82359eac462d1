/*
 * Asks the server, through VersionPresenter, whether a build newer than the installed version code
 * exists, and shows the result. The check starts at the end of initView. onVersionInfo then shows
 * either the new version's description with the update button, or a latest-version message with
 * the button hidden. A failure message appears as a toast.
 */
package xyz.zenrino.xiaole.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import xyz.zenrino.xiaole.R;
import xyz.zenrino.xiaole.base.component.BaseActivity;
import xyz.zenrino.xiaole.base.toastcompat.ToastManager;
import xyz.zenrino.xiaole.base.utils.Util;
import xyz.zenrino.xiaole.modle.bean.VersionWrap;

public class CheckUpdateActivity extends BaseActivity implements IVersionView {

    private TextView textView;
    private Button updateBtn;

    private VersionPresenter versionPresenter;

    @Override
    protected void initData(Intent intent) {

    }

    @Override
    protected void initView() {
        textView = findViewById(R.id.tv);
        updateBtn = findViewById(R.id.update_btn);

        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Opens the app's page in the store, where the newer version is installed.
        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            }
        });

        // The presenter is created only after the views are bound, since its callbacks write to
        // textView and updateBtn.
        versionPresenter = new VersionPresenter(this);
        versionPresenter.checkVersion(Util.getVersionCode(getApplicationContext()));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_check_update;
    }

    /**
     * Static helper that opens this screen from any Context.
     */
    public static void toActivity(Context context) {
        Intent intent = new Intent(context, CheckUpdateActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onVersionInfo(VersionWrap versionWrap) {
        // isNewVersion decides both the text and the button's visibility. getInfo is read only in
        // the new-version branch.
        if (versionWrap.isNewVersion()) {
            textView.setText(versionWrap.getInfo().getDescription());
            updateBtn.setVisibility(View.VISIBLE);
        } else {
            textView.setText("已是最新版本");
            updateBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void showFail(String message) {
        ToastManager.getInstance().showToast(message);
    }

    /**
     * Does nothing; the failure path in VersionPresenter goes through showFail instead.
     */
    @Override
    public void showErrorPage() {

    }

}
