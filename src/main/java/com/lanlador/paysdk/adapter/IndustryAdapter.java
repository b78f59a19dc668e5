/*
 * Shows merchant industries as rows with a name, an icon-font glyph and a priority marker, and
 * highlights one selected industry. The selection is kept as an object reference that callers set
 * and read. Colors for the normal and selected states are read from resources once in the
 * constructor and applied in getView by comparing each row's industry with that reference.
 */
package com.lanlador.paysdk.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlador.paysdk.R;
import com.lanlador.paysdk.framework.adapter.ArrayListAdapter;
import com.lanlador.paysdk.framework.beans.MerchantIndustry;
import com.lanlador.paysdk.util.CommonUtil;
import com.lanlador.paysdk.widget.view.IconFontTextView;

public class IndustryAdapter extends ArrayListAdapter<MerchantIndustry> {
    public static final String DEFAULT_ICON_CODE = "F03B";
    
    public final static String ALL_INDUSTRY_ID = "-999";
    public final static String ALL_LABEL = "全部";

    private LayoutInflater inflater;
    private MerchantIndustry selectedIndustry;
    /**
     * Resolved once from resources in the constructor so getView never looks colors up; public
     * fields, so callers can read or override them.
     */
    public int textColorNormal, textColorSelected, iconColorNormal, iconColorSelected;

    public IndustryAdapter(Activity mActivty) {
        super(mActivty);

        inflater = LayoutInflater.from(mContext);

        textColorNormal = mActivty.getResources().getColor(R.color.merchantCustomIndustrayTextUnslt_paysdk);
        textColorSelected = mActivty.getResources().getColor(R.color.merchantCustomIndustrayTextSlt_paysdk);
        iconColorNormal = mActivty.getResources().getColor(R.color.merchantCustomIndustrayIconUnslt_paysdk);
        iconColorSelected = mActivty.getResources().getColor(R.color.merchantCustomIndustrayIconSlt_paysdk);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IndustryViewHolder iHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.merchant_custom_industry_item_paysdk, null);
            iHolder = new IndustryViewHolder();

            iHolder.layoutItem = (RelativeLayout) convertView.findViewById(R.id.layout_item);
            iHolder.ivPriority = (ImageView) convertView.findViewById(R.id.iv_priority);
            iHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            iHolder.tvIcon = (IconFontTextView) convertView.findViewById(R.id.tv_icon);

            convertView.setTag(iHolder);
        } else {
            iHolder = (IndustryViewHolder) convertView.getTag();
        }

        // 绑定数据
        MerchantIndustry industry = mList.get(position);
        iHolder.tvName.setText(industry.getIndustryName());
        if(!TextUtils.isEmpty(industry.getImgDesc())){
            iHolder.tvIcon.setText(CommonUtil.decodeUnicode("\\u" + industry.getImgDesc()));
        }

        // This compares references, so only the exact object passed to setSelectedIndustry is
        // highlighted, not an equal copy from a reloaded list.
        if (selectedIndustry == industry) {
            iHolder.layoutItem.setBackgroundResource(R.drawable.shape_merchant_custom_industry_item_slt);
            iHolder.tvName.setTextColor(textColorSelected);
            iHolder.tvIcon.setTextColor(iconColorSelected);
        } else {
            iHolder.layoutItem.setBackgroundResource(R.drawable.shape_merchant_custom_industry_item_unslt);
            iHolder.tvName.setTextColor(textColorNormal);
            iHolder.tvIcon.setTextColor(iconColorNormal);
        }

        // Only the string "1" shows the priority marker; null or any other value hides it.
        if ("1".equals(industry.getPriority())) {
            iHolder.ivPriority.setVisibility(View.VISIBLE);
        } else {
            iHolder.ivPriority.setVisibility(View.GONE);
        }

        return convertView;
    }

    public MerchantIndustry getSelectedIndustry() {
        return selectedIndustry;
    }

    /**
     * Rows are not redrawn here; the caller has to call notifyDataSetChanged for the new highlight
     * to show.
     */
    public void setSelectedIndustry(MerchantIndustry selectedIndustry) {
        this.selectedIndustry = selectedIndustry;
    }

    static class IndustryViewHolder {
        RelativeLayout layoutItem;
        ImageView ivPriority;
        TextView tvName;
        IconFontTextView tvIcon;
    }
}
