/*
 * Fills a grid of SigninOutBean cells, each showing a day label and that day's points, styled by
 * whether the day is signed in. getView inflates the cell once and caches both text views in a
 * ViewHolder tag. On each call it applies the color, the dot background and the text from the
 * bean.
 */
package com.midano.qmwallet.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midano.qmwallet.R;
import com.midano.qmwallet.bean.SigninOutBean;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;

import java.util.ArrayList;

public class SignGridViewAdapter extends BaseAdapter {
	private ArrayList<SigninOutBean> mList; 
	private Context mContext;
	private LayoutInflater mInflater;
	
	public SignGridViewAdapter(Context mContext, ArrayList<SigninOutBean> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		mInflater = LayoutInflater.from(mContext);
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
			convertView = mInflater.inflate(R.layout.item_week, null);
			holder = new ViewHolder();
			holder.dateweek = (TextView) ViewHelper.findView(convertView, MResource.getIdByName(mContext, R.id.class.getSimpleName(), "date_week"));
			holder.integral = (TextView) ViewHelper.findView(convertView, MResource.getIdByName(mContext, R.id.class.getSimpleName(), "integral"));
			convertView.setTag(holder);	
		}
		
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		SigninOutBean mBean = mList.get(position);
		if (mBean != null) {
			if (!TextUtils.isEmpty(mBean.getSignIn())) {
				// Only the exact string "1" counts as signed in, which gives darker #666666 points
				// text and the dot_blue background. Any other non-empty value gets #cccccc and
				// dot_gray, and an empty value skips this styling.
				if (mBean.getSignIn().equals("1")) {
					holder.integral.setTextColor(Color.parseColor("#666666"));
					holder.dateweek.setBackground(mContext.getResources().getDrawable(R.drawable.dot_blue));
				} else {
					holder.integral.setTextColor(Color.parseColor("#cccccc"));
					holder.dateweek.setBackground(mContext.getResources().getDrawable(R.drawable.dot_gray));
				}
			}
			
			if (!TextUtils.isEmpty(mBean.getIntegral())) {
				// Points get a leading plus sign, so "10" displays as "+10".
				holder.integral.setText("+" + mBean.getIntegral());
			}else{
				holder.integral.setText("");
			}
			
			if (!TextUtils.isEmpty(mBean.getDayOfWeek())) {
				holder.dateweek.setText(mBean.getDayOfWeek());
			}else{
				holder.dateweek.setText("");
			}
		}
		
		return convertView;
	}
	
	class ViewHolder{
		LinearLayout whole_layout;
		TextView dateweek;
		TextView integral;
	}
}
