/*
 * Loads one page of teaching videos and returns the list, the page count and the caller's type to
 * the view. The reply is decoded with Gson into VideoTeachOutBean. On every response, the loading
 * view is dismissed and the list's refresh is ended before any parsing happens.
 */
package com.midano.qmwallet.mvp.presenter;

import android.text.TextUtils;

import com.midano.qmwallet.bean.VideoOnBean;
import com.midano.qmwallet.bean.VideoTeachOutBean;
import com.midano.qmwallet.mvp.contract.VideoTeachContract;
import com.midano.qmwallet.utils.HttpCallback;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 视频教学
 *
 */
public class VideoTeachPresenter extends VideoTeachContract.Presenter {

	private Gson mGson = new Gson();
	
	@Override
	public void getVideo(VideoOnBean bean, final PullToRefreshListView listView, final int type) {
		mView.showLoadingView();
		mModel.getVideo(bean, new HttpCallback() {
			@Override
			public void onFailure(String errmsg) {
				mView.dismissLoadingView();
				listView.onRefreshComplete();
				if (!TextUtils.isEmpty(errmsg)) {
					mView.showToast(errmsg);
				}
			}
			
			@Override
			public void onSuccess(String info) {
				mView.dismissLoadingView();
				listView.onRefreshComplete();
				if (!TextUtils.isEmpty(info)) {
					try {
						VideoTeachOutBean outBean = mGson.fromJson(info, VideoTeachOutBean.class);
						if (outBean != null) {
							if (1==outBean.getnResul()) {
								// The view always receives a non-null list: with no Data item or
								// no videos, it gets an empty list and a page count of 0.
								ArrayList<VideoTeachOutBean.Video> datas = new ArrayList<>();
								int totalPage = 0;
								VideoTeachOutBean.Item item = outBean.getData();
								if (item!=null) {
									totalPage = item.getPageCount();
									ArrayList<VideoTeachOutBean.Video> videos = item.getVideo();
									if (videos!=null && videos.size()>0) {
										datas.addAll(videos);
									}
								}
								// type is returned unchanged from the getVideo call.
								mView.getVideoSuccess(datas,totalPage,type);
							}else if (!TextUtils.isEmpty(outBean.getsMessage())) {
								mView.showToast(outBean.getsMessage());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
}
