/*
 * Gives string-keyed access to several preference files by name, where a null name means the file
 * called "default". The names of other files are kept as a string set under CUSTOM_SETTING_NAMES
 * in the default file. One PreferencesWrapper per name is cached in prefsCache. Each put or remove
 * method stages its change and calls apply straight away, while each get method reads the file
 * directly.
 */
package com.lanlador.paysdk.framework.dao;

import android.content.Context;

import com.lanlador.paysdk.framework.util.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SettingService {
    final static String TAG = "SettingService";
    private final String defaultPrefName = "default";
    private final String customNamesKey = "CUSTOM_SETTING_NAMES";
    private Context context;
    private PreferencesWrapper defaultPrefs = null;
    /**
     * Loaded once at construction; with no saved names the wrapper returns an empty set, so this
     * is never null.
     */
    private Set<String> customNames = null;
    /**
     * Holds one wrapper per non-null name; the default file is kept in defaultPrefs instead.
     */
    private Map<String,PreferencesWrapper> prefsCache = null;

    public SettingService(Context context) {
        this.context = context;
        defaultPrefs = new PreferencesWrapper(context,defaultPrefName);
        customNames = defaultPrefs.getStringSet(customNamesKey,null);
        prefsCache = new HashMap<>();
    }

    /**
     * Opens each named file once and caches its wrapper. A first-seen name is added to customNames
     * and staged on the default file; it reaches disk with the next apply or commit on the default
     * file.
     */
    private PreferencesWrapper getPrefs(String settingName) {
        if(settingName == null){
            return defaultPrefs;
        }
        if(!customNames.contains(settingName)) {
            LogUtil.debug(TAG,(Object) ("新增配置["+settingName+"]"));
            customNames.add(settingName);
            defaultPrefs.putStringSet(customNamesKey,customNames);
            prefsCache.put(settingName, new PreferencesWrapper(context,settingName));
        } else if(!prefsCache.containsKey(settingName)){
            prefsCache.put(settingName, new PreferencesWrapper(context,settingName));
        }

        return prefsCache.get(settingName);
    }

    /**
     * Each value is stored as a string through String.valueOf, so 5 becomes "5" and null becomes
     * "null". All entries are written by a single apply at the end.
     */
    public void putAll(String settingName, Map<String, Object> dic){
        PreferencesWrapper prefs = getPrefs(settingName);
        LogUtil.debug(TAG,(Object) ("["+prefs.getPrefName()+"]设置集合:"+dic.toString()));
        for(String key:dic.keySet()){
            prefs.putString(key,String.valueOf(dic.get(key)));
        }
        prefs.apply();
    }

    /**
     * Returns every key of the chosen file. For the default file this also includes
     * CUSTOM_SETTING_NAMES and any other keys stored there.
     */
    public Map<String, ?> getAll2(String settingName) {
        PreferencesWrapper prefs = getPrefs(settingName);
        return prefs.getAll();
    }

    public boolean contains2(String settingName, String key){
        PreferencesWrapper prefs = getPrefs(settingName);
        return prefs.contains(key);
    }

    public void remove(String settingName,String key) {
        PreferencesWrapper prefs = getPrefs(settingName);
        LogUtil.debug(TAG,(Object) ("["+prefs.getPrefName()+"]"+"删除key:"+key));
        prefs.remove(key);
        prefs.apply();
    }

    public void putString (String settingName, String key, String value) {
        PreferencesWrapper prefs = getPrefs(settingName);
        LogUtil.debug(TAG,(Object) ("["+prefs.getPrefName()+"]"+"设置key:"+key+",value:"+value));
        prefs.putString(key,value);
        prefs.apply();
    }

    /**
     * Even a read creates and records the named file if the name is new, because of getPrefs.
     */
    public String getString2(String settingName,String key,String defaultValue) {
        PreferencesWrapper prefs = getPrefs(settingName);
        return prefs.getString(key,defaultValue);
    }

    public void putBoolean(String settingName, String key,boolean value) {
        PreferencesWrapper prefs = getPrefs(settingName);
        LogUtil.debug(TAG,(Object) ("["+prefs.getPrefName()+"]"+"设置key:"+key+",value:"+value));
        prefs.putBoolean(key,value);
        prefs.apply();
    }

    public boolean getBoolean2(String settingName, String key,boolean defaultValue) {
        PreferencesWrapper prefs = getPrefs(settingName);
        return prefs.getBoolean(key,defaultValue);
    }

    public void putInt (String settingName,String key, int i) {
        PreferencesWrapper prefs = getPrefs(settingName);
        LogUtil.debug(TAG,(Object) ("["+prefs.getPrefName()+"]"+"设置key:"+key+",value:"+i));
        prefs.putInt(key,i);
        prefs.apply();
    }

    public int getInt2 (String settingName, String key, int defaultValue) {
        PreferencesWrapper prefs = getPrefs(settingName);
        return prefs.getInt(key,defaultValue);
    }

    public void putStringSet (String settingName,String key, Set<String> values) {
        PreferencesWrapper prefs = getPrefs(settingName);
        LogUtil.debug(TAG,(Object) ("["+prefs.getPrefName()+"]"+"设置key:"+key+",value:"+values));
        prefs.putStringSet(key,values);
        prefs.apply();
    }

    /**
     * A missing key gives an empty set rather than null, because the wrapper ignores the default.
     */
    public Set<String> getStringSet2(String settingName,String key) {
        PreferencesWrapper prefs = getPrefs(settingName);
        return prefs.getStringSet(key,null);
    }
}
