/*
 * Supplies ViewPager pages, one per MyCardOutBean, each showing a store card image, a merchant
 * name and a status or card-number line chosen by the bean's state. instantiateItem inflates a
 * fresh page, adds it to the container and returns the page view itself as the key.
 * isViewFromObject matches that key by identity, and destroyItem removes it. Page clicks go to the
 * MyTouchCardView given at construction, along with the page position.
 */
package com.midano.qmwallet.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.midano.qmwallet.R;
import com.midano.qmwallet.bean.MyCardOutBean;
import com.midano.qmwallet.mvp.view.MyTouchCardView;

import java.util.ArrayList;

public class StoreCardAdapter extends PagerAdapter {
    private Context mContext;
    private ArrayList<MyCardOutBean> mList;
    private LayoutInflater mInflater;
    /**
     * Receives page clicks, so it must be non-null before any page is tapped.
     */
    private MyTouchCardView mView;

    public StoreCardAdapter(Context mContext, ArrayList<MyCardOutBean> mList,
                            MyTouchCardView view) {
        this.mContext = mContext;
        this.mList = mList;
        this.mView = view;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = mInflater.inflate(R.layout.item_store_card, null);
        ImageView card_img = (ImageView) view.findViewById(R.id.card_img);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView number = (TextView) view.findViewById(R.id.number);

        MyCardOutBean mBean = mList.get(position);
        if (mBean != null) {

            // States 0 and 4 use icon_no_store, state 1 uses icon_store_shenheing, and states 2
            // and 3 use icon_store_sucess with the card number or a fixed fallback text. Any other
            // state keeps the freshly inflated layout's default text and image.
            if(mBean.getState() == 0){

                number.setText("点击添加商铺+");
                card_img.setImageResource(R.drawable.icon_no_store);

            }else if(mBean.getState() == 1){

                number.setText("正在审核中");
                card_img.setImageResource(R.drawable.icon_store_shenheing);

            }else if(mBean.getState() == 2){

                if (!TextUtils.isEmpty(mBean.getCardNo())) {
                    number.setText(mBean.getCardNo());
                } else {
                    number.setText("审核成功");
                }
                card_img.setImageResource(R.drawable.icon_store_sucess);

            }else if (mBean.getState() == 4 ){

                number.setText("审核失败");
                card_img.setImageResource(R.drawable.icon_no_store);
            }else if (mBean.getState() == 3){

                if (!TextUtils.isEmpty(mBean.getCardNo())) {
                    number.setText(mBean.getCardNo());
                } else {
                    number.setText("审核成功");
                }
                card_img.setImageResource(R.drawable.icon_store_sucess);
            }

            if (!TextUtils.isEmpty(mBean.getMerchName())) {
                name.setText(mBean.getMerchName());
            } else {
                // Only state 0 gets a generated name, numbered from one, so the page at position 2
                // reads as the fixed prefix followed by 3.
                if(mBean.getState() == 0){
                    name.setText("商铺"+(position+1));
                }else{
                    name.setText("");
                }
            }
            // The listener is attached only for non-null beans and captures the final position, so
            // tapping page 1 calls onItemClick(1).
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mView.onItemClick(position);
                }
            });
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
