/*
 * Requests Hb data for a merchant through HBFirstPresenter and sorts the result into three lists,
 * which three buttons hand to HbRecordActivity. setPresenter must be called before obtainRootView,
 * because initData calls mPresenter.getHbList at once. When getHbListSuccess fires, records are
 * copied to mRecordList, and frozens go to mJieDongList or mNoJieDongList by their type string.
 * jd_btn, nojd_btn and record_btn call record with 2, 3 and 1.
 */
package com.midano.qmwallet.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.midano.qmwallet.activity.HbRecordActivity;
import com.midano.qmwallet.bean.HbOutBean;
import com.midano.qmwallet.bean.LoginOutBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.HBFirstContract;
import com.midano.qmwallet.mvp.presenter.HBFirstPresenter;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;

import java.util.ArrayList;

public class HBFirstView extends BaseView implements View.OnClickListener , HBFirstContract.View{


    private View mView;
    private LayoutInflater mInflater;

    private HBFirstPresenter mPresenter;
    private HbOutBean.Data mDataBean;


    /**
     * These lists are created once, then cleared and refilled on each success; a tap before any
     * success passes empty lists.
     */
    private  ArrayList<HbOutBean.Item> mRecordList = new ArrayList<>();
    private   ArrayList<HbOutBean.Item> mJieDongList = new ArrayList<>();
    private   ArrayList<HbOutBean.Item> mNoJieDongList= new ArrayList<>();

    public  HBFirstView(Context context){
        super(context);
        mInflater = LayoutInflater.from(mContext);
    }

    public void setPresenter(HBFirstPresenter presenter){

        mPresenter = presenter;
    }

    @Override
    public View obtainRootView() {

        mView = mInflater.inflate(MResource.getIdByName(mContext,"layout","activity_hbfirst"), null);

        initView();
        initData();
        return mView;
    }

    private void initView() {

        ViewHelper.setOnClickListener(mView,MResource.getIdByName(mContext,"id","jd_btn"),this);
        ViewHelper.setOnClickListener(mView,MResource.getIdByName(mContext,"id","nojd_btn"),this);
        ViewHelper.setOnClickListener(mView,MResource.getIdByName(mContext,"id","record_btn"),this);
    }

    private void initData() {

        String no = ((Activity)mContext).getIntent().getStringExtra("merchantNo");

        // The logged-in merchant's number wins over the Intent's merchantNo extra. If neither is
        // non-empty, no request is made and all lists stay empty.
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null){

            LoginOutBean.MerchantBean bean = WholeConfig.mLoginBean.getMerchant();

            if (!TextUtils.isEmpty(bean.getMerchantNo())){

                mPresenter.getHbList(bean.getMerchantNo());
            }else if (!TextUtils.isEmpty(no)){

                mPresenter.getHbList(no);
            }
        }else if (!TextUtils.isEmpty(no)){

            mPresenter.getHbList(no);
        }
    }

    /**
     * Type codes 1, 2 and 3 are the ones HbRecordView reads to choose its header image; any other
     * value starts nothing. Each list goes through Intent's Serializable overload of putExtra.
     */
    private void record(int type){

        if (type == 1){

            mContext.startActivity(new Intent(mContext, HbRecordActivity.class).putExtra("list",mRecordList).putExtra("type",1));

        }else if(type == 2){

            mContext.startActivity(new Intent(mContext, HbRecordActivity.class).putExtra("list",mJieDongList).putExtra("type",2));
        }else if (type == 3){

            mContext.startActivity(new Intent(mContext, HbRecordActivity.class).putExtra("list",mNoJieDongList).putExtra("type",3));
        }
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        //已解冻
        if (id == MResource.getIdByName(mContext,"id","jd_btn")){

            record(2);
        }else if (id == MResource.getIdByName(mContext,"id","nojd_btn")){//未解冻

            record(3);
        }else if (id == MResource.getIdByName(mContext,"id","record_btn")){//红包记录

            record(1);
        }
    }

    @Override
    public void getHbListSuccess(HbOutBean.Data bean) {
        // Clearing first keeps a repeated success from duplicating entries.
        mRecordList.clear();
        mJieDongList.clear();
        mNoJieDongList.clear();

        mDataBean = bean;

        if (mDataBean != null){

            ArrayList<HbOutBean.Item> list = mDataBean.getRecords();
            // A null or empty records list leaves mRecordList empty.
            if (list != null && list.size() > 0){
                for (HbOutBean.Item a : list ) {

                    mRecordList.add(a);
                }
            }

            ArrayList<HbOutBean.Item> jdList = mDataBean.getFrozens();

            if (jdList != null && jdList.size() > 0){

                for ( HbOutBean.Item a : jdList) {

                    // Null items and items with an empty type are skipped. Types other than "1"
                    // and "0" land in neither list. For example, frozens typed "1", "0", "2" and
                    // null put one item in each list and drop the other two.
                    if (a == null || TextUtils.isEmpty(a.getType())){
                        continue;
                    }
                    //已解冻
                    if (a.getType().equals("1")){

                        mJieDongList.add(a);
                    }else if (a.getType().equals("0")){//未解冻

                        mNoJieDongList.add(a);
                    }
                }
            }
        }
    }
}
