/*
 * Shows the video-tutorial screen. initPresenters links VideoTeachView, VideoTeachPresenter and
 * VideoTeachModel, and onCreate installs the view and sets a title read from resources.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.model.VideoTeachModel;
import com.midano.qmwallet.mvp.presenter.VideoTeachPresenter;
import com.midano.qmwallet.mvp.view.VideoTeachView;
import com.midano.qmwallet.utils.MResource;

/**
 * 视频教程
 */

public class VideoTeachActivity extends com.midano.qmwallet.mvp.base.BaseActivity{
    private VideoTeachView mView;
    private VideoTeachPresenter mPresenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        // The title comes from the string resource named gn_news, whose id MResource.getIdByName
        // looks up by name at runtime rather than through a compiled R field.
        String title = getResources().getString(MResource.getIdByName(this,"string", "gn_news"));
        setTitle(title,"",true);
    }

    @Override
    protected void initPresenters() {
        mView = new VideoTeachView(this);
        mPresenter = new VideoTeachPresenter();
        mPresenter.setContext(this);
        mView.setPresenter(mPresenter);
        mPresenter.setViewAndModel(mView,new VideoTeachModel());
    }
}
