/*
 * Playback screen driven by a single AudioView with no presenter. Leaving through the return
 * button or the back key goes through the view's sureReturn, and permission results and
 * destruction are forwarded to the view.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.midano.qmwallet.mvp.view.AudioView;

public class AudioActivity extends com.midano.qmwallet.mvp.base.BaseActivity {

    private AudioView mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        setTitle("播放", "", true);
        // A view holds only one click listener, so this replaces any listener set earlier on the
        // return button and lets the view decide whether to leave.
        mReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.sureReturn();
            }
        });
    }

    @Override
    protected void initPresenters() {
        mView = new AudioView(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is told after the activity's own teardown so it can release whatever it holds
        // for playback.
        mView.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event (repeat count 0) goes to sureReturn and is consumed by
        // returning true; held-key repeats and other keys take the default path.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            mView.sureReturn();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
