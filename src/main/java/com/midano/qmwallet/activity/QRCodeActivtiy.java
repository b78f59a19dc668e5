/*
 * Runs a code scanner whose work is all in QRCodeView. The activity forwards start, stop, destroy,
 * activity results and permission results so the view can follow the lifecycle.
 */
package com.midano.qmwallet.activity;

import android.content.Intent;
import android.os.Bundle;

import com.midano.qmwallet.mvp.model.QRCodeModel;
import com.midano.qmwallet.mvp.presenter.QRCodePresenter;
import com.midano.qmwallet.mvp.view.QRCodeView;

/**
 * 扫一扫支付: scans the payer's code for an fs channel (extras "data" = the channel, "money",
 * "latitude", "longitude"); the scanner page has its own back button.
 */
public class QRCodeActivtiy extends com.midano.qmwallet.mvp.base.BaseActivity {
    private QRCodeView mView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
    }

    @Override
    protected void initPresenters() {
        mView = new QRCodeView(this);
        // The presenter is a local variable; after initPresenters only the view holds it.
        QRCodePresenter presenter = new QRCodePresenter();
        presenter.setContext(this);
        mView.setmPresneter(presenter);
        presenter.setViewAndModel(mView, new QRCodeModel());
    }

    @Override
    protected void onStart() {
        super.onStart();
        mView.onStart();
    }

    @Override
    protected void onStop() {
        // On the way down the view acts before super, the reverse of onStart, so it is told before
        // the activity's own stop.
        mView.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Same order on destroy: the view is told before the activity's own teardown.
        mView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
