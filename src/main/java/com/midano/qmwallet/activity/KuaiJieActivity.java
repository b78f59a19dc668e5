/*
 * Hosts the quick-pay screen, built from KuaiJieView, KuaiJiePresenter and KuaiJieModel and wired
 * in initPresenters, which must have run before onCreate reads mView's root view. It also handles
 * permission results for request code 111, warning the user when storage write access is refused.
 */
package com.midano.qmwallet.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.midano.qmwallet.mvp.model.KuaiJieModel;
import com.midano.qmwallet.mvp.presenter.KuaiJiePresenter;
import com.midano.qmwallet.mvp.view.KuaiJieView;

/**
 * 快捷activity
 */
public class KuaiJieActivity extends com.midano.qmwallet.mvp.base.BaseActivity {

    private KuaiJieView mView;
    private KuaiJiePresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        setTitle("快捷支付", "", true);
    }

    @Override
    protected void initPresenters() {
        mView = new KuaiJieView(this);
        mPresenter = new KuaiJiePresenter();
        mPresenter.setContext(this);
        mView.setPresenter(mPresenter);
        mPresenter.setViewAndModel(mView, new KuaiJieModel());
    }

    /**
     * For code 111 it walks the results in order, skipping granted ones. A denied
     * WRITE_EXTERNAL_STORAGE shows the warning once and stops the loop; other denied permissions
     * are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestcode, String[] permissions, int[] grantResults) {

        switch (requestcode) {
            case 111:
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        continue;
                    }
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                        mView.showToast("插件必须要数据卡读写权限！");
                        break;
                    }
                }
                break;
            // Results for any other request code go to the base class unchanged.
            default:
                super.onRequestPermissionsResult(requestcode, permissions, grantResults);
                break;
        }
    }


}
