/*
 * Shows the signed-in member's bound card-reader devices, reconciles them with the server, and
 * lets the user delete one, switch to another or reach customer service. Each onResume starts
 * LoadDeviceListTask. Its result rebuilds the shared devices list, persists it through dbService
 * and makes the first entry the current device in AppEnvService. BindDeviceTask then activates
 * that device on the server. BindDeviceTask is started after a reload, a delete or a change, and
 * moves the activated device to the head of the adapter's list and saves that order, so index 0 is
 * the device in use.
 */
package com.lanlador.paysdk.ui.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlador.paysdk.R;
import com.lanlador.paysdk.adapter.DeviceAdapter;
import com.lanlador.paysdk.core.ErrorHandler;
import com.lanlador.paysdk.core.UiEnvService;
import com.lanlador.paysdk.framework.EnumClass;
import com.lanlador.paysdk.framework.beans.PosDevice;
import com.lanlador.paysdk.framework.beans.PosDeviceSet;
import com.lanlador.paysdk.framework.core.AppEnvService;
import com.lanlador.paysdk.framework.ui.ExActivity;
import com.lanlador.paysdk.util.CommonUtil;
import com.lanlador.paysdk.widget.dialog.LoadingTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备列表页面
 * 
 */
public class SelectDeviceNoActivity extends ExActivity implements
		View.OnClickListener, DeviceAdapter.DeviceSelectListener {

	private ListView deviceListView;
	private DeviceAdapter deviceAdapter;
	/**
	 * Backing list shared by the load task, the delete handler and the adapter; it is cleared and
	 * refilled on every load, and entry 0 is treated as the current device.
	 */
	private List<PosDevice> devices;
	private TextView addButton;
	private ImageView backButton;

	/**
	 * True until the first load result arrives; it lets an empty first result open page 8 without
	 * doing so again on later resumes.
	 */
	private boolean firstLoad = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.select_device_no_paysdk);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here, not only in onCreate, refreshes the list each time the screen comes back
		// to the front, for example when returning from another page.
		this.loadDevices();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In the bind-device flow the back key ends the SDK flow with the interrupt code and is
		// consumed by returning true; in any other flow it falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (EnumClass.TYPE_FLOW.TYPE_BINDDEV == AppEnvService.getInstance().busiInfo
					.getFlowType()) {
				ErrorHandler
						.finishWithCode(EnumClass.RET_CODE.RET_CODE_INTERRUPT);
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	// 初始化视图
	private void initViews() {
		((TextView) findViewById(R.id.tv_title)).setText("我的设备");
		
		backButton = (ImageView) this.findViewById(R.id.img_back);
		backButton.setOnClickListener(this);
		
		addButton = ((TextView) this.findViewById(R.id.tv_buy));
		addButton.setOnClickListener(this);
		addButton.setText("添加");
		addButton.setVisibility(View.VISIBLE);

		deviceListView = (ListView) this.findViewById(R.id.deviceNoList);

		devices = new ArrayList<PosDevice>();
		deviceAdapter = new DeviceAdapter(this,
				new DeviceAdapter.DeviceActionListener() {
					// Asks for confirmation; the positive button, labelled "取消", only dismisses
					// the dialog, while the negative one, labelled "确认", performs the delete.
					@Override
					public void onDelete(final PosDevice target) {
						new AlertDialog.Builder(
								UiEnvService.getInstance().getCurrentActivity())
								.setMessage("您确定要删除吗？")
								.setPositiveButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dd,
													int which) {
												dd.dismiss();
											}
										})
								.setNegativeButton("确认",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dd,
													int which) {
												// Removes the device from the shared list and saves
												// the shortened list as the member's bound devices
												// before a new current device is picked.
												devices.remove(target);
												AppEnvService.getInstance().dbService
														.saveBoundDevices(String
																.valueOf(AppEnvService
																		.getInstance().user
																		.getMemberId()),
																devices);
												// With no devices left, the current model and the
												// member's device are cleared; otherwise the first
												// remaining device becomes current and is activated,
												// just as after a load.
												if (devices.size() == 0) {
													AppEnvService.getInstance().deviceModel = null;
													if (AppEnvService.getInstance().user != null) {
														AppEnvService.getInstance().user
																.setPosDevice(null);
													}
													deviceAdapter
															.notifyDataSetChanged();
												} else {
													PosDevice device = devices
															.get(0);
													AppEnvService.getInstance().deviceModel = AppEnvService
															.getInstance().mposDriver
															.getDeviceModel(device
																	.getDevType());
													if (AppEnvService.getInstance().user != null) {
														AppEnvService.getInstance().user
																.setPosDevice(device);
													}
													deviceAdapter
															.notifyDataSetChanged();

													new SelectDeviceNoActivity.BindDeviceTask(
															SelectDeviceNoActivity.this)
															.executeFast(device);
												}

												dd.dismiss();
											}
										}).show();
					}

					// Switching devices is done only by activating the chosen one; BindDeviceTask
					// moves it to the front of the list on success.
					@Override
					public void onChange(PosDevice device) {
						new SelectDeviceNoActivity.BindDeviceTask(
								SelectDeviceNoActivity.this).executeFast(device);
					}
				});

		deviceListView.setAdapter(deviceAdapter);
		deviceAdapter.setSelectListener(this);
	}

	// 当按钮事件
	@Override
	public void onClick(View btn) {
		// btn_dial and btn_message_cancel live inside serviceDialog, so their clicks can only
		// arrive after showServiceDialog has created it.
		if (btn.getId() == R.id.img_back) {
			if (EnumClass.TYPE_FLOW.TYPE_BINDDEV == AppEnvService.getInstance().busiInfo
					.getFlowType()) {
				ErrorHandler
						.finishWithCode(EnumClass.RET_CODE.RET_CODE_INTERRUPT);
			} else {
				finish();
			}
		} else if (btn.getId() == R.id.tv_buy) {
			UiEnvService.getInstance().startPage(8, null);
		} else if (btn.getId() == R.id.btn_dial) {
			serviceDialog.dismiss();
			// Hyphens are stripped from the support number string before it goes into a tel: URI;
			// ACTION_DIAL opens the dialer with the number filled in and does not place the call.
			String phoneNo = this.getResources()
					.getString(R.string.demand_kefu_paysdk)
					.replaceAll("-", "");
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ phoneNo));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else if (btn.getId() == R.id.btn_message_cancel) {
			serviceDialog.dismiss();
		}
	}

	public void loadDevices() {
		new SelectDeviceNoActivity.LoadDeviceListTask(SelectDeviceNoActivity.this)
				.executeFast();
	}

	@Override
	public void onSelect(PosDevice device) {
		// Selecting a device only offers customer service; it does not change the current device.
		showServiceDialog();
	}


	private Dialog serviceDialog;

	/**
	 * The dialog is built once on first use and then reused; it is not cancelable, so only its two
	 * buttons close it.
	 */
	private void showServiceDialog() {
		if (serviceDialog == null) {
			serviceDialog = new Dialog(this, R.style.Transparent_paysdk);
			View v = View.inflate(this, R.layout.dial_dialog_paysdk, null);

			// 文字内容
			TextView messageView = (TextView) v
					.findViewById(R.id.message_desription);
			LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) messageView
					.getLayoutParams();
			// 20 dp is converted to pixels for the screen density and used as both the top and
			// bottom margin of the message.
			int paddTop = CommonUtil.dip2px(this, 20);
			imgParams.setMargins(0, paddTop, 0, paddTop);
			messageView.setLayoutParams(imgParams);

			// 提示标题
			((TextView) v.findViewById(R.id.title)).setText("服务时间  09:00-20:50");
			// 提示语内容
			((TextView) v.findViewById(R.id.message_desription))
					.setText("若您的设备出现故障或遗失，请联系客服协助处理");
			TextView btnRight = ((TextView) v.findViewById(R.id.btn_dial));
			TextView btnLeft = (TextView) v
					.findViewById(R.id.btn_message_cancel);
			btnRight.setText("联系客服");
			btnLeft.setText("取    消");
			btnLeft.setTextColor(this.getResources().getColor(
					R.color.theme_paysdk));
			btnRight.setOnClickListener(this);
			btnLeft.setOnClickListener(this);

			serviceDialog.setContentView(v);
			serviceDialog.setCancelable(false);
		}
		serviceDialog.show();
	}

	private class LoadDeviceListTask extends LoadingTask<Void, PosDeviceSet> {

		public LoadDeviceListTask(Activity act) {
			super(act, true, true, true);
		}

		@Override
		public PosDeviceSet doInBackground(Void... params) {
			return queryDevices(params);
		}

		@Override
		public void doStuffWithResult(PosDeviceSet result) {
			onQueryResult(result);
		}

		/**
		 * Runs off the UI thread through doInBackground and asks the server for the member's
		 * terminals; its result, possibly null, is handled by onQueryResult.
		 */
		public PosDeviceSet queryDevices(Void... params) {
			return AppEnvService.getInstance().apiService
					.queryTermIds(String.valueOf(AppEnvService.getInstance().user.getMemberId()));
		}

		public void onQueryResult(PosDeviceSet data) {
			if (AppEnvService.getInstance().user == null) {
				return;
			}

			boolean flag = false;
			devices.clear();
			// A null result or code -1 counts as a load failure and code 0 as success. Code 29
			// ends the flow with the invalid-token code, and any other code shows the server
			// message. Only success sets flag.
			if (data != null && data.code != -1) {
				if (data.code == 0) {
					List<PosDevice> posDevices = data.getPosDevices();
					if (posDevices != null && posDevices.size() != 0) {
						List<PosDevice> localPosDevices = AppEnvService.getInstance().dbService
								.getBoundDevices(String.valueOf(AppEnvService.getInstance().user.getMemberId()));
						if (localPosDevices != null && localPosDevices.size() > 0) {
							// Keeps only local devices whose non-empty posId also appears on the
							// server, in local order; server-only devices are not added, and with
							// no local copy the list stays empty. For example, local [A,B,C] and
							// server [B,C,D] give [B,C], and because 2 differs from 3 the filtered
							// list is saved.
							for (PosDevice localPosDevice : localPosDevices) {
								for (PosDevice posDevice : posDevices) {
									if (!TextUtils.isEmpty(localPosDevice.getPosId())
											&& localPosDevice
													.getPosId()
													.equals(posDevice.getPosId())) {
										devices.add(localPosDevice);
										break;
									}
								}
							}

							if (devices.size() != localPosDevices.size()) {
								AppEnvService
										.getInstance()
										.dbService
										.saveBoundDevices(String.valueOf(AppEnvService
												.getInstance().user.getMemberId()), devices);
							}
						}
					} else {
						// An empty server list means nothing is bound, so the just-cleared list is
						// saved, wiping the local copy.
						AppEnvService.getInstance().dbService
								.saveBoundDevices(String.valueOf(AppEnvService
										.getInstance().user.getMemberId()), devices);
					}
					flag = true;
				} else if (data.code == 29) {
					ErrorHandler
							.finishWithCode(EnumClass.RET_CODE.RET_CODE_INVALID_TOKEN);
				} else {
					UiEnvService.getInstance().showToast(SelectDeviceNoActivity.this,data.msg);
				}
			} else {
				UiEnvService.getInstance().showToast(
						SelectDeviceNoActivity.this,
						SelectDeviceNoActivity.this.getResources().getString(
								R.string.load_fail_paysdk));
			}
			// On success the first device becomes current and is activated. On any other outcome,
			// including code 29, the cached local list is shown instead and nothing is activated.
			if (flag) {
				if (devices.size() == 0) {
					AppEnvService.getInstance().deviceModel = null;
					if (AppEnvService.getInstance().user != null) {
						AppEnvService.getInstance().user.setPosDevice(null);
					}
				} else {
					PosDevice device = devices.get(0);
					AppEnvService.getInstance().deviceModel = AppEnvService.getInstance().mposDriver
							.getDeviceModel(device.getDevType());

					if (AppEnvService.getInstance().user != null) {
						AppEnvService.getInstance().user.setPosDevice(device);
					}

					new SelectDeviceNoActivity.BindDeviceTask(
							SelectDeviceNoActivity.this).executeFast(device);
				}
			} else {
				// 从本地取一次
				List<PosDevice> localDevices = AppEnvService.getInstance().dbService
						.getBoundDevices(String.valueOf(AppEnvService.getInstance().user
								.getMemberId()));
				if (localDevices != null && localDevices.size() > 0) {
					devices.addAll(localDevices);
				}
			}

			deviceAdapter.setList(devices);

			// Only the first result after creation can redirect: an empty list then opens page 8,
			// while later empty reloads just show the empty list.
			if (firstLoad) {
				if (deviceAdapter.getCount() == 0) {
					UiEnvService.getInstance().startPage(8, null);
				}
			}
			firstLoad = false;
		}
	}

	/**
	 * Activates one device on the server for this phone's deviceId and the member, then reorders
	 * and saves the list so the activated device comes first.
	 */
	private class BindDeviceTask extends LoadingTask<PosDevice, PosDevice> {

		/**
		 * Set in the background step and read in onBindResult, so each task instance handles
		 * exactly one device.
		 */
		private PosDevice currentDevice;

		public BindDeviceTask(Activity act) {
			super(act);
		}

		@Override
		public PosDevice doInBackground(PosDevice... params) {
			return bindDevice(params);
		}

		public PosDevice bindDevice(PosDevice... params) {
			// Only params[0] is used; every caller passes a single device.
			currentDevice = params[0];
			return AppEnvService.getInstance().apiService.activatePos(currentDevice.getPosId(), AppEnvService.getInstance().deviceId,
					String.valueOf(AppEnvService.getInstance().user.getMemberId()));
		}

		public void onBindResult(PosDevice ret) {
			if (AppEnvService.getInstance().user == null) {
				return;
			}

			// Result codes are read as in the load task: null or -1 fails, 0 succeeds, 29 ends the
			// flow with the invalid-token code, and others show the server message.
			if (ret != null && ret.code != -1) {
				if (ret.code == 0) {
					List<PosDevice> devices1 = deviceAdapter.getList();
					if (devices1 != null && devices1.size() > 0) {
						AppEnvService.getInstance().user.setPosDevice(currentDevice); // 更新member信息
						AppEnvService.getInstance().deviceModel = AppEnvService.getInstance().mposDriver
								.getDeviceModel(currentDevice.getDevType()); // 设置设备信息
						// Removing before inserting at index 0 avoids a second entry when the
						// device is already listed. For example, [A,B,C] with C activated becomes
						// [C,A,B], which is then saved and redrawn.
						devices1.remove(currentDevice);
						deviceAdapter.getList().add(0, currentDevice);
						AppEnvService.getInstance().dbService
								.saveBoundDevices(String.valueOf(AppEnvService.getInstance()
										.user.getMemberId()), deviceAdapter.getList());
						deviceAdapter.notifyDataSetChanged();
					}
				} else if (ret.code == 29) {
					ErrorHandler
							.finishWithCode(EnumClass.RET_CODE.RET_CODE_INVALID_TOKEN);
				} else {
					UiEnvService.getInstance().showToast(SelectDeviceNoActivity.this, ret.msg);
				}
			} else {
				UiEnvService.getInstance().showToast(
						SelectDeviceNoActivity.this,
						SelectDeviceNoActivity.this.getResources().getString(
								R.string.load_fail_paysdk));
			}
		}

		@Override
		public void doStuffWithResult(PosDevice result) {
			onBindResult(result);
		}
	}
}
