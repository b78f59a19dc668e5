/*
 * Lets the user pick a delivery address without an MVP view. The activity holds the ListView, its
 * adapter and the manage flag itself, and fetches through a bare MposXiaDanModel. The adapter
 * starts empty and getAdress replaces it when the reply arrives. Every child screen that returns
 * triggers another fetch, so the list reflects edits without any local bookkeeping.
 */
package com.midano.qmwallet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.midano.qmwallet.Adapter.AdressChooseAdapter;
import com.midano.qmwallet.bean.JwxfAdressOutBean;
import com.midano.qmwallet.bean.MerchantOnBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.model.AdressOutBean;
import com.midano.qmwallet.mvp.model.MposXiaDanModel;
import com.midano.qmwallet.utils.HttpCallback;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;

import java.util.ArrayList;

/**
 * 收货地址: the merchant's addresses (1099). Tapping one returns it (result 2, extra "data");
 * "管理" shows each row's default / edit / delete bar; the add button opens JwxfEditAdressActivity.
 * The list is loaded again whenever an edit or add comes back.
 */
public class JwxfAdressChooseActivity extends com.midano.qmwallet.mvp.base.BaseActivity {

    private ListView mListView;
    private AdressChooseAdapter mAdapter;
    /**
     * Manage mode. It survives reloads because each new adapter is given this value.
     */
    private boolean mIsEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "activity_adress_choose"));
        setTitle("收货地址", "管理", true);
        mListView = ViewHelper.findView(this, MResource.getIdByName(this, "id", "listview"));
        // An empty adapter lets the list render before the reply arrives; no row can be tapped
        // until rows exist.
        mAdapter = new AdressChooseAdapter(this, new ArrayList<AdressOutBean>());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mAdapter is read at tap time, so after a reload the position indexes the newest
                // list, not the one that existed when the listener was set.
                setResult(2, new Intent().putExtra("data", mAdapter.getData().get(position)));
                finish();
            }
        });
        mRightTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsEdit = !mIsEdit;
                mRightTitle.setText(mIsEdit ? "完成" : "管理");
                mAdapter.setStatus(mIsEdit);
            }
        });
        ViewHelper.setOnClickListener(this, MResource.getIdByName(this, "id", "add_btn"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(JwxfAdressChooseActivity.this, JwxfEditAdressActivity.class), 2);
            }
        });
        getAdress();
    }

    @Override
    protected void initPresenters() {
    }

    private void getAdress() {
        // Without a logged-in merchant number no request is sent, and the list keeps whatever it
        // already shows, which is empty on first open.
        if (WholeConfig.mLoginBean == null || WholeConfig.mLoginBean.getMerchant() == null
                || TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
            return;
        }
        new MposXiaDanModel().getAdress(new MerchantOnBean(WholeConfig.mLoginBean.getMerchant().getMerchantNo()), new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                // An empty body is ignored silently, and the old list stays.
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                JwxfAdressOutBean bean = new Gson().fromJson(response, JwxfAdressOutBean.class);
                // Only nResul 1 with a non-null Data counts as success. Anything else shows
                // sMessage when there is one, and otherwise nothing.
                if (bean != null && bean.getnResul() == 1 && bean.getData() != null) {
                    // A new adapter replaces the old one instead of updating it, so the next line
                    // copies the manage state across to keep it.
                    mAdapter = new AdressChooseAdapter(JwxfAdressChooseActivity.this, bean.getData());
                    mAdapter.setStatus(mIsEdit);
                    mListView.setAdapter(mAdapter);
                } else if (bean != null && !TextUtils.isEmpty(bean.getsMessage())) {
                    ToastUtils.showToast(JwxfAdressChooseActivity.this, bean.getsMessage());
                }
            }

            @Override
            public void onFailure(String errmsg) {
                if (!TextUtils.isEmpty(errmsg)) {
                    ToastUtils.showToast(JwxfAdressChooseActivity.this, errmsg);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on every return, whatever the request code or result code, including a cancelled
        // edit.
        getAdress();
    }
}
