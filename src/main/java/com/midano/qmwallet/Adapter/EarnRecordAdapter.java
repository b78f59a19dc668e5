/*
 * Renders withdrawal records (RecommendPostCashBean) as list rows showing the withdrawal kind,
 * requested amount, amount actually paid, fee, status and time. getView inflates or recycles a row
 * through a tagged ViewHolder. It then maps the record's balance type and settle state to labels,
 * colours, side images and which timestamp to display. setData replaces the list and calls
 * notifyDataSetChanged so the list redraws at once.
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
import com.midano.qmwallet.bean.EarnRecordOutBean;
import com.midano.qmwallet.utils.MResource;

import java.util.List;

public class EarnRecordAdapter extends BaseAdapter {
	private List<EarnRecordOutBean.Data.RecommendPostCashBean> earnRecordList;
	private Context context;
	private LayoutInflater inflater;

	public EarnRecordAdapter(List<EarnRecordOutBean.Data.RecommendPostCashBean> earnRecordList, Context context) {
		this.earnRecordList = earnRecordList;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setData(List<EarnRecordOutBean.Data.RecommendPostCashBean> list) {
		this.earnRecordList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.earnRecordList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.earnRecordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (null == convertView) {
			// Inflating against parent with attachToRoot false lets the row layout's own layout
			// parameters apply while leaving attachment of the row to the ListView.
			convertView = inflater.inflate(
					MResource.getIdByName(context, "layout", "item_earnrecord"),
					parent, false);
			holder = new ViewHolder();
			holder.realMoney = (TextView) convertView.findViewById(MResource
					.getIdByName(context, "id", "realMoney"));
			holder.tixian_type = (TextView) convertView.findViewById(MResource
					.getIdByName(context, "id", "tixian_type"));
			holder.tixianSum = (TextView) convertView.findViewById(MResource
					.getIdByName(context, "id", "tixianSum"));
			holder.tixianTime = (TextView) convertView.findViewById(MResource
					.getIdByName(context, "id", "tixianTime"));
			holder.serviceMoney = (TextView) convertView.findViewById(MResource
					.getIdByName(context, "id", "serviceMoney"));
			holder.mState = (TextView) convertView.findViewById(MResource
					.getIdByName(context, "id", "state"));
			holder.img = (ImageView) convertView.findViewById(MResource
					.getIdByName(context, "id", "img"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EarnRecordOutBean.Data.RecommendPostCashBean recommendPostCashBean = earnRecordList
				.get(position);
		// 提现方式
		String balanceType = recommendPostCashBean.getBalanceType();
		// Only balance type "2" yields the POS label and bg_record_side_1; any other value, and an
		// empty or null one, yields the no-card label and bg_record_side.
		if (!TextUtils.isEmpty(balanceType)) {
			if (balanceType.equals("2")) {
				holder.tixian_type.setText("POS提现");
				holder.img.setImageResource(R.drawable.bg_record_side_1);
			} else {
				holder.tixian_type.setText("无卡提现");
				holder.img.setImageResource(R.drawable.bg_record_side);
			}
		} else {
			holder.tixian_type.setText("无卡提现");
			holder.img.setImageResource(R.drawable.bg_record_side);
		}

		// 提现金额
		holder.tixianSum.setText(String.format("%.2f", recommendPostCashBean.getPostMoney()) + "");
		// 实际支付
		double js_money = recommendPostCashBean.getPayMoney();
		// A paid amount of exactly zero shows plain "0" for both paid and fee, without two
		// decimals. Otherwise the fee is requested minus paid, so 100.00 requested and 99.40 paid
		// gives a fee of 0.60.
		if (js_money == 0) {
			holder.realMoney.setText("0");
			holder.serviceMoney.setText("0");
		} else {
			holder.realMoney.setText(String.format("%.2f", js_money) + "");
			double fwf = recommendPostCashBean.getPostMoney()
					- recommendPostCashBean.getPayMoney();
			holder.serviceMoney.setText(String.format("%.2f", fwf) + "");
		}
		// 提现状态
		int state = recommendPostCashBean.getSettleState();
		// Settle state picks the status label, its colour and the time shown: state 2 is green and
		// shows the settle time, state 1 is gray, and states 3 and 4 are red, all three showing
		// the post date.
		if (state == 1) {
			holder.mState.setText("未支付");
			holder.mState.setTextColor(context.getResources().getColor(
					MResource.getIdByName(context, "color", "colorGray")));
			holder.tixianTime.setText(recommendPostCashBean.getPostDate());
		} else if (state == 2) {
			holder.mState.setText("支付成功");
			holder.mState.setTextColor(context.getResources().getColor(
					MResource.getIdByName(context, "color", "green")));
			holder.tixianTime.setText(recommendPostCashBean.getSettleTime());
		} else if (state == 3) {
			holder.mState.setText("提现中");
			holder.mState.setTextColor(context.getResources().getColor(
					MResource.getIdByName(context, "color", "red")));
			holder.tixianTime.setText(recommendPostCashBean.getPostDate());
		} else if (state == 4) {
			holder.mState.setText("汇款中");
			holder.mState.setTextColor(context.getResources().getColor(
					MResource.getIdByName(context, "color", "red")));
			holder.tixianTime.setText(recommendPostCashBean.getPostDate());
		}
		return convertView;
	}

	/**
	 * Child views for one row, looked up once per inflated row and kept as that row's tag.
	 */
	class ViewHolder {
		TextView tixian_type;
		TextView realMoney;
		TextView tixianSum;
		TextView tixianTime;
		TextView serviceMoney;
		TextView mState;
		ImageView img;
	}
}
