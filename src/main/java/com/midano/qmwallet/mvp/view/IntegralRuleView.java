/*
 * Shows two image buttons that each open WebViewActivity with a fixed title and a URL looked up in
 * WholeConfig.mUrlMap under that button's own key; initData does nothing.
 */
package com.midano.qmwallet.mvp.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.midano.qmwallet.R;
import com.midano.qmwallet.activity.WebViewActivity;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.utils.ViewHelper;

public class IntegralRuleView extends BaseView implements View.OnClickListener {

	private LayoutInflater mInflater;
	private View mView;

	public IntegralRuleView(Context context) {
		super(context);
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View obtainRootView() {
		mView = mInflater.inflate(
				R.layout.activity_intergral_rule, null);
		initView();
		initData();
		return mView;
	}

	private void initView() {
		ViewHelper.setOnClickListener(mView, R.id.img_intergral_explain, this);
		ViewHelper.setOnClickListener(mView, R.id.img_intergral_source, this);
	}

	private void initData() {

	}

	@Override
	public void onClick(View v) {
		// Each button reads its URL only at click time, so map changes made after the view is
		// built are picked up; if mUrlMap is null, the page opens with an empty URL.
		switch (v.getId()) {
			case R.id.img_intergral_explain:
				String url = "";
				if (WholeConfig.mUrlMap != null)
					url = WholeConfig.mUrlMap.get("0810");
				enterWeb("积分使用规则", url);
				break;
			case R.id.img_intergral_source:

				String url2 = "";
				if (WholeConfig.mUrlMap != null)
					url2 = WholeConfig.mUrlMap.get("0811");
				enterWeb("积分来源规则", url2);
				break;
			default:
				break;
		}
	}

	/**
	 * Puts the title under TopTitle and the URL under url, with save_type and share_type both 0,
	 * and starts the activity from mContext.
	 */
	private void enterWeb(String title, String url) {
		Intent intent = new Intent(mContext, WebViewActivity.class);
		intent.putExtra("TopTitle", title);
		intent.putExtra("url", url);
		intent.putExtra("save_type", 0);
		intent.putExtra("share_type", 0);
		mContext.startActivity(intent);
	}

}
