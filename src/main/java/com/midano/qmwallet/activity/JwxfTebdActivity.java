/*
 * Entry screen for overseas card transactions with three tap targets. One opens the limit-raising
 * guide, and the other two open the same merchant-detail screen, told apart by the type extra.
 */
package com.midano.qmwallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.midano.qmwallet.utils.MResource;

public class JwxfTebdActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(JwxfTebdActivity.this, "layout", "activity_jwxf_xzsh"));
        setTitle("境外刷卡交易", "", true);
        initView();
    }

    private void initView() {
        findViewById(MResource.getIdByName(this, "id", "bd_btn")).setOnClickListener(this);
        findViewById(MResource.getIdByName(this, "id", "sh_info_layout")).setOnClickListener(this);
        findViewById(MResource.getIdByName(this, "id", "sh_info_layout1")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Ids are resolved by name again on each click to match the ones registered in initView.
        // sh_info_layout sends type "0", and sh_info_layout1 sends "1".
        if (v.getId() == MResource.getIdByName(this, "id", "bd_btn")) {
            startActivity(new Intent(this, JwxfTebdInfoActivity.class));
        } else if (v.getId() == MResource.getIdByName(this,"id","sh_info_layout")){
            startActivity(new Intent(this,JwxfXfxqActivity.class).putExtra("type","0"));
        }else if (v.getId() == MResource.getIdByName(this,"id","sh_info_layout1")){
            startActivity(new Intent(this,JwxfXfxqActivity.class).putExtra("type","1"));
        }
    }
}
