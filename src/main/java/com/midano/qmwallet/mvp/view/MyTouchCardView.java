/*
 * Shows the merchant's cards in a carousel. When the merchant number exists, initData asks the
 * presenter for the cards. MyTouchCardSucess builds placeholder slots numbered 1 to 10 and puts
 * each returned card into the slot whose sort value matches. It then sets up the pager and a
 * "current/total" counter that updates when scrolling stops. A tap on a slot opens the add screen
 * for an empty one, or the info screen for a filled one, based on state.
 */
package com.midano.qmwallet.mvp.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.midano.qmwallet.Adapter.StoreCardAdapter;
import com.midano.qmwallet.R;
import com.midano.qmwallet.activity.AddTouchCardActivity;
import com.midano.qmwallet.activity.MarketInfoActivity;
import com.midano.qmwallet.bean.MyCardOutBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.MyTouchCardContract;
import com.midano.qmwallet.mvp.presenter.MyTouchCardPresenter;
import com.midano.qmwallet.utils.CardTransformer;
import com.midano.qmwallet.utils.ViewHelper;

import java.util.ArrayList;

/**
 * 我的触网卡
 */
public class MyTouchCardView extends BaseView implements MyTouchCardContract.View{
    private LayoutInflater mInflater = LayoutInflater.from(mContext);
    private View mView;
    private MyTouchCardPresenter mPresenter;
    private ViewPager mViewCard;
    private TextView mCurrentIndex;
    private StoreCardAdapter mAdapter;
    /**
     * Last page position reported by the scroll listener.
     */
    int mViewPagerIndex = 0;
    int mIndexNumber;
    /**
     * Slots shown by the pager. onItemClick indexes this list directly by position.
     */
    ArrayList<MyCardOutBean> mMyCardOutBean = new ArrayList<>();
    public MyTouchCardView(Context context) {
        super(context);
    }

    public void setmPresenter(MyTouchCardPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    public View obtainRootView() {
        mView = mInflater.inflate(R.layout.activity_my_touchcard, null);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        mViewCard = (ViewPager) ViewHelper.findView(mView, R.id.vp_card);
        mCurrentIndex = (TextView) ViewHelper.findView(mView, R.id.current_number);
    }

    private void initData() {
        if (WholeConfig.mLoginBean != null && WholeConfig.mLoginBean.getMerchant() != null && !TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getMerchantNo())) {
            mPresenter.MyTouchCard(WholeConfig.mLoginBean.getMerchant().getMerchantNo());
        }
    }

    @Override
    public void MyTouchCardSucess(ArrayList<MyCardOutBean> myCardOutBeans) {
        // Adds placeholders with sort values i+1, giving 1 through 10.
        for (int i = 0; i < 10; i++) {
            MyCardOutBean mMyCardOutBean1 = new MyCardOutBean(null, null, null, i+1, null, null, null, null, null, null, null, null, null,0,null);
            mMyCardOutBean.add(mMyCardOutBean1);
        }
        // A returned card with sort s replaces index s-1. For example, sort 4 goes into index 3.
        // With a null or empty result, every slot stays a placeholder.
        if(myCardOutBeans != null && myCardOutBeans.size()>0){
            for (int k = 0; k < mMyCardOutBean.size(); k++) {
                for (int j = 0; j < myCardOutBeans.size(); j++) {
                    if(myCardOutBeans.get(j).getSort() == mMyCardOutBean.get(k).getSort()){
                        mMyCardOutBean.set(myCardOutBeans.get(j).getSort()-1,myCardOutBeans.get(j));
                    }
                }
            }
        }
        // Starts the counter on the first slot, for example "1/10".
        mCurrentIndex.setText("1/" + mMyCardOutBean.size());
        mViewCard.setAdapter(new StoreCardAdapter(mContext, mMyCardOutBean,this));
        mViewCard.setOffscreenPageLimit(5);//设置加载几张
        mViewCard.setPageMargin(35);//设置间隔距离
        mViewCard.setClipChildren(false);
        mViewCard.setCurrentItem(0);//设置当前展示的是第一个界面
        // CardTransformer draws the page effect, and setClipChildren(false) with a 35px margin
        // lets neighboring cards show beside the current one.
        mViewCard.setPageTransformer(true, new CardTransformer());//设置动画效果
        mViewCard.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (position > mViewPagerIndex) {
                    mViewPagerIndex = position;//判断向后滑动的时候的最大下标
                } else if (position < mViewPagerIndex) {
                    mViewPagerIndex = position;//判断向前滑动时候的最小下标
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 0 is the idle state, so the counter updates only once a scroll settles.
                // For example, current item 3 with 10 slots shows "4/10". The modulo keeps the
                // number within the list size.
                if (state == 0) {
                    mViewPagerIndex = mViewCard.getCurrentItem();//获取到的就是当前选中的界面
                    mIndexNumber = mViewPagerIndex % mMyCardOutBean.size();
                    mCurrentIndex.setText(mIndexNumber + 1 + "/" + mMyCardOutBean.size());
                }
            }
        });
    }

    /**
     * A bean with state 0 opens AddTouchCardActivity with its sort value. Any other state passes
     * the whole bean, which must be Serializable or Parcelable, along with its merchant name.
     */
    public void onItemClick(int position) {
        MyCardOutBean mBean = mMyCardOutBean.get(position);
        if(mBean != null){
            if(mBean.getState() == 0){
                mContext.startActivity(new Intent(mContext,AddTouchCardActivity.class).putExtra("sort",mBean.getSort()));
            }else {
                mContext.startActivity(new Intent(mContext,MarketInfoActivity.class).putExtra("bean",mBean).putExtra("storename",mBean.getMerchName()));
            }
        }
    }
}
