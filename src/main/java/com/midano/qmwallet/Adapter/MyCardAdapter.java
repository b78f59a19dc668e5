/*
 * Shows merchant cards in a RecyclerView: onCreateViewHolder inflates item_my_card, and the
 * ViewHolder caches its views plus the name's original text colours. onBindViewHolder styles each
 * card by the bean's state, 0 to 4, then fills the shop name and card number, using placeholders
 * only for state 0. Taps on the whole card are reported to the MyTouchCardView given to the
 * constructor, along with the bound position. The list is held by reference, and getItemCount
 * reads it directly.
 */
package com.midano.qmwallet.Adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midano.qmwallet.R;
import com.midano.qmwallet.bean.MyCardOutBean;
import com.midano.qmwallet.mvp.view.MyTouchCardView;

import java.util.ArrayList;

public class MyCardAdapter extends RecyclerView.Adapter<MyCardAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<MyCardOutBean> mList;
    private LayoutInflater mInflater;
    /**
     * Receives onItemClick for taps on any card.
     */
    private MyTouchCardView mView;

    public MyCardAdapter(Context mContext, ArrayList<MyCardOutBean> list, MyTouchCardView view) {
        this.mContext = mContext;
        this.mList = list;
        this.mView = view;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the XML layout params apply
        // while RecyclerView adds the view itself.
        View view = mInflater.inflate(R.layout.item_my_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        MyCardOutBean mBean = mList.get(position);
        if (mBean != null) {
            // Only states 1 and 4 write input_card and store_state. The white name colour set for
            // states 2 and 3 is reset to the layout colour at the start of each bind.
            holder.mName.setTextColor(holder.nameColors);
            if (mBean.getState() == 0) {
                //待录入－隐藏底部
                holder.state_layout.setVisibility(View.GONE);
                // State 0 cards show the shap_card image with no status strip.
                holder.card_img.setImageResource(R.drawable.shap_card);
            } else if (mBean.getState() == 1) {
                //待审核－显示底部和灰色背景
                holder.state_layout.setVisibility(View.VISIBLE);
                holder.input_card.setVisibility(View.GONE);
                holder.store_state.setText("商铺审核中");
                holder.card_img.setImageResource(R.drawable.bg_gray);
            } else if (mBean.getState() == 2 || mBean.getState() == 3) {
                //审核成功和 录入银行卡审核成功 - 隐藏底部和彩色背景
                holder.state_layout.setVisibility(View.GONE);
                holder.mName.setTextColor(Color.parseColor("#ffffff"));
                holder.card_img.setImageResource(R.drawable.icon_card_sucess);
            } else if (mBean.getState() == 4) {
                //审核失败 未录入银行卡
                holder.state_layout.setVisibility(View.VISIBLE);
                holder.input_card.setVisibility(View.GONE);
                holder.store_state.setText("商铺审核失败");
                holder.card_img.setImageResource(R.drawable.bg_gray);
            }

            //商铺名字
            if (!TextUtils.isEmpty(mBean.getMerchName())) {
                holder.mName.setText(mBean.getMerchName());
            } else {
                if (mBean.getState() == 0) {

                    // Unnamed state 0 cards are numbered from the position: position 0 shows 商铺1,
                    // position 2 shows 商铺3.
                    holder.mName.setText("商铺" + (position + 1));

                } else {
                    holder.mName.setText("");

                }
            }

            //卡号
            if (!TextUtils.isEmpty(mBean.getCardNo())) {
                holder.nNumber.setText(mBean.getCardNo());
            } else {
                if (mBean.getState() == 0) {
                    // A state 0 card without a number shows the xxxxxxxxx placeholder; other
                    // states leave the field blank.
                    holder.nNumber.setText("xxxxxxxxx");
                } else {
                    holder.nNumber.setText("");

                }
            }
        }
        // A new listener is set on every bind, also for a null bean, and reports the position
        // passed to this call to mView.
        holder.whole_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.onItemClick(position);
            }
        });


    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView card_img;
        private TextView mName;
        private TextView nNumber;
        private RelativeLayout state_layout;
        private TextView store_state;
        private TextView input_card;
        private RelativeLayout whole_layout;
        /**
         * Colours read from the layout in the constructor; each bind restores them to undo the
         * white used for states 2 and 3.
         */
        private ColorStateList nameColors;

        ViewHolder(View view) {
            super(view);
            card_img = (ImageView) view.findViewById(R.id.card_img);
            mName = (TextView) view.findViewById(R.id.name);
            // Read right after lookup, before any bind can change the colour, so it holds the
            // layout's own colours.
            nameColors = mName.getTextColors();
            nNumber = (TextView) view.findViewById(R.id.number);
            state_layout = (RelativeLayout) view.findViewById(R.id.state_layout);
            store_state = (TextView) view.findViewById(R.id.store_state);
            whole_layout = (RelativeLayout) view.findViewById(R.id.whole_layout);
            input_card = (TextView) view.findViewById(R.id.input_card);

        }

    }
}
