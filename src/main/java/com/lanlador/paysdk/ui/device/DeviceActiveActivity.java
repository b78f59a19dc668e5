/*
 * Runs the device identification flow on the card reader set in AppEnvService and, once the reader
 * reports its KSN, opens page 5 with it. onCreate sends the user to page 8 when no device model is
 * set; otherwise it builds the views and calls startFlow. startFlow creates the driver API and
 * wires a DevApiUiHandler that turns flow messages into toasts, status text and reader animations.
 * It then starts an IdentifyDevPosFlow whose callbacks end this page on success or interruption.
 * The destroyed flag, set in onDestroy after the flow is stopped, keeps late handler messages away
 * from the views.
 */
package com.lanlador.paysdk.ui.device;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlador.paysdk.R;
import com.lanlador.paysdk.core.ErrorHandler;
import com.lanlador.paysdk.core.UiEnvService;
import com.lanlador.paysdk.framework.core.AppEnvService;
import com.lanlador.paysdk.framework.mposdriver.devapi.DevApi;
import com.lanlador.paysdk.framework.mposdriver.devapi.bluetooth.BtDevApi;
import com.lanlador.paysdk.framework.mposdriver.handler.DevApiUiHandler;
import com.lanlador.paysdk.framework.mposdriver.model.DeviceModel;
import com.lanlador.paysdk.framework.mposdriver.model.ModelDrawable;
import com.lanlador.paysdk.framework.mposdriver.posflow.FlowEnum;
import com.lanlador.paysdk.framework.mposdriver.posflow.PosFlow;
import com.lanlador.paysdk.framework.mposdriver.posflow.impl.IdentifyDevPosFlow;
import com.lanlador.paysdk.framework.mposdriver.vo.CommonVO;
import com.lanlador.paysdk.framework.mposdriver.vo.GetKsnVO;
import com.lanlador.paysdk.framework.mposdriver.widget.btscandialog.BtDevScanDialog;
import com.lanlador.paysdk.framework.ui.ExActivity;

public class DeviceActiveActivity extends ExActivity implements View.OnClickListener {
	// 控件
	private ImageView imgBack; // 返回
	private TextView tvBuy  ;
	private ImageView ivSwipe ;
	private TextView tvMessage ;

	// 其他
	private PosFlow posFlow;
	/**
	 * Set once in onDestroy; every handler callback checks it first and returns without drawing.
	 */
	private boolean destroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_active_com_paysdk);
		if (AppEnvService.getInstance().deviceModel == null) {

			UiEnvService.getInstance().startPage(8, null);
			this.finish();

			// Returns before initViews so no flow starts without a device model.
			return;
		}
		initViews();
		startFlow();
	}

	private void initViews() {

		TextView tvTitle = (TextView) findViewById(R.id.tv_title);//标题
		tvTitle.setText("设备绑定");
		
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgBack.setOnClickListener(this);
		tvBuy = (TextView) findViewById(R.id.tv_buy);
		tvBuy.setOnClickListener(this);
		ivSwipe=(ImageView) findViewById(R.id.img_shuaka);
		tvMessage=(TextView) findViewById(R.id.tv_message);
		
	}

	private void startFlow() {
		DevApi mposApi;
		// The driver factory picks the API from the device model; null means no driver matched,
		// and the page closes with a toast.
		mposApi = AppEnvService.getInstance().mposDriver.getDevApiFactory().createDevApi(AppEnvService.getInstance().deviceModel);
		if (mposApi == null) {
			UiEnvService.getInstance().showToast(this, "内部错误,未找到驱动!");
			this.finish();
			return;
		}
		
		// Bluetooth readers are given a scan dialog bound to this page and the reader's model.
		if(mposApi instanceof BtDevApi){
			((BtDevApi)mposApi).setBtDevScanViewHolder(new BtDevScanDialog(this, mposApi.getDeviceModel()));
		}
		
		DevApiUiHandler uiHandler = new DevApiUiHandler(this) {
			@Override
			public void handlerShowTip(Message msg) {
				if (destroyed) {
                    return;
                }
				UiEnvService.getInstance().showToast(DeviceActiveActivity.this, String.valueOf(msg.obj));
			}
			@Override
			public void handlerShowAnimation(Message msg) {
				if (destroyed) {
					return;
				}
				// msg.obj carries the animation code as an Integer; the plug-in or power-on prompt
				// also sets the status text to a searching message through handlerShowText.
				int enumAnimType = (Integer) msg.obj;
				if(enumAnimType == FlowEnum.EnumAnim.PlsPlugOrOnDev.getCode()){
					Message searchdev = obtainMessage();
					searchdev.obj = "努力搜索设备中";
					handlerShowText(searchdev);
				}
				DeviceModel deviceModel = AppEnvService.getInstance().deviceModel;
				if (deviceModel != null) {
					ModelDrawable drawable = deviceModel.getDrawableForAnim(FlowEnum.EnumAnim.GetEnumAnim(Integer.parseInt(String.valueOf(msg.obj))));
					// Stops any running frame animation before the drawable is swapped, so the old
					// one does not keep running after it is replaced.
					if (ivSwipe.getDrawable() != null && ivSwipe.getDrawable() instanceof AnimationDrawable) {
						((AnimationDrawable) ivSwipe.getDrawable()).stop();
					}
					Drawable mDrawable = drawable.getDrawable(DeviceActiveActivity.this);
					ivSwipe.setImageDrawable(mDrawable);
					// Only frame animations need starting; a plain drawable is simply shown.
					if (mDrawable instanceof AnimationDrawable) {
						AnimationDrawable mAnim = (AnimationDrawable) ivSwipe.getDrawable();
						if (!mAnim.isRunning()) {
							mAnim.start();
						}
					}
				}
			}
			
			@Override
			public void handlerShowText(Message msg) {
				if (destroyed) {
                    return;
                }
				tvMessage.setText(String.valueOf(msg.obj));
			}
		};
		
		posFlow =  new IdentifyDevPosFlow(mposApi, DeviceActiveActivity.this, uiHandler, null) {

			@Override
			public void flowStep(FlowEnum.EnumFlowStep step) {

			}

			@Override
			public void flowFinished(GetKsnVO vo) {

				Bundle bundle = new Bundle();
				// The reader's KSN is handed on as "posid", and this page then closes so back does
				// not return to the search.
				bundle.putString("posid", vo.getKsn());
				UiEnvService.getInstance().startPage(5, bundle);
				DeviceActiveActivity.this.finish();
			}

			@Override
			public void flowInterrupted(CommonVO error) {
				// A toast appears only when the error carries a message, but the page closes
				// either way.
				if (error != null && error.getMsg() != null) {
					UiEnvService.getInstance().showToast(DeviceActiveActivity.this, error.getMsg());
					
				}
				DeviceActiveActivity.this.finish();
			}

		};
		// valid() gates the start; a failed check ends the page with a toast instead of running
		// the flow.
		if(posFlow.valid()){
			posFlow.start();
		}else{
			UiEnvService.getInstance().showToast(this, String.valueOf("效验失败,流程终止"));
			this.finish();
		}

	}

	private void stopFlow(){
		if(posFlow != null){
			posFlow.stop();
		}
	} 
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_back) {
			ErrorHandler.notifyCancel();
			finish();
		}
	}

	@Override
	public void onDestroy() {
		// The flow is stopped before the flag is raised, and the flag stays set so messages
		// already queued are dropped.
		if (posFlow != null) {
            posFlow.stop();
        }
		destroyed = true;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Both back routes report a cancel through ErrorHandler before closing, which the
			// flow's own interruption path does not do.
			ErrorHandler.notifyCancel();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
