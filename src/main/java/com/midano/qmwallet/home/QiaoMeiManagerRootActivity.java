/*
 * Shows a screen with a back control that closes it and a submit button that opens
 * MerchantApplyFormActivity with a "pagetype" extra of "0".
 */
package com.midano.qmwallet.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.view.View;
import android.widget.Button;

import com.midano.qmwallet.BaseActivity;
import com.midano.qmwallet.utils.MResource;

public class QiaoMeiManagerRootActivity extends BaseActivity implements View.OnClickListener{
	private PercentRelativeLayout left_return;
	Button btnSubmit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout and view ids are looked up by resource name at runtime through MResource, so
		// these names must exist in the packaged resources.
		setContentView(MResource.getIdByName(this, "layout", "activity_qiaomei_manager_root"));
		left_return= (PercentRelativeLayout) findViewById(MResource.getIdByName(this, "id", "left_return"));
		btnSubmit = (Button) findViewById(MResource.getIdByName(this, "id", "submit"));
		btnSubmit.setOnClickListener(this);
		left_return.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		int mMyId=v.getId();
		// Ids are resolved again by the same names on each click, so they must match those used in
		// onCreate.
		if(mMyId==MResource.getIdByName(this, "id", "left_return")){
			finish();
		}
		 else if(mMyId==MResource.getIdByName(this, "id", "submit")){
				startActivity(new Intent(QiaoMeiManagerRootActivity.this,MerchantApplyFormActivity.class).putExtra("pagetype", "0"));
		}
	}

	@Override
	public void onBackPressed() {
		
	    // Only the default back handling runs here.
	    super.onBackPressed();
	}
}
