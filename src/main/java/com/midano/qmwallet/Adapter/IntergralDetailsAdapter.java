/*
 * Shows integral history entries as rows of item_intergral, each with a type, a time and a signed
 * amount. The flag passed to the constructor or to setData sets the sign and color of every row's
 * amount, so setData swaps the list and the flag together before the redraw. Row views are
 * recycled through a tagged ViewHolder.
 */
package com.midano.qmwallet.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midano.qmwallet.R;
import com.midano.qmwallet.bean.IntergralDetailsOutBean;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;

import java.util.ArrayList;

public class IntergralDetailsAdapter extends BaseAdapter {

	private ArrayList<IntergralDetailsOutBean> mList;
	private LayoutInflater mInflater;
	private Context mContext;
	private int mFlag;//1消费  2收益

	public IntergralDetailsAdapter(Context context, ArrayList<IntergralDetailsOutBean> list,int flag) {
		mContext=context;
		mList=list;
		mFlag=flag;
		mInflater=LayoutInflater.from(mContext);
	}
	
	public void setData(ArrayList<IntergralDetailsOutBean> list,int flag) {
		mList=list;
		mFlag=flag;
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
			// The layout comes from the generated R class, while child ids are resolved by name
			// through MResource.
			convertView = mInflater.inflate(R.layout.item_intergral, null);
			holder = new ViewHolder();
			holder.mType = (TextView) ViewHelper.findView(convertView, MResource.getIdByName(mContext, "id", "type"));
			holder.mMoney = (TextView) ViewHelper.findView(convertView, MResource.getIdByName(mContext, "id", "money"));
			holder.mTime = (TextView) ViewHelper.findView(convertView, MResource.getIdByName(mContext, "id", "time"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		IntergralDetailsOutBean mBean=mList.get(position);
		if(mBean!=null) {
			// An empty or null type or time is written as blank text, so a recycled row does not
			// keep the previous entry's values.
			if(!TextUtils.isEmpty(mBean.getType())) {
				holder.mType.setText(mBean.getType());
			}else {
				holder.mType.setText("");
			}
			if(!TextUtils.isEmpty(mBean.getAddTime())) {
				holder.mTime.setText(mBean.getAddTime());
			}else {
				holder.mTime.setText("");
			}
			// Flag 1 prefixes a minus and colors the amount red #E53131 (50 becomes -50); every
			// other flag prefixes a plus in green #2BB90A (+50). An empty amount clears the text.
			if(mFlag==1) {
				if(!TextUtils.isEmpty(mBean.getIntegral())) {
					holder.mMoney.setText("-"+mBean.getIntegral());
					holder.mMoney.setTextColor(Color.parseColor("#E53131"));
				}else {
					holder.mMoney.setText("");
				}
			}else {
				if(!TextUtils.isEmpty(mBean.getIntegral())) {
					holder.mMoney.setText("+"+mBean.getIntegral());
					holder.mMoney.setTextColor(Color.parseColor("#2BB90A"));
				}else {
					holder.mMoney.setText("");
				}
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView mType;
		TextView mMoney;
		TextView mTime;
	}

}
