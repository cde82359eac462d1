/*
 * Four switches bound to the stored PushSettings: receive new messages, show details, sound and
 * vibration. Each switch is loaded from PushSettings when the view is built, and every toggle
 * writes back. The three detail switches can be changed only while the master switch is on.
 * Turning it off disables them but leaves their stored values as they are.
 */
package xyz.zenrino.xiaole.settings;

import android.content.Intent;
import android.view.View;

import xyz.zenrino.xiaole.R;
import xyz.zenrino.xiaole.base.component.BaseActivity;
import xyz.zenrino.xiaole.base.push.PushSettings;
import xyz.zenrino.xiaole.base.view.SwitchButton;

public class PushSettingActivity extends BaseActivity {

    private SwitchButton receiveNewMsgSB;
    private SwitchButton showDetailSB;
    private SwitchButton voiceSB;
    private SwitchButton vibrateSB;

    @Override
    protected void initData(Intent intent) {

    }

    @Override
    protected void initView() {
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        receiveNewMsgSB = findViewById(R.id.check_newmsg_notify);
        showDetailSB = findViewById(R.id.check_show_detail);
        voiceSB = findViewById(R.id.check_voice);
        vibrateSB = findViewById(R.id.check_vibrate);

        // The store keeps "off" flags for push, voice and vibration, so those switches show the
        // negation. The detail flag is an "on" flag and is used directly.
        receiveNewMsgSB.setChecked(!PushSettings.pushSettings().isPushOff());
        showDetailSB.setChecked(PushSettings.pushSettings().isShowNotificationDetail());
        voiceSB.setChecked(!PushSettings.pushSettings().isVoiceOff());
        vibrateSB.setChecked(!PushSettings.pushSettings().isVibrateOff());

        // Same enable rule as the master switch's listener, applied to the loaded state.
        if (!PushSettings.pushSettings().isPushOff()) {
            showDetailSB.setEnabled(true);
            voiceSB.setEnabled(true);
            vibrateSB.setEnabled(true);
        } else {
            showDetailSB.setEnabled(false);
            voiceSB.setEnabled(false);
            vibrateSB.setEnabled(false);
        }

        // Listeners are attached only after the initial states are set, so loading the switches
        // above does not write back into PushSettings.
        receiveNewMsgSB.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Stored inverted: checking the switch clears the push-off flag, e.g. isChecked
                // true writes pushOff(false).
                PushSettings.pushSettings().pushOff(!isChecked);
                if (isChecked) {
                    showDetailSB.setEnabled(true);
                    voiceSB.setEnabled(true);
                    vibrateSB.setEnabled(true);
                } else {
                    showDetailSB.setEnabled(false);
                    voiceSB.setEnabled(false);
                    vibrateSB.setEnabled(false);
                }
            }
        });

        showDetailSB.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // The only setting stored without negation, matching isShowNotificationDetail when
                // loading.
                PushSettings.pushSettings().showNotificationDetai(isChecked);
            }
        });

        voiceSB.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                PushSettings.pushSettings().voiceOff(!isChecked);
            }
        });

        vibrateSB.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                PushSettings.pushSettings().vibrateOff(!isChecked);
            }
        });

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_push_setting;
    }
}
