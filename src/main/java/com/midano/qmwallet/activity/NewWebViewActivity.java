/*
 * Shows a web page inside a NewWebViewFragment. onCreate reads the "url" extra, creates the
 * fragment from a Bundle, adds it to the container layout under its class name, and commits the
 * transaction. Key presses are offered to the fragment first and reach the activity only when the
 * fragment does not handle them.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.midano.qmwallet.R;
import com.midano.qmwallet.fragment.NewWebViewFragment;

public class NewWebViewActivity extends AppCompatActivity {
    private FragmentManager mFragmentManager;
    String url;
    private NewWebViewFragment mNewWebViewFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_webview);
        // A missing extra leaves url null, and that null is stored in the Bundle as is.
        url = getIntent().getStringExtra("url");
        //拿到Fragment管理类
        mFragmentManager = getSupportFragmentManager();
        //开启事务
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        //传递参数
        Bundle mBundle = new Bundle();
        mNewWebViewFragment = com.midano.qmwallet.fragment.NewWebViewFragment.getInstance(mBundle);
        // Tagging by class name lets the fragment be found again later with findFragmentByTag.
        ft.add(R.id.container_framelayout, mNewWebViewFragment, NewWebViewFragment.class.getName());
        // The url goes under "url_key" in the same Bundle object that was handed to getInstance.
        mBundle.putString("url_key", url);
        //事务开始
        ft.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The null check covers a fragment that was never created. If onFragmentKeyDown returns
        // true, the key counts as consumed; otherwise normal activity handling applies.
        if (mNewWebViewFragment!=null){
            if (mNewWebViewFragment.onFragmentKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
