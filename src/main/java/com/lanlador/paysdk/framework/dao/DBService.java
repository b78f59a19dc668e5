/*
 * Stores the app's persistent records as strings through SettingService. The last user is kept as
 * JSON, and each appPosId has its own bound device list as a JSON array. Failed sign images are
 * kept as keys starting with UPDATE_FAILD_SIGN_IMAGE. The user and image entries go to the default
 * preference file (setting name null), while each device list goes to a file named after its
 * appPosId. A built-in province list in provincesJson is parsed on request.
 */
package com.lanlador.paysdk.framework.dao;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanlador.paysdk.framework.beans.PosDevice;
import com.lanlador.paysdk.framework.beans.Provinces;
import com.lanlador.paysdk.framework.beans.User;
import com.lanlador.paysdk.framework.mposdriver.model.DeviceEnum;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DBService {
    private static final String TAG = "DBService";
    private Context context;
    private SettingService settings;
    /**
     * Parsed again into a new Provinces object on every getProvinces call.
     */
    public String provincesJson="{provinces:[{provinceCode:110000,provinceName:\"北京\"},{provinceCode:120000,provinceName:\"天津\"},{provinceCode:130000,provinceName:\"河北\"},{provinceCode:140000,provinceName:\"山西\"},{provinceCode:150000,provinceName:\"内蒙古\"},{provinceCode:210000,provinceName:\"辽宁\"},{provinceCode:220000,provinceName:\"吉林\"},{provinceCode:230000,provinceName:\"黑龙江\"},{provinceCode:310000,provinceName:\"上海\"},{provinceCode:320000,provinceName:\"江苏\"},{provinceCode:330000,provinceName:\"浙江\"},{provinceCode:340000,provinceName:\"安徽\"},{provinceCode:350000,provinceName:\"福建\"},{provinceCode:360000,provinceName:\"江西\"},{provinceCode:370000,provinceName:\"山东\"},{provinceCode:410000,provinceName:\"河南\"},{provinceCode:420000,provinceName:\"湖北\"},{provinceCode:430000,provinceName:\"湖南\"},{provinceCode:440000,provinceName:\"广东\"},{provinceCode:450000,provinceName:\"广西\"},{provinceCode:460000,provinceName:\"海南\"},{provinceCode:500000,provinceName:\"重庆\"},{provinceCode:510000,provinceName:\"四川\"},{provinceCode:520000,provinceName:\"贵州\"},{provinceCode:530000,provinceName:\"云南\"},{provinceCode:540000,provinceName:\"西藏\"},{provinceCode:610000,provinceName:\"陕西\"},{provinceCode:620000,provinceName:\"甘肃\"},{provinceCode:630000,provinceName:\"青海\"},{provinceCode:640000,provinceName:\"宁夏\"},{provinceCode:650000,provinceName:\"新疆\"},{provinceCode:710000,provinceName:\"台湾\"},{provinceCode:810000,provinceName:\"香港\"},{provinceCode:820000,provinceName:\"澳门\"}]}";

    public DBService(Context context) {
        this.context = context;
        settings = new SettingService(context);
    }

    public void release() {

    }

    public void saveLastUser(User user) {
        String userSerial = JSON.toJSONString(user);
        settings.putString(null,SettingKey.LAST_USER.name(), userSerial);
    }

    /**
     * Reads back the JSON written by saveLastUser from the default file, passing an empty string
     * when nothing was saved.
     */
    public User getLastUser() {
        String userJson = settings.getString2(null,SettingKey.LAST_USER.name(), "");
        return JSON.parseObject(userJson, User.class);
    }

    /**
     * Uses the first device in the list, which is the most recently bound one because bindDevice
     * inserts at the front. It returns the unknown type when the list is missing or empty.
     */
    public int getDeviceType(String appPosId) {
        List<PosDevice> posDevices = getBoundDevices(appPosId);
        if(posDevices == null || posDevices.size() == 0){
            return DeviceEnum.EnumDeviceType.DeviceType_Unknow.getCode();
        } else {
            PosDevice device = posDevices.get(0);
            return device.getDevType();
        }
    }

    /**
     * Each appPosId is used as the name of its own preference file, so lists for different
     * appPosIds never mix.
     */
    public List<PosDevice> getBoundDevices(String appPosId) {
        String deviceJson = settings.getString2(appPosId,SettingKey.BIND_DEVICE_LIST.name(),"");
        return JSONArray.parseArray(deviceJson, PosDevice.class);
    }

    public void saveBoundDevices(String appPosId, List<PosDevice> devices) {
        String deviceJson = JSONArray.toJSONString(devices);
        settings.putString(appPosId,SettingKey.BIND_DEVICE_LIST.name(),deviceJson);
    }

    /**
     * Moves the device to the front: at most one existing entry with the same posId is removed,
     * then the new object is inserted at index 0. For example, binding a new B into [A, B] gives
     * [B, A].
     */
    public void bindDevice(String appPosId, PosDevice device) {
        List<PosDevice> posDevices = getBoundDevices(appPosId);
        if(posDevices != null){
            Iterator<PosDevice> iterator = posDevices.iterator();
            while (iterator.hasNext()){
                PosDevice next = iterator.next();
                if(next.getPosId().equals(device.getPosId())){
                    iterator.remove();
                    break;
                }
            }
        } else {
            posDevices = new ArrayList<>();
        }

        posDevices.add(0,device);
        saveBoundDevices(appPosId,posDevices);
    }

    /**
     * Returns null when the default file holds no keys at all. Otherwise it returns a list, which
     * may be empty, of "path|txn" strings in the format PageImageUploadTask splits on "|".
     */
    public List<String> getFailedSignImages() {
        Map<String, ?> all = settings.getAll2(null);
        if(all.size() > 0){
            List<String> failedImages = new ArrayList<>();
            for(String key : all.keySet()){
                // For example, key "UPDATE_FAILD_SIGN_IMAGE_abc" holding "T1" becomes "abc|T1".
                if (key.startsWith(SettingKey.UPDATE_FAILD_SIGN_IMAGE.name())){
                    // The cast holds because saveFailedSignImage stores the txn with putString.
                    String imagePathTxn = (String) all.get(key);
                    // strip the key prefix and its "_" separator
                    failedImages.add(key.substring(24)+"|"+imagePathTxn);
                }
            }
            return failedImages;
        } else {
            return null;
        }
    }

    /**
     * Saving the same imagePath again overwrites the earlier txn, so each image has at most one
     * pending entry.
     */
    public void saveFailedSignImage(String imagePath, String txn) {
        settings.putString(null,SettingKey.UPDATE_FAILD_SIGN_IMAGE.name()+"_"+imagePath,txn);
    }

    public void removeFailedSignImage(String imagePath) {
        settings.remove(null,SettingKey.UPDATE_FAILD_SIGN_IMAGE.name()+"_"+imagePath);
    }

    public Provinces getProvinces() {
        return JSONObject.parseObject(provincesJson,Provinces.class);
    }

    /**
     * The constant names are used directly as stored keys. Renaming one orphans the saved data,
     * and the offset used in getFailedSignImages depends on the length of UPDATE_FAILD_SIGN_IMAGE.
     */
    private enum SettingKey {
        LAST_SHOWGUIDE_APPVER,LAST_USER,NEW_APPVER,BIND_DEVICE_LIST,UPDATE_FAILD_SIGN_IMAGE
    }
}
