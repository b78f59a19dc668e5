// Stand-in for the Huiertong Bluetooth reader SDK (com.xmz.xms.mpos.xmsreader.XmsMposReader), a
// device that is not in the repo. One reader can be attached (attach) and a card presented to it
// (presentCard); the reader connects only to its own address, loads working keys whose check
// values match, and answers a read with the presented card, its PIN encrypted under the PIN key.
package com.xmz.xms.mpos.xmsreader;

import android.content.Context;

import com.bbpos.StandInSupport;
import com.xmz.xms.mpos.reader.MposCardInfo;
import com.xmz.xms.mpos.reader.MposDeviceInfo;
import com.xmz.xms.mpos.reader.PublicInterface;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

public class XmsMposReader {

    private static XmsMposReader instance;
    private static String address;
    private static MposDeviceInfo deviceInfo;
    private static MposCardInfo card;

    private final Map<PublicInterface.KeyType, byte[]> keys = new EnumMap<>(PublicInterface.KeyType.class);
    private boolean connected;
    private volatile boolean cancelled;

    public static synchronized XmsMposReader getInstance(Context context) {
        if (instance == null) {
            instance = new XmsMposReader();
        }
        return instance;
    }

    /** Puts a reader with this Bluetooth address in range; null takes it away. */
    public static synchronized void attach(String mac, MposDeviceInfo info) {
        address = mac;
        deviceInfo = info;
        if (instance != null && mac == null) {
            instance.connected = false;
        }
    }

    /** The card the next read returns. */
    public static synchronized void presentCard(MposCardInfo cardInfo) {
        card = cardInfo;
        XmsMposReader.class.notifyAll();
    }

    public void connectDeviceWithBluetooth(String mac, PublicInterface.ConnectDeviceListener listener) {
        synchronized (XmsMposReader.class) {
            connected = mac != null && mac.equals(address);
        }
        if (connected) {
            listener.connectSuccess();
        } else {
            listener.connectFailed("设备不在范围内");
        }
    }

    public boolean isConnect() {
        return connected;
    }

    public void disconnectLink() {
        connected = false;
    }

    public MposDeviceInfo getDeviceInfo() {
        return connected ? deviceInfo : null;
    }

    /** A key loads when its check value is the start of the key's encryption of eight zero bytes. */
    public boolean loadKey(PublicInterface.KeyType type, byte[] key, byte[] checkValue) {
        if (!connected) {
            return false;
        }
        byte[] kcv = Arrays.copyOf(StandInSupport.des(key, new byte[8]), checkValue.length);
        if (!Arrays.equals(kcv, checkValue)) {
            return false;
        }
        keys.put(type, key);
        return true;
    }

    public void getCardNo(int timeoutSeconds, String tip, PublicInterface.ReadCardListener listener) {
        read(timeoutSeconds, false, listener);
    }

    public void readCard(long amountFen, int timeoutSeconds, String tip, boolean b1, boolean b2,
                         PublicInterface.ReadCardListener listener) {
        read(timeoutSeconds, true, listener);
    }

    public void cancelTrade() {
        cancelled = true;
        synchronized (XmsMposReader.class) {
            XmsMposReader.class.notifyAll();
        }
    }

    private void read(final int timeoutSeconds, final boolean withPin, final PublicInterface.ReadCardListener listener) {
        cancelled = false;
        new Thread(() -> {
            MposCardInfo info;
            synchronized (XmsMposReader.class) {
                long end = System.currentTimeMillis() + timeoutSeconds * 1000L;
                while (card == null && !cancelled && System.currentTimeMillis() < end) {
                    try {
                        XmsMposReader.class.wait(Math.max(1, end - System.currentTimeMillis()));
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                info = card;
                card = null;
            }
            if (cancelled) {
                listener.cancelReadCard();
            } else if (info == null) {
                listener.operaTimeOut();
            } else {
                listener.notifyReadCard();
                if (withPin) {
                    listener.notifyInputPin();
                    info.encrypPin = encryptPin(info);
                }
                listener.readCardSuccess(info);
            }
        }).start();
    }

    /** ISO 9564 format 0 PIN block under the PIN key. */
    private byte[] encryptPin(MposCardInfo info) {
        byte[] key = keys.get(PublicInterface.KeyType.PIN_KEY);
        if (key == null || info.pin == null) {
            return null;
        }
        return StandInSupport.des(key, StandInSupport.clearPinBlock(info.pin, info.getAccount()));
    }
}
