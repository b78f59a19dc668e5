/*
 * Receives device replies posted on the default EventBus and forwards each one to the
 * CallBackDeviceInterface set through setCallback. Each reply type has its own onEventMainThread
 * handler, which greenrobot EventBus runs on the main thread; most handlers do nothing while no
 * callback is set. Firmware download replies are also fed back into the DeviceAPI instance from
 * getInit, which sends the next packet. OtaEvent results become progress updates that carry a
 * state code.
 */
package com.melvelia.oaf.mpos;

import com.melvelia.common.LogUtils;
import com.melvelia.oaf.apiv2.CallBackDeviceInterface;
import com.melvelia.oaf.datahub.protocol.OtaEvent;
import com.melvelia.oaf.datahub.protocol.RequestData;
import com.melvelia.oaf.device.BMac;
import com.melvelia.oaf.device.BName;
import com.melvelia.oaf.device.BatteryInfo;
import com.melvelia.oaf.device.BleAddressName;
import com.melvelia.oaf.device.CloseDevice;
import com.melvelia.oaf.device.DevRandom;
import com.melvelia.oaf.device.GetSNResult;
import com.melvelia.oaf.device.HWVer;
import com.melvelia.oaf.device.MposHome;
import com.melvelia.oaf.device.MposReset;
import com.melvelia.oaf.device.Psam;
import com.melvelia.oaf.device.ResultUpdateAppFirmware;
import com.melvelia.oaf.device.SetSNResult;
import com.melvelia.oaf.device.UpdateProgress;

import de.greenrobot.event.EventBus;

public class DeviceAPICallBack {
    private CallBackDeviceInterface callBackDeviceInterface;
    /**
     * A single progress object is reused for every OtaEvent result, so state and progress from
     * earlier results stay set until they are overwritten.
     */
    UpdateProgress process = new UpdateProgress();
    public void setCallback(CallBackDeviceInterface callBackDeviceInterface) {
        this.callBackDeviceInterface = callBackDeviceInterface;
    }

    private void writeData(byte[] cmd, byte[] data) {
        EventBus.getDefault().post(new RequestData(cmd, data));
    }

    /**
     * Passes the whole reply object through, where most other handlers pass extracted fields.
     */
    public void onEventMainThread(HWVer resp) {
        if (callBackDeviceInterface != null)
            callBackDeviceInterface.onReceiveDeviceInfo(resp);
    }
    public void onEventMainThread(Psam resp) {
        if (callBackDeviceInterface != null)
            callBackDeviceInterface.onReceiveSetPsam(resp.getState());
    }
    public void onEventMainThread(BatteryInfo resp) {
        if (callBackDeviceInterface != null)
            callBackDeviceInterface.onReceiveBatteryState(resp.getState(),resp.getBatttery());
    }


    /**
     * Drives the download chain. State 1 sends the next packet, then reports status 1. Other
     * states report 2 and stop the chain. Status is reported only when a callback is set, and
     * getInit() must have an instance.
     */
    public void onEventMainThread(ResultUpdateAppFirmware resp) {
        if (resp.getRespondState() == 1) {
            // getInit returns the most recently constructed DeviceAPI, so the chain continues on
            // that instance's packet counters. Status 1 is reported after the next packet has been
            // handed on.
            DeviceAPI.getInit().onDownloadFileMeddle(resp);
            if (callBackDeviceInterface != null)
                callBackDeviceInterface.onOTAUpdateStatus(1);
        } else if (callBackDeviceInterface != null)
            callBackDeviceInterface.onOTAUpdateStatus(2);
    }
    public void onEventMainThread(CloseDevice resp) {
        if (callBackDeviceInterface != null)
            callBackDeviceInterface.onReceiveCloseDevice(resp.getState());
    }

    public void onEventMainThread(SetSNResult resp){
        if (callBackDeviceInterface != null)
            callBackDeviceInterface.onReceiveSetSn(resp.getResult());
    }

    public void onEventMainThread(GetSNResult resp){
        if (callBackDeviceInterface != null)
            callBackDeviceInterface.onReceiveGetSn(resp.getResult(),resp.getSN());
    }
    public void onEventMainThread(BName resp){
        if (callBackDeviceInterface != null)
            callBackDeviceInterface.onReceiveSetBleName(resp.getState());
    }

    /**
     * BMac replies are reported through onReceiveSetBleName, the same method used for BName.
     */
    public void onEventMainThread(BMac resp){
        if (callBackDeviceInterface != null)
            callBackDeviceInterface.onReceiveSetBleName(resp.getState());
    }

    public void onEventMainThread(BleAddressName resp){
        if (callBackDeviceInterface != null)
            callBackDeviceInterface.onReceiveBleAddressAndName(resp.getAddress(),resp.getName());
    }

    public void onEventMainThread(MposReset resp){
        if (callBackDeviceInterface != null)
            callBackDeviceInterface.onReceiveMposReset(resp.getResult());
    }

    public void onEventMainThread(MposHome resp){
        if (callBackDeviceInterface != null)
            callBackDeviceInterface.onReceiveMposBackMain(resp.getResult());
    }

    public void onEventMainThread(DevRandom resp){
        if (callBackDeviceInterface != null)
            callBackDeviceInterface.onReceiveRondom(resp.getRandomData());
    }

    /**
     * Maps OtaEvent result codes to a progress state: 0 for success and in-progress updates, 1 to
     * 4 for the error codes. Unlike the other handlers it calls the callback without a null check,
     * so a callback must be set whenever OTA results can arrive.
     */
    public void onEventMainThread(OtaEvent.OtaResult result) {
        switch (result.getResultcode()) {
            case RESULT_SUCCESS:
                LogUtils.info("RESULT_SUCCESS");
                process.setState(0);
                // A success result also carries the reported percentage from the result info.
                process.setProgress(result.getInfo().getPersent());
                callBackDeviceInterface.onReceiveOTAProgress(process);
                break;

            case RESULT_UPDATING:
                LogUtils.info("RESULT_UPDATING");
                OtaEvent.ProgressInfo info = result.getInfo();
                // An update with no progress info sends nothing.
                if (info != null) {
                    LogUtils.info("info.getPersent()--->" + info.getPersent() + "\t info.getSpeed()" + info.getSpeed() + "\tinfo.getTime()" + info.getTime());
                    process.setState(0);
                    process.setProgress(info.getPersent());
                    callBackDeviceInterface.onReceiveOTAProgress(process);
                }
                break;
            case ERR_FILE_NOT_EXIST:
                LogUtils.info("ERR_FILE_NOT_EXIST");
                // Error results leave the previous progress value in the reused object.
                process.setState(1);
                callBackDeviceInterface.onReceiveOTAProgress(process);
                break;
            case ERR_NOT_CONNECT:
                LogUtils.info("ERR_NOT_CONNECT");
                process.setState(2);
                callBackDeviceInterface.onReceiveOTAProgress(process);
                break;
            case ERR_NOT_SUPPORT_OTA:
                LogUtils.info("ERR_NOT_SUPPORT_OTA");
                process.setState(3);
                callBackDeviceInterface.onReceiveOTAProgress(process);
                break;
            case ERR_OTHER:
                LogUtils.info("ERR_OTHER");
                process.setState(4);
                callBackDeviceInterface.onReceiveOTAProgress(process);
                break;
            // Codes not listed above are ignored.
            default:
                break;
        }
    }


}
