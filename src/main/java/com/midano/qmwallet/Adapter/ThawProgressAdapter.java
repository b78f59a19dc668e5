/*
 * List adapter for frozen red packets. Each row shows the amount with a ¥ prefix, its remark and
 * when it was added. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.midano.qmwallet.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midano.qmwallet.bean.RedBagStateOutBean;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;

import java.util.ArrayList;

/**
 * One row per frozen red packet: its amount, what unfreezes it and when it came.
 */
public class ThawProgressAdapter extends BaseAdapter {

	private ArrayList<RedBagStateOutBean> mList;
	private LayoutInflater mInflater;
	private Context mContext;

	public ThawProgressAdapter(Context context, ArrayList<RedBagStateOutBean> list) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		// Kept by reference and no setter exists, so new data means changing this list and then
		// calling notifyDataSetChanged.
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent, so the root layout params from item_thaw_progress are
			// not applied.
			convertView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "item_thaw_progress"), null);
			holder = new ViewHolder();
			holder.money = (TextView) ViewHelper.findView(convertView, MResource.getIdByName(mContext, "id", "money"));
			holder.remark = (TextView) ViewHelper.findView(convertView, MResource.getIdByName(mContext, "id", "remark"));
			holder.time = (TextView) ViewHelper.findView(convertView, MResource.getIdByName(mContext, "id", "time"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RedBagStateOutBean mBean = mList.get(position);
		if (mBean != null) {
			// An empty amount shows nothing rather than a bare ¥; an amount of 12.50 shows as
			// ¥12.50.
			holder.money.setText(TextUtils.isEmpty(mBean.getReadMoney()) ? "" : "¥" + mBean.getReadMoney());
			// Each field is set even when empty, so a recycled row does not keep an older row's
			// text.
			holder.remark.setText(TextUtils.isEmpty(mBean.getRemark()) ? "" : mBean.getRemark());
			holder.time.setText(TextUtils.isEmpty(mBean.getAddTime()) ? "" : mBean.getAddTime());
		}
		return convertView;
	}

	class ViewHolder {
		TextView money;
		TextView remark;
		TextView time;
	}
}
