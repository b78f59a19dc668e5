/*
 * Shows member records from MemberDetailsBean merchant beans in rows of the item_huiyuan layout
 * and reports phone-icon taps through the OnClick callback passed to the constructor. getView
 * reuses a tagged ViewHolder, then fills each row from the merchant bean and its nested MBean: a
 * direct or indirect label, a colored review-state label, a masked name and phone number, the add
 * time and a level icon. setData swaps in a new list and asks the list view to redraw. Only rows
 * whose direct flag is 1 get a visible, enabled phone icon, and a tap passes the unmasked number
 * to the callback.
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

import com.midano.qmwallet.friends.utils.ToastUtils;
import com.midano.qmwallet.home.model.MemberDetailsBean;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;

import java.util.ArrayList;

public class HuiYuanAdapter extends BaseAdapter {

	private ArrayList<MemberDetailsBean.DataBean.MerchantBean> mList;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Receives the full, unmasked phone number when a direct row's phone icon is tapped; it must
	 * be non-null by then.
	 */
	private OnClick mClick;
	
	public HuiYuanAdapter(Context context, ArrayList<MemberDetailsBean.DataBean.MerchantBean> list,OnClick click) {
		mContext=context;
		mList=list;
		mInflater=LayoutInflater.from(mContext);
		mClick=click;
	}
	
	/**
	 * Stores the passed list reference itself, so later changes to that list show up on the next
	 * redraw.
	 */
	public void setData(ArrayList<MemberDetailsBean.DataBean.MerchantBean> list) {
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
			convertView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "item_huiyuan"), null);
			holder = new ViewHolder();
			holder.img = (ImageView) ViewHelper.findView(convertView, MResource.getIdByName(mContext, "id", "img"));
			holder.img_phone = (ImageView) ViewHelper.findView(convertView, MResource.getIdByName(mContext, "id", "img_phone"));
			holder.name = (TextView) ViewHelper.findView(convertView, MResource.getIdByName(mContext, "id", "name"));
			holder.type = (TextView) ViewHelper.findView(convertView, MResource.getIdByName(mContext, "id", "type"));
			holder.time = (TextView) ViewHelper.findView(convertView, MResource.getIdByName(mContext, "id", "time"));
			holder.phone = (TextView) ViewHelper.findView(convertView, MResource.getIdByName(mContext, "id", "phone"));
			holder.state = (TextView) ViewHelper.findView(convertView, MResource.getIdByName(mContext, "id", "state"));
			holder.line= ViewHelper.findView(convertView, MResource.getIdByName(mContext, "id", "line"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MemberDetailsBean.DataBean.MerchantBean bean=mList.get(position);
		if(bean!=null) {
			// Direct flag 1 shows the phone icon and divider and enables the icon. Any other value
			// hides them with INVISIBLE, which keeps their space, and disables the icon so it
			// ignores taps. Both branches set every property, so a recycled row never keeps the
			// other state.
			if(bean.getDirect()==1) {
				holder.type.setText("直接");
				holder.img_phone.setVisibility(View.VISIBLE);
				holder.line.setVisibility(View.VISIBLE);
				holder.img_phone.setClickable(true);
				holder.img_phone.setEnabled(true);
			}else {
				holder.type.setText("间接");
				holder.img_phone.setVisibility(View.INVISIBLE);
				holder.line.setVisibility(View.INVISIBLE);
				holder.img_phone.setClickable(false);
				holder.img_phone.setEnabled(false);
			}
			MemberDetailsBean.DataBean.MerchantBean.MBean item=bean.get_m();
			if(item!=null) {
				// checkState 2 is the only state drawn in blue #5396FF; 0, 1, 3, 4 and 5 get their
				// own labels in grey, and unknown values clear the text.
				if(item.getCheckState()==2) {
					holder.state.setText("审核通过");
					holder.state.setTextColor(Color.parseColor("#5396FF"));
				}else if(item.getCheckState()==1) {
					holder.state.setText("审核中");
					holder.state.setTextColor(Color.parseColor("#999999"));
				}else if(item.getCheckState()==3) {
					holder.state.setText("审核失败");
					holder.state.setTextColor(Color.parseColor("#999999"));
				}else if(item.getCheckState()==0) {
					holder.state.setText("未实名");
					holder.state.setTextColor(Color.parseColor("#999999"));
				}else if(item.getCheckState()==4) {
					holder.state.setText("黑名单");
					holder.state.setTextColor(Color.parseColor("#999999"));
				}else if(item.getCheckState()==5) {
					holder.state.setText("鉴权失败");
					holder.state.setTextColor(Color.parseColor("#999999"));
				}else {
					holder.state.setText("");
				}

				if(!TextUtils.isEmpty(item.getName())) {
					char[] content = item.getName().toCharArray();
					String name = "";
					// Masks the name: three or more characters keep the first and last and star
					// the rest (abcd becomes a**d), two keep the first (ab becomes a*), and one is
					// shown as is.
					if(content.length >= 3) {
						for(int index = 0; index < content.length; index++) {
							if(index == 0 || index == content.length-1) {
								name = name + content[index];
							} else {
								name = name + "*";
							}
						}
					} else if(content.length == 2){
						name = content[0] + "*";
					}else {
						name=item.getName();
					}
					holder.name.setText(name);
				}else {
					holder.name.setText("未实名认证");
				}
				if(!TextUtils.isEmpty(item.getPhoneNumber())) {
					char[] content = item.getPhoneNumber().toCharArray();
					StringBuffer number=new StringBuffer();
					// Keeps the first three and last four characters and stars the rest, so
					// 12345678901 becomes 123****8901; a number shorter than seven characters
					// leaves the buffer empty and shows a blank field.
					if(content.length >= 7) {
						for(int index = 0; index < content.length; index++) {
							if(index == 0 || index == 1 || index == 2 
									|| index == content.length - 1 || index == content.length - 2 
									|| index == content.length - 3 || index == content.length - 4) {
								number.append(content[index]);
							} else {
								number.append("*");
							}
						}
					}
					holder.phone.setText(number.toString());
				}else {
					holder.phone.setText("");
				}

				if(!TextUtils.isEmpty(item.getAddTime())) {
					holder.time.setText(item.getAddTime());
				}

				int level=item.getLevelValue();
				// Level values 1 to 6 map to hy_level0 to hy_level5, one lower than the value;
				// other levels leave the image unchanged.
				if(level==1) {
					holder.img.setImageResource(MResource.getIdByName(mContext, "drawable", "hy_level0"));
				}else if(level==2) {
					holder.img.setImageResource(MResource.getIdByName(mContext, "drawable", "hy_level1"));
				}else if(level==3) {
					holder.img.setImageResource(MResource.getIdByName(mContext, "drawable", "hy_level2"));
				}else if(level==4) {
					holder.img.setImageResource(MResource.getIdByName(mContext, "drawable", "hy_level3"));
				}else if(level==5) {
					holder.img.setImageResource(MResource.getIdByName(mContext, "drawable", "hy_level4"));
				}else if(level==6) {
					holder.img.setImageResource(MResource.getIdByName(mContext, "drawable", "hy_level5"));
				}
			}

			// A new listener is set on every bind, replacing the one from the row's previous
			// position. It reads bean.get_m() again at tap time and shows a toast instead of
			// calling back when the MBean or its phone is missing.
			holder.img_phone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				    MemberDetailsBean.DataBean.MerchantBean.MBean item=bean.get_m();
				    if(item!=null) {
				    	String phone= item.getPhoneNumber();
						if(!TextUtils.isEmpty(phone)) {
							mClick.playThePhone(phone);
						}else {
							ToastUtils.showToast(mContext, "获取电话失败");
						}
					}else{
                       ToastUtils.showToast(mContext, "获取电话失败");
				    }
				}
			});
		}
		
		return convertView;
	}
	
	public interface OnClick {
	  void playThePhone(String phone);
	}

	class ViewHolder {
		ImageView img;
		ImageView img_phone;
		TextView name;
		TextView type;
		TextView time;
		TextView phone;
		TextView state;
		View line;
	}

}
