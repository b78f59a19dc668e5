/*
 * Shows the messages list by putting a new InfoFragment into the window's content area. It extends
 * FragmentActivity directly, so it has none of BaseActivity's title bar.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.midano.qmwallet.fragment.InfoFragment;

/**
 * 消息列表: hosts InfoFragment, the same list the messages tab shows.
 */
public class InfoActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new InfoFragment()).commit();
        }
    }
}
