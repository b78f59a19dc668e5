// Stand-in for the zaldalia P27 reader SDK's BlueManager, the Bluetooth link to the card reader.
// The reader is simulated here: a test puts a reader in range (inRange) and swipes a magnetic card
// on it (swipe) or keys a PIN (enterPin); the manager answers CDCSwiperController with the reply
// maps it reads ("0000" status, then the numbered fields).
package com.zaldalia.p27.lib.model;

import android.content.Context;

import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;
import com.zaldalia.p27.lib.inter.BlueStateListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class BlueManager {
    /** A reader in range: its advertised device and its terminal serial number and KSN. */
    private static final class Reader {
        final DcBleDevice device;
        final String terminalSn;
        final String ksn;

        Reader(DcBleDevice device, String terminalSn, String ksn) {
            this.device = device;
            this.terminalSn = terminalSn;
            this.ksn = ksn;
        }
    }

    private static final List<Reader> sInRange = new ArrayList<>();
    /** Cards swiped on the reader (card number, expiry YYMM, track 2), taken by the next read. */
    private static final BlockingQueue<String[]> sSwipes = new LinkedBlockingQueue<>();
    private static final BlockingQueue<String> sPins = new LinkedBlockingQueue<>();

    /** Puts a reader in Bluetooth range. */
    public static void inRange(String name, String address, String terminalSn, String ksn) {
        synchronized (sInRange) {
            sInRange.add(new Reader(new DcBleDevice(name, address), terminalSn, ksn));
        }
    }

    /** Swipes a magnetic card on the reader. */
    public static void swipe(String cardNo, String expiry, String track2) {
        sSwipes.add(new String[]{cardNo, expiry, track2});
    }

    /** Keys a PIN on the reader's keypad. */
    public static void enterPin(String pin) {
        sPins.add(pin);
    }

    /** Takes every reader out of range and clears what was swiped or keyed. */
    public static void reset() {
        synchronized (sInRange) {
            sInRange.clear();
        }
        sSwipes.clear();
        sPins.clear();
    }

    private final BlueStateListener listener;
    private final List<DcBleDevice> found = new ArrayList<>();
    private List<String> nameFilter;
    private Reader connected;
    private String[] card;

    private BlueManager(BlueStateListener listener) {
        this.listener = listener;
    }

    public static BlueManager creatBlueManager(Context context, BlueStateListener listener) {
        return new BlueManager(listener);
    }

    public void setNameFilter(List<String> names) {
        nameFilter = names;
    }

    public void startDiscovery(long timeoutMs) {
        found.clear();
        List<Reader> readers;
        synchronized (sInRange) {
            readers = new ArrayList<>(sInRange);
        }
        for (Reader r : readers) {
            if (nameFilter == null || nameFilter.isEmpty() || nameFilter.contains(r.device.getDeviceName())) {
                found.add(r.device);
                listener.scanDeviceState(1, r.device);
            }
        }
        listener.scanDeviceState(0, null);
    }

    public void stopDiscovery() {
    }

    public List<DcBleDevice> getDeviceList() {
        return new ArrayList<>(found);
    }

    public void startConnect(String address, long timeoutMs) {
        synchronized (sInRange) {
            for (Reader r : sInRange) {
                if (r.device.getAddress().equals(address)) {
                    connected = r;
                }
            }
        }
        listener.conDeviceState(connected != null && connected.device.getAddress().equals(address) ? 1 : 0,
                connected == null ? null : connected.device);
    }

    public void disconnectDevice() {
        if (connected != null) {
            connected = null;
            listener.conDeviceState(2, null);
        }
    }

    public boolean isConnected() {
        return connected != null;
    }

    public DcBleDevice getConnectedDevice() {
        return connected == null ? null : connected.device;
    }

    public void cancelTrans() {
        sSwipes.add(new String[0]);
    }

    private static Map<String, String> status(String code) {
        Map<String, String> m = new HashMap<>();
        m.put("0000", code);
        return m;
    }

    public Map<String, String> getDeviceInfo() {
        if (connected == null) {
            return null;
        }
        Map<String, String> m = status("0000");
        m.put("01", connected.terminalSn);
        m.put("06", connected.ksn);
        return m;
    }

    public Map<String, String> getBatteryStatus() {
        Map<String, String> m = status("0000");
        m.put("01", "01");
        return m;
    }

    /** Waits for a card; "01" starts with 0x01 for a magnetic card, 0x04 when the wait is cancelled. */
    public Map<String, String> startCSwiper(String amount, char mode, int timeout) {
        if (connected == null) {
            return null;
        }
        try {
            card = sSwipes.poll(timeout, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            card = null;
        }
        if (card == null) {
            return status("0002");
        }
        Map<String, String> m = status("0000");
        m.put("01", card.length == 0 ? "\u0004" : "\u0001");
        return m;
    }

    /** The swiped card: number ("05"), expiry ("06"), track 2 ("0A"). */
    public Map<String, String> getCardNumber() {
        if (card == null || card.length == 0) {
            return status("0001");
        }
        Map<String, String> m = status("0000");
        m.put("05", card[0]);
        m.put("06", card[1]);
        m.put("0A", card[2]);
        return m;
    }

    public Map<String, String> dealPBOCStandTrans(int transType, String amount) {
        return status("0001");
    }

    public Map<String, String> dealPBOCStandTransEMV(int transType, String amount) {
        return status("0001");
    }

    public Map<String, String> get59() {
        return status("0001");
    }

    public boolean loadMainKey(int index, byte[] data, byte[] check) {
        return connected != null && data != null;
    }

    public boolean loadWorkKey(int index, byte[] data, byte[] check) {
        return connected != null && data != null;
    }

    public Map<String, String> calcMac(int index, byte[] data, boolean flag) {
        return status("0001");
    }

    public Map<String, String> getPinBlock(byte[] data, int keyType) {
        return status("0001");
    }

    /** Waits for the PIN keyed on the reader; "01" "00" when none comes (cancel), else "02" the PIN block. */
    public Map<String, String> getPinBlock(char cardType, int transType, String amount, int timeout) {
        String pin;
        try {
            pin = sPins.poll(timeout, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            pin = null;
        }
        Map<String, String> m = status("0000");
        if (pin == null) {
            m.put("01", "00");
            return m;
        }
        m.put("01", "01");
        // ISO format 0 clear PIN block: 0, length, PIN, F padding
        StringBuilder block = new StringBuilder("0").append(pin.length()).append(pin);
        while (block.length() < 16) {
            block.append('F');
        }
        m.put("02", block.toString());
        return m;
    }

    public void onDestroy() {
        connected = null;
    }
}
