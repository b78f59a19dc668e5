/*
 * Registers each SDK page with UiEnvService2 when it is created and again on resume, and
 * unregisters it when it is destroyed, so startPage can open the next page from the current one.
 */
package com.lanlador.paysdk.framework.ui;

import android.app.Activity;
import android.os.Bundle;

import com.lanlador.paysdk.framework.core.UiEnvService2;

/**
 * SDK页面的基类: 在页面环境中登记和注销页面, 使startPage能从当前页面打开下一页.
 */
public class ExActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiEnvService2.getInstance().registerPage(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering again on resume covers a page that comes back to the front, not only one
        // that was just created.
        UiEnvService2.getInstance().registerPage(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, while the page is still intact.
        UiEnvService2.getInstance().unregisterPage(this);
        super.onDestroy();
    }
}
