package com.talmerel.q_3i;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talmerel.q_3i.view.w_pcmr100_activity;

/**
 * The popup FirebaseMessagingService starts when a message arrives with the screen off (extras pushGbn,
 * pushMsg, mchcd, notiId). 확인 on a manager call (pushGbn 1) with a machine code opens its call history.
 */
public class GcmPopup extends Activity implements View.OnClickListener {

    private int pushGbn;
    private String mchcd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gcm_popup);
        pushGbn = getIntent().getIntExtra("pushGbn", 0);
        mchcd = getIntent().getStringExtra("mchcd");
        ((TextView) findViewById(R.id.gcm_popup_msg_txt)).setText(getIntent().getStringExtra("pushMsg"));
        ((Button) findViewById(R.id.gcm_popup_ok_btn)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (pushGbn == 1 && mchcd != null && !mchcd.isEmpty()) {
            Intent intent = new Intent(this, w_pcmr100_activity.class);
            intent.putExtra("mchcd", mchcd);
            startActivity(intent);
        }
        finish();
    }
}
