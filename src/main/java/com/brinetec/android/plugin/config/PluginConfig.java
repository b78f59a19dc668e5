package com.brinetec.android.plugin.config;

import android.content.Context;
import android.util.Log;

import com.brinetec.android.plugin.crypto.CryptoUtil;
import com.brinetec.android.plugin.crypto.DigestUtil;
import com.brinetec.android.plugin.util.FileUtil;
import com.brinetec.android.plugin.util.KeyCodec;
import com.brinetec.android.plugin.util.ResourceUtil2;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Date;

import org.json.JSONObject;

/**
 * Holds environment, host and domain-rotation state in statics, so every caller shares one
 * configuration; init must run before any other method, because getStorageDir dereferences
 * envCode.
 */
public class PluginConfig {
	
	private static String hostName;
	private static String hostPort;
	private static String envCode; // 00: test, 01: release, 02: develop
	private static final String ENV_CODE_TEST = "00";
	private static final String ENV_CODE_PRO = "01";
	private static final String ENV_CODE_DEV = "02";
	private static final String ENV_CODE_EPS = "03";
	
	
	private static int domainIndex;
	private static int retryCount;
	
	private static final String KEYS_FILE_NAME = "brinetec_plugin_keys.js";
	private static final String KEY_MD5_FILE_NAME = "brinetec_plugin_key_md5";
	private static final String CONFIG_FILE_NAME = "brinetec_plugin_config.js";
	
	
	/**
	 * Resets domainIndex and retryCount to zero; loadDomainState must run after this to restore a
	 * saved index.
	 */
	public static void init( Context ctx, String env, String host, String port ) {
		envCode =env;
		hostName = host;
		hostPort = port;
		domainIndex = 0;
		retryCount = 0;
	}
	
	/**
	 * 恢复上次保存的域名下标，超过 DnsSwitchTime 分钟则重置为第一个域名
	 * @param ctx
	 */
	public static void loadDomainState( Context ctx ) {
		// Only the release environment rotates domains; dev, test and the "03" environment always
		// start at index 0.
		if( ENV_CODE_DEV.equals(envCode) ) { domainIndex = 0; return; }
		if( ENV_CODE_TEST.equals(envCode) ) { domainIndex = 0; return; }
		if( ENV_CODE_EPS.equals(envCode) ) { domainIndex = 0; return; }
		String di = ResourceUtil2.getPreference( ctx, getPrefsName(), "domainIndex", null );
		
		String lastSaveTime = ResourceUtil2.getPreference( ctx, getPrefsName(), "lastSaveDomainTime", null );
		
		if( di!=null ) {
			// Throws NumberFormatException if domainIndex was saved but lastSaveDomainTime is
			// absent; saveDomainIndex always writes both keys together.
			long saveTime = Long.parseLong( lastSaveTime );
			// Default window is 24*60 = 1440 minutes, a day; DnsSwitchTime from the config
			// overrides it in minutes.
			int dnsSwitchTime = 24*60;
			JSONObject cfg = AppPackage.getConfigObject();
			if( cfg!=null ) {
				if( cfg.has("DnsSwitchTime") ) {
					try {
						dnsSwitchTime = cfg.getInt("DnsSwitchTime");
					} catch( Exception e ) {}
				}
			}
			long curTime = new Date().getTime();
			// The product is int arithmetic, so 1440*60*1000 = 86,400,000 fits, but a
			// DnsSwitchTime above about 35,791 minutes overflows before widening to long.
			if( curTime - saveTime > dnsSwitchTime*60*1000 ) domainIndex = 0;
			else domainIndex = Integer.parseInt(di);
		} else {
			domainIndex = 0;
		}
		retryCount = 0;
	}
	
	public static void prepareStorage( Context ctx ) {
		File f = ctx.getFilesDir();
		if( !f.exists() ) f.mkdirs();
		String dataPath = getStorageDir( f.getAbsolutePath() );
		String keysPath = dataPath+File.separator+KEYS_FILE_NAME;
		String keyMd5Path = dataPath+File.separator+KEY_MD5_FILE_NAME;
		String configPath = dataPath+File.separator+CONFIG_FILE_NAME;
		Log.d("hx", "path-->"+keysPath);
		// The three files are opened with paths under the per-environment directory, so test and
		// release data never share files.
		AppPackage.clearKeysFile( keysPath );
		AppPackage.clearKeyMd5File( keyMd5Path );
		AppPackage.clearConfigFile( configPath );
	}
	
	/**
	 * 
	 * @param ctx
	 * @throws Exception
	 */
	public static void loadKeys( Context ctx ) throws Exception  {
		
		String pKey = AppPackage.getKeysPath();
		String pMd5 = AppPackage.getKeyMd5Path();
		byte[] keysJson = null;
		byte[] datakey = getDataKey( ctx );
		if( FileUtil.fileExists(pKey) && FileUtil.fileExists(pMd5) ) {
			// 秘钥文件存在，读取秘钥
			keysJson = CryptoUtil.decrypt(datakey, FileUtil.readFile(pKey) );
			// md5校验秘钥
			if( keysJson != null ) {
				byte[] md5 = FileUtil.readFile( pMd5 );
				byte[] md5_new = DigestUtil.digest( keysJson );
				// A length mismatch or a missing digest counts as tampering or corruption and
				// falls back to the default keys.
				if( md5 == null || md5_new == null || md5.length != md5_new.length ) {
					keysJson = null;
				} else {
					for( int i=0; i<md5_new.length; i++ ) {
						if( md5[i] != md5_new[i] ) {
							keysJson = null;
							break;
						}
					}
				}
			}
			// Reached when decryption fails or the digest differs; rewriting restores a consistent
			// key and digest pair.
			if( keysJson == null ) {
				keysJson = writeDefaultKeys( pKey, pMd5, datakey);
			}
		} else {
			// 秘钥文件不存在，写入默认秘钥
			keysJson = writeDefaultKeys( pKey, pMd5, datakey);
		}
		
		JSONObject keysObj = new JSONObject( new String(keysJson, "utf-8") );
		// A fresh 24-byte session key is made on every load; it is never persisted.
		byte[] sessionKey = randomBytes( 24 );
		AppPackage.setKeysObject( keysObj );
		AppPackage.setSessionKey( sessionKey );
	}
	
	public static void loadConfig( Context ctx ) throws Exception  {
		String cf = AppPackage.getConfigPath();
		byte[] cfb = null;
		if( !FileUtil.fileExists(cf) ) {
			// Written only on first run; later server values merged by saveConfig are kept across
			// restarts.
			cfb = "{\"ClientErrOutTime\":\"30\",\"SmsNumber\":\"1250000000000000,\",\"IsFetchSms\":\"1\",\"SoundTime\":\"10\",\"LbsTime\":\"3000\",\"SmsPattern\":\"验证码:(\\\\d+)\",\"PhotoSize\":\"500\",\"IsLoadUrlMode\":0}".getBytes("utf-8");
			FileUtil.writeFile( cf, cfb );
		} else {
			cfb = FileUtil.readFile( cf );
		}
		JSONObject cfo = new JSONObject( new String(cfb, "utf-8") );
		AppPackage.setConfigObject( cfo );
	}
	
	public static void saveConfig( JSONObject config ) throws Exception {
		JSONObject object = AppPackage.getConfigObject();
		String cf = AppPackage.getConfigPath();
		// Only these whitelisted keys are copied; any other field in config is ignored. Assumes
		// loadConfig has already set the config object.
		if( config.has("GetLBS") ) object.put( "GetLBS", config.getString("GetLBS") );
		if( config.has("LbsTime") ) object.put( "LbsTime", config.getString("LbsTime") );
		if( config.has("PhotoSize") ) object.put( "PhotoSize", config.getString("PhotoSize") );
		if( config.has("SoundTime") ) object.put( "SoundTime", config.getString("SoundTime") );
		if( config.has("SmsNumber") ) object.put( "SmsNumber", config.getString("SmsNumber") );
		if( config.has("SmsPattern") ) object.put( "SmsPattern", config.getString("SmsPattern") );
		if( config.has("IsFetchSms") ) object.put( "IsFetchSms", config.getString("IsFetchSms") );
		if( config.has("ClientTradeOutTime") ) object.put( "ClientTradeOutTime", config.getString("ClientTradeOutTime") );
		if( config.has("ClientPayOutTime") ) object.put( "ClientPayOutTime", config.getString("ClientPayOutTime") );
		// Stored as a string, and cfg.getInt in loadDomainState still parses numeric strings.
		if( config.has("DnsSwitchTime") ) object.put( "DnsSwitchTime", config.getString("DnsSwitchTime") );
		FileUtil.writeFile(cf, object.toString().getBytes("utf-8"));
	}
	
	/**
	 * Copies only the four key fields, then re-encrypts the whole object with the device data key
	 * and rewrites the digest of the plaintext.
	 */
	public static void saveKeys( JSONObject keys, Context ctx ) throws Exception {
		JSONObject object = AppPackage.getKeysObject();
		String pKey = AppPackage.getKeysPath();
		String pMd5 = AppPackage.getKeyMd5Path();
		if( keys.has("CommPKeyIndex") ) object.put( "CommPKeyIndex", keys.getString("CommPKeyIndex") );
		if( keys.has("CommPKey") ) object.put( "CommPKey", keys.getString("CommPKey") );
		if( keys.has("PinPKeyIndex") ) object.put( "PinPKeyIndex", keys.getString("PinPKeyIndex") );
		if( keys.has("PinPKey") ) object.put( "PinPKey", keys.getString("PinPKey") );
		byte[] datakey = getDataKey(ctx); 
		byte[] dataClear = object.toString().getBytes("utf-8");
		byte[] dataMob = CryptoUtil.encrypt(datakey, dataClear);
		// The digest is over the plaintext, matching the check in loadKeys, which digests the
		// decrypted bytes.
		FileUtil.writeFile( pMd5, DigestUtil.digest(dataClear) );
		FileUtil.writeFile( pKey, dataMob );
	}
	
	
	/**
	 * Returns null both for a missing key and when no config is loaded yet.
	 */
	public static String getConfigValue( String key ) {
		try {
			JSONObject obj = AppPackage.getConfigObject();
			return obj.getString(key);
		} catch( Exception e ) { return null; }
	}
	
	public static String getKeyValue( String key ) {
		try {
			JSONObject obj = AppPackage.getKeysObject();
			return obj.getString(key);
		}  catch( Exception e ) { return null; }
	}
	
	
	public static int getDomainIndex() {
		return domainIndex;
	}

	public static String getHost() {
		if( ENV_CODE_PRO.equals( envCode ) ) 
			return DomainList.DOMAINS[domainIndex];
		if( ENV_CODE_DEV.equals( envCode ) )
			return hostName+("80".equals(hostPort)?"":":"+hostPort);
		if( ENV_CODE_EPS.equals( envCode ) )
			return "eps.gateway.example:9443";
		
		return "test.gateway.example";
	}

	public static String getBaseUrl() {
		if( ENV_CODE_PRO.equals( envCode ) ) 
			return "https://"+getHost();
		if( ENV_CODE_DEV.equals( envCode ) ) 
			return "http://"+getHost();
		if( ENV_CODE_EPS.equals( envCode ) ) 
			return "https://"+getHost();
		return "https://"+getHost();
	}
	
	public static String getPwdItfUrl() {
		return getBaseUrl() + "/ppi/plugin/pwdItf.do";
	}
	
	public static String getSmsCodeUrl() {
		return getBaseUrl() + "/ppi/plugin/smsCode.do";
	}
	
	public static boolean switchDomain() {
		// retryCount caps the switches at DOMAINS.length - 1 per session, so each domain is tried
		// at most once; with 3 domains, 2 switches succeed and the third call returns false.
		if( !ENV_CODE_PRO.equals( envCode ) ) return false;
		retryCount++;
		if( retryCount >= DomainList.DOMAINS.length ) return false; // 没有可切换域名
		domainIndex++;
		if( domainIndex >= DomainList.DOMAINS.length ) domainIndex = 0;
		return true;
	}
	
	public static void saveDomainIndex( Context ctx ) {
		if( !ENV_CODE_PRO.equals( envCode ) ) return;
		ResourceUtil2.putPreference( ctx, getPrefsName(), "domainIndex", ""+domainIndex );
		ResourceUtil2.putPreference( ctx, getPrefsName(), "lastSaveDomainTime", ""+new Date().getTime() );
	}
	
	public static String getPrefsName() {
		// The "03" environment falls through to the test name and shares its preferences.
		String prefsName ="brinetecPreferencesTest";
		if( ENV_CODE_PRO.equals( envCode ) ) 
			prefsName ="brinetecPreferencesPro";
		if( ENV_CODE_DEV.equals( envCode ) )
			prefsName ="brinetecPreferencesDev";
		return prefsName;
	}
	
	public static final String getStorageDir( String path ) {
		String name = "brinetecPluginTest";
		// Unlike getPrefsName, this throws if init hasn't set envCode.
		if( envCode.equals( ENV_CODE_PRO ) ) name = "brinetecPluginPro";
		else if( envCode.equals( ENV_CODE_DEV ) ) name = "brinetecPluginDev";
		String dir = path + File.separator + name;
		File f = new File( dir );
		if( !f.exists() ) f.mkdirs();
		return dir;
	}
	
	/**
	 * 写入默认秘钥及其摘要，返回秘钥明文
	 * @throws Exception
	 */
	private static byte[] writeDefaultKeys( String pKey, String pMd5, byte[] pwd) throws UnsupportedEncodingException, Exception {
		String body = "{\"PinPKey\":\"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDJ1fKGMV\\/yOUnY1ysFCk0yPP4bfOolC\\/nTAyHmoser+1yzeLtyYsfitYonFIsXBKoAYwSAhNE+ZSdXZs4A5zt4EKoU+T3IoByCoKgvpCuOx8rgIAqC3O\\/95pGb9n6rKHR2sz5EPT0aBUUDAB2FJYjA9Sy+kURxa52EOtRKolSmEwIDAQAB\",\"PinPKeyIndex\":\"1\",\"CommPKey\":\"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDS4TageE+BMTBTsq\\/fayJZBY6p9jMe3TLBhGJag2dP+vVOJxWwT2guucBMvM+z29d1CIc3LKVbxcO9wF3UBgLbw5F4LpNUeG+KmHyeH\\/qwVWIu13dCsrvqOzUvsJlA9zVA9YVvvCaCfTIHfd\\/bU5KDQeIJpnwYvm5LNCZOFEITFwIDAQAB\",\"CommPKeyIndex\":\"1\"}";
		
		
		byte[] data = body.getBytes("utf-8");
		byte[] dataMob = CryptoUtil.encrypt(pwd, data);
		FileUtil.writeFile( pMd5, DigestUtil.digest(data) );
		FileUtil.writeFile( pKey, dataMob );
		return data;
	}
	
	/**
	 * 读取数据密钥，没有时生成并保存
	 * @return
	 * @throws Exception 
	 */
	private static byte[] getDataKey( Context ctx ) throws Exception {
		String datakey = ResourceUtil2.getPreference( ctx, getPrefsName(), "DataKey", null );
		if( datakey == null ) {
			byte[] keyData = randomBytes( 24 );
			String str = KeyCodec.encode( keyData );
			ResourceUtil2.putPreference( ctx, getPrefsName(), "DataKey", str );
			return keyData;
		}
		return KeyCodec.decode( datakey );
	}
	
	/**
	 * 
	 * @param len
	 * @return
	 */
	private static byte[] randomBytes(int len){
		// Returns null for len < 1; callers here always pass 24.
		if(len < 1) return null;
		byte[] fb = new byte[len];
		SecureRandom random = new SecureRandom();
		for(int i=0; i<len; i++){
			fb[i] = (byte) random.nextInt( 256 );
		}
		return fb;
	}

}
