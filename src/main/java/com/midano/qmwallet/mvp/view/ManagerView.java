/*
 * Builds a two-tab screen: a ViewPager holds a manager page, which gets the intent's url, and a
 * custom page, while two title TextViews and an animated underline mark the selected tab. Initial
 * setup, title clicks and swipes all set mNowSelect, move the line and recolor the titles, so
 * these three stay in step. obtainRootView also asks the presenter for manager info; when it
 * arrives, the level "1" entry goes to ManagerFragmentView and the level "2" entry is kept for
 * rightClick. setPresenter must be called before obtainRootView, because initData calls
 * mPresenter.
 */
package com.midano.qmwallet.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.midano.qmwallet.Adapter.MyFrageStatePagerAdapter;
import com.midano.qmwallet.activity.ManagerActivity;
import com.midano.qmwallet.activity.ManagerOpenActivity;
import com.midano.qmwallet.bean.ManagerOutBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.fragment.CustomFragment;
import com.midano.qmwallet.fragment.ManagerFragment;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.ManagerContract;
import com.midano.qmwallet.mvp.presenter.ManagerPresenter;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 *  经理人界面
 */
public class ManagerView extends BaseView implements ManagerContract.View,View.OnClickListener {

    private ViewPager mViewPager;
    /**
     * Index of the selected tab, 0 for manager and 1 for custom; onClick compares against it to
     * ignore clicks on the tab already shown.
     */
    private int mNowSelect = 0;
    private View mLine;
    private TextView mTvCustom;
    private TextView mTvManager;
    private ManagerActivity mActivity;
    private List<Fragment> mFragmentLists;
    private View mView;
    private String mUrl;
    private List<ManagerOutBean> mList;
    private String sMessage;
    /**
     * Filled from level "1" entries and forwarded to ManagerFragmentView; mAgentBean below comes
     * from level "2" entries and is sent by rightClick. Both stay null until getManagerInfoSuccess
     * finds a matching entry.
     */
    private ManagerOutBean mMangerBean;
    private ManagerOutBean mAgentBean;
    private ManagerPresenter mPresenter;
    public ManagerView(Context context) {
        super(context);
        // The context must be a ManagerActivity; its support FragmentManager backs the pager
        // adapter.
        mActivity= (ManagerActivity) context;
    }

    @Override
    public View obtainRootView() {
        // Layout and ids are looked up by name through MResource; initView must run before
        // initData, which uses the pager and title views it finds.
        mView= LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext,"layout","activity_manager"),null);
        initView();
        initData();
        return mView;
    }

    public void setPresenter(ManagerPresenter presenter){
        this.mPresenter=presenter;
    }

    /**
     * Opens ManagerOpenActivity with type 2 and the level "2" bean; the bean extra is null if
     * manager info has not arrived yet or held no level "2" entry.
     */
    public void rightClick() {
        mContext.startActivity(new Intent(mContext, ManagerOpenActivity.class).putExtra("type",2).putExtra("bean",mAgentBean));
    }

    private void initView() {
        mViewPager= (ViewPager) ViewHelper.findView(mView, MResource.getIdByName(mContext,"id","viewpager"));
        mLine=ViewHelper.findView(mView, MResource.getIdByName(mContext,"id","line"));
        mTvManager= (TextView) ViewHelper.findView(mView,MResource.getIdByName(mContext,"id","tv_manager"));
        mTvCustom= (TextView) ViewHelper.findView(mView,MResource.getIdByName(mContext,"id","tv_custom"));
        ViewHelper.setOnClickListener(mView,MResource.getIdByName(mContext,"id","tv_manager"),this);
        ViewHelper.setOnClickListener(mView,MResource.getIdByName(mContext,"id","tv_custom"),this);
    }

    private void initData() {
        mUrl=((Activity)mContext).getIntent().getStringExtra("url");
        // The request starts before the pager is built; its result reaches the manager page only
        // through the ManagerFragmentView instance check in getManagerInfoSuccess.
        mPresenter.getManagerInfo();
        mFragmentLists=new ArrayList<>();
        // A limit of 2 keeps both pages' fragments alive, so switching tabs does not recreate
        // them.
        mViewPager.setOffscreenPageLimit(2);
        ManagerFragment partOneFragment=new ManagerFragment();
        Bundle bundle=new Bundle();
        bundle.putString("url",mUrl);
        partOneFragment.setArguments(bundle);
        CustomFragment partTwoFragment=new CustomFragment();
        // List order sets page indexes: 0 is the manager page and 1 the custom page, matching
        // mNowSelect and the two titles.
        mFragmentLists.add(partOneFragment);
        mFragmentLists.add(partTwoFragment);
        mViewPager.setAdapter(new MyFrageStatePagerAdapter(mActivity.getSupportFragmentManager(),mContext,mFragmentLists));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swipes update state here, mirroring toPartOne and toPartTwo except for
                // setCurrentItem, since the pager has already moved.
                mNowSelect=position;
                lineMove(position);
                if(position==0){
                    mTvManager.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext,"color","color_bule")));
                    mTvCustom.setTextColor(Color.parseColor("#333333"));
                }else if(position==1){
                    mTvCustom.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext,"color","color_bule")));
                    mTvManager.setTextColor(Color.parseColor("#333333"));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Starts on the manager tab; mOldWidth is still 0, so the first line animation slides in
        // from x = 0.
        toPartOne();
    }


    @Override
    public void onClick(View v) {
        // Clicked ids are compared with the same name lookups used in initView; the early returns
        // skip a redundant animation and recolor when that tab is already selected.
        if(v.getId()==MResource.getIdByName(mContext,"id","tv_manager")){
            if(mNowSelect==0){
                return;
            }
            toPartOne();
        }else if(v.getId()==MResource.getIdByName(mContext,"id","tv_custom")){
            if(mNowSelect==1){
                return;
            }
            toPartTwo();
        }
    }
    private int mOldWidth;		// 上次滑动栏到起始位置的距离(为了更新时读取原位置)
    /**
     * Slides the underline under tab i. Each tab spans half the screen and the 84dp line is
     * centred in its half. Example: mScreenWidth 1080 and dip2px returning 252 give width 540 and
     * updateX (540 - 252) / 2 = 144 for tab 0, and 144 + 540 = 684 for tab 1. setFillAfter keeps
     * the line at its end position after the 300 ms run.
     */
    public void lineMove(int i) {
        int width = WholeConfig.mScreenWidth/2;
        int linewidth=CommonUtils.dip2px(mContext,84);
        int updateX = (width-linewidth)/2;
        TranslateAnimation one = null;
        if(i ==0){
            one = new TranslateAnimation(mOldWidth, updateX, 0, 0);		// 此处若第一个参数实际为fromX与mOldWidth相等
        }else if(i ==1){
            updateX+=width;
            one = new TranslateAnimation(mOldWidth,updateX, 0, 0);
        }
        // Stored so the next animation starts where this one ends, letting moves chain.
        mOldWidth = updateX;
        one.setFillAfter(true);
        one.setDuration(300);
        mLine.startAnimation(one);
    }

    private void toPartOne() {
        mViewPager.setCurrentItem(0);
        lineMove(0);
        mNowSelect=0;
        mTvManager.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext,"color","color_bule")));
        mTvCustom.setTextColor(Color.parseColor("#333333"));
    }

    private void toPartTwo() {
        mViewPager.setCurrentItem(1);
        lineMove(1);
        mNowSelect=1;
        mTvManager.setTextColor(Color.parseColor("#333333"));
        mTvCustom.setTextColor(mContext.getResources().getColor(MResource.getIdByName(mContext,"color","color_bule")));
    }

    @Override
    public void getManagerInfoSuccess(List<ManagerOutBean> list, String message) {
        // Every entry is scanned; if several share a level, the last one wins. A null or empty
        // list leaves both beans at their earlier values.
        mList=list;
        if(mList!=null&&mList.size()>0) {
            for (int i = 0; i < mList.size(); i++) {
                ManagerOutBean bean = mList.get(i);
                if(bean!=null&&!TextUtils.isEmpty(bean.getLevelValue())){
                    if("1".equals(bean.getLevelValue())){
                        mMangerBean=bean;
                    }else if("2".equals(bean.getLevelValue())){
                        mAgentBean=bean;
                    }
                }
            }
        }
        // Forwarded only if a ManagerFragmentView instance exists at this moment; the message is
        // passed even when no level "1" bean was found.
        if(ManagerFragmentView.instance()!=null){
            ManagerFragmentView.instance().setData(mMangerBean,message);
        }
    }
}
