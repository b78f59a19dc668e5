/*
 * Shows Bluetooth devices (DcBleDevice) as rows with a device name and address, using a holder of
 * looked-up child views as the other adapters do. The list is supplied once in the constructor,
 * and getCount treats a null list as empty.
 */
package com.midano.qmwallet.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<DcBleDevice> mList;
	private LayoutInflater mInflater;
	/**
	 * Holder for the row being bound in the current getView call, kept as a field rather than a
	 * local variable.
	 */
	private ViewHolder mHolder;
	
	public DeviceListAdapter(List<DcBleDevice> list, Context context) {
		this.mList = list;
		this.mContext = context;
		this.mInflater =LayoutInflater.from(context);
	}
	
	
	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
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
		
		// A row is reused only when it carries a holder tag; any other row, including one without
		// a tag, is replaced by a newly inflated layout with fresh view lookups.
		if(convertView != null&&convertView.getTag() != null){
			mHolder = (ViewHolder) convertView.getTag();
		}else{
			convertView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "item_devicelist"),null);
			mHolder = new ViewHolder();
			mHolder.name = ViewHelper.findView(convertView, MResource.getIdByName(mContext, "id", "name"));
			mHolder.address = ViewHelper.findView(convertView, MResource.getIdByName(mContext, "id", "adress"));
		}
		DcBleDevice bean = mList.get(position);
		// An empty or missing name or address is written as an empty string so a reused row shows
		// nothing stale.
		if(bean !=null){
			if(!TextUtils.isEmpty(bean.getDeviceName())){
				mHolder.name.setText(bean.getDeviceName());
			}else{
				mHolder.name.setText("");
			}
			if(!TextUtils.isEmpty(bean.getAddress())){
				mHolder.address.setText(bean.getAddress());
			}else{
				mHolder.address.setText("");
			}
		}else{
			mHolder.name.setText("");
			mHolder.address.setText("");
		}
		return convertView;
	}
	
	class ViewHolder{
		private TextView name,address;
		
	}

}
