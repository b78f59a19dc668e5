/*
 * Shows one row per bank card with its number, bank, card type and review status, and loads the
 * bank logo by URL through ImageLoader. getView turns each status string into a text color, a
 * state icon and a memo line. Only cards whose review failed get a click handler, which opens a
 * detail page through UiEnvService with the card number in a Bundle. The last row gets its own
 * view type, but both types are bound the same way.
 */
package com.lanlador.paysdk.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlador.paysdk.R;
import com.lanlador.paysdk.core.UiEnvService;
import com.lanlador.paysdk.framework.adapter.ArrayListAdapter;
import com.lanlador.paysdk.framework.beans.CardIdentifyInfo;
import com.lanlador.paysdk.framework.util.imageloader.ImageLoader;
import com.lanlador.paysdk.util.CommonUtil;

public class CardIdentifyAdapter extends ArrayListAdapter<CardIdentifyInfo> {
    /**普通项目*/
    private static final int VIEW_TYPE_ITEM = 0;
    /**最后一项*/
    private static final int VIEW_TYPE_LAST = 1;
    
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    
    public CardIdentifyAdapter(Activity activity) {
        super(activity);
        inflater = LayoutInflater.from(mContext);
        // One loader per adapter, taken from the activity and used for every bank-logo URL in
        // getView.
        imageLoader = ImageLoader.getInstance(activity);
    }

    @Override
    public int getViewTypeCount() {
        // Two types make the ListView keep last-row views in a separate recycle pool from the
        // ordinary rows.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        // With 5 cards, position 4 is VIEW_TYPE_LAST and positions 0 to 3 are VIEW_TYPE_ITEM; on
        // an empty list no position equals -1.
        if (position ==  mList.size() - 1) {
            return VIEW_TYPE_LAST;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        CardViewHolder cHolder = null;
        int type = getItemViewType(position);

        if (convertView == null) {
            // getItemViewType returns only these two values, so a holder is always built here and
            // both types inflate the same layout.
            if (type == VIEW_TYPE_ITEM || type == VIEW_TYPE_LAST) {
                cHolder = new CardViewHolder();
                view = inflater.inflate(R.layout.identify_card_info_item_paysdk, null);
                cHolder.layoutItem = (LinearLayout) view.findViewById(R.id.layout_item);
                cHolder.ivBankIcon = (ImageView) view.findViewById(R.id.iv_bank_icon);
                cHolder.imgState = (ImageView) view.findViewById(R.id.img_state);
                cHolder.tvCardNumber = (TextView) view.findViewById(R.id.tv_cardnumber);
                cHolder.tvBankName = (TextView) view.findViewById(R.id.tv_bankName);
                cHolder.tvCardType = (TextView) view.findViewById(R.id.tv_card_type);
                cHolder.layoutMemo = (LinearLayout) view.findViewById(R.id.layout_memo);
                cHolder.tvMemo = (TextView) view.findViewById(R.id.tv_memo);
                cHolder.tvState = (TextView) view.findViewById(R.id.tv_state);

                // The holder is stored on the view so a recycled row skips the findViewById
                // lookups.
                view.setTag(cHolder);
            } 
        } else {
            view = convertView;
            cHolder = (CardViewHolder) view.getTag();
        }

        // 绑定数据
        final CardIdentifyInfo info = mList.get(position);
        if (type == VIEW_TYPE_ITEM || type == VIEW_TYPE_LAST) {
            // The shown card number is the bank code run through CommonUtil.formatCardNumber.
            cHolder.tvCardNumber.setText(CommonUtil.formatCardNumber(info.getBankCode()));
            cHolder.tvCardType.setText(info.getCardType());
            cHolder.tvBankName.setText(info.getBankName());
            // The raw status is shown first; the passed and failed branches below replace it with
            // their own label.
            cHolder.tvState.setText(info.getStatus());
            // 设置银行logo
            if (info.getBank_url() != null && !info.getBank_url().equals("")) {
                imageLoader.display(info.getBank_url(), cHolder.ivBankIcon);
            } else {
                cHolder.ivBankIcon.setImageResource(R.drawable.icon_card_default_paysdk);
            }

            // Each recognized status sets its own text color, state icon and memo visibility; only
            // the failed status fills and shows the memo.
            if ("未审核".equals(info.getStatus())) {
                cHolder.tvState.setTextColor(mContext.getResources().getColor(R.color.cardIdentifyItemWsh_paysdk));
                cHolder.imgState.setImageResource(R.drawable.cardstate_shz_paysdk);
                cHolder.layoutMemo.setVisibility(View.GONE);
            } else if ("审核中".equals(info.getStatus())) {
                cHolder.tvState.setTextColor(mContext.getResources().getColor(R.color.cardIdentifyItemShz_paysdk));
                cHolder.imgState.setImageResource(R.drawable.cardstate_shz_paysdk);
                cHolder.layoutMemo.setVisibility(View.GONE);
            } else if ("通过审核".equals(info.getStatus())) {
                cHolder.tvState.setText("认证成功");
                cHolder.tvState.setTextColor(mContext.getResources().getColor(R.color.cardIdentifyItemOk_paysdk));
                cHolder.imgState.setImageResource(R.drawable.cardstate_ok_paysdk);
                cHolder.layoutMemo.setVisibility(View.GONE);
            } else if ("未通过审核".equals(info.getStatus())) {
                cHolder.tvState.setText("认证失败");
                cHolder.tvState.setTextColor(mContext.getResources().getColor(R.color.cardIdentifyItemFail_paysdk));
                cHolder.imgState.setImageResource(R.drawable.cardstate_fail_paysdk);
                cHolder.tvMemo.setText(info.getMemo());
                cHolder.layoutMemo.setVisibility(View.VISIBLE);
            } 

            // 未通过审核的点击进入审核详情
            if ("未通过审核".equals(info.getStatus())) {
                // The listener captures this row's info, puts its bank code under "cardNum" and a
                // fixed "fromAct" value in a Bundle, and asks UiEnvService to start the detail
                // page.
                cHolder.layoutItem.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("cardNum", info.getBankCode());
                        bundle.putInt("fromAct", 80);
                        UiEnvService.getInstance().startPage(81, bundle);
                    }
                });
            } else {
                // Rows are recycled, so a listener from a failed card must be removed before the
                // row shows a card in any other status.
                cHolder.layoutItem.setOnClickListener(null);
            }

        }

        return view;
    }

    /**
     * Filled once when a row is inflated and read on every later bind of that row.
     */
    static class CardViewHolder {
        LinearLayout layoutItem;
        ImageView ivBankIcon;
        ImageView imgState;
        TextView tvCardNumber;
        TextView tvBankName;
        TextView tvCardType;
        TextView tvState;
        TextView tvMemo;
        LinearLayout layoutMemo;
        LinearLayout layoutExtra;
    }

}
