/*
 * Binds a list of HbOutBean.Item entries to rows of the item_hb layout for a ListView-style
 * widget. The constructor fixes the list and an int type. getView picks each row's background
 * drawable from that type and shows the item's money to one decimal place. Row views are recycled
 * through a ViewHolder stored as the view tag, so child lookups happen only when a row is first
 * inflated.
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

import com.midano.qmwallet.bean.HbOutBean;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;

import java.util.ArrayList;

public class HbAdapter extends BaseAdapter {

	ArrayList<HbOutBean.Item> mList;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Selects the row background in getView: 1 and 2 both use icon_hb_yes, 3 uses icon_hb_no, and
	 * any other value leaves the background as inflated or recycled.
	 */
	private int mType;

	public HbAdapter(Context context, ArrayList<HbOutBean.Item> list,int type) {
		mInflater = LayoutInflater.from(context);
		mContext=context;
		mList=list;
		mType = type;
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
			convertView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "item_hb"), null);
			holder = new ViewHolder();
			holder.back=(ImageView)ViewHelper.findView(convertView, MResource.getIdByName(mContext, "id", "back"));
			holder.money=(TextView)ViewHelper.findView(convertView, MResource.getIdByName(mContext, "id", "money"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HbOutBean.Item mBean=mList.get(position);
		if(mBean!=null) {
			if(mType==1) {
				holder.back.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "icon_hb_yes"));
			}else if(mType==2) {
				holder.back.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "icon_hb_yes"));
			}else if(mType==3) {
				holder.back.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "icon_hb_no"));
			}
			// String.format uses the default locale and rounds half-up, so 3.46 shows as "3.5",
			// and the decimal separator may be a comma.
			String money=String.format("%.1f", Double.valueOf(mBean.getMoney()));
			if(!TextUtils.isEmpty(money)) {
				holder.money.setText(money);
			}else {
				holder.money.setText("");
			}
		}else {
			holder.money.setText("");
		}

		return convertView;
	}

	class ViewHolder {
		ImageView back;
		TextView money;
	}

}
