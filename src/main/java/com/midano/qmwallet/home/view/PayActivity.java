/*
 * Routes without showing a layout. It reads TRANS_TYPE, starts the matching screen with the extra
 * that screen needs and finishes itself, so pressing back skips it.
 */
package com.midano.qmwallet.home.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.midano.qmwallet.activity.ChoosePayTypeActivity;
import com.midano.qmwallet.activity.MposTdActivity;

/**
 * The older pay entry: Tab1View's quick pay sends TRANS_TYPE "K0", ScanTypeView's card reader
 * sends "MP" with a channel (3001/3002). The screens that do these jobs are ChoosePayTypeActivity
 * (type "K0", as NewTabView starts it) and MposTdActivity (the channel's amount and industry, as
 * MainView starts it), so this one hands over to them and closes.
 */
public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String transType = intent.getStringExtra("TRANS_TYPE");
        // Only "MP" goes to MposTdActivity. Every other value, including a missing TRANS_TYPE,
        // goes to ChoosePayTypeActivity and is passed on as its type, null included.
        if ("MP".equals(transType)) {
            startActivity(new Intent(this, MposTdActivity.class).putExtra("channel", intent.getStringExtra("channel")));
        } else {
            startActivity(new Intent(this, ChoosePayTypeActivity.class).putExtra("type", transType));
        }
        finish();
    }
}
