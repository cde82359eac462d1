package xyz.zenrino.xiaole.settings;

import android.content.Intent;
import android.view.View;

import xyz.zenrino.xiaole.R;
import xyz.zenrino.xiaole.base.component.BaseActivity;
import xyz.zenrino.xiaole.login.LoginActivity;
import xyz.zenrino.xiaole.modle.UserToken;

/**
 * Settings menu opened from the Me tab: password, push settings, update check, FAQ, and logout,
 * which drops the stored user and restarts at the login screen in a fresh task.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void initData(Intent intent) {

    }

    @Override
    protected void initView() {
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.modify_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, ModifyPasswordActivity.class));
            }
        });

        findViewById(R.id.push_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, PushSettingActivity.class));
            }
        });

        findViewById(R.id.check_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckUpdateActivity.toActivity(SettingsActivity.this);
            }
        });

        findViewById(R.id.faq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FAQActivity.toActivity(SettingsActivity.this);
            }
        });

        findViewById(R.id.logout_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserToken.getDefault().clearToken();
                Intent intent = new Intent(SettingsActivity.this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_settings;
    }
}
