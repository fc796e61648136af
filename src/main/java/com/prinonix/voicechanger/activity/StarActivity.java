/*
 * Shows the rating prompt and stores the answer in the shared rate state before closing. A tap on
 * Rate sets the state to RATED and opens this package's store page. Any other tap adds one to the
 * state, so 0 becomes 1. When the starting intent has "isExit" set, the activity broadcasts
 * "exitFromRateApp" before it finishes, so a listener can close along with it.
 */
package com.prinonix.voicechanger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.prinonix.voicechanger.R;
import com.prinonix.voicechanger.configs.VoiceSettings;
import com.prinonix.voicechanger.utils.VoiceHelper;

public class StarActivity extends AppCompatActivity implements View.OnClickListener {
    // past the lobby's 0..3: no more asking
    private static final int RATED = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star);
        findViewById(R.id.tvRateStar).setOnClickListener(this);
        findViewById(R.id.tvLaterStar).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvRateStar) {
            // The state is stored before the store call, so it stays RATED even if opening the
            // store throws.
            VoiceSettings.putRateApp(this, RATED);
            try {
                VoiceHelper.openStore(this, VoiceHelper.STORE_APP + getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            VoiceSettings.putRateApp(this, VoiceSettings.getRateApp(this) + 1);
        }
        if (getIntent().getBooleanExtra("isExit", false)) {
            sendBroadcast(new Intent("exitFromRateApp"));
        }
        finish();
    }
}
