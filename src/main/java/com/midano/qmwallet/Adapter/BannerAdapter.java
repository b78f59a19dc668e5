/*
 * Feeds a ViewPager an endless run of banner pages that cycle through the Tab1BannerOutBean list.
 * instantiateItem inflates one image page and loads the banner with Picasso. When the bean has a
 * click target, it wires a click that checks login and then hands the target to rightClick.
 * rightClick picks a destination from that target string, using the shared login state in
 * WholeConfig to gate the in-app screens.
 */
package com.midano.qmwallet.Adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.midano.qmwallet.R;
import com.midano.qmwallet.activity.BangFujhActivity;
import com.midano.qmwallet.activity.FenQiOneActivity;
import com.midano.qmwallet.activity.LingQuPosActivity;
import com.midano.qmwallet.activity.WebViewActivity;
import com.midano.qmwallet.bean.Tab1BannerOutBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.service.SuspensionWindowService;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BannerAdapter extends PagerAdapter{
	private LayoutInflater mInflater;
	private Context mContext;
	private List<Tab1BannerOutBean> list;

	public BannerAdapter(Context context,List<Tab1BannerOutBean> list) {
		this.mContext = context;
		this.list = list;
		mInflater = LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		// Reporting Integer.MAX_VALUE pages lets the pager keep advancing, and instantiateItem
		// wraps each position back onto the list.
		return Integer.MAX_VALUE;
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {  
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;  
    }
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_banner_img,null);
		ImageView iv = ViewHelper.findView(view, R.id.img);
		// Positions wrap by modulo: with 3 banners, position 7 shows the second one (7 % 3 = 1).
		// The list must not be empty, since position % 0 throws ArithmeticException.
		final Tab1BannerOutBean bean = list.get(position % list.size());
		String url = "";
		if (bean !=null){
			if (!TextUtils.isEmpty(bean.getBannerUrl())){
				url = bean.getBannerUrl();
			}
			// Banners without a click target get no listener. A non-empty type other than "0"
			// needs a logged-in user before the target is followed.
			if (!TextUtils.isEmpty(bean.getPonitUrl())){
				final String finalStepUrl = bean.getPonitUrl();
				iv.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(android.view.View view) {
						if(bean!=null&&!TextUtils.isEmpty(bean.getType())&&!"0".equals(bean.getType())&& WholeConfig.mLoginBean == null){
							CommonUtils.checkLogin(mContext);
							return;
						}
						rightClick(finalStepUrl);
					}
				});
			}
		}


		// NO_CACHE reloads the image on every instantiation. An empty url shows the
		// default_banner drawable directly; a failed load falls back to it through error().
		if (TextUtils.isEmpty(url)) {
			iv.setImageResource(MResource.getIdByName(mContext,"drawable","default_banner"));
		} else {
			Picasso.with(mContext).load(url).memoryPolicy(MemoryPolicy.NO_CACHE).error(MResource.getIdByName(mContext,"drawable","default_banner")).into(iv);
		}
		iv.setScaleType(ImageView.ScaleType.FIT_XY);

		container.addView(view);
		return view;  
	}
	public void rightClick(String url) {
		// A visible floating service window is hidden before any navigation.
		if(WholeConfig.IsServiceShow&& SuspensionWindowService.instance()!=null){
			SuspensionWindowService.instance().hideSelfService();

		}
		// The exact targets are tested before the "platformCode" substring, and none of "KMSH",
		// "KJFQ" or "1" can reach the web view. "KJFQ" and "1" also need merchant check state 2
		// when merchant data is present; a null merchant skips that check.
		if (!TextUtils.isEmpty(url)){
			if (url.equals("KMSH")){
				if(WholeConfig.mLoginBean == null){
					CommonUtils.checkLogin(mContext);
					return;
				}
				mContext.startActivity(new Intent(mContext, LingQuPosActivity.class));
			}else if (url.equals("KJFQ")){
				if(WholeConfig.mLoginBean == null){
					CommonUtils.checkLogin(mContext);
					return;
				} else if(WholeConfig.mLoginBean!=null&&WholeConfig.mLoginBean.getMerchant()!=null)
				{
					if( WholeConfig.mLoginBean.getMerchant().getCheckState()!= 2 ){

						CommonUtils.checkRealNanmeState(mContext);
						return;
					}
				}
				mContext.startActivity(new Intent(mContext, FenQiOneActivity.class));
			}else if (url.equals("1")){
				bfjh();
			}else if (url.contains("platformCode")){//加油特权
				// The phone number is appended directly to the URL. Without a logged-in merchant
				// phone, nothing opens.
				if (WholeConfig.mLoginBean!=null&&WholeConfig.mLoginBean.getMerchant()!=null&&!TextUtils.isEmpty(WholeConfig.mLoginBean.getMerchant().getPhoneNumber())) {
					String urls = url+WholeConfig.mLoginBean.getMerchant().getPhoneNumber();
					Intent intent = new Intent(mContext, WebViewActivity.class);
					intent.putExtra("TopTitle", "加油特权");
					intent.putExtra("url", urls);
					intent.putExtra("save_type", 0);
					intent.putExtra("share_type", 0);
					mContext.startActivity(intent);
				}
			}else {

				// Any other target is treated as a URL and opened with the app name as its title.
				String title = mContext.getResources().getString(MResource.getIdByName(mContext,"string","app_name"));
				Intent intent = new Intent(mContext, WebViewActivity.class);
				intent.putExtra("TopTitle", title);
				intent.putExtra("url", url);
				intent.putExtra("save_type", 0);
				intent.putExtra("share_type", 0);
				mContext.startActivity(intent);
			}
		}

	}

	private void bfjh(){
		// Applies the same login and check-state-2 gate as "KJFQ" before opening BangFujhActivity.
		if(WholeConfig.mLoginBean == null){
			CommonUtils.checkLogin(mContext);
			return;
		} else if(WholeConfig.mLoginBean!=null&&WholeConfig.mLoginBean.getMerchant()!=null){
			if(WholeConfig.mLoginBean.getMerchant().getCheckState()!= 2){
				CommonUtils.checkRealNanmeState(mContext);
				return;
			}
		}
		mContext.startActivity(new Intent(mContext, BangFujhActivity.class));
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The page key is the view itself, so it is removed from the container directly.
		container.removeView((View) object);
	}
}
