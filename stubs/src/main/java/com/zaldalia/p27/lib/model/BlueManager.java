// Stand-in for the zaldalia P27 reader SDK's BlueManager, which talks to the Bluetooth card reader.
// There is no reader here: a scan finds no device and ends at once, connecting fails, nothing is
// connected, and every reader command answers null (no reply) or false.
package com.zaldalia.p27.lib.model;

import android.content.Context;

import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;
import com.zaldalia.p27.lib.inter.BlueStateListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BlueManager {
    private final BlueStateListener listener;

    private BlueManager(BlueStateListener listener) {
        this.listener = listener;
    }

    public static BlueManager creatBlueManager(Context context, BlueStateListener listener) {
        return new BlueManager(listener);
    }

    public void setNameFilter(List<String> names) {
    }

    public void startDiscovery(long timeoutMs) {
        listener.scanDeviceState(0, null);
    }

    public void stopDiscovery() {
    }

    public List<DcBleDevice> getDeviceList() {
        return new ArrayList<>();
    }

    public void startConnect(String address, long timeoutMs) {
        listener.conDeviceState(0, null);
    }

    public void disconnectDevice() {
    }

    public boolean isConnected() {
        return false;
    }

    public DcBleDevice getConnectedDevice() {
        return null;
    }

    public void cancelTrans() {
    }

    public Map<String, String> getDeviceInfo() {
        return null;
    }

    public Map<String, String> getBatteryStatus() {
        return null;
    }

    public Map<String, String> startCSwiper(String amount, char mode, int timeout) {
        return null;
    }

    public Map<String, String> getCardNumber() {
        return null;
    }

    public Map<String, String> dealPBOCStandTrans(int transType, String amount) {
        return null;
    }

    public Map<String, String> dealPBOCStandTransEMV(int transType, String amount) {
        return null;
    }

    public Map<String, String> get59() {
        return null;
    }

    public boolean loadMainKey(int index, byte[] data, byte[] check) {
        return false;
    }

    public boolean loadWorkKey(int index, byte[] data, byte[] check) {
        return false;
    }

    public Map<String, String> calcMac(int index, byte[] data, boolean flag) {
        return null;
    }

    public Map<String, String> getPinBlock(byte[] data, int keyType) {
        return null;
    }

    public Map<String, String> getPinBlock(char cardType, int transType, String amount, int timeout) {
        return null;
    }

    public void onDestroy() {
    }
}
