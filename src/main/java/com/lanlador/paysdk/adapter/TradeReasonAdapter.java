/*
 * Lists trade reasons by name straight from the ArrayList it was given, and colors the selected
 * reason with the theme color and all others with the text color. Selection lives on each
 * ReasonDetail and is read again every time a row is bound.
 */
package com.lanlador.paysdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanlador.paysdk.R;
import com.lanlador.paysdk.framework.beans.TradeReason;

import java.util.ArrayList;

public class TradeReasonAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<TradeReason.ReasonDetail> reasons;

    public TradeReasonAdapter(Context context, ArrayList<TradeReason.ReasonDetail> reasons) {
        super();
        this.context = context;
        this.reasons = reasons;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty.
        if (reasons != null)
            return reasons.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReasonViewHolder rHolder = null;
        View view = null;

        if (convertView == null) {
            rHolder = new ReasonViewHolder();
            view = View.inflate(context, R.layout.gathering_trade_reason_item_paysdk, null);
            rHolder.tvReason = (TextView) view.findViewById(R.id.tv_reason);
            view.setTag(rHolder);
        } else {
            view = convertView;
            rHolder = (ReasonViewHolder) view.getTag();
        }

        // 绑定数据
        TradeReason.ReasonDetail detail = reasons.get(position);
        rHolder.tvReason.setText(detail.getName());
        // Selection is read from the detail on every bind; after a flag changes,
        // notifyDataSetChanged must be called for the color to update.
        if (detail.isSelected()) {
            rHolder.tvReason.setTextColor(context.getResources().getColor(
                    R.color.theme_paysdk));
        } else {
            rHolder.tvReason.setTextColor(context.getResources().getColor(
                    R.color.textFont_paysdk));
        }
        return view;
    }

    static class ReasonViewHolder {
        TextView tvReason;
    }
}
