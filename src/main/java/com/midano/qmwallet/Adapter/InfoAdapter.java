/*
 * Lists SmsPushDetailBean messages as rows of activity_info_centre_item, showing each title and a
 * marker image for entries flagged as notify-all. setData swaps the list reference and triggers a
 * redraw, and getView reuses a tagged ViewHolder.
 */
package com.midano.qmwallet.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midano.qmwallet.bean.MessageOutBean;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;

import java.util.List;

public class InfoAdapter extends BaseAdapter {
	private List<MessageOutBean.SmsPushDetailBean> infoBeanList;
	private Context context;
	private LayoutInflater inflater;

	public InfoAdapter(Context context, List<MessageOutBean.SmsPushDetailBean> infoBeanList) {
		this.infoBeanList = infoBeanList;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * The list must be non-null, since getCount calls size() on it.
	 */
	public void setData( List<MessageOutBean.SmsPushDetailBean> infoBeanList) {
		this.infoBeanList = infoBeanList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return infoBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return infoBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating against parent with attachToRoot false applies the root's layout params
			// from the parent without adding the view, which the list widget does itself.
			convertView = inflater.inflate(MResource.getIdByName(context, "layout", "activity_info_centre_item"), parent,false);
			holder = new ViewHolder();
			holder.title = (TextView) ViewHelper.findView(convertView,MResource.getIdByName(context, "id", "title"));
			holder.iv = (ImageView) ViewHelper.findView(convertView,MResource.getIdByName(context, "id", "iv"));
			holder.tip_img=ViewHelper.findView(convertView,MResource.getIdByName(context, "id", "tip_img"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MessageOutBean.SmsPushDetailBean smsPushDetailBean = infoBeanList.get(position);
		// getMessTitle() must be non-null because trim() is called on it; surrounding whitespace
		// is dropped before display.
		holder.title.setText("" +smsPushDetailBean.getMessTitle().trim());
		// INVISIBLE rather than GONE keeps the marker's space, so titles stay aligned whether or
		// not it shows.
		if (smsPushDetailBean.getIsNotifyAll()==1){
			holder.tip_img.setVisibility(View.VISIBLE);
		}else{
			holder.tip_img.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView title;
		ImageView iv;
		View tip_img;
	}

}
