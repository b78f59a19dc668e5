/*
 * Marketing-tools screen with a single button that opens a chat deep link. It extends the
 * BaseActivity of this package, not the mvp one, so it inflates its layout directly and wires no
 * presenter.
 */
package com.midano.qmwallet.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.midano.qmwallet.utils.MResource;

/**
 * 营销工具
 */

public class YinXiaoGjActivity extends BaseActivity {

    private Context mContext;
    private Button mBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout, title string and button id are all resolved by resource name through
        // MResource.getIdByName, so renaming activity_yxgj, yxgj or yxgj_btn breaks these lookups.
        setContentView(MResource.getIdByName(this, "layout", "activity_yxgj"));
        // mContext keeps the activity for the click listener, where this would refer to the
        // anonymous listener.
        mContext = this;
        setTitle(getResources().getString(MResource.getIdByName(this, "string", "yxgj")), "", true);
        initView();
    }

    private void initView() {
        mBtn = (Button) findViewById(MResource.getIdByName(this, "id", "yxgj_btn"));
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The link appends the qqid string resource as the uin query value. Any
                    // exception, whether from a missing resource or from having no app to handle
                    // the scheme, shows the toast instead of crashing.
                    String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin="
                            + getResources().getString(MResource.getIdByName(mContext, "string", "qqid"))
                            + "&version=1";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)));
                } catch (Exception e) {
                    Toast.makeText(mContext, "未安装QQ或安装的版本不支持", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
