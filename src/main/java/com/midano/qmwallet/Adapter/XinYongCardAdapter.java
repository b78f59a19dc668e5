/*
 * Shows a list of cards as rows, each with a single bank logo chosen from the item's bank name.
 * The constructor fixes the data list, the inflater and a check state. The check state picks
 * between two drawable name families for the whole adapter. getView inflates or reuses a row,
 * caches its ImageView in a ViewHolder, then finds the logo by matching substrings in an ordered
 * if/else chain. setData swaps the list and tells the attached AdapterView to call getCount and
 * getView again.
 */
package com.midano.qmwallet.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.midano.qmwallet.bean.CardOutBean;
import com.midano.qmwallet.utils.Is;
import com.midano.qmwallet.utils.MResource;

import java.util.ArrayList;

/**
 * Description:<p>信用卡展示适配器</p>
 */

public class XinYongCardAdapter extends BaseAdapter {
    /**
     * Used only to look up layout, id and drawable resources by name through MResource.
     */
    private Context mContext;
    /**
     * Created once in the constructor from the same context, so each inflation reuses it.
     */
    private LayoutInflater mInflater;
    /**
     * A value of 1 selects the "_cx" drawable for every bank, and any other value selects "_xy".
     * It has no setter, so to change it after construction you must create a new adapter.
     */
    private int mCheckState;

    /**
     * Stored by reference, not copied. Changes the caller makes to this list reach the adapter,
     * but rows only update after notifyDataSetChanged. A null list makes getCount and getView
     * throw NullPointerException.
     */
    private ArrayList<CardOutBean.Item> mList;

    /**
     * Keeps the caller's list as is. Only the inflater is derived here.
     */
    public XinYongCardAdapter(ArrayList<CardOutBean.Item> list, Context context, int checkState) {
        this.mList = list;
        this.mContext = context;
        this.mCheckState = checkState;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference. The notify call makes the AdapterView ask again for the count
     * and the visible rows; without it, the screen keeps showing rows built from the old list.
     */
    public void setData(ArrayList<CardOutBean.Item> list){
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // size() is never negative, so this returns the list size: 3 items give 3 rows, and an
        // empty list gives 0 rows.
        return mList.size() > 0 ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position throws IndexOutOfBoundsException from ArrayList.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across setData or any reordering of
        // the list.
        return position;
    }

    /**
     * Holds the row's logo view so findViewById runs only when a row is first inflated, not on
     * every bind.
     */
    class ViewHolder {
        ImageView mImgBank;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null convertView means the AdapterView has no recycled row to offer, so a new one is
        // inflated. Otherwise the holder stored in the view's tag is reused.
        if (convertView == null) {
            // The layout is looked up by its name string through MResource, not through a
            // generated R constant.
            int idByName = MResource.getIdByName(mContext, "layout", "item_xinyongka");
            // Passing the parent with attachToRoot false lets the row get layout params from the
            // parent. The AdapterView adds the row itself, so attaching here would be wrong.
            convertView = mInflater.inflate(idByName, viewGroup, false);
            holder = new ViewHolder();
            // The same local variable is reused, now for the view id inside the inflated row.
            idByName = MResource.getIdByName(mContext, "id", "img_bank");
            holder.mImgBank = (ImageView) convertView.findViewById(idByName);
            // Tagging the row with its holder is what lets the recycled branch below get the
            // cached ImageView back.
            convertView.setTag(holder);
        } else {
            // This cast assumes every recycled view came from this method and so carries a
            // ViewHolder tag.
            holder = (ViewHolder) convertView.getTag();
        }
        // The item is read from the current list, so after setData the rows show the new data.
        CardOutBean.Item dataBean = mList.get(position);
        String bankName = dataBean.getBankName();
        // An empty bank name, or one that matches no branch below, leaves the ImageView empty.
        // The logo is cleared first so a recycled row never keeps the previous item's logo.
        holder.mImgBank.setImageDrawable(null);
        // Only names that pass Is.isNoEmpty enter the chain. Any other name skips it and keeps the
        // cleared logo.
        if (Is.isNoEmpty(bankName)) {
            // Branches are tested in order with contains, and the first match wins. A name
            // containing the keywords of two branches gets the earlier branch's logo. Each branch
            // builds the drawable name as prefix plus suffix: with mCheckState 1 a match here
            // gives "zs_cx", and with 0 or 2 it gives "zs_xy".
            if (bankName.contains("招商银行")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "zs_cx" : "zs_xy"));
            } else if (bankName.contains("中国银行")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "zg_cx" : "zg_xy"));
            } else if (bankName.contains("光大银行")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "gd_cx" : "gd_xy"));
            } else if (bankName.contains("广发银行")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "gf_cx" : "gf_xy"));
            } else if (bankName.contains("工商银行")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "gs_cx" : "gs_xy"));
            } else if (bankName.contains("华夏银行")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "hx_cx" : "hx_xy"));
            } else if (bankName.contains("建设银行")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "js_cx" : "js_xy"));
            } else if (bankName.contains("交通银行")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "jt_cx" : "jt_xy"));
            } else if (bankName.contains("民生银行")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "ms_cx" : "ms_xy"));
            } else if (bankName.contains("农业银行")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "ny_cx" : "ny_xy"));
            } else if (bankName.contains("平安银行")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "pa_cx" : "pa_xy"));
            } else if (bankName.contains("浦东发展") || bankName.contains("浦发银行")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "pf_cx" : "pf_xy"));
            } else if (bankName.contains("广州银行")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "gz_cx" : "gz_xy"));
            } else if (bankName.contains("兴业银行")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "xy_cx" : "xy_xy"));
            } else if (bankName.contains("中信银行")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "zx_cx" : "zx_xy"));
            } else if (bankName.contains("北京银行")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "bj_cx" : "bj_xy"));
            } else if (bankName.contains("东莞银行")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "dg_cx" : "dg_xy"));
            } else if (bankName.contains("邮政")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "yz_cx" : "yz_xy"));
            } else if (bankName.contains("包商")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "bs_cx" : "bs_xy"));
            } else if (bankName.contains("鄞州")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "jz_cx" : "jz_xy"));
            } else if (bankName.contains("宁波银行")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "lb_cx" : "lb_xy"));
            } else if (bankName.contains("上海银行")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "sh_cx" : "sh_xy"));
            } else if (bankName.contains("泰隆")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "tl_cx" : "tl_xy"));
            } else if (bankName.contains("台州银行")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "tz_cx" : "tz_xy"));
            } else if (bankName.contains("贵阳银行")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "gy_cx" : "gy_xy"));
            } else if (bankName.contains("安徽省农村信用社")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "ans_cx" : "ans_xy"));
            } else if (bankName.contains("北京农村商业银行")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "bns_cx" : "bns_xy"));
            } else if (bankName.contains("大连银行")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "dl_cx" : "dl_xy"));
            } else if (bankName.contains("东莞农村商业银行")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "dns_cx" : "dns_xy"));
            } else if (bankName.contains("福建省农村信用社")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "fnx_cx" : "fnx_xy"));
            } else if (bankName.contains("广西农村信用社")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "gnx_cx" : "gnx_xy"));
            } else if (bankName.contains("广州农村商业银行")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "gns_cx" : "gns_xy"));
            } else if (bankName.contains("哈尔滨银行")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "heb_cx" : "heb_xy"));
            } else if (bankName.contains("海南省农村信用社")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "hnx_cx" : "hnx_xy"));
            } else if (bankName.contains("邯郸市商业银行")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "hs_cx" : "hs_xy"));
            } else if (bankName.contains("汉口银行")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "hk_cx" : "hk_xy"));
            } else if (bankName.contains("杭州银行")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "hz_cx" : "hz_xy"));
            } else if (bankName.contains("恒丰银行")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "hf_cx" : "hf_xy"));
            } else if (bankName.contains("徽商银行")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "hsy_cx" : "hsy_xy"));
            } else if (bankName.contains("吉林农村信用社")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "jl_cx" : "jl_xy"));
            } else if (bankName.contains("吉林银行")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "jly_cx" : "jly_xy"));
            } else if (bankName.contains("江苏省农村信用社")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "jnx_cx" : "jnx_xy"));
            } else if (bankName.contains("江苏银行")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "jsy_cx" : "jsy_xy"));
            } else if (bankName.contains("昆仑银行")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "kl_cx" : "kl_xy"));
            } else if (bankName.contains("柳州银行")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "lz_cx" : "lz_xy"));
            } else if (bankName.contains("龙江银行")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "lj_cx" : "lj_xy"));
            } else if (bankName.contains("南京银行")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "nj_cx" : "nj_xy"));
            } else if (bankName.contains("厦门银行")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "xm_cx" : "xm_xy"));
            } else if (bankName.contains("上海农商银行")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "sn_cx" : "sn_xy"));
            } else if (bankName.contains("天津银行")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "tj_cx" : "tj_xy"));
            } else if (bankName.contains("乌海银行")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "wh_cx" : "wh_xy"));
            } else if (bankName.contains("云南省农村信用社")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "yn_cx" : "yn_xy"));
            } else if (bankName.contains("浙江省农村信用社")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "zj_cx" : "zj_xy"));
            } else if (bankName.contains("浙商银行")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "zsy_cx" : "zsy_xy"));
            } else if (bankName.contains("重庆农村商业银行")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "cq_cx" : "cq_xy"));
            } else if (bankName.contains("重庆银行")) {
                holder.mImgBank.setImageResource(MResource.getIdByName(mContext, "drawable", mCheckState == 1 ? "cqy_cx" : "cqy_xy"));
            }
        }
        // The row is returned whether it was just inflated or recycled. Either way, its logo has
        // now been reset for this position.
        return convertView;
    }
}
