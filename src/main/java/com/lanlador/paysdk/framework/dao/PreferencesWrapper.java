/*
 * Wraps one named, private SharedPreferences file behind both the SharedPreferences and Editor
 * interfaces. Reads go straight to the file, while each put, remove and clear is logged and staged
 * on a single Editor created in the constructor. Nothing is written until apply or commit is
 * called on the wrapper. Because that editor is shared, edits staged by different callers are
 * written together by whichever caller applies first.
 */
package com.lanlador.paysdk.framework.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanlador.paysdk.framework.util.LogUtil;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PreferencesWrapper implements SharedPreferences, SharedPreferences.Editor {

    final static String TAG = "SettingHelper";
    private final Context context;
    private SharedPreferences prefs;
    private String prefName;
    /**
     * Created once and reused for every edit made through this wrapper; the wrapper's apply and
     * commit write only this editor's changes.
     */
    private Editor editor;

    public PreferencesWrapper(Context context, String prefName) {
        this.context = context;
        this.prefName = prefName;
        prefs = this.context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // Calls this class's edit, which needs prefs to be set already, hence the order of these
        // two lines.
        editor = this.edit();
    }

    public String getPrefName() {
        return prefName;
    }

    @Override
    public void apply() {
        LogUtil.debug(TAG,(Object) "提交");
        // Updates the in-memory values at once and writes to disk in the background, giving no
        // result.
        editor.apply();
    }

    @Override
    public Editor clear() {
        LogUtil.debug(TAG,(Object) "清空");
        // Staged like any other edit: on apply or commit the file's existing values are removed
        // before the other staged puts are written.
        return editor.clear();
    }

    @Override
    public boolean commit() {
        LogUtil.debug(TAG,(Object) "提交");
        // Writes synchronously and returns false if the write fails.
        return editor.commit();
    }

    @Override
    public Editor remove(String s) {
        LogUtil.debug(TAG,(Object) ("删除,key:"+s));
        return editor.remove(s);
    }

    @Override
    public Editor putBoolean(String s, boolean b) {
        LogUtil.debug(TAG,(Object) ("修改,key:"+s+",value:"+b));
        return editor.putBoolean(s, b);
    }

    @Override
    public Editor putFloat(String s, float v) {
        LogUtil.debug(TAG,(Object) ("修改,key:"+s+",value:"+v));
        return editor.putFloat(s, v);
    }

    @Override
    public Editor putInt(String s, int i) {
        LogUtil.debug(TAG,(Object) ("修改,key:"+s+",value:"+i));
        return editor.putInt(s, i);
    }

    @Override
    public Editor putLong(String s, long l) {
        LogUtil.debug(TAG,(Object) ("修改,key:"+s+",value:"+l));
        return editor.putLong(s, l);
    }

    @Override
    public Editor putString(String s, String s1) {
        LogUtil.debug(TAG,(Object) ("修改,key:"+s+",value:"+s1));
        return editor.putString(s, s1);
    }

    @Override
    public Editor putStringSet(String s, Set<String> set) {
        LogUtil.debug(TAG,(Object) ("修改,key:"+s+",set:"+(set == null?"null":set.size())));
        // The set is staged alongside the other pending edits and leaves the remaining keys in the
        // file as they are when it is applied.
        return editor.putStringSet(s, set);
    }

    @Override
    public boolean contains(String s) {
        return prefs.contains(s);
    }

    /**
     * Returns a separate Editor from the file; changes made through it are not logged and are not
     * written by this wrapper's apply or commit.
     */
    @Override
    public Editor edit() {
        return prefs.edit();
    }

    @Override
    public Map<String, ?> getAll() {
        return prefs.getAll();
    }

    @Override
    public boolean getBoolean(String s, boolean b) {
        return prefs.getBoolean(s, b);
    }

    @Override
    public float getFloat(String s, float v) {
        return prefs.getFloat(s, v);
    }

    @Override
    public int getInt(String s, int i) {
        return prefs.getInt(s, i);
    }

    @Override
    public long getLong(String s, long l) {
        return prefs.getLong(s, l);
    }

    @Override
    public String getString(String s, String s1) {
        return prefs.getString(s, s1);
    }

    /**
     * A missing key yields a fresh empty HashSet whatever default is passed, so callers such as
     * SettingService get a non-null set even when they pass null.
     */
    @Override
    public Set<String> getStringSet(String s, Set<String> set) {
        return prefs.getStringSet(s,new HashSet<String>());
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        prefs.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        prefs.unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
    }
}
