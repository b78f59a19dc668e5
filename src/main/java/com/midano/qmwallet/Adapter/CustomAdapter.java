/*
 * Binds a list of CustorOutBean records to customer rows in a list view, each showing an avatar
 * loaded with Picasso plus name, add time and phone text. getView inflates a row layout found by
 * name through MResource and caches its child views in a ViewHolder stored as the view's tag. When
 * the list hands back a recycled row, that holder is reused. setData only swaps the list
 * reference.
 */
package com.midano.qmwallet.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midano.qmwallet.bean.CustorOutBean;
import com.midano.qmwallet.config.UrlConfig;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;
import com.midano.qmwallet.weight.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 平台客户管理列表适配器
 * 
 */
public class CustomAdapter extends BaseAdapter {
	private Context mContext;
	private List<CustorOutBean> mList;

	public CustomAdapter(Context mContext, List<CustorOutBean> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	/**
	 * Replaces the backing list without calling notifyDataSetChanged, so the caller has to trigger
	 * that refresh for the list view to redraw with the new data.
	 */
	public void setData(List<CustorOutBean> mList){
		this.mList = mList;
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
		ViewHolder mHolder = null;
		// A null convertView means no row is available for reuse; otherwise the holder saved by
		// setTag on an earlier call is read back, so the child views are not looked up again.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext, "layout", "item_custor_manager"), null);
			mHolder.head_img = ViewHelper.findView(convertView, MResource.getIdByName(mContext, "id", "head_img"));
			mHolder.name = ViewHelper.findView(convertView, MResource.getIdByName(mContext, "id", "name"));
			mHolder.time = ViewHelper.findView(convertView, MResource.getIdByName(mContext, "id", "time"));
			mHolder.phone = ViewHelper.findView(convertView, MResource.getIdByName(mContext, "id", "phone"));
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		CustorOutBean bean = mList.get(position);
		if (bean != null) {
			// The image URL is UrlConfig.PHOTO_URI with the bean's path appended. If loading
			// fails, Picasso shows head_default, and an empty path sets that default directly
			// without a request.
			if(!TextUtils.isEmpty(bean.getHeadImage())){
				Picasso.with(mContext).load(UrlConfig.PHOTO_URI  + bean.getHeadImage()).error(MResource.getIdByName(mContext, "drawable", "head_default")).into(mHolder.head_img);
			}else{
				mHolder.head_img.setImageResource(MResource.getIdByName(mContext, "drawable", "head_default"));
			}
			 if(!TextUtils.isEmpty(bean.getName())){
				 mHolder.name.setText(bean.getName());
			 }else{
				 mHolder.name.setText("");
			 }
			 if(!TextUtils.isEmpty(bean.getSupportAddTime())){
				 mHolder.time.setText(bean.getSupportAddTime());
			 }else{
				 mHolder.time.setText("");
			 }
			 if(!TextUtils.isEmpty(bean.getPhoneNumber())){
				 mHolder.phone.setText(bean.getPhoneNumber());
			 }else{
				 mHolder.phone.setText("");
			 }
		} else {
			// Every field is reset for a null entry so a recycled row never keeps the previous
			// customer's avatar or text.
			mHolder.head_img.setImageResource(MResource.getIdByName(mContext, "drawable", "head_default"));
			 mHolder.name.setText("");
			 mHolder.time.setText("");
			 mHolder.phone.setText("");
		}
		return convertView;
	}

	@SuppressWarnings("unused")
	class ViewHolder {
		private RoundImageView head_img;
		private TextView name, time, phone;
	}

}
