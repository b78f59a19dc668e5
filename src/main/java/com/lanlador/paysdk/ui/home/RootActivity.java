/*
 * Entry screen of the SDK: it shows a splash layout, restores the last saved user and that user's
 * card-reader device model from the local database, then opens the page for the requested flow and
 * closes itself. Navigation starts either right away, after the delay set in the loading-time
 * resource, or when the root layout is tapped. The `finished` flag makes sure only the first of
 * these triggers navigates. `onDestroy` drops a pending delayed call so it cannot run once the
 * activity is gone.
 */
package com.lanlador.paysdk.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanlador.paysdk.R;
import com.lanlador.paysdk.framework.EnumClass;
import com.lanlador.paysdk.framework.core.AppEnvService;
import com.lanlador.paysdk.framework.core.PageImageUploadTask;
import com.lanlador.paysdk.framework.core.UiEnvService2;
import com.lanlador.paysdk.framework.mposdriver.model.DeviceEnum;
import com.lanlador.paysdk.framework.ui.ExActivity;

/**
 * @description sdk入口
 */
public class RootActivity extends ExActivity {
	private static final String TAG = "RootActivity";
	private Context context;
	private RelativeLayout rootLayout;
	/**
	 * The 500 default is always replaced in onCreate by the loading_time_paysdk integer resource.
	 */
	private int loadingTime = 500;
	/**
	 * Keeps the Unknow code when no last user is stored, because initEnv only reads the device
	 * type for an existing user.
	 */
	private int deviceType = DeviceEnum.EnumDeviceType.DeviceType_Unknow.getCode();
	/**
	 * Set by the first navigateByFlow call; later calls from the timer or a tap return at once, so
	 * at most one page is started.
	 */
	private boolean finished = false;
	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.root_paysdk);
		context = this;
		// Runs before any navigation, so AppEnvService already holds the user and device model
		// when the next page opens.
		initEnv();
		initViews();
		loadingTime = getResources().getInteger(R.integer.loading_time_paysdk);
		// A zero delay navigates synchronously and never creates the Handler, which is why
		// onDestroy checks it for null.
		if (loadingTime==0){
			navigateByFlow();
		}else{
			handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					navigateByFlow();
				}
			}, loadingTime);
		}
	}

	/**
	 * 初始化环境
	 */
	private void initEnv() {
		AppEnvService.getInstance().user = AppEnvService.getInstance().dbService.getLastUser();
		// With no stored user, the device lookup and the background re-upload of failed signature
		// images are both skipped.
		if (AppEnvService.getInstance().user != null) {
			deviceType = AppEnvService.getInstance().dbService.getDeviceType(String.valueOf(AppEnvService.getInstance().user.getMemberId()));
			AppEnvService.getInstance().deviceModel = AppEnvService.getInstance().mposDriver.getDeviceModel(deviceType);
			// 重传之前上传失败的签名图片
			new Thread(new PageImageUploadTask()).start();
		}
	}

	/**
	 * 初始化控件
	 */
	public void initViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.linearLayout);
		rootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				navigateByFlow();
			}
		});
	}

	/**
	 * 根据流程进行跳转
	 */
	private void navigateByFlow() {
		if (finished)
			return;
		finished = true;
		// With no extras, or no "type" extra, no page is started and the activity simply finishes.
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("type")) {
			EnumClass.TYPE_FLOW flow = (EnumClass.TYPE_FLOW) extras.getSerializable("type");
			if (flow == EnumClass.TYPE_FLOW.TYPE_PAY) {
				Bundle bundle = new Bundle();
				bundle.putInt("fromAct", 1);
				UiEnvService2.getInstance().startPage(15, bundle);
			} else if (flow == EnumClass.TYPE_FLOW.TYPE_BINDDEV) {
				UiEnvService2.getInstance().startPage(9, null);
			} else {
				Log.w(TAG, "unknow flow");
			}
		}
		finish();
	}

	@Override
	public void onDestroy() {
		if (handler != null) {
			// A null token removes every pending callback, so the delayed navigateByFlow cannot
			// fire after destruction.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

}
