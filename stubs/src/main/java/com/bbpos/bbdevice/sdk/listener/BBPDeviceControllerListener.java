// Stand-in for the BBPOS reader SDK's controller listener (com.bbpos.bbdevice.sdk.listener.
// BBPDeviceControllerListener), which is not in the repo: the callbacks the HuanHui driver receives
// from BBPDeviceController.
package com.bbpos.bbdevice.sdk.listener;

import android.bluetooth.BluetoothDevice;

import com.bbpos.bbdevice.BBDeviceController;

import java.util.Hashtable;
import java.util.List;

public interface BBPDeviceControllerListener {
    void onBTScanTimeout();

    void onBTScanStopped();

    void onBTReturnScanResults(List<BluetoothDevice> devices);

    void onBTConnected(BluetoothDevice device);

    void onBTDisconnected();

    void onReturnDeviceInfo(Hashtable<String, String> info);

    void onBatteryLow(BBDeviceController.BatteryStatus batteryStatus);

    void onReturnInjectSessionKeyResult(boolean isSuccess, Hashtable<String, String> data);

    void onWaitingForCard(BBDeviceController.CheckCardMode checkCardMode);

    void onReturnCheckCardResult(BBDeviceController.CheckCardResult result, Hashtable<String, String> decodeData);

    void onReturnCancelCheckCardResult(boolean isSuccess);

    void onReturnEmvCardNumber(boolean isSuccess, String cardNumber);

    void onRequestOnlineProcess(String tlv);

    void onReturnTransactionResult(BBDeviceController.TransactionResult result);

    void onReturnBatchData(String tlv);

    void onReturnEncryptPinResult(boolean isSuccess, Hashtable<String, String> result);

    void onReturnEncryptDataResult(boolean isSuccess, Hashtable<String, String> result);

    void onError(BBDeviceController.Error error, String message);
}
