// Stand-in for the DQ reader library's API entry (com.melvelia.oaf.apiv2.APIProxy), which hands out
// the request objects that talk to the Bluetooth card reader and is not in the repo. The reader in
// reach is the one a test hands over (APIProxy.reader, its serial number readerSn): a scan finds it,
// connecting to its address connects it, and once connected it reports its serial number. With no
// reader, scans find nothing and the callers' own timers report connect timeouts. Answers arrive on
// the main thread, after the request returns, as a device's would.
package com.melvelia.oaf.apiv2;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.melvelia.oaf.card.StartPbocOptionAttribute;
import com.melvelia.oaf.device.HWVer;
import com.melvelia.org.scf4a.Event;

public class APIProxy {

    /** The M2 reader switched on near the phone (name and address); null: none. */
    public static BluetoothDevice reader;
    /** The reader's serial number (TERMINALSN / KSN). */
    public static String readerSn;
    /** Whether the reader is connected. */
    public static boolean connected;

    private static void answer(Runnable reply) {
        new Handler(Looper.getMainLooper()).post(reply);
    }

    public static BlueToothOperateInterface getBlueTooth(final BlueToothOperateListener listener) {
        return new BlueToothOperateInterface() {
            @Override
            public void requestStartScannerBlueTooth() {
                // A scan reports only the reader a test handed over, and no other device in range
                // as a real Bluetooth scan would.
                final BluetoothDevice found = reader;
                if (found != null) {
                    answer(new Runnable() {
                        @Override
                        public void run() {
                            listener.onReceiveDiscoveredDevice(found);
                        }
                    });
                }
            }

            @Override
            public void requestStopScannerBlueTooth() {
            }

            @Override
            public void requestConnectBlueTooth(Event.ConnectType connectType, String mac, Event.ConnectMachine machine) {
                if (reader != null && reader.getAddress().equals(mac)) {
                    connected = true;
                    answer(new Runnable() {
                        @Override
                        public void run() {
                            listener.onReceiveDeviceConnected();
                        }
                    });
                }
            }

            @Override
            public void requestDisConnectBlueTooth(Event.ConnectType connectType) {
                if (connected) {
                    connected = false;
                    answer(new Runnable() {
                        @Override
                        public void run() {
                            listener.onReceiveDeviceDisConnected();
                        }
                    });
                }
            }
        };
    }

    public static RequestDeviceInterface getDevice(final CallBackDeviceInterface callback) {
        return new RequestDeviceInterface() {
            @Override
            public void requestDeviceInfo() {
                if (connected) {
                    final HWVer hwVer = new HWVer();
                    hwVer.setMachineIFN(readerSn);
                    hwVer.setKsn(readerSn);
                    answer(new Runnable() {
                        @Override
                        public void run() {
                            callback.onReceiveDeviceInfo(hwVer);
                        }
                    });
                }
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

            @Override
            public void requestMposReset() {
            }

            @Override
            public void requestMposBackMain() {
            }

            @Override
            public void requestRandom() {
            }

            @Override
            public void requestCloseDevice() {
            }

            @Override
            public void requestSetBleMac(String mac) {
            }

            @Override
            public void requestGetDeviceSn() {
            }

            @Override
            public void requestBTMacAddressAndName() {
            }
        };
    }

    public static RequestPinpadInterface getPin(CallBackPinpadInterface callback) {
        return M2Reader.pin(callback);
    }

    public static RequestCardInterface getCard(CallBackCardInterface callback) {
        return M2Reader.card(callback);
    }

    public static RequestPCIKeyInterface getPCIKey(CallBackPCIKeyInterface callback) {
        return M2Reader.key(callback);
    }
}
