/*
 * Grid adapter for red packets. Each cell shows a closed or open packet image, chosen by one type
 * for the whole grid, and the packet's amount. setData replaces both list and type and redraws.
 * Cells are recycled through a ViewHolder kept in the view tag.
 */
package com.midano.qmwallet.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midano.qmwallet.bean.RedBagStateOutBean;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;

import java.util.ArrayList;

/**
 * Grid of red packets; mType 0 (frozen) shows the closed packet, 1 (credited) the opened one.
 */
public class RedBagAdapter extends BaseAdapter {

	private ArrayList<RedBagStateOutBean> mList;
	private LayoutInflater mInflater;
	private Context mContext;
	private int mType;

	public RedBagAdapter(Context context, ArrayList<RedBagStateOutBean> list, int type) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		// A null list becomes empty here, so getCount works from the start; setData stores its
		// list as given.
		mList = list != null ? list : new ArrayList<RedBagStateOutBean>();
		mType = type;
	}

	public void setData(ArrayList<RedBagStateOutBean> list, int type) {
		mList = list;
		mType = type;
		notifyDataSetChanged();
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
			// Inflated with a null parent, so the root layout params from item_hb are not applied.
			convertView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "item_hb"), null);
			holder = new ViewHolder();
			holder.back = (ImageView) ViewHelper.findView(convertView, MResource.getIdByName(mContext, "id", "back"));
			holder.money = (TextView) ViewHelper.findView(convertView, MResource.getIdByName(mContext, "id", "money"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The image is set on every bind, recycled or not, so a cell never keeps the previous
		// picture. Type 0 uses icon_hb_no and any other value uses icon_hb_yes.
		if (mType == 0) {
			holder.back.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "icon_hb_no"));
		} else {
			holder.back.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "icon_hb_yes"));
		}
		RedBagStateOutBean mBean = mList.get(position);
		// A null bean or empty amount clears the text, so a recycled cell does not show an old
		// amount.
		if (mBean != null && !TextUtils.isEmpty(mBean.getReadMoney())) {
			holder.money.setText(mBean.getReadMoney());
		} else {
			holder.money.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		ImageView back;
		TextView money;
	}
}
