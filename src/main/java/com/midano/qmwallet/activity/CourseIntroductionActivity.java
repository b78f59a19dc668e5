/*
 * Hosts CourseIntroductionView with no presenter, and initPresenters must create it before
 * onCreate reads its root view.
 */
package com.midano.qmwallet.activity;

import android.os.Bundle;

import com.midano.qmwallet.mvp.view.CourseIntroductionView;

public class CourseIntroductionActivity extends com.midano.qmwallet.mvp.base.BaseActivity {

    private CourseIntroductionView mView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView.obtainRootView());
        setTitle("课程介绍","",true);
    }

    @Override
    protected void initPresenters() {
      mView=new CourseIntroductionView(this);
    }
}
