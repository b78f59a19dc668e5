/*
 * Exposes one shared swiper object that forwards every operation (scanning, connecting, key
 * import, card reading, PIN and MAC work) to a single CDCSwiperController built from the
 * Application. Return values come straight from that controller, and the listener passed to
 * setM_swiperControllerListener is handed on to it. getInstance creates the object lazily and
 * resetSwiperController clears it, so a later getInstance starts over with a new controller.
 */
package com.zaldalia.p27.lib.inter;

import android.app.Application;

import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;

public class DCSwiper implements IDCSwiper
{
    /**
     * Created once in the constructor and never replaced, so every forwarded call reaches the same
     * controller.
     */
    private CDCSwiperController controller;
    private static IDCSwiper dcSwiper = null;

    /**
     * The application argument is used only on the first call or the first call after a reset;
     * later calls ignore it.
     */
    public static IDCSwiper getInstance(Application application)
    {
        // A new instance is built only when none exists, so a connected swiper is reused.
        if (dcSwiper == null)
        {
            dcSwiper = new DCSwiper(application);
        }

        return dcSwiper;
    }

    private DCSwiper(Application application)
    {
        controller = new CDCSwiperController(application);
    }

    public boolean isConnected() { return controller.isConnected(); }

    public void setM_swiperControllerListener(DCSwiperControllerListener swiperControllerListener) { controller.setM_swiperControllerListener( swiperControllerListener ); }

    public void startScan(String[] filterName, long timeoutMs) { controller.startScan(filterName, timeoutMs); }

    public void stopScan() { controller.stopScan(); }

    public void connectDevice(String devAddress, long timeoutMs) { controller.connectDevice(devAddress, timeoutMs); }

    public void cancleTrans() { controller.cancelTrans(); }

    public void getDeviceInfo() { controller.getDeviceInfo(); }

    public int getBatteryStatus() { return controller.getBatteryStatus(); }

    public void setSwiperParameters(int type, Object data) { controller.setSwiperParameters(type, data); }

    public void startSwiper(String strAmount, long timeoutMs) { controller.startSwiper(strAmount, timeoutMs); }

    public boolean importWorkingKey(String pinKey, String macKey, String trackKey) { return controller.importWorkingKey(pinKey, macKey, trackKey); }

    public String calcMac(String macData) { return controller.calcMac(macData); }

    public String encryptPin(String pin) { return controller.encryptPin(pin); }

    public void disconnectDevice() { controller.disconnectDevice(); }

    public void resetSwiperController()
    {
        // The controller is reset before the static reference is cleared, and this object keeps
        // pointing at the reset controller, so holders should call getInstance again.
        controller.resetSwiperController();
        dcSwiper = null;
    }

    public boolean isTransfering() { return controller.isTransfering(); }

    public boolean importMainKey(String cmk) { return controller.importMainKey(cmk); }

    public void getPinBlock(int timeoutMs) { controller.getPinBlock(timeoutMs); }

    public DcBleDevice getConnectDevice() { return controller.getConnectDevice(); }
}
