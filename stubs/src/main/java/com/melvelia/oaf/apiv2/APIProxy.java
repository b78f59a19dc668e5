// Stand-in for the DQ reader library's API entry (com.melvelia.oaf.apiv2.APIProxy), which hands out
// the request objects that talk to the Bluetooth card reader and is not in the repo. No reader is
// attached: every request is accepted and nothing ever answers, so scans find no device and the
// callers' own timers report connect timeouts.
package com.melvelia.oaf.apiv2;

import com.melvelia.oaf.card.StartPbocOptionAttribute;
import com.melvelia.org.scf4a.Event;

public class APIProxy {

    public static BlueToothOperateInterface getBlueTooth(BlueToothOperateListener listener) {
        return new BlueToothOperateInterface() {
            @Override
            public void requestStartScannerBlueTooth() {
            }

            @Override
            public void requestStopScannerBlueTooth() {
            }

            @Override
            public void requestConnectBlueTooth(Event.ConnectType connectType, String mac, Event.ConnectMachine machine) {
            }

            @Override
            public void requestDisConnectBlueTooth(Event.ConnectType connectType) {
            }
        };
    }

    public static RequestDeviceInterface getDevice(CallBackDeviceInterface callback) {
        return new RequestDeviceInterface() {
            @Override
            public void requestDeviceInfo() {
            }

            @Override
            public void onRequestBatteryState() {
            }

            @Override
            public void requestSetPsam(String slot, String psam) {
            }

            @Override
            public void requestSetSn(String sn) {
            }

            @Override
            public void requestSetBleName(String ble) {
            }

            @Override
            public void requestStartOTA(String filePath) {
            }

            @Override
            public void requestCancelOTA() {
            }
        };
    }

    public static RequestPinpadInterface getPin(CallBackPinpadInterface callback) {
        return new RequestPinpadInterface() {
            @Override
            public void requestGetPinBlock(int mode, int timeout, int keyIndexType) {
            }

            @Override
            public void requestGetMacData(int macIndexType, int keyIndex, byte[] data) {
            }
        };
    }

    public static RequestCardInterface getCard(CallBackCardInterface callback) {
        return new RequestCardInterface() {
            @Override
            public void requestCheckCard(int transType, byte[] amount, int cardModes, int timeout, byte[] extra) {
            }

            @Override
            public void requestCloseCheckCard() {
            }

            @Override
            public void requestGetMagCardData(byte[] data, int keyIndex) {
            }

            @Override
            public void requestPbocStart(int mode, StartPbocOptionAttribute attribute) {
            }

            @Override
            public void requestPbocComplete(int result) {
            }

            @Override
            public void requestIDCard(int mode, byte[] data) {
            }

            @Override
            public void requestClearKey() {
            }

            @Override
            public void requestClearSN() {
            }
        };
    }

    public static RequestPCIKeyInterface getPCIKey(CallBackPCIKeyInterface callback) {
        return new RequestPCIKeyInterface() {
            @Override
            public void requestUpdateWorkingKey(int keyindex, int keytype, int usertype, int algortype, int keylength, byte[] keydata) {
            }

            @Override
            public void requestEncryptedData(int keyindex, int datatype, int datalength, byte[] data) {
            }

            @Override
            public void requestUpdatemanageKey(int keytype, int keyindex, int keylength, byte[] keydata) {
            }
        };
    }
}
