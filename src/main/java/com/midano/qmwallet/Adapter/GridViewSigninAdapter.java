/*
 * Fills a grid of daily sign-in cells from SigninOutBean items, each showing the day of week and
 * either a signed-in mark, a missed mark or the points on offer. getView recycles cells through a
 * tagged ViewHolder and reads today's date from CommonUtils once per call. It picks text, colours
 * and background from the item's sign-in flag and from how its date compares with today.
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

import com.midano.qmwallet.bean.SigninOutBean;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;

import java.util.ArrayList;

public class GridViewSigninAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<SigninOutBean> mList;

	private LayoutInflater mInflater;

	public GridViewSigninAdapter(Context context,
			ArrayList<SigninOutBean> mList) {
		this.mContext = context;
		this.mList = mList;

		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int i) {
		return mList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder mHolder = null;

		if (view == null) {
			view = mInflater.inflate(MResource.getIdByName(mContext, "layout",
					"item_everyday_signin"), null);
			mHolder = new ViewHolder();
			mHolder.dateweek = ViewHelper.findView(view,
					MResource.getIdByName(mContext, "id", "date_week"));
			mHolder.integral = ViewHelper.findView(view,
					MResource.getIdByName(mContext, "id", "integral"));
			mHolder.whole_layout = ViewHelper.findView(view,
					MResource.getIdByName(mContext, "id", "whole_layout"));
			view.setTag(mHolder);
		}else{
			mHolder = (ViewHolder)view.getTag();
		}

		SigninOutBean mBean = mList.get(i);
		if (mBean != null) {
			String nowDate = CommonUtils.getSystemDayTime();
			// An empty or null sign-in flag skips all text and styling for the integral field, so
			// only the day of week is set for that cell.
			if (!TextUtils.isEmpty(mBean.getSignIn())) {// 是否签到
				// Only the exact string "1" counts as signed in, shown as white text on the
				// bg_red_signin background.
				if (mBean.getSignIn().equals("1")) {
					mHolder.dateweek.setTextColor(Color.parseColor("#FFFFFF"));
					mHolder.integral.setTextColor(Color.parseColor("#FFFFFF"));
					mHolder.integral.setText("已签到");
					mHolder.whole_layout.setBackground(mContext.getResources()
							.getDrawable(MResource.getIdByName(mContext, "drawable", "bg_red_signin")));
				} else {
					// When CommonUtils.isDateOneBigger(now, item date) returns true, the day is
					// shown as missed in gray on bg_gray_signin. Otherwise the cell offers its
					// points, so an integral of "5" shows "+5" in blue.
					if (CommonUtils.isDateOneBigger(nowDate, mBean.getDate())) {// 是否在今天之前
						mHolder.integral.setText("未签到");
						mHolder.integral.setTextColor(Color.parseColor("#999999"));
						mHolder.dateweek.setTextColor(Color.parseColor("#999999"));
						mHolder.whole_layout.setBackground(mContext.getResources().getDrawable(
								MResource.getIdByName(mContext, "drawable", "bg_gray_signin")));
					} else {
						if (!TextUtils.isEmpty(mBean.getIntegral())) {// 积分
							mHolder.integral.setText("+" + mBean.getIntegral());
							mHolder.integral.setTextColor(Color.parseColor("#1D75D6"));
							mHolder.dateweek.setTextColor(Color.parseColor("#1D75D6"));
						} else {
							// With no points value only the label is cleared; text colours and
							// background are left as they are.
							mHolder.integral.setText("");
						}
					}
				}
			}
			if (!TextUtils.isEmpty(mBean.getDayOfWeek())) {// 星期
				mHolder.dateweek.setText(mBean.getDayOfWeek());
			} else {
				mHolder.dateweek.setText("");
			}

		}
		return view;
	}

	class ViewHolder {
		private TextView dateweek, integral;
		private LinearLayout whole_layout;
	}

}
