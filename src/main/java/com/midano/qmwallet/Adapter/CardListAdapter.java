/*
 * Adapts a list of card items to list rows. Each row shows a masked card number, a checkbox
 * mirroring the item's select flag, a bank logo and margins that depend on the edit mode. Row
 * clicks are passed to the XinYongKaView with the row position. mCheckState is fixed when the
 * adapter is built and picks which of two logo variants is drawn. setData swaps the list and the
 * edit mode together, then triggers a redraw.
 */
package com.midano.qmwallet.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midano.qmwallet.bean.CardOutBean;
import com.midano.qmwallet.mvp.view.XinYongKaView;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.Is;
import com.midano.qmwallet.utils.MResource;

import java.util.ArrayList;

/**
 * 银行卡列表适配器
 */
public class CardListAdapter extends BaseAdapter {
    /**
     * Items backing the rows. getView and getCount read this reference directly, so it must not be
     * null, and changes made to it outside setData show only after the next redraw.
     */
    private ArrayList<CardOutBean.Item> list;
    private Context context;
    private LayoutInflater inflater;
    private String[] bankName;
    private String[] bankCode;
    /**
     * Compared only against 1: the value 1 selects the "_cx" drawables, and any other value
     * selects the "_xy" drawables.
     */
    private int mCheckState;//银行卡类型
    /**
     * When true, rows hide edit_layout and keep card_layout inset on both sides. When false,
     * edit_layout is shown and the right margin turns negative.
     */
    private boolean mSelectEditFlag;
    /**
     * Receives the position of every row click.
     */
    private XinYongKaView mCardView;


    /**
     * selectEditFlag is a boxed Boolean that is auto-unboxed into a primitive field, so passing
     * null throws a NullPointerException here.
     */
    public CardListAdapter(ArrayList<CardOutBean.Item> list, Context context, int checkstate, Boolean selectEditFlag, XinYongKaView cardview) {
        super();
        mSelectEditFlag = selectEditFlag;
        this.list = list;
        this.context = context;
        mCheckState = checkstate;
        inflater = LayoutInflater.from(context);
        // Both string arrays are looked up by resource name through MResource.getIdByName rather
        // than through R constants. The same is done for every layout, view id and drawable in
        // this class. getView declares a local bankCode that shadows this field.
        bankCode = context.getResources().getStringArray(MResource.getIdByName(context, "array", "bankcode"));
        bankName = context.getResources().getStringArray(MResource.getIdByName(context, "array", "bankname"));
        mCardView = cardview;
    }

    /**
     * Replaces the list reference and the mode in one step. notifyDataSetChanged then makes the
     * list view rebind its visible rows, so both changes appear together.
     */
    public void setData(ArrayList<CardOutBean.Item> list, boolean selectEditFlag) {
        this.list = list;
        this.mSelectEditFlag = selectEditFlag;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Equivalent to list.size(). An empty list gives 0 rows, and a null list throws.
        return list.size() > 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row positions, so they change whenever items are inserted or removed before
        // a given row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Uses the view-holder pattern. A new row inflates item_card once, caches its child views
        // in a ViedHolder and stores it as the tag. A recycled row reads the holder back. Because
        // rows are reused, every property set below must be set on all paths, or values from the
        // previous item would remain.
        ViedHolder viedHolder;
        if (convertView == null) {
            convertView = inflater.inflate(MResource.getIdByName(context, "layout", "item_card"), parent, false);
            viedHolder = new ViedHolder();
            viedHolder.card_no = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "card_no"));
            viedHolder.face = (ImageView) convertView.findViewById(MResource.getIdByName(context, "id", "face3"));
            viedHolder.edit_layout = (LinearLayout) convertView.findViewById(MResource.getIdByName(context, "id", "edit_layout"));
            viedHolder.card_layout = (RelativeLayout) convertView.findViewById(MResource.getIdByName(context, "id", "card_layout"));
            viedHolder.checkbox = (CheckBox) convertView.findViewById(MResource.getIdByName(context, "id", "checkbox"));
            convertView.setTag(viedHolder);
        } else {
            viedHolder = (ViedHolder) convertView.getTag();
        }
        final CardOutBean.Item dataBean = list.get(position);
        String bankCard = dataBean.getCardNo();
        // The listener is replaced on every bind so that the final position it captures matches
        // the item now shown, not the item the recycled view held before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCardView.setClickItem(position);
            }
        });
        // Set in both branches because a recycled checkbox may still be checked from another item.
        if (dataBean.isSelect()) {
            viedHolder.checkbox.setChecked(true);
        } else viedHolder.checkbox.setChecked(false);

        // Only the last four digits are shown. For example, "6222021234567890" becomes "**** ****
        // **** 7890". If the number is null or has four or fewer characters, card_no is not
        // updated and keeps whatever text the view already had.
        if (bankCard != null) {
            if (bankCard.length() > 4) {
                String text = "**** **** **** " + bankCard.substring(bankCard.length() - 4, bankCard.length());
                viedHolder.card_no.setText(text);
            }
        }
        // The cast requires card_layout's parent in item_card to be a LinearLayout. The same
        // params object is changed and then set again so that the new margins take effect.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) viedHolder.card_layout.getLayoutParams();
        // The outer test is true only for a default card when mCheckState is 1. Both of its
        // branches set the same margins and visibility as the else branch, so in practice only
        // mSelectEditFlag decides the row layout.
        if (dataBean.getIsDefault() == 1 && mCheckState == 1) {//默认卡
            if (mSelectEditFlag) {
                viedHolder.edit_layout.setVisibility(View.GONE);
                // Values are given in dp and converted with CommonUtils.dip2px: 10dp on the left
                // and right and 5dp at the bottom, with no top margin.
                param.setMargins(CommonUtils.dip2px(context, 10), 0, CommonUtils.dip2px(context, 10), CommonUtils.dip2px(context, 5));
                viedHolder.card_layout.setLayoutParams(param);
            } else {
                viedHolder.edit_layout.setVisibility(View.VISIBLE);
                // With edit_layout visible, the left margin is 0 and the right margin is -59dp, so
                // card_layout extends past its parent's right edge instead of being inset. The
                // bottom margin stays at 5dp.
                param.setMargins(0, 0, CommonUtils.dip2px(context, -59), CommonUtils.dip2px(context, 5));
                viedHolder.card_layout.setLayoutParams(param);
            }
        } else {
            if (mSelectEditFlag) {
                viedHolder.edit_layout.setVisibility(View.GONE);
                param.setMargins(CommonUtils.dip2px(context, 10), 0, CommonUtils.dip2px(context, 10), CommonUtils.dip2px(context, 5));
                viedHolder.card_layout.setLayoutParams(param);
            } else {
                viedHolder.edit_layout.setVisibility(View.VISIBLE);
                param.setMargins(0, 0, CommonUtils.dip2px(context, -59), CommonUtils.dip2px(context, 5));
                viedHolder.card_layout.setLayoutParams(param);
            }
        }

        // Despite the local's name, this holds the item's bank name. It is matched below by
        // substring, not by equality.
        String bankCode = dataBean.getBankName();
        // The image is cleared first, so when the name is empty or matches no entry the row
        // shows no logo.
        viedHolder.face.setImageDrawable(null);
        // The checks run in order and stop at the first match, so a name containing two keys gets
        // the logo of the earlier one. For example, a name containing 广东发展银行 matches the gf branch
        // and loads gf_cx when mCheckState is 1, otherwise gf_xy. Some branches test short
        // fragments, such as 邮政, 包商, 鄞州 or 泰隆, and these match any name containing them.
        if (Is.isNoEmpty(bankCode)) {
            if (bankCode.contains("招商银行")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "zs_cx" : "zs_xy"));
            } else if (bankCode.contains("中国银行")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "zg_cx" : "zg_xy"));
            } else if (bankCode.contains("光大银行")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "gd_cx" : "gd_xy"));
            } else if (bankCode.contains("广发银行") || bankCode.contains("广东发展银行")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "gf_cx" : "gf_xy"));
            } else if (bankCode.contains("工商银行")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "gs_cx" : "gs_xy"));
            } else if (bankCode.contains("华夏银行")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "hx_cx" : "hx_xy"));
            } else if (bankCode.contains("建设银行")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "js_cx" : "js_xy"));
            } else if (bankCode.contains("交通银行")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "jt_cx" : "jt_xy"));
            } else if (bankCode.contains("民生银行")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "ms_cx" : "ms_xy"));
            } else if (bankCode.contains("农业银行")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "ny_cx" : "ny_xy"));
            } else if (bankCode.contains("平安银行")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "pa_cx" : "pa_xy"));
            } else if (bankCode.contains("浦发银行") || bankCode.contains("浦东发展")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "pf_cx" : "pf_xy"));
            } else if (bankCode.contains("广州银行")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "gz_cx" : "gz_xy"));
            } else if (bankCode.contains("兴业银行")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "xy_cx" : "xy_xy"));
            } else if (bankCode.contains("中信银行")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "zx_cx" : "zx_xy"));
            } else if (bankCode.contains("北京银行")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "bj_cx" : "bj_xy"));
            } else if (bankCode.contains("东莞银行")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "dg_cx" : "dg_xy"));
            } else if (bankCode.contains("邮政")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "yz_cx" : "yz_xy"));
            } else if (bankCode.contains("包商")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "bs_cx" : "bs_xy"));
            } else if (bankCode.contains("鄞州")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "jz_cx" : "jz_xy"));
            } else if (bankCode.contains("宁波银行")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "lb_cx" : "lb_xy"));
            } else if (bankCode.contains("上海银行")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "sh_cx" : "sh_xy"));
            } else if (bankCode.contains("泰隆")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "tl_cx" : "tl_xy"));
            } else if (bankCode.contains("台州银行")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "tz_cx" : "tz_xy"));
            } else if (bankCode.contains("贵阳银行")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "gy_cx" : "gy_xy"));
            } else if (bankCode.contains("安徽省农村信用社")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "ans_cx" : "ans_xy"));
            } else if (bankCode.contains("北京农村商业银行")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "bns_cx" : "bns_xy"));
            } else if (bankCode.contains("大连银行")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "dl_cx" : "dl_xy"));
            } else if (bankCode.contains("东莞农村商业银行")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "dns_cx" : "dns_xy"));
            } else if (bankCode.contains("福建省农村信用社")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "fnx_cx" : "fnx_xy"));
            } else if (bankCode.contains("广西农村信用社")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "gnx_cx" : "gnx_xy"));
            } else if (bankCode.contains("广州农村商业银行")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "gns_cx" : "gns_xy"));
            } else if (bankCode.contains("哈尔滨银行")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "heb_cx" : "heb_xy"));
            } else if (bankCode.contains("海南省农村信用社")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "hnx_cx" : "hnx_xy"));
            } else if (bankCode.contains("邯郸市商业银行")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "hs_cx" : "hs_xy"));
            } else if (bankCode.contains("汉口银行")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "hk_cx" : "hk_xy"));
            } else if (bankCode.contains("杭州银行")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "hz_cx" : "hz_xy"));
            } else if (bankCode.contains("恒丰银行")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "hf_cx" : "hf_xy"));
            } else if (bankCode.contains("徽商银行")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "hsy_cx" : "hsy_xy"));
            } else if (bankCode.contains("吉林农村信用社")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "jl_cx" : "jl_xy"));
            } else if (bankCode.contains("吉林银行")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "jly_cx" : "jly_xy"));
            } else if (bankCode.contains("江苏省农村信用社")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "jnx_cx" : "jnx_xy"));
            } else if (bankCode.contains("江苏银行")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "jsy_cx" : "jsy_xy"));
            } else if (bankCode.contains("昆仑银行")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "kl_cx" : "kl_xy"));
            } else if (bankCode.contains("柳州银行")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "lz_cx" : "lz_xy"));
            } else if (bankCode.contains("龙江银行")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "lj_cx" : "lj_xy"));
            } else if (bankCode.contains("南京银行")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "nj_cx" : "nj_xy"));
            } else if (bankCode.contains("厦门银行")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "xm_cx" : "xm_xy"));
            } else if (bankCode.contains("上海农商银行")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "sn_cx" : "sn_xy"));
            } else if (bankCode.contains("天津银行")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "tj_cx" : "tj_xy"));
            } else if (bankCode.contains("乌海银行")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "wh_cx" : "wh_xy"));
            } else if (bankCode.contains("云南省农村信用社")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "yn_cx" : "yn_xy"));
            } else if (bankCode.contains("浙江省农村信用社")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "zj_cx" : "zj_xy"));
            } else if (bankCode.contains("浙商银行")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "zsy_cx" : "zsy_xy"));
            } else if (bankCode.contains("重庆农村商业银行")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "cq_cx" : "cq_xy"));
            } else if (bankCode.contains("重庆银行")) {
                viedHolder.face.setImageResource(MResource.getIdByName(context, "drawable", mCheckState == 1 ? "cqy_cx" : "cqy_xy"));
            }
        }
        // The same view is returned whether it was newly inflated or recycled. Its tag still holds
        // the holder for the next reuse.
        return convertView;
    }


    /**
     * Caches the child views of one inflated row so that rebinding does not repeat findViewById.
     * card_type is declared but never assigned in getView.
     */
    class ViedHolder {
        TextView card_no;
        TextView card_type;
        ImageView face;
        LinearLayout edit_layout;
        RelativeLayout card_layout;
        CheckBox checkbox;
    }

}
