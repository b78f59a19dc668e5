/*
 * Shows a list of rate entries inside one list row. getCount always reports one item, and getView
 * fills that row with a fixed icon and title. It then inflates one child view per YKAgentPass into
 * the row's layout_2 container. Each child shows the entry's name, its rate with a percent sign,
 * its single amount with a fixed suffix, its time window and its min-max money range, and any
 * missing string becomes empty text. Layouts, ids and drawables are looked up by resource type
 * name and entry name through MResource.
 */
package com.midano.qmwallet.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midano.qmwallet.R;
import com.midano.qmwallet.bean.NewRateOutBean;
import com.midano.qmwallet.utils.MResource;

import java.util.ArrayList;

public class RateAdapter extends BaseAdapter {
	/**
	 * The entries drawn as children of the single row; the list must be non-null when getView
	 * runs, since its size drives the child loop.
	 */
	private ArrayList<NewRateOutBean.YKAgentPass> mList; 
	private Context mContext;
	private LayoutInflater mInflater;
	
	public RateAdapter(ArrayList<NewRateOutBean.YKAgentPass> mList,Context mContext) {
		this.mList = mList;
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		// The whole list is one row, so the count stays one even when mList is empty; an empty
		// list gives a row with only its icon and title.
		return 1;
	}
	@Override
	public Object getItem(int position) {
		// Returns the entire list whatever the position, in line with the single-row model.
		return mList;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;	
		if (convertView == null) {
			convertView = mInflater.inflate(
					MResource.getIdByName(mContext, R.layout.class.getSimpleName(), "item_rate"), parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(MResource.getIdByName(mContext, R.id.class.getSimpleName(), "title"));
			holder.layout_2 = (LinearLayout) convertView.findViewById(MResource.getIdByName(mContext, R.id.class.getSimpleName(), "layout_2"));
			holder.face = (ImageView) convertView.findViewById(MResource.getIdByName(mContext, R.id.class.getSimpleName(), "face"));
			convertView.setTag(holder);	
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
			holder.face.setImageResource(MResource.getIdByName(mContext, R.drawable.class.getSimpleName(), "icon_kj_color"));
			holder.title.setText("智能还款");
			
			// Clears the children of the previous bind, so a recycled row does not pile up
			// duplicate entries each time getView runs.
			holder.layout_2.removeAllViews();
			for(int i =0; i < mList.size(); i++){
				View mView = mInflater.inflate(MResource.getIdByName(mContext, R.layout.class.getSimpleName(), "item_rate_new"),null);
				TextView type = (TextView) mView.findViewById(MResource.getIdByName(mContext, R.id.class.getSimpleName(), "type"));
				TextView rate = (TextView) mView.findViewById(MResource.getIdByName(mContext, R.id.class.getSimpleName(), "rate"));
				TextView time = (TextView) mView.findViewById(MResource.getIdByName(mContext, R.id.class.getSimpleName(), "time"));
				TextView money = (TextView) mView.findViewById(MResource.getIdByName(mContext, R.id.class.getSimpleName(), "money"));
				TextView maxmin = (TextView) mView.findViewById(MResource.getIdByName(mContext, R.id.class.getSimpleName(), "maxmin"));
				
				NewRateOutBean.YKAgentPass mBean = mList.get(i);
				// The time window shows only when both ends are present: start "a" and end "b"
				// give "a-b", and a missing end blanks the field.
				if (!TextUtils.isEmpty(mBean.getStartTime()) && !TextUtils.isEmpty(mBean.getEndTime())) {
					String startTime = mBean.getStartTime();
					String endTime = mBean.getEndTime();
					time.setText(startTime + "-" + endTime);

				}else{
					time.setText("");
				}
				
				double min = mBean.getSingleMinMoney();
				double max = mBean.getSingleMaxMoney();
				// %.0f rounds to a whole number with no decimals, so a min of 99.6 and a max of
				// 5000.0 display as "100-5000".
				String minstr = String.format("%.0f", min);
				String maxstr = String.format("%.0f", max);
				maxmin.setText(minstr + "-" + maxstr);
				
				if (!TextUtils.isEmpty(mBean.getName())) {
					type.setText(mBean.getName());
				} else {
					type.setText("");
				}
				
				if (!TextUtils.isEmpty(mBean.getRate())) {
					rate.setText(mBean.getRate() + "%");
				}else{
					rate.setText("");
				}
				
				if (!TextUtils.isEmpty(mBean.getSingle())) {
					money.setText(mBean.getSingle() + "元/笔");
				}else{
					money.setText("");
				}
				
				holder.layout_2.addView(mView);
			}
		return convertView;
	}
	class ViewHolder{
		TextView title;
		LinearLayout layout_2;
		LinearLayout layout_3;
		ImageView face;
	}
}
