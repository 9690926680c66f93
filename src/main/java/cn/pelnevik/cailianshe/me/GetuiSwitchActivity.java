/*
 * Switches push messages on or off through the Getui PushManager. The switch starts at
 * PushManager's current state, each toggle turns push on or off using the application context, and
 * showStatus keeps a text label matching the switch.
 */
package cn.pelnevik.cailianshe.me;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import cn.pelnevik.cailianshe.R;
import cn.pelnevik.cailianshe.framework.views.UniversalUIActivity;
import cn.pelnevik.cailianshe.framework.views.YXOnClickListener;

import com.igexin.sdk.PushManager;

/**
 * 消息推送开关（个推）
 */
public class GetuiSwitchActivity extends UniversalUIActivity {

    private TextView txtStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayoutAndTitle(R.layout.silent_setting, "消息推送", null, new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                finish();
            }
        }, null);
        txtStatus = (TextView) findViewById(R.id.status_txt);
        Switch statusSwitch = (Switch) findViewById(R.id.status_switch);
        // The initial state is set before the listener is attached at the next step, so syncing
        // the switch with PushManager does not itself call turnOnPush or turnOffPush.
        statusSwitch.setChecked(PushManager.getInstance().isPushTurnedOn(getApplicationContext()));
        // With no listener attached yet, the label must be set here by hand once.
        showStatus(statusSwitch.isChecked());
        statusSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PushManager.getInstance().turnOnPush(getApplicationContext());
                } else {
                    PushManager.getInstance().turnOffPush(getApplicationContext());
                }
                // The label follows the switch value that was just applied; it does not re-read
                // PushManager to confirm the change.
                showStatus(isChecked);
            }
        });
    }

    /**
     * A single place for the label text, used both at start-up and on every toggle.
     */
    private void showStatus(boolean on) {
        txtStatus.setText(on ? "接收推送消息：已开启" : "接收推送消息：已关闭");
    }
}
