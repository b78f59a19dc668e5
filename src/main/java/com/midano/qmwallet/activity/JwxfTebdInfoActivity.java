/*
 * Shows a fixed list of nine entries in a plain ListView, each a string resource paired with a
 * drawable looked up by name, with nothing loaded from the network.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.midano.qmwallet.Adapter.TiEBaoDianAdapter;
import com.midano.qmwallet.utils.MResource;

import java.util.ArrayList;
import java.util.List;

public class JwxfTebdInfoActivity extends BaseActivity {
    private ListView mListView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(JwxfTebdInfoActivity.this, "layout", "activity_jwxf_tebd"));
        setTitle("提额宝典","",true);
        initView();
        initData();
    }

    private void initView() {
        mListView = (ListView) findViewById(MResource.getIdByName(this,"id","listview"));
    }

    private void initData() {
        // Entry texts come from string resources whose ids MResource resolves by name at runtime.
        List<String> mStrs = new ArrayList<>();
        mStrs.add(getResources().getString(MResource.getIdByName(this,"string","bd_ms")) );
        mStrs.add(getResources().getString(MResource.getIdByName(this,"string","bd_zs")) );
        mStrs.add(getResources().getString(MResource.getIdByName(this,"string","bd_zx")) );
        mStrs.add(getResources().getString(MResource.getIdByName(this,"string","bd_js")) );
        mStrs.add(getResources().getString(MResource.getIdByName(this,"string","bd_pf")) );
        mStrs.add(getResources().getString(MResource.getIdByName(this,"string","bd_pa")) );
        mStrs.add(getResources().getString(MResource.getIdByName(this,"string","bd_jt")) );
        mStrs.add(getResources().getString(MResource.getIdByName(this,"string","bd_gf")) );
        mStrs.add(getResources().getString(MResource.getIdByName(this,"string","bd_gs")) );

        // Both lists are built in the same order, bd_ms with yh_ms through bd_gs with gs_yh, so
        // the text and image at each index belong together. Adding an entry means adding to both
        // lists at the same position.
        List<Integer> mImgs = new ArrayList<>();
        mImgs.add(MResource.getIdByName(this,"drawable","yh_ms"));
        mImgs.add(MResource.getIdByName(this,"drawable","yh_zs"));
        mImgs.add(MResource.getIdByName(this,"drawable","yh_zx"));
        mImgs.add(MResource.getIdByName(this,"drawable","js_yh"));
        mImgs.add(MResource.getIdByName(this,"drawable","pf_yh"));
        mImgs.add(MResource.getIdByName(this,"drawable","pa_yh"));
        mImgs.add(MResource.getIdByName(this,"drawable","jt_yh"));
        mImgs.add(MResource.getIdByName(this,"drawable","gf_yh"));
        mImgs.add(MResource.getIdByName(this,"drawable","gs_yh"));

        // The adapter gets both lists in one call, and the screen makes no further updates after
        // this.
        TiEBaoDianAdapter mAdapter = new TiEBaoDianAdapter(this,mStrs,mImgs);
        mListView.setAdapter(mAdapter);
    }
}
