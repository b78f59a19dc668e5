/*
 * Shows KnowledgeOutBean course entries as rows of item_konwledge, each with a cover image,
 * remark, title, price and learner count. getView reuses a tagged ViewHolder, loads the cover from
 * its URL with Picasso, and shows either a purchased label or a formatted price. setData swaps in
 * a new list and triggers a redraw.
 */
package com.midano.qmwallet.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midano.qmwallet.R;
import com.midano.qmwallet.bean.KnowledgeOutBean;
import com.midano.qmwallet.utils.ViewHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class KnowledgeAdapter extends BaseAdapter {

	private ArrayList<KnowledgeOutBean> mList;
	private LayoutInflater mInflater;
	private Context mContext;

	public KnowledgeAdapter(Context context, ArrayList<KnowledgeOutBean> list) {
		mContext=context;
		mList=list;
		mInflater=LayoutInflater.from(mContext);
	}
	
	public void setData(ArrayList<KnowledgeOutBean> list) {
		mList=list;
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
			convertView = mInflater.inflate(R.layout.item_konwledge, null);
			holder = new ViewHolder();
			holder.img = (ImageView) ViewHelper.findView(convertView, R.id.img);
			holder.remark = (TextView) ViewHelper.findView(convertView, R.id.remark);
			holder.price = (TextView) ViewHelper.findView(convertView, R.id.price);
			holder.peoplenumber = (TextView) ViewHelper.findView(convertView, R.id.people_number);
			holder.title = (TextView) ViewHelper.findView(convertView, R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		KnowledgeOutBean mBean=mList.get(position);
		if(mBean!=null) {
			// Picasso loads the URL asynchronously into the ImageView; without a URL the shap_btn
			// drawable is shown instead.
			if(!TextUtils.isEmpty(mBean.getBackUrl())) {
				Picasso.with(mContext).load(mBean.getBackUrl()).into(holder.img);
			}else {
				holder.img.setImageResource(R.drawable.shap_btn);
			}
			if(!TextUtils.isEmpty(mBean.getRemark())) {
				holder.remark.setText(mBean.getRemark());
			}else {
				holder.remark.setText("");
			}
			if(!TextUtils.isEmpty(mBean.getProductName())) {
			    holder.title.setText(mBean.getProductName());
			}else{
				holder.title.setText("");
			}
            // A bought course shows a grey purchased label. Otherwise the price is shown in red
            // with two decimals, so 9.9 becomes ¥9.90 followed by the study suffix, and an empty
            // price shows ¥0.00.
            if (mBean.isBuy()){
				holder.price.setText("已购买课程");
				holder.price.setTextColor(Color.parseColor("#999999"));
			}else {
				if (!TextUtils.isEmpty(mBean.getProductMoney())) {
					// Double.valueOf throws NumberFormatException for a non-numeric price string,
					// and String.format follows the default locale, which may use a comma
					// separator.
					double price = Double.valueOf(mBean.getProductMoney());
					holder.price.setText("¥" + String.format("%.2f", price) + "学习");
				} else {
					holder.price.setText("¥0.00学习");
				}
				holder.price.setTextColor(Color.parseColor("#FF4D4D"));
			}
			// The study count is shown as text followed by a suffix; an empty count shows 0.
			if(!TextUtils.isEmpty(mBean.getStudyCount())) {
				holder.peoplenumber.setText(mBean.getStudyCount()+"人学习");
			}else {
				holder.peoplenumber.setText("0人学习");
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView remark;
		TextView price;
		TextView peoplenumber;
		TextView title;
	}

}
