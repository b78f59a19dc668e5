/*
 * Lists payment channels from GalleryBean.DataBean items as rows of item_jwxf_payway, each with an
 * icon and a title. getView reads the item's merchant-pass pay type and compares it against five
 * string resources in turn, and the first match sets both the icon and the title from resources.
 * Unlike the other adapters in this package, the constructor takes the list before the context,
 * and child views are found with findViewById directly.
 */
package com.midano.qmwallet.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midano.qmwallet.home.model.GalleryBean;
import com.midano.qmwallet.utils.MResource;

import java.util.List;

public class JwxfPayWayAdapter extends BaseAdapter {
	private List<GalleryBean.DataBean> infoBeanList;
	private Context context;
	private LayoutInflater inflater;

	public JwxfPayWayAdapter(List<GalleryBean.DataBean> infoBeanList, Context context) {
		this.infoBeanList = infoBeanList;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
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
			convertView = inflater.inflate(MResource.getIdByName(context, "layout", "item_jwxf_payway"), parent,false);
			holder = new ViewHolder();
			holder.face = (ImageView) convertView.findViewById(MResource.getIdByName(context, "id", "icon"));
			holder.title = (TextView) convertView.findViewById(MResource.getIdByName(context, "id", "title"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every item needs a non-null merchant pass, since getPayType() is called on it without a
		// check. A null pay type causes no error because the comparison calls equals on the
		// resource string.
		String paytype = infoBeanList.get(position).getMerchantPass().getPayType();
		// Pay type codes are read from string resources rather than written in the code, so a code
		// changes by editing resources. A type matching none of the five leaves the icon and title
		// untouched.
		if (context.getResources().getString(MResource.getIdByName(context,"string","home_wx_Z0")).equals(paytype)){
			holder.face.setImageResource(MResource.getIdByName(context, "drawable", "icon_wx_big"));
			holder.title.setText(context.getResources().getString(MResource.getIdByName(context,"string","home_wx")));

		}else if (context.getResources().getString(MResource.getIdByName(context,"string","home_zfb_AO")).equals(paytype)){
			holder.face.setImageResource(MResource.getIdByName(context, "drawable", "icon_zfb_big"));
			holder.title.setText(context.getResources().getString(MResource.getIdByName(context,"string","home_zfb")));

		}else if (context.getResources().getString(MResource.getIdByName(context,"string","home_qq")).equals(paytype)){
			holder.face.setImageResource(MResource.getIdByName(context, "drawable", "icon_qq"));
			holder.title.setText(context.getResources().getString(MResource.getIdByName(context,"string","home_QQ")));

		} else if (context.getResources().getString(MResource.getIdByName(context,"string","home_jd")).equals(paytype)){
			holder.face.setImageResource(MResource.getIdByName(context, "drawable", "icon_jd"));
			holder.title.setText(context.getResources().getString(MResource.getIdByName(context,"string","home_JD")));

		}else if (context.getResources().getString(MResource.getIdByName(context,"string","home_yl")).equals(paytype)){
			holder.face.setImageResource(MResource.getIdByName(context, "drawable", "icon_kj_big"));
			holder.title.setText(context.getResources().getString(MResource.getIdByName(context,"string","home_YL")));
		}
		return convertView;
	}

	class ViewHolder {
		ImageView face;
		TextView title;

	}
}
