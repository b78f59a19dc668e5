/*
 * Confirms a reader's pos id and binds it to the signed-in member through the API service.
 * onCreate takes the id and an optional source page from the extras and shows the id. The submit
 * button runs BindDeviceTask straight away. When a bind-confirm hook is registered with
 * FlowHookManager, it first runs the hook with the id as JSON and lets the hook handler continue,
 * abort or stop. handleBindResult stores a successful binding on the user and in the database, and
 * reports the outcome through ErrorHandler, a toast or both.
 */
package com.lanlador.paysdk.ui.device;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lanlador.paysdk.R;
import com.lanlador.paysdk.core.ErrorHandler;
import com.lanlador.paysdk.framework.EnumClass;
import com.lanlador.paysdk.framework.beans.PosDevice;
import com.lanlador.paysdk.framework.core.AppEnvService;
import com.lanlador.paysdk.framework.core.UiEnvService2;
import com.lanlador.paysdk.framework.flowhook.FlowHookEnum;
import com.lanlador.paysdk.framework.flowhook.FlowHookManager;
import com.lanlador.paysdk.framework.flowhook.handler.FlowHookHandler;
import com.lanlador.paysdk.framework.flowhook.handler.impl.BindDeviceConfirmHookHandler;
import com.lanlador.paysdk.framework.ui.ExActivity;
import com.lanlador.paysdk.widget.dialog.LoadingTask;

/**
 * 设备绑定确认页
 */
public class DeviceActiveConfirmActivity extends ExActivity {

	private String posId;
	/**
	 * Source page number from "fromAct", -1 when the extra is absent.
	 */
	private int fromType = -1;

	private ImageView imgBack;
	private TextView tvPosId;
	private TextView btnSubmit;

	private BindDeviceTask bindTask;
	private FlowHookHandler hookHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_active_confirm_paysdk);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			posId = bundle.getString("posid");
			if(bundle.containsKey("fromAct")){
				fromType=bundle.getInt("fromAct");
			}
		}

		initViews();
	}

	private void initViews() {
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);//标题
		tvTitle.setText("设备绑定");
		
		imgBack = (ImageView) findViewById(R.id.img_back);
		tvPosId = (TextView) findViewById(R.id.tvPosid);
		tvPosId.setText(posId);
		btnSubmit = (TextView) findViewById(R.id.btnSubmit);
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ErrorHandler.notifyCancel();
				finish();
			}
		});
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new task is built for each tap; on the hook path its loading dialog shows
				// while the hook runs and is hidden before any bind starts.
				bindTask = new BindDeviceTask(DeviceActiveConfirmActivity.this);
				if (FlowHookManager.getInstance().isHooked(FlowHookEnum.TYPE_FLOW_HOOK.BindDeviceConfirmHookHandler)) {
					bindTask.showDialog();
					hookHandler = new BindDeviceConfirmHookHandler(DeviceActiveConfirmActivity.this) {

						@Override
						public void onContinue(String data) {
							bindTask.dismissDialog();
							bindTask.executeFast(new String[]{posId});
						}

						@Override
						public void onAbort(String data) {
							bindTask.dismissDialog();
							// Abort reuses the back button's handler, so it reports a cancel and
							// closes the page.
							imgBack.callOnClick();
						}

						@Override
						public void onError(String data) {
							// On a hook error only the dialog closes; the page stays open.
							bindTask.dismissDialog();
						}
					};
					JSONObject object = new JSONObject();
					object.put("pos_id", posId);
					FlowHookManager.getInstance().execute(hookHandler, object.toString());
				} else {
					bindTask.executeFast(new String[]{posId});
				}

			}
		});
	}

	private class BindDeviceTask extends LoadingTask {

		@Override
		public Object doInBackground(Object... args) {
			return requestBind((String[]) args);
		}

		@Override
		public void doStuffWithResult(Object result) {
			handleBindResult((PosDevice) result);
		}

		public BindDeviceTask(Activity activity) {
			super(activity);
		}

		/**
		 * Binds the posId field together with the stored device id and the member id as a string.
		 */
		public PosDevice requestBind(String... params) {
			return AppEnvService.getInstance().apiService.activatePos(posId,
                    AppEnvService.getInstance().deviceId, String.valueOf(AppEnvService.getInstance().user.getMemberId()));
		}

		public void handleBindResult(final PosDevice result) {
			// With no user signed in, the result is dropped without any message.
			if (AppEnvService.getInstance().user == null) {
				return;
			}
			// A null result or code -1 counts as a load failure and only shows a toast; no bind
			// result is reported.
			if (result == null || result.code == -1) {
				UiEnvService2.getInstance().showToast(DeviceActiveConfirmActivity.this, getResources().getString(R.string.load_fail_paysdk));
				return;
			}
			
			if(result.code == 0){
				result.setPosId(posId);
				// The stored device type is the code of the first type listed for the current
				// device model.
				result.setDevType(AppEnvService.getInstance().deviceModel.getDevType()[0].getCode());
				AppEnvService.getInstance().user.setPosDevice(result);
				AppEnvService.getInstance().dbService.bindDevice(String.valueOf(AppEnvService.getInstance().user.getMemberId()),
                        result);
				finish();
                // Success is reported after finish(), with the terminal id taken from the
                // response.
                ErrorHandler.notifyBindResult(true, "",result.getTermId(), posId);
				return;
			}
			// Code 29 is reported as an invalid token instead of a bind failure.
			if(result.code == 29){
				ErrorHandler.notifyError(EnumClass.RET_CODE.RET_CODE_INVALID_TOKEN);
				return;
			}
			// Any other code shows the server message and reports a failed bind with it.
			UiEnvService2.getInstance().showToast(DeviceActiveConfirmActivity.this, result.msg);
			ErrorHandler.notifyBindResult(false, result.msg, "", posId);
			
		}
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ErrorHandler.notifyCancel();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only taps on the hook path create a handler, so on the other paths there is nothing to
		// invalidate.
		if(hookHandler != null){
			hookHandler.invalid(null);
		}
	}

	/**
	 * 按来源页面跳转后关闭本页
	 */
	public void finishWithResult() {
		// Source 9 is reopened for a result with request code 274, and source 1 goes to page 15.
		// Any other value, including the default -1, is started as the page number itself.
		if (fromType == 9) {
			UiEnvService2.getInstance().startPageForResult(fromType, null, 274);
		} else if (fromType == 1) {
			UiEnvService2.getInstance().startPage(15, null);
		} else {
			UiEnvService2.getInstance().startPage(fromType, null);
		}
		finish();
	}
}
