/*
 * Shows a grid of Hb items passed in the starting Intent, with a header image chosen by a type
 * code. obtainRootView inflates activity_hb_record and finds gridview and img_top. initData then
 * reads the "type" extra (default 0) and the "list" extra, attaches an HbAdapter when the list is
 * non-empty, and sets icon_hb_jl, icon_hb_yjd or icon_hb_wjd for types 1, 2 and 3.
 */
package com.midano.qmwallet.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.midano.qmwallet.Adapter.HbAdapter;
import com.midano.qmwallet.bean.HbOutBean;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.HbRecordContract;
import com.midano.qmwallet.mvp.presenter.HbRecordPresenter;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;

import java.util.ArrayList;

public class HbRecordView extends BaseView implements  HbRecordContract.View {


    private View mView;
    private LayoutInflater mInflater;

    private GridView mGridView;
    private HbAdapter mAdapter;
    private HbRecordPresenter mPresenter;
    private int mType;
    private ImageView mTopImg;

    public HbRecordView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(mContext);
    }

    public void setPresenter(HbRecordPresenter presenter){

        mPresenter = presenter;
    }

    @Override
    public View obtainRootView() {

        mView = mInflater.inflate(MResource.getIdByName(mContext,"layout","activity_hb_record"),null);

        initView();
        initData();
        return mView;
    }

    private void initView() {

        mGridView = (GridView)ViewHelper.findView(mView,MResource.getIdByName(mContext,"id","gridview"));
        mTopImg = (ImageView) ViewHelper.findView(mView,MResource.getIdByName(mContext,"id","img_top"));
    }

    private void initData() {

        mType = ((Activity)mContext).getIntent().getIntExtra("type",0);

        // Unchecked cast of the Serializable extra; a missing extra yields null.
        ArrayList<HbOutBean.Item> list = (ArrayList<HbOutBean.Item>)((Activity)mContext).getIntent().getSerializableExtra("list");

        // A null or empty list leaves the grid with no adapter, so it shows nothing.
        if (list != null && list.size() > 0){

            // mType goes to the adapter too, so cells can differ by type.
            mAdapter = new HbAdapter(mContext,list,mType);

            mGridView.setAdapter(mAdapter);
        }


        // Type 0 (no extra) or any value outside 1 to 3 leaves the header as the layout defines
        // it.
        if (mType ==1){
            mTopImg.setImageResource(MResource.getIdByName(mContext,"drawable","icon_hb_jl"));
        }else if (mType == 2){
            mTopImg.setImageResource(MResource.getIdByName(mContext,"drawable","icon_hb_yjd"));
        }else if (mType ==3){
            mTopImg.setImageResource(MResource.getIdByName(mContext,"drawable","icon_hb_wjd"));
        }
    }


}
