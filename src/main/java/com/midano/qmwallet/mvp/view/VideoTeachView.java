/*
 * Shows a pull-to-refresh list of teaching videos, loading them page by page through a presenter
 * and merging each result into one shared list. obtainRootView inflates the layout, finds the list
 * and message views, then initData sends the first request and installs the refresh handlers.
 * setPresenter must be called before obtainRootView, because initData uses mPresenter at once.
 * Each request's result returns through getVideoSuccess, whose pullType says whether to replace
 * the list (1) or append to it (2).
 */
package com.midano.qmwallet.mvp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.midano.qmwallet.Adapter.VideoTeachAdapter;
import com.midano.qmwallet.bean.VideoOnBean;
import com.midano.qmwallet.bean.VideoTeachOutBean;
import com.midano.qmwallet.config.APPConfig;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.VideoTeachContract;
import com.midano.qmwallet.mvp.presenter.VideoTeachPresenter;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class VideoTeachView extends BaseView implements VideoTeachContract.View {

    private View mView;

    private VideoTeachPresenter mPresenter;

    private LayoutInflater mInflater;

    private PullToRefreshListView mListView;

    private TextView mMessage;
    /**
     * The one backing list handed to the adapter; it is cleared and appended in place rather than
     * replaced.
     */
    private ArrayList<VideoTeachOutBean.Video> mListUse = new ArrayList<>();

    private VideoTeachAdapter mAdapter;

    /**
     * One-based page number; a pull-up raises it before the request is sent, and getVideoSuccess
     * may pull it back to mPageCount.
     */
    private int mPage = 1;
    private int mPageSize = 30;
    private int mPageCount;
    private SimpleDateFormat dateFormat2 = new SimpleDateFormat("HH:mm:ss");

    /**
     * Time shown by CommonUtils.initListView as the last update; reset on every pull in either
     * direction.
     */
    private String lastUpdateTime = dateFormat2.format(new Date(System.currentTimeMillis()));


    public VideoTeachView(Context context) {
        super(context);
        mInflater = LayoutInflater.from(mContext);

    }

    public void setPresenter(VideoTeachPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public View obtainRootView() {
        mView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "activity_video_teach"), null);
        initView();
        initData();
        return mView;
    }

    private void initView() {
        mListView = (PullToRefreshListView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "listview"));
        mMessage = (TextView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "nomeg"));
    }

    private void initData() {
        // When ISHIDE is set, only the message is shown, though the first request below is still
        // sent.
        if (APPConfig.ISHIDE) {
            mMessage.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            mMessage.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }

        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        CommonUtils.initListView(mListView, lastUpdateTime);
        //请求数据
        VideoOnBean bean = new VideoOnBean(mPageSize, mPage, 0, APPConfig.AgentID);
        mPresenter.getVideo(bean, mListView, 1);
        /** 刷新*/
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mPage = 1;
                lastUpdateTime = dateFormat2.format(new Date(System.currentTimeMillis()));
                CommonUtils.initListView(mListView, lastUpdateTime);
                VideoOnBean bean = new VideoOnBean(mPageSize, mPage, 0,
                        APPConfig.AgentID);
                mPresenter.getVideo(bean, mListView, 1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Raised before the reply arrives; with mPageCount 3 and mPage 3, a pull-up asks
                // for page 4 and getVideoSuccess then resets mPage to 3.
                mPage++;
                lastUpdateTime = dateFormat2.format(new Date(System.currentTimeMillis()));
                CommonUtils.initListView(mListView, lastUpdateTime);
                VideoOnBean bean = new VideoOnBean(mPageSize, mPage, 0,
                        APPConfig.AgentID);
                mPresenter.getVideo(bean, mListView, 2);
            }
        });

    }


    // pullType: 1 = pull-down refresh, 2 = pull-up load more
    @Override
    public void getVideoSuccess(ArrayList<VideoTeachOutBean.Video> list, int pageCount, int pullType) {
        mPageCount = pageCount;
        if (pullType == 1) {
            // A refresh drops the old rows before the new page is added below.
            mListUse.clear();
            // For a null or empty list the rows stay cleared, so the list shows empty after the
            // adapter update below.
            if ((list != null && list.size() == 0) || list == null) {
                showToast(
                        mContext.getResources().getString(
                                MResource.getIdByName(mContext, "string", "nodata")));
            }
        } else if (pullType == 2) {
            // On the last page the bottom notice appears, but the rows are still appended.
            if (mPage == mPageCount) {
                showToast(
                        mContext.getResources().getString(
                                MResource.getIdByName(mContext, "string", "isbottom")
                        ));

            } else if (mPage > mPageCount) {
                // A page count of 0 becomes 1, so mPage lands on 1 and the next pull-up asks for
                // page 2.
                if (mPageCount == 0) {
                    mPageCount = 1;
                }
                mPage = mPageCount;
                showToast(
                        mContext.getResources().getString(
                                MResource.getIdByName(mContext, "string", "isbottom")
                        ));
                // Past the last page nothing is appended and the adapter is not touched.
                return;
            }
        }
        // The first reply creates the adapter around mListUse; later replies append to that same
        // list and pass it to setData.
        if (mAdapter == null) {
            mListUse.clear();
            if (list != null && list.size() > 0)
                mListUse.addAll(list);
            mAdapter = new VideoTeachAdapter(mContext, mListUse);
            mListView.setAdapter(mAdapter);
        } else {
            if (list != null && list.size() > 0) {
                for (VideoTeachOutBean.Video video : list) {
                    mListUse.add(video);
                }
            }
            mAdapter.setData(mListUse);
        }
    }

}
