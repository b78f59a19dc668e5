/*
 * Lists profit-share (分润) entries in one of two row styles chosen by mType. Type 1 rows show a
 * settle date with that day's summed profit. Type 2 rows show an icon for the profit source, the
 * settle date, settle money, profit and a message sentence. The type comes from the constructor
 * and can be changed together with the list through setData, which also refreshes the list view.
 * getView first inflates the row for the current type, then binds the bean in a second switch on
 * the same value.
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

import com.midano.qmwallet.R;
import com.midano.qmwallet.bean.FenRunOutBean;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;

import java.util.ArrayList;

/***
 * 我的分润适配器
 * 
 */
public class FenRunAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<FenRunOutBean.Item> mList;
	private LayoutInflater mInflater;
	/**
	 * Row style selector: 1 for the daily summary layout, 2 for the detailed layout; for any other
	 * value getView inflates and binds nothing and returns the view it was given.
	 */
	private int mType;

	public FenRunAdapter(Context context,
			ArrayList<FenRunOutBean.Item> mList, int type) {
		this.mContext = context;
		this.mList = mList;
		this.mType = type;
		mInflater = LayoutInflater.from(mContext);
	}

	public void setData(ArrayList<FenRunOutBean.Item> mList, int type){
		this.mList = mList;
		this.mType = type;
		notifyDataSetChanged();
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
		ViewHolder1 mHolder1 = null;
		ViewHolder2 mHolder2 = null;
		// A new row is inflated on every call regardless of the view passed in, so the holder
		// always matches the layout of the current mType even after setData switches types.
		switch (mType) {
		case 1:// 日收益
			mHolder2 = new ViewHolder2();
			view = mInflater.inflate(MResource.getIdByName(mContext, "layout",
					"item_fenrun1"), null);
			mHolder2.title = ViewHelper.findView(view,
					MResource.getIdByName(mContext, "id", "title"));
			mHolder2.iv = ViewHelper.findView(view,
					MResource.getIdByName(mContext, "id", "iv"));
			view.setTag(mHolder2);
			break;
		case 2:// 其他
			mHolder1 = new ViewHolder1();
			view = mInflater.inflate(MResource.getIdByName(mContext, "layout",
					"item_fenrun2"), null);
			mHolder1.type = ViewHelper.findView(view,
					MResource.getIdByName(mContext, "id", "type"));
			mHolder1.name = ViewHelper.findView(view,
					MResource.getIdByName(mContext, "id", "name"));
			mHolder1.time = ViewHelper.findView(view,
					MResource.getIdByName(mContext, "id", "time"));
			mHolder1.jy_money = ViewHelper.findView(view,
					MResource.getIdByName(mContext, "id", "js_money"));
			mHolder1.jy_profit = ViewHelper.findView(view,
					MResource.getIdByName(mContext, "id", "js_profit"));
			mHolder1.js_and_sj = ViewHelper.findView(view,
					MResource.getIdByName(mContext, "id", "jy_and_sj"));

			view.setTag(mHolder1);
			break;

		default:
			break;
		}

		FenRunOutBean.Item bean = mList.get(i);
		String time;
		double js_money;
		// 展示View
		switch (mType) {
		case 1:
			// The length check guarantees substring(0, 10) has ten characters to take; shorter or
			// empty dates leave the title text untouched.
			if (!TextUtils.isEmpty(bean.getSettleDate())
					&& bean.getSettleDate().length() >= 10) {
				mHolder2.title.setText(bean.getSettleDate().substring(0, 10)
						+ "\t\t当日累计分润:\t\t"
						+ String.format("%.2f", bean.getSettleProfit()) + "元");
			}
			break;
		case 2:
			bean.getMer2Name();
			js_money = bean.getSettleMoney();
			if (bean.getProfitSource() == 2) {
				// For profit source 2 the icon depends on the settle money: 1000 or more, or
				// exactly 100, gives icon_hhr. So 100 and 2500 get icon_hhr, while 500 and 99 get
				// icon_dl.
				if (js_money >= 1000 || js_money == 100) {
					mHolder1.type.setImageResource(MResource.getIdByName(mContext,
							"drawable", "icon_hhr"));
				} else {
					mHolder1.type.setImageResource(MResource.getIdByName(mContext,
							"drawable", "icon_dl"));
				}
			} else if (bean.getProfitSource() == 1) {
				// Source 1 compares the bean's type with string resources in order, and the first
				// match picks the icon; a type matching none of them, including null, falls
				// through to icon_kj_color.
				if (mContext.getResources()
						.getString(
								MResource.getIdByName(mContext, "string",
										"home_wx_Z0")).equals((bean.getType()))){
					mHolder1.type.setImageResource(MResource.getIdByName(mContext,
							"drawable", "icon_wx_color"));
				} else if (mContext.getResources()
						.getString(
								MResource.getIdByName(mContext, "string",
										"home_zfb_AO")).equals(bean.getType())) {
					mHolder1.type.setImageResource(MResource.getIdByName(mContext,
							"drawable", "icon_zfb_color"));
				} else if (mContext.getResources()
						.getString(
								MResource.getIdByName(mContext, "string",
										"home_qq")).equals(bean.getType())) {
					mHolder1.type.setImageResource(MResource.getIdByName(mContext,
							"drawable", "icon_qq_color"));
				} else if (mContext.getResources()
						.getString(
								MResource.getIdByName(mContext, "string",
										"home_jd")).equals(bean.getType())) {
					mHolder1.type.setImageResource(MResource.getIdByName(mContext,
							"drawable", "icon_jd_color"));
				} else if (mContext.getResources()
						.getString(
								MResource.getIdByName(mContext, "string",
										"home_lkl")).equals(bean.getType())) {
					mHolder1.type.setImageResource(MResource.getIdByName(mContext,
							"drawable", "icon_mpos_show"));
				} else if (mContext.getResources().getString(R.string.home_no)
						.equals(bean.getType())) {
					mHolder1.type.setImageResource(R.drawable.icon_nfc_trans);
				} else if (mContext.getResources().getString(R.string.home_fs)
						.equals(bean.getType())) {
					mHolder1.type.setImageResource(R.drawable.icon_fs_trans);
				} else if (mContext.getResources().getString(R.string.home_sp)
						.equals(bean.getType())){
					mHolder1.type.setImageResource(R.drawable.icon_mpos_td);
				}else {
					mHolder1.type.setImageResource(MResource.getIdByName(mContext,
							"drawable", "icon_kj_color"));
				}
			} else if (bean.getProfitSource() == 3
					|| bean.getProfitSource() == 4) {
				mHolder1.type.setImageResource(MResource.getIdByName(mContext,
						"drawable", "icon_dl"));
			} else if (bean.getProfitSource() == 6) {
				mHolder1.type.setImageResource(MResource.getIdByName(mContext,
						"drawable", "icon_zengzhi"));
			}
			// Profit sources other than 1, 2, 3, 4 and 6 set no icon, so the type image keeps
			// whatever the freshly inflated layout gives it.
			time = bean.getSettleDate();
			if (time != null && !time.equals("")) {
				mHolder1.time.setText(time + "");
			} else {
				mHolder1.time.setText("");
			}

			mHolder1.jy_money.setText("￥"
					+ String.format("%.2f", js_money));

			mHolder1.jy_profit.setText("￥"
					+ String.format("%.2f", bean.getSettleProfit()));
			// The coloured span runs from index 5 to length minus 7. For a profit of 12.50 the
			// text has 18 characters, giving 5 to 11, which brackets ¥12.50 between the fixed
			// five-character prefix and the seven-character suffix.
			String content = "您产生一笔¥%s元分润已到账。";
			String str = String.format(content,
					String.format("%.2f", bean.getSettleProfit()));
			CommonUtils.setDifferentColorText(mContext, mHolder1.name,
					R.color.all_color, 5, str.length() - 7, str);
			break;
		default:
			break;
		}
		return view;
	}

	/**
	 * Views of the detailed type 2 row from item_fenrun2; jy_money and jy_profit come from the
	 * js_money and js_profit ids.
	 */
	class ViewHolder1 {
		private ImageView type;
		private TextView name, time, jy_money, jy_profit;
		private TextView js_and_sj;
	}

	/**
	 * Views of the type 1 daily summary row, looked up from item_fenrun1.
	 */
	class ViewHolder2 {
		private TextView title;
		private ImageView iv;
	}

}
