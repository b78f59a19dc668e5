/*
 * Static helpers that probe the Android device: root and storage checks, file mode changes, local
 * IP and hardware address lookups, connectivity and permission checks, telephony identifiers, and
 * screen size. getMacAddress ties several of them together, trying four address sources in turn
 * and switching Wi-Fi on and off around the attempts. The screen helpers pair a reflective Display
 * call with the display's reported size, so that their difference gives the bottom bar height.
 * Several lookups catch their own exceptions and return null, false or zero instead of throwing.
 */
package com.brinetec.android.plugin.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.brinetec.android.plugin.config.AppPackage;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class DeviceUtil {

	/**
	 * Root is judged only by whether an su binary exists in either of these two system
	 * directories; a binary anywhere else goes unseen.
	 */
	public static boolean isRooted() { 
		return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists(); 
	}
	
	public static boolean isExternalStorageMounted() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Runs chmod 755 as a child process and blocks until it ends, so the result is true only on
	 * exit code 0. An interrupt while waiting restores the thread's interrupt flag and yields
	 * false, and a process that cannot start surfaces as IOException.
	 */
	public static boolean chmodPath(String strPath) throws IOException {
		Process p = Runtime.getRuntime().exec("chmod 755 "+strPath);
		try {
			return p.waitFor() == 0;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		}
	}
	
	/**
	 * Returns the first non-loopback address of the first interface that has one, in enumeration
	 * order, which may be an IPv6 address; null when every address is loopback.
	 */
	public static String getLocalIpAddress() throws SocketException {
        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                .hasMoreElements();) {
            NetworkInterface intf = en.nextElement();
            for (Enumeration<InetAddress> enumIpAddr = intf
                    .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                InetAddress inetAddress = enumIpAddr.nextElement();
                if (!inetAddress.isLoopbackAddress()) {
                    return inetAddress.getHostAddress();
                }
            }
        }
        return null;
    }
	
	/**
	 * Tries WifiManager once, and if that fails turns Wi-Fi on when it is neither enabled nor
	 * enabling. It then makes up to 10 rounds over four sources with a 100 ms sleep between
	 * rounds, so the worst case sleeps about 900 ms. Wi-Fi is switched off again only if this
	 * method switched it on. Returns null if all 40 attempts fail.
	 */
	public static String getMacAddress(Context context) {
	    WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	    String mac = null;

	    // 先快速尝试从 WifiManager 获取
	    mac = getWifiMacAddress(wm);
	    if (mac != null) return mac;

	    // 如果没拿到，尝试临时开启 Wi-Fi
	    boolean wasEnabled = enableWifiIfNeeded(wm);

	    // 多次重试
	    for (int i = 0; i < 10; i++) {
	        // The first round runs at once and later rounds wait to give the radio time to come
	        // up; an interrupt is only printed and the loop carries on.
	        if (i != 0) {
	            try {
	                Thread.sleep(100);
	            } catch (InterruptedException e) {
	                e.printStackTrace();
	            }
	        }

	        // 1️⃣ NetworkInterface 获取
	        mac = getMacFromInterfaces();
	        if (mac != null) break;

	        // 2️⃣ WifiManager
	        mac = getWifiMacAddress(wm);
	        if (mac != null) break;

	        // 3️⃣ 通过 InetAddress 获取网卡硬件地址
	        mac = getMacViaInetAddress(context);
	        if (mac != null) break;

	        // 4️⃣ 兜底：读取系统文件
	        mac = getWlanMacFromShell();
	        if (mac != null) break;
	    }

	    // 恢复原来的 Wi-Fi 状态
	    if (wasEnabled) disableWifi(wm);

	    return mac;
	}

	// 方法1️⃣: 遍历网络接口
	public static String getMacFromInterfaces() {
	    // Takes the first interface in enumeration order with a non-empty hardware address, which
	    // need not be the Wi-Fi one, and writes it as upper-case hex pairs joined by colons.
	    try {
	        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
	        while (interfaces.hasMoreElements()) {
	            NetworkInterface intf = interfaces.nextElement();
	            byte[] hwAddr = intf.getHardwareAddress();
	            if (hwAddr != null && hwAddr.length > 0) {
	                StringBuilder sb = new StringBuilder();
	                for (byte b : hwAddr) {
	                    // For example, bytes 0x0A and 0xFF build "0A:FF:" here, and the trailing
	                    // colon is removed below to give "0A:FF".
	                    sb.append(String.format("%02X:", b));
	                }
	                if (sb.length() > 0) sb.deleteCharAt(sb.length() - 1);
	                return sb.toString();
	            }
	        }
	    } catch (SocketException e) {
	        e.printStackTrace();
	    }
	    return null;
	}

	// 方法4️⃣: 通过 Shell 读取
	public static String getWlanMacFromShell() {
	    try {
	        // Only the first line printed for wlan0 is used, trimmed and upper-cased; null when
	        // nothing is printed or the command cannot start.
	        Process p = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
	        LineNumberReader in = new LineNumberReader(new InputStreamReader(p.getInputStream()));
	        String line = in.readLine();
	        if (line != null) return line.trim().toUpperCase();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    return null;
	}

	// 方法3️⃣: 通过 IP 获取硬件地址
	public static String getMacViaInetAddress(Context context) {
	    // Finds the interface that owns the local IP from getLocalIpAddress and formats its
	    // hardware address the same way as getMacFromInterfaces; any exception along this chain is
	    // caught and gives null.
	    try {
	        String ip = getLocalIpAddress();
	        NetworkInterface netIf = NetworkInterface.getByInetAddress(InetAddress.getByName(ip));
	        byte[] hwAddr = netIf.getHardwareAddress();
	        StringBuilder sb = new StringBuilder();
	        for (byte b : hwAddr) sb.append(String.format("%02X:", b));
	        if (sb.length() > 0) sb.deleteCharAt(sb.length() - 1);
	        return sb.toString();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return null;
	}

	// 工具方法：临时开启 Wi-Fi
	public static boolean enableWifiIfNeeded(WifiManager wm) {
	    // Returns true only when it asked for Wi-Fi to be turned on, which tells getMacAddress to
	    // turn it off afterwards; a radio that is already enabled or enabling is left alone.
	    if (wm.getWifiState() != WifiManager.WIFI_STATE_ENABLED && wm.getWifiState() != WifiManager.WIFI_STATE_ENABLING) {
	        wm.setWifiEnabled(true);
	        return true;
	    }
	    return false;
	}

	public static void disableWifi(WifiManager wm) {
	    wm.setWifiEnabled(false);
	}

	// 原生 WifiManager 获取 MAC
	public static String getWifiMacAddress(WifiManager wm) {
	    WifiInfo wi = wm.getConnectionInfo();
	    if (wi != null && wi.getMacAddress() != null) {
	        // A reply of 02:00:00:00:00:00 counts as no address, so getMacAddress falls through to
	        // its other sources.
	        if ("02:00:00:00:00:00".equals(wi.getMacAddress().trim())) return null;
	        return wi.getMacAddress().trim();
	    }
	    return null;
	}

	public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Counts as connected only when an active network exists, is in the CONNECTED state and
        // reports itself available.
        return info != null && info.getState() == NetworkInfo.State.CONNECTED && info.isAvailable();
    }
	
	public static boolean hasReceiveSmsPermission(Context context) {
		boolean permission = false;
		try {
			// Scans the permissions that the package named by AppPackage requests, not the ones
			// granted. Any exception here, including a null permission array when none are
			// requested, leaves the result false.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(AppPackage.getPackageName(), 0x1000);
			String[] packagePermissions = packageInfo.requestedPermissions;
			for (int i = 0; i<packagePermissions.length; i++) {
				if("android.permission.RECEIVE_SMS".equals(packagePermissions[i])) {
					permission = true;
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return permission;
	}
	
	/**
	 * Returns the TelephonyManager value as is, which may be null or empty.
	 */
	public static String getPhoneNumber(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
	}
	
	public static String getDeviceId2(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}
	
	public static String getSubscriberId2(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
	}

    /**
     * 检查权限，返回是否具有权限
     */
    public static boolean hasPermission(Context context, String permission) {
        boolean result = false;

        // From API 23 the runtime check on this context is used; earlier versions ask
        // PackageManager about the package named by AppPackage.
        if(android.os.Build.VERSION.SDK_INT >= 23) {
            result = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, AppPackage.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Writes each byte as two lower-case hex digits, padding single digits with a leading 0; for
     * example, bytes 0x05 and 0xAB give "05ab". Masking with 0xFF stops negative bytes from
     * sign-extending into eight hex digits.
     */
    private static String bytesToHex(byte[] inDataArray){
    	StringBuffer hexStringBuffer = new StringBuffer(inDataArray.length);
    	int tempIntValue;
    	String tempHexStr;
    	for(byte dataByte : inDataArray){
    		tempIntValue = (int)dataByte & 0xFF;
    		tempHexStr = Integer.toHexString(tempIntValue);
    		if(tempHexStr.length() == 1) {
    			hexStringBuffer.append("0");
    			hexStringBuffer.append(tempHexStr);
    		} else {
    			hexStringBuffer.append(tempHexStr);
    		}
    	}
    	return String.valueOf(hexStringBuffer);
   }
    
    /**
	 * 获取真实屏幕高度 >= getHeight(手机屏幕高度 - 底部虚拟导航条高度)
	 */
	public static int getRealScreenHeight(Activity context) {
		int screenHeight = 0;
		Display defaultDisplay = context.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        // Calls Display.getRealMetrics through reflection to get the full physical height, bottom
        // navigation bar included; if the lookup or the call fails, the method returns 0.
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(defaultDisplay, dm);
            screenHeight = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenHeight;
	}
	
	/**
	 * @return [width, height] width(手机宽) height(手机屏幕高-底部虚拟导航栏高)
	 */
	public static int[] getScreenSize(Context context) {
        int[] res = new int[2];
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // These Display getters report the usable area, so the height here leaves out the bottom
        // navigation bar.
        res[0] = wm.getDefaultDisplay().getWidth();
        res[1] = wm.getDefaultDisplay().getHeight();
        return res;
	}
	
	public static int getNavBarHeight(Context context) {
		// The real height minus the usable height; for example, 2340 real and 2200 usable give 140
		// px. The context must be an Activity or the cast fails, and a failed reflective lookup
		// makes the result negative.
		return getRealScreenHeight((Activity) context) - getScreenSize(context)[1];
	}
}
