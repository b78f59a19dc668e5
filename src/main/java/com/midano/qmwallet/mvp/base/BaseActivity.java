/*
 * Base screen for the app's activities. On create it lets the subclass build its presenters and
 * then registers itself with the App instance. On destroy it hands itself back to that instance
 * before the framework teardown. setTitle looks up the title-bar views by resource name through
 * MResource and routes taps on the return area to onClick, which finishes the screen. getResources
 * resets the configuration on every call so text size does not follow the system font setting.
 */
package com.midano.qmwallet.mvp.base;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.midano.qmwallet.App;
import com.midano.qmwallet.utils.MResource;

/**
 * base activity
 */
public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener {

	public TextView mTitle;

	public TextView mRightTitle;

	public ImageView mRightIcon;

	protected abstract void initPresenters();

	public RelativeLayout mReturn;

	/**
	 * Call only after a content view holding the left_return, title, right_title and right_icon
	 * ids is set; otherwise a lookup returns null and setText or setVisibility throws. A null or
	 * empty right text hides that view. right_icon is only looked up here.
	 */
	public void setTitle(String title, String mHasRightTitle, boolean hasreturn) {

		mReturn = (RelativeLayout) findViewById(MResource.getIdByName(this,
				"id", "left_return"));
		mTitle = (TextView) findViewById(MResource.getIdByName(this, "id",
				"title"));
		mRightTitle = (TextView) findViewById(MResource.getIdByName(this, "id",
				"right_title"));

		mRightIcon = (ImageView) findViewById(MResource.getIdByName(this, "id",
				"right_icon"));

		mTitle.setText(title);

		// 右边文字
		if (!TextUtils.isEmpty(mHasRightTitle)) {
			mRightTitle.setVisibility(View.VISIBLE);
			mRightTitle.setText(mHasRightTitle);
		} else {
			mRightTitle.setVisibility(View.GONE);
		}

		if (hasreturn) {
			mReturn.setVisibility(View.VISIBLE);
			// The listener is attached only when hasreturn is true; the GONE branch leaves any
			// earlier listener in place.
			mReturn.setOnClickListener(this);
		} else {
			mReturn.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {

		int mMyId = view.getId();

		// The id is resolved by name on each click, so subclasses overriding onClick must call
		// super to keep the return area working.
		if (mMyId == MResource.getIdByName(this, "id", "left_return")) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs inside each subclass's super.onCreate call, so presenters exist before the subclass
		// sets its views.
		initPresenters();
		App.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		App.getInstance().finishActivity(this);
		super.onDestroy();
	}

	/**
	 * The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
	 * where the result is assigned.
	 */
	protected <T extends View> T findView(int id) {
		return (T) findViewById(id);
	}

	@Override
	public Resources getResources() {
		//禁止app字体大小跟随系统字体大小调节
		Resources res = super.getResources();
		// setToDefaults gives a font scale of 1, and this is applied to the shared Resources each
		// time they are fetched.
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config,res.getDisplayMetrics() );
		return res;
	}

}
