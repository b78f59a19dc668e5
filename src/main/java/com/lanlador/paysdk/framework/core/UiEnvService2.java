/*
 * Tracks the app's page activities and starts new pages by numeric id. init records the map from
 * page id to activity class name, the ids whose exit needs confirmation and the confirm settings,
 * all in static fields, and it must run before getInstance. Activities call registerPage when
 * created, which makes their id current and stores them in pageActivities, and call unregisterPage
 * when leaving. startPage and startPageForResult then launch the class named for a page id from
 * the current activity. destroy finishes the tracked pages and clears this state so init can run
 * again.
 */
package com.lanlador.paysdk.framework.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.lanlador.paysdk.framework.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

public class UiEnvService2 {
    private static final String TAG = "UiEnvService";
    /**
     * Stays null until init runs and is set back to null by destroy.
     */
    private static UiEnvService2 instance =null;

    protected static Map<Integer, String> pageNames;
    protected static Map<Integer,Activity> pageActivities;
    /**
     * Id of the page most recently passed to registerPage; unregisterPage leaves it unchanged, so
     * it can point to a page that is no longer stored.
     */
    protected static int currentPageId = 0;
    protected static int[] pageIds;

    public static final int PAGE_ID_1 = 1;
    public static final int PAGE_ID_4 = 4;
    public static final int PAGE_ID_5 = 5;
    public static final int PAGE_ID_8 = 8;
    public static final int PAGE_ID_9 = 9;
    public static final int PAGE_ID_15 = 15;
    public static final int PAGE_ID_35 = 35;
    public static final int PAGE_ID_37 = 37;
    public static final int PAGE_ID_38 = 38;
    public static final int PAGE_ID_39 = 39;
    public static final int PAGE_ID_40 = 40;
    public static final int PAGE_ID_80 = 80;
    public static final int PAGE_ID_81 = 81;
    public static final int PAGE_ID_82 = 82;
    public static final int PAGE_ID_83 = 83;
    public static final int PAGE_ID_84 = 84;
    public static final int PAGE_ID_85 = 85;
    public static final int PAGE_ID_68 = 68;
    public static final int PAGE_ID_74 = 74;
    public static final int PAGE_ID_143 = 143;
    public static final int PAGE_ID_144 = 144;
    public static final int PAGE_ID_175 = 175;
    /**
     * Set by init. showConfirmDialog uses its own arguments rather than these fields.
     */
    public static ConfirmMode confirmMode = ConfirmMode.CONFIRM;
    public static boolean confirmEnabled = true;

    protected UiEnvService2() {

    }

    /**
     * Never creates an instance, so init must have run before this call.
     */
    public static UiEnvService2 getInstance() {
        if(instance == null){
            Log.wtf(TAG,"UI环境未初始化,请调用init方法.");
            throw new RuntimeException("UI环境未初始化,请调用init方法.");
        }
        return instance;
    }

    /**
     * A second call only logs a warning and drops all the new arguments. pageNames must be
     * non-null, since its size sets the initial capacity of the activity map.
     */
    public static void init(Map<Integer, String> pageNames,int[] pageIds, ConfirmMode mode, boolean enabled) {
        if(instance != null){
            Log.w(TAG,"UI环境已初始化,不需要调用init方法.");
        } else {
            instance = new UiEnvService2();
            UiEnvService2.pageNames = pageNames;
            pageActivities = new HashMap<>(pageNames.size());
            UiEnvService2.pageIds = pageIds;
            UiEnvService2.confirmMode = mode;
            UiEnvService2.confirmEnabled = enabled;
        }
    }    

    /**
     * Does nothing when no activity is stored under the current id. The target class is looked up
     * by name inside the current activity's package.
     */
    public void startPage(int pageId, Bundle bundle) {
        Activity activity = getCurrentActivity();
        if(activity == null){
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity.getPackageName()
                , pageNames.get(pageId));
        if (bundle != null) intent.putExtras(bundle);

        // Before page 1 is shown, every tracked page except pages 1 and 15 is finished, and an
        // existing page 1 is brought forward instead of being created again.
        if(pageId == PAGE_ID_1){
            finishOtherPages();
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }

        // Page 15 is also brought forward if it exists, but unlike page 1 the other pages stay
        // open.
        if(pageId == PAGE_ID_15){
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }
        activity.startActivity(intent);
    }

    /**
     * CLEAR_TOP closes the activities above an existing instance of the target. The result comes
     * back to the current activity with responseId as the request code.
     */
    public void startPageForResult(int pageId, Bundle bundle, int responseId) {
        Activity activity = getCurrentActivity();
        Intent intent = new Intent();
        intent.setClassName(activity.getPackageName()
                , pageNames.get(pageId));
        if (bundle != null) intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, responseId);
    }

    /**
     * Pages 1 and 15 are spared by comparing instances, so an activity stored under any other id
     * is finished.
     */
    public void finishOtherPages() {
        for(Activity activity : pageActivities.values()){
            if(activity !=null && pageActivities.get(PAGE_ID_1) != activity && pageActivities.get(PAGE_ID_15) != activity){
                activity.finish();
            }
        }
    }

    public Activity getPageActivity(Integer pageId) {
        return pageActivities.get(pageId);
    }

    public int getCurrentPageId() {
        return currentPageId;
    }

    public Map<Integer, String> getPageNames() {
        return pageNames;
    }

    public Map<Integer, Activity> getPageActivities() {
        return pageActivities;
    }

    public int[] getPageIds() {
        return pageIds;
    }

    /**
     * Returns true only when the current page id appears in pageIds, after AppUtil.handleExit has
     * run with the given mode and flag. It returns false when pageIds is null or the id is absent;
     * for example, with pageIds {1, 15} and current page 15 it returns true.
     */
    public boolean showConfirmDialog(Context context,ConfirmMode mode,boolean enabled) {
        boolean result = false;
        if(pageIds != null) {
            for (int i = 0; i < pageIds.length; i++) {
                if (currentPageId == pageIds[i]) {
                    AppUtil.handleExit(context,mode,enabled);
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public void finishAllPages() {
        for(Activity activity : pageActivities.values()){
            if(activity !=null){
                activity.finish();
            }
        }
    }

    /**
     * Looks up the id by class name. A class missing from pageNames gets -1 and is still stored
     * under -1. A newer instance of the same page replaces the older one, which stays open but is
     * no longer tracked.
     */
    public int registerPage(Activity activity) {
        currentPageId = indexOfPage(activity.getClass().getName());
        if (pageActivities.get(currentPageId) != activity) {
            pageActivities.put(currentPageId, activity);
        }
        return currentPageId;
    }

    /**
     * Removes the entry only when it holds this same instance, so a page already replaced by a
     * newer instance keeps its newer entry.
     */
    public void unregisterPage(Activity activity){
        int pageId = indexOfPage(activity.getClass().getName());
        if (pageActivities.get(pageId) == activity) {
            pageActivities.remove(pageId);
        }
    }

    /**
     * Linear scan that returns the first id whose name matches, or -1 when none does.
     */
    public int indexOfPage(String pageName) {
        for (Integer key : pageNames.keySet()) {
            if (pageNames.get(key).equals(pageName)) return key;
        }
        return -1;
    }

    public Activity getCurrentActivity(){
        return pageActivities.get(currentPageId);
    }

    public void showToast(Context context, String message, Object... params) {
        if(message != null) {
            String text = String.format(message, params);
            // A text longer than 10 characters stays on screen longer; for example, a 4-character
            // message uses LENGTH_SHORT.
            Toast.makeText(context, text, text.length() > 10 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Finishes every tracked activity before clearing the static state. Afterwards getInstance
     * throws until init is called again.
     */
    public void destroy() {
        UiEnvService2 uiEnvService = instance;
        uiEnvService.finishAllPages();
        pageNames = null;
        pageActivities = null;
        pageIds = null;
        confirmMode = null;
        confirmEnabled = false;
        instance = null;
    }

    public enum ConfirmMode { CONFIRM,DOUBLE }

    /**
     * A HashMap whose put keeps the first value for a key: a repeated key is logged, the stored
     * value is left unchanged and null is returned.
     */
    public static class PageMap<K,V> extends HashMap<K,V>{
        @Override
        public V put(K key, V value) {
            if(this.containsKey(key)){
                Log.wtf(TAG,"页面集合键重复:"+key);
                new RuntimeException("页面集合键重复:"+key);
                return null;
            }
            return super.put(key, value);
        }
    }
}
