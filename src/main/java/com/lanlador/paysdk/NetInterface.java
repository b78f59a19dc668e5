package com.lanlador.paysdk;

import com.lanlador.paysdk.framework.EnumClass;
import com.lanlador.paysdk.framework.beans.IndustrySet;
import com.lanlador.paysdk.framework.beans.PosDevice;
import com.lanlador.paysdk.framework.beans.User;
import com.lanlador.paysdk.framework.core.AppEnvService;

import java.util.List;

/**
 * 
 * <p>
 * 调用网络接口类，处理网络请求
 * </p>
 * 
 *
 */
public class NetInterface {
	private static NetInterface instance;
	
	private NetInterface() {
		
	}
	
	/**
	 * Lazy singleton without synchronisation, so concurrent first calls may create two instances.
	 */
	public static NetInterface getInstance(){
		if (instance == null) {
			instance=new NetInterface();
		}
		return instance;
	}
	
	@SuppressWarnings("unused")
	private static final String TAG = "NetInterface";
	
	/**
	 * 登录
	 * @param userId 用户名
	 * @param password 密码
	 */
	public User login(String userId,String password){
		User user = AppEnvService.getInstance().apiService.login(userId,password);
		// The signed-in member is the SDK's current user: RootActivity reads it back as the last user.
		if (user != null && user.isSuccess()) {
			// The member's last bound reader (the first one stored) is its reader again.
			List<PosDevice> devices = AppEnvService.getInstance().dbService.getBoundDevices(String.valueOf(user.getMemberId()));
			if (devices != null && devices.size() > 0) {
				user.setPosDevice(devices.get(0));
			}
			AppEnvService.getInstance().dbService.saveLastUser(user);
		}
		return user;
	}
	
	/**
	 * 获取行业列表
	 * @param userId 用户名
	 */
	public IndustrySet getIndustryList(String userId,EnumClass.TYPE_ARRIVE arr,EnumClass.TYPE_OPEMODE opeMode){
		String lg=null;
		String la=null;
		// Longitude and latitude stay null when no location is known and are sent as null.
		if (AppEnvService.getInstance().locService.getLocation()!=null) {
			//定位资源
			lg=String.valueOf(AppEnvService.getInstance().locService.getLocation().getLongitude());
			la=String.valueOf(AppEnvService.getInstance().locService.getLocation().getLatitude());
		}
		
		List<PosDevice> list = AppEnvService.getInstance().dbService.getBoundDevices(userId);
		//检查绑定的设备
		if (list==null||list.size()==0) {
			IndustrySet is = new IndustrySet();
			is.setSuccess(false);
			is.setCode(-3);
			is.setMsg("未绑定设备.");
			return is;
		}
		
		String amt = null;
		// The amount is optional and passed as null when there is no business info.
		if (AppEnvService.getInstance().busiInfo != null) {
			amt = AppEnvService.getInstance().busiInfo.getAmount();
		}
		
		// Only the first bound device's terminal id is sent, even if several are bound.
		return AppEnvService.getInstance().apiService.queryIndustries(AppEnvService.getInstance().defaultCode,userId,arr.code,lg,la,"20",opeMode.code,list.get(0).getTermId(),null, amt);
		
	}

}
