/*
 * Shows merchants with name, address, industry tag and either an activity or a suggestion line.
 * Each row's status string picks a normal or a disabled color palette. All colors and the tag
 * padding are computed once in the constructor. When the status is enabled, a merchant with an
 * activity description also shows a hot icon.
 */
package com.lanlador.paysdk.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlador.paysdk.R;
import com.lanlador.paysdk.framework.adapter.ArrayListAdapter;
import com.lanlador.paysdk.framework.beans.MerchantInfo;
import com.lanlador.paysdk.util.CommonUtil;

public class MerchantAdapter extends ArrayListAdapter<MerchantInfo> {

    private LayoutInflater inflater;
    private int textColor;
    private int activityColor;
    private int suggestColor;
    private int disabledColor;
    /**
     * The tag padding is 8dp, converted to pixels once with CommonUtil.dip2px.
     */
    private int tagPadding;

    public MerchantAdapter(Activity mActivty) {
        super(mActivty);

        inflater = LayoutInflater.from(mContext);
        
        textColor = mActivty.getResources().getColor(R.color.merchantCustomText_paysdk);
        activityColor = mActivty.getResources().getColor(R.color.merchantCustomActivityDesc_paysdk);
        suggestColor = mActivty.getResources().getColor(R.color.merchantCustomSuggestDesc_paysdk);
        disabledColor = mActivty.getResources().getColor(R.color.merchantCustomTextDisable_paysdk);
        tagPadding = CommonUtil.dip2px(mActivty, 8.0F);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MerchantViewHolder mHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.merchant_custom_item_paysdk, null);
            mHolder = new MerchantViewHolder();

            mHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            mHolder.tvCity = (TextView) convertView.findViewById(R.id.tv_city);
            mHolder.tvIndustry = (TextView) convertView.findViewById(R.id.tv_industry);
            mHolder.tvActivityDesc = (TextView) convertView.findViewById(R.id.tv_activity_desc);
            mHolder.tvSuggestDesc = (TextView) convertView.findViewById(R.id.tv_suggest_desc);
            mHolder.ivHot = (ImageView) convertView.findViewById(R.id.iv_hot);

            convertView.setTag(mHolder);
        } else {
            mHolder = (MerchantViewHolder) convertView.getTag();
        }

        // 绑定数据
        MerchantInfo merchant = mList.get(position);

        mHolder.tvName.setText(merchant.getMerchantName());
        mHolder.tvCity.setText(merchant.getAddress());
        mHolder.tvIndustry.setText(merchant.getIndustryDescription());
        mHolder.tvSuggestDesc.setText(merchant.getSuggestDesc());

        // The activity line takes priority: when it is present the suggestion is hidden even if it
        // is set, and when both are empty both lines are hidden.
        if (!TextUtils.isEmpty(merchant.getActivityDesc())) {
            mHolder.tvActivityDesc.setText(merchant.getActivityDesc());
            mHolder.tvActivityDesc.setVisibility(View.VISIBLE);
            mHolder.tvSuggestDesc.setVisibility(View.GONE);

            // 有活动时显示热门图标
            mHolder.ivHot.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(merchant.getSuggestDesc())) {
            mHolder.tvActivityDesc.setVisibility(View.GONE);
            mHolder.tvSuggestDesc.setVisibility(View.VISIBLE);
            mHolder.ivHot.setVisibility(View.GONE);
        } else {
            mHolder.tvActivityDesc.setVisibility(View.GONE);
            mHolder.tvSuggestDesc.setVisibility(View.GONE);
            mHolder.ivHot.setVisibility(View.GONE);
        }

        // Only the exact string "true" counts as enabled; null or any other value gets the
        // disabled palette.
        if ("true".equals(merchant.getStatus())) {
            mHolder.tvName.setTextColor(textColor);
            mHolder.tvIndustry.setTextColor(textColor);
            // setBackgroundResource can replace a view's padding with the drawable's own padding,
            // so the tag padding is set again after both branches.
            mHolder.tvIndustry.setBackgroundResource(R.drawable.shape_merchant_custom_item_industry_border);
            mHolder.tvActivityDesc.setTextColor(activityColor);
            mHolder.tvSuggestDesc.setTextColor(suggestColor);
        } else {
            mHolder.tvName.setTextColor(disabledColor);
            mHolder.tvIndustry.setTextColor(disabledColor);
            mHolder.tvIndustry.setBackgroundResource(R.drawable.shape_merchant_custom_item_industry_border_disable);
            // This branch runs after the visibility block above, so a disabled merchant with an
            // activity ends up without the hot icon.
            mHolder.tvActivityDesc.setTextColor(disabledColor);
            mHolder.tvSuggestDesc.setTextColor(disabledColor);

            // 不可用时隐藏热门图标
            mHolder.ivHot.setVisibility(View.GONE);
        }
        
        // 设置行业标签内边距
        mHolder.tvIndustry.setPadding(tagPadding, 0, tagPadding, 0);
        
        return convertView;
    }

    /**
     * Filled once per inflated row and reused through the view tag.
     */
    static class MerchantViewHolder {
        TextView tvName, tvCity, tvIndustry, tvActivityDesc, tvSuggestDesc;
        ImageView ivHot;
    }
}
