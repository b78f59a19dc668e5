/*
 * Holds the registry of supported card-reader device models. The constructor validates each
 * DeviceModel, indexes it under every device type it declares, then builds a DevApiFactory that
 * creates a model's driver class by reflection. Validation runs in list order and checks
 * duplicates against models already registered, so the first model to claim a device type keeps
 * it. A model that fails validation either aborts construction with a RuntimeException or, when
 * throwOnInvalid is false, stays unregistered with its valid flag cleared. Callers then look
 * models up by integer device type and ask the factory for a driver.
 */
package com.lanlador.paysdk.framework.mposdriver;

import android.util.Log;

import com.lanlador.paysdk.framework.mposdriver.devapi.DevApi;
import com.lanlador.paysdk.framework.mposdriver.devapi.DevApiFactory;
import com.lanlador.paysdk.framework.mposdriver.devapi.bluetooth.BtDevApi;
import com.lanlador.paysdk.framework.mposdriver.devapi.plus.INfcDevApi;
import com.lanlador.paysdk.framework.mposdriver.devapi.plus.SignSecretKeyDevApi;
import com.lanlador.paysdk.framework.mposdriver.model.BtDeviceModel;
import com.lanlador.paysdk.framework.mposdriver.model.DeviceEnum;
import com.lanlador.paysdk.framework.mposdriver.model.DeviceModel;
import com.lanlador.paysdk.framework.mposdriver.posflow.FlowEnum;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明：mPOS编程框架 纵向解决方案,驱动层服务类
 */
public class MposDriverService {

	private static final String TAG = "MposDriverService";

	/**
	 * 按设备类型登记的设备模型
	 */
	private Map<DeviceEnum.EnumDeviceType, DeviceModel> deviceModels;
	private DevApiFactory devApiFactory;
	/**
	 * 模型有效性验证失败时是否抛异常，默认true，初始化时直接终止
	 */
	private boolean throwOnInvalid = true;

	/**
	 * 传入设备型号模型列表
	 */
	public MposDriverService(List<DeviceModel> deviceModels) {
		registerDevices(deviceModels);
		createDevApiFactory();
	}

	/**
	 * 构造函数
	 * @param throwOnInvalid 模型有效性验证失败时是否抛异常，true抛，false把该设备模型valid设为false，初始化可继续
	 */
	public MposDriverService(List<DeviceModel> deviceModels, boolean throwOnInvalid) {
		// throwOnInvalid must be assigned before registerDevices runs, because registerDevices
		// reads it while validating.
		this.throwOnInvalid = throwOnInvalid;
		registerDevices(deviceModels);
		createDevApiFactory();
	}

	/**
	 * Replaces the map on each call. One model may occupy several keys, one for each device type
	 * it lists.
	 */
	private void registerDevices(List<DeviceModel> _models) {
		deviceModels = new HashMap<>();
		for (DeviceModel model : _models) {
			if(validateModel(model)){
				for (DeviceEnum.EnumDeviceType aDev : model.getDevType()) {
					deviceModels.put(aDev, model);
				}
			}else{
				// Invalid models are never put in the map, so getDeviceModel cannot return them
				// even when construction continues.
				if(throwOnInvalid){
					throw new RuntimeException(model.getDevName() + "效验失败");
				}else{
					model.setValid(false);
				}
			}

		}
	}

	/**
	 * 有效性验证，必须按规定名称填写
	 */
	private boolean validateModel(DeviceModel model){
		//规定的字段不能空
		if(model.getDevName() == null){
			Log.e(TAG, model.getDevName() + "效验失败,devName为空");
			return false;
		}

		if(model.getDevIcon() == null){
			Log.e(TAG, model.getDevName() + "效验失败,devIcon为空");
			return false;
		}

		if(model.getDevType() == null || model.getDevType().length == 0){
			Log.e(TAG, model.getDevName() + "效验失败,devType为空");
			return false;
		}
		if(model.getDevClass() == null){
			Log.e(TAG, model.getDevName() + "效验失败,devClass为空");
			return false;
		}
		//重复devType
		for(DeviceEnum.EnumDeviceType aDev: model.getDevType()){
			// The check is against models registered earlier in the list, so when two models list
			// the same type, the second one fails.
			if(deviceModels.containsKey(aDev)){
				Log.e(TAG, model.getDevName() + "效验失败,重复devType");
				return false;
			}
			//是否与DeviceClass一致
			if(model.getDevClass() != aDev.getEnumDeviceClass()){
				Log.e(TAG, model.getDevName() + "效验失败," + aDev + "设备分类错误");
				return false;
			}
		}
		//驱动类是否实现DevApi
		if(model.getDevType()[0].getEnumDeviceClass() == DeviceEnum.EnumDeviceClass.DeviceClass_SwiperBlutoothIC
				|| model.getDevType()[0].getEnumDeviceClass() == DeviceEnum.EnumDeviceClass.DeviceClass_DfbBluetooth
				|| model.getDevType()[0].getEnumDeviceClass() == DeviceEnum.EnumDeviceClass.DeviceClass_SkbBluetooth
				){
			// Every listed device type has already matched getDevClass, so the first type's class
			// stands for the whole model. The three Bluetooth classes need a BtDevApi driver,
			// which receives the scan name in the factory.
			if(!BtDevApi.class.isAssignableFrom(model.getDevDriverClass())){
				Log.e(TAG, model.getDevName() + "效验失败,BtDeviceModel初始化devDriverClass必须传入BtDevApi子类");
				return false;
			}
		}else{
			if(!DevApi.class.isAssignableFrom(model.getDevDriverClass())){
				Log.e(TAG, model.getDevName() + "效验失败,DeviceModel初始化devDriverClass必须传入DevApi子类");
				return false;
			}
		}

		//动画是否存在，防止遗漏必须的动画定义
		if(!model.getDevAnim().containsKey(FlowEnum.EnumAnim.PlsPlugOrOnDev)){
			Log.e(TAG, model.getDevName() + "效验失败,devAnim缺少动画PlsPlugOrOnDev");
			return false;
		}
		if(!model.getDevAnim().containsKey(FlowEnum.EnumAnim.PlsSwiper)){//刷卡动画
			Log.e(TAG, model.getDevName() + "效验失败,devAnim缺少动画PlsSwiper");
			return false;
		}
		// Bluetooth devices also need a connect animation, and the DfbBluetooth and SkbBluetooth
		// classes also need PlsSwiperPwd.
		if((model.getDevType()[0].getEnumDeviceClass() == DeviceEnum.EnumDeviceClass.DeviceClass_SwiperBlutoothIC
				|| model.getDevType()[0].getEnumDeviceClass() == DeviceEnum.EnumDeviceClass.DeviceClass_DfbBluetooth
				|| model.getDevType()[0].getEnumDeviceClass() == DeviceEnum.EnumDeviceClass.DeviceClass_SkbBluetooth
		)
				&& !model.getDevAnim().containsKey(FlowEnum.EnumAnim.PlsConnectDev)){//蓝牙设备必须定义连接动画
			Log.e(TAG, model.getDevName() + "效验失败,devAnim缺少动画PlsConnectDev");
			return false;
		}
		if((model.getDevType()[0].getEnumDeviceClass() == DeviceEnum.EnumDeviceClass.DeviceClass_DfbBluetooth
				|| model.getDevType()[0].getEnumDeviceClass() == DeviceEnum.EnumDeviceClass.DeviceClass_SkbBluetooth
		) && !model.getDevAnim().containsKey(FlowEnum.EnumAnim.PlsSwiperPwd)){//刷卡输密动画
			Log.e(TAG, model.getDevName() + "效验失败,devAnim缺少动画PlsSwipePwd");
			return false;
		}
		// Driver classes that implement INfcDevApi or SignSecretKeyDevApi must also define the
		// PlsNfc or DevSigning animation.
		if(INfcDevApi.class.isAssignableFrom(model.getDevDriverClass())
				&& !model.getDevAnim().containsKey(FlowEnum.EnumAnim.PlsNfc)){//NFC设备必须定义NFC动画
			Log.e(TAG, model.getDevName() + "效验失败,PlsNfc");
			return false;
		}
		if(SignSecretKeyDevApi.class.isAssignableFrom(model.getDevDriverClass())
				&& !model.getDevAnim().containsKey(FlowEnum.EnumAnim.DevSigning)){//設備簽名
			Log.e(TAG, model.getDevName() + "效验失败,DevSigning");
			return false;
		}
		return true;
	}

	/**
	 * 创建设备连接工厂
	 */
	private void createDevApiFactory(){
		// Each createDevApi call builds a fresh driver instance. The factory keeps no cache and
		// does not consult the registry map.
		devApiFactory = new DevApiFactory(){

			@Override
			public DevApi createDevApi(DeviceModel model) {
				if(model == null){
					return null;
				}
				try {
					// newInstance needs an accessible no-argument constructor. Any failure is
					// printed and the method returns null, so callers must handle null here as
					// well as for a null model.
					DevApi devApi = (DevApi) model.getDevDriverClass().newInstance();
					devApi.setDeviceModel(model);
					// The scan name is copied only when the model is a BtDeviceModel and the
					// driver is a BtDevApi. A plain DeviceModel with a Bluetooth driver gets no
					// scan name.
					if(model instanceof BtDeviceModel
							&& devApi instanceof BtDevApi){
						BtDeviceModel btDeviceModel = (BtDeviceModel)model;
						((BtDevApi)devApi).setScanName(btDeviceModel.getScanName());
					}
					return devApi;
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		};
	}

	public DevApiFactory getDevApiFactory(){
		return devApiFactory;
	}

	public DeviceModel getDeviceModel(int devType){
		// Returns null when no registered model covers the type, including types whose model
		// failed validation.
		return deviceModels.get(DeviceEnum.EnumDeviceType.GetEnumDeviceType(devType));
	}

	/**
	 * 取设备模型个数
	 */
	public int getDeviceModelSize(){
		// Counts device types, not models: one model listing three types adds three.
		return deviceModels.size();
	}

}
