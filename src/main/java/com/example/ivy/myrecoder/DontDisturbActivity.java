/*
 * Shows two switches that mirror boolean preferences. Each switch starts from the stored value,
 * false when unset, and writes every change back at once, so the stored value follows the switch
 * with no save step. The back control only finishes the screen, and nothing is written on leaving.
 */
package com.example.ivy.myrecoder;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.example.ivy.myrecoder.util.SharedPreferencesUtils;

/**
 * Do-not-disturb settings read by RecorderFragment on each record tap: "notifi_voice" mutes the
 * ringer while recording, "onCalling" pauses recording during a phone call.
 */
public class DontDisturbActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dont_disturb);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bindSwitch((Switch) findViewById(R.id.switch_notifi_voice), "notifi_voice");
        bindSwitch((Switch) findViewById(R.id.switch_on_calling), "onCalling");
    }

    private void bindSwitch(Switch view, final String key) {
        // The cast relies on getPreference returning the type of the default it was given, a
        // Boolean here. The checked state is set before the listener is attached, so showing the
        // stored value does not write it back again.
        view.setChecked((boolean) SharedPreferencesUtils.getPreference(this, key, false));
        view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferencesUtils.putPreference(DontDisturbActivity.this, key, isChecked);
            }
        });
    }
}
