package com.talmerel.q_3i;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** The launcher: shows the logo and opens the menu (MainActivity). A push with no machine code opens it too. */
public class AppLoadingPage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_loading_page);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
