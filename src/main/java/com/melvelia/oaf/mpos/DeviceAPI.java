/*
 * Sends mPOS device commands as RequestData events on the default EventBus and runs a
 * packet-by-packet firmware download. Simple requests build a command and parameter bytes and post
 * them through writeData. Replies are handled by the shared DeviceAPICallBack, which forwards them
 * to the callback set with setCallback. A download starts in requestStartOTA, which sends a header
 * with the file length. Each ResultUpdateAppFirmware reply with state 1 makes DeviceAPICallBack
 * call onDownloadFileMeddle on the instance from getInit; that call sends the next file packet,
 * then the end packet, then reports success, with startReadPoint, packageCount, fileBean, endSent
 * and isLoading carrying the state between replies.
 */
package com.melvelia.oaf.mpos;

import com.melvelia.common.ByteUtils;
import com.melvelia.common.FileBean;
import com.melvelia.common.FileOperation;
import com.melvelia.common.LogUtils;
import com.melvelia.oaf.apiv2.CallBackDeviceInterface;
import com.melvelia.oaf.apiv2.RequestDeviceInterface;
import com.melvelia.oaf.datahub.protocol.PackageUtils;
import com.melvelia.oaf.datahub.protocol.RequestData;
import com.melvelia.oaf.device.IProcess;
import com.melvelia.oaf.device.ResultUpdateAppFirmware;
import com.melvelia.oaf.device.UpdateProgress;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.DecimalFormat;

public class DeviceAPI implements RequestDeviceInterface, IProcess {
    /**
     * Set to the most recently constructed instance; getInit returns it, and DeviceAPICallBack
     * drives the download through it.
     */
    private static DeviceAPI deviceAPI;
    /**
     * Shared by all instances and created only once; setCallback passes each new device callback
     * into it.
     */
    private static DeviceAPICallBack deviceAPICallBack;
    private CallBackDeviceInterface callBackDeviceInterface;
    private IProcess process = this;
    private FileBean fileBean;
    private File file;
    private UpdateProgress progress;
    /**
     * Equals ceil(fileLength / maxLength): a 600-byte file gives 600 / 256 = 2 with remainder 88,
     * so 3 packets.
     */
    private int packageCount = 1;//总包数
    /**
     * Only read in onOTAUpdate, which reports this value when the file size can't be read.
     */
    private int result = 1;// 0 成功，1失败
    private int state = -1;
    private int maxLength = 256;//每一包数据大小
    /**
     * 0 after the header, 1 to packageCount while data packets are sent, and packageCount + 1 once
     * the end packet is due.
     */
    private int startReadPoint = 0; //当前包
    private DecimalFormat df;
    /**
     * Cleared by requestCancelOTA; onDownloadFileToPOS checks it before every packet, so a cancel
     * takes effect on the next reply.
     */
    private boolean isLoading = false;
    private int downloadState = 1;
    /**
     * Set after the end packet goes out, so the next positive reply is taken as completion rather
     * than a request for another packet.
     */
    private boolean endSent = false;

    /**
     * Registers both the shared listener and this object; the empty onEvent below gives this
     * object a subscriber method.
     */
    public DeviceAPI() {
        deviceAPI = this;
        if (deviceAPICallBack == null)
            deviceAPICallBack = new DeviceAPICallBack();
        if (!EventBus.getDefault().isRegistered(deviceAPICallBack))
            EventBus.getDefault().register(deviceAPICallBack);
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    public static DeviceAPI getInit() {
        return deviceAPI;
    }

    /**
     * Detaches the shared listener from the EventBus, so device replies stop reaching any
     * CallBackDeviceInterface.
     */
    public static void unRegister() {
        EventBus.getDefault().unregister(deviceAPICallBack);
        EventBus.getDefault().unregister(DeviceAPI.class);
    }

    /**
     * A null callback unregisters the shared listener. Otherwise the callback is kept here for
     * download status and in the shared listener for replies, and the listener is registered again
     * if needed.
     */
    public void setCallback(CallBackDeviceInterface callBackDeviceInterface) {
        if (callBackDeviceInterface == null) {
            unRegister();
        } else {
            this.callBackDeviceInterface = callBackDeviceInterface;
            deviceAPICallBack.setCallback(callBackDeviceInterface);
            if (!EventBus.getDefault().isRegistered(deviceAPICallBack))
                EventBus.getDefault().register(deviceAPICallBack);
        }
    }

    /**
     * Each request is posted and the method returns at once; no reply is awaited or read here.
     */
    private void writeData(byte[] cmd, byte[] params) {
        EventBus.getDefault().post(new RequestData(cmd, params));
    }

    @Override
    public void requestDeviceInfo() {
        byte[] params = new byte[0];
        writeData(PackageUtils.CMD_DEVICE_INFO, params);
    }

    @Override
    public void requestSetPsam(String slot, String psam) {
        byte[] instruction = PackageUtils.CMD_MANAGE_SETPSAM;
        byte length1 = ByteUtils.intByte(slot.length());
        byte[] data1 = ByteUtils.string2ASCIIByteArray(slot);
        byte length2 = ByteUtils.intByte(psam.length());
        byte[] data2 = ByteUtils.string2ASCIIByteArray(psam);
        // Payload layout: [slot length][slot bytes][psam length][psam bytes]. Slot "1" and psam
        // "AB" give 1 + 1 + 1 + 2 = 5 bytes.
        byte[] bytes = new byte[1 + data1.length + 1 + data2.length];
        int pint = 0;
        bytes[pint] = length1;
        pint += 1;
        for (int i = 0; i < data1.length; i++) {
            bytes[pint] = data1[i];
            pint += 1;
        }
        bytes[pint] = length2;
        pint += 1;
        for (int i = 0; i < data2.length; i++) {
            bytes[pint] = data2[i];
            pint += 1;
        }
        writeData(instruction, bytes);
    }

    @Override
    public void requestStartOTA(String filePath) {
        // onDownloadFileStart does not read the request id.
        onDownloadFileStart(208, filePath);
    }

    @Override
    public void requestCancelOTA() {
        // Only clears the flag; at the next packet attempt, onDownloadFileToPOS reports status 2
        // instead of sending.
        isLoading = false;
    }


    @Override
    public void requestMposReset() {
        byte[] instruction = PackageUtils.CMD_MANAGE_MPOSRESET;
        byte[] params = new byte[0];
        writeData(instruction, params);
    }

    @Override
    public void requestMposBackMain() {
        byte[] instruction = PackageUtils.CMD_MANAGE_MPOSHOME;
        byte[] params = new byte[0];
        writeData(instruction, params);
    }

    @Override
    public void requestRandom() {
        byte[] instruction = PackageUtils.CMD_DEVICE_RANDOM;
        byte[] params = new byte[0];
        writeData(instruction, params);
    }

    @Override
    public void requestCloseDevice() {
        byte[] instruction = PackageUtils.CMD_MANAGE_CLOSEDEVICE;
        byte data = 0x01;
        byte[] params = new byte[]{data};
        writeData(instruction, params);
    }


    @Override
    public void onRequestBatteryState() {
        byte[] instruction = PackageUtils.CMD_GET_BAT;
        byte[] params = new byte[0];
        writeData(instruction, params);
    }


    @Override
    public void requestSetSn(String sn) {
        byte[] instruction = PackageUtils.CMD_MANAGE_SETSN;
        // getBytes uses the platform default charset, and no length prefix is added.
        byte[] params = sn.getBytes();
        writeData(instruction, params);
    }

    @Override
    public void requestSetBleName(String ble) {
        byte[] instruction = PackageUtils.CMD_MANAGE_SETBLENAME;
        byte[] params = ble.getBytes();
        writeData(instruction, params);
    }

    @Override
    public void requestSetBleMac(String mac) {
        byte[] instruction = PackageUtils.CMD_MANAGE_SETBLEMAC;
        byte[] params = mac.getBytes();
        writeData(instruction, params);

    }

    @Override
    public void requestGetDeviceSn() {
        byte[] instruction = PackageUtils.CMD_MANAGE_GETSN;
        byte[] params = new byte[0];
        writeData(instruction, params);

    }

    @Override
    public void requestBTMacAddressAndName() {
        byte[] instruction = PackageUtils.CMD_MANAGE_GETMACADDRNAME;
        byte[] params = new byte[0];
        writeData(instruction, params);
    }

    @Override
    public void onOTAUpdate(String filePath) {
        // Only fills fileBean and packageCount without sending anything, and does nothing while no
        // callback is set.
        if (callBackDeviceInterface != null) {
            file = new File(filePath);
            fileBean = new FileBean();
            try {
                fileBean.setFilePath(filePath);
                fileBean.setFileName(file.getName());
                fileBean.setFileLength(FileOperation.getFileSizes(file));
            } catch (Exception e) {
                e.printStackTrace();
                callBackDeviceInterface.onOTAUpdateStatus(result);
                return;
            }

            if (fileBean.getFileLength() % maxLength == 0)
                packageCount = fileBean.getFileLength() / maxLength;
            else
                packageCount = (fileBean.getFileLength() / maxLength) + 1;
            LogUtils.debug("总包数 {}", packageCount);
        }
    }

    @Override
    public void updateProgress(UpdateProgress progress) {
    }

    /**
     * Expects a callback to be set, because each failure path reports status 2 through it
     * directly. A missing or empty file ends the call before any packet is sent.
     */
    public void onDownloadFileStart(int requestID, String filePath) {
        // Set before the checks, so a new start overrides an earlier cancel.
        isLoading = true;

        try {
            file = new File(filePath);
            if (!file.exists()) {
                callBackDeviceInterface.onOTAUpdateStatus(2);
                return;
            }
            if (FileOperation.getFileSizes(file) == 0) {
                callBackDeviceInterface.onOTAUpdateStatus(2);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            callBackDeviceInterface.onOTAUpdateStatus(2);
            return;
        }

        fileBean = new FileBean();
        try {
            fileBean.setFilePath(filePath);
            fileBean.setFileName(file.getName());
            fileBean.setFileLength(FileOperation.getFileSizes(file));
        } catch (Exception e) {
            e.printStackTrace();
            callBackDeviceInterface.onOTAUpdateStatus(2);
            return;
        }

        // header: 4 command bytes followed by the 4-byte file length
        byte[] contentData = new byte[8];
        byte[] binSiz = ByteUtils.int2ByteArray(fileBean.getFileLength());


        if (fileBean.getFileLength() % maxLength == 0)
            packageCount = fileBean.getFileLength() / maxLength;
        else
            packageCount = (fileBean.getFileLength() / maxLength) + 1;

        // Fixed header bytes. Data packets put 0x07 0x00 in these positions, and the end packet
        // puts 0x07 0xA5.
        contentData[0] = 0x00;
        contentData[1] = 0x00;
        contentData[2] = 0x07;
        contentData[3] = 0x5A;
        int pint = 4;
        for (int i = 0; i < 4; i++) {
            contentData[pint++] = binSiz[i];
        }
        // Resets the packet index and the end flag, so the first reply after the header sends
        // packet 1.
        startReadPoint = 0;
        endSent = false;
        onDownloadFileToPOS(contentData);
    }

    /**
     * Runs for each positive reply. It advances startReadPoint and reports progress, then sends
     * either the next data packet or, once the index passes packageCount, the end packet. On the
     * reply after the end packet it reports status 0 and resets. For a 600-byte file the replies
     * send packets 1, 2 and 3 (88 bytes), then the end packet, then report success.
     */
    public void onDownloadFileMeddle(ResultUpdateAppFirmware result) {

        if (endSent) {  //发送最后一个包成功
            if (callBackDeviceInterface != null)
                callBackDeviceInterface.onOTAUpdateStatus(0);
            endSent = false;
            startReadPoint = 0;
            return;
        } else {
            startReadPoint += 1;
            // Integer division happens before the cast. With packageCount 3, startReadPoint 1
            // gives 100 / 4 = 25, then 50 and 75, and 100 when the end packet is due.
            double percent = (double) ((startReadPoint * 100) / (packageCount + 1));
            LogUtils.debug("总包：" + packageCount + "，，现包：" + startReadPoint + "-------->" + percent);

            progress = new UpdateProgress();
            // Rounds the value to at most one decimal place before it is parsed back into the
            // progress object.
            df = new DecimalFormat("#.#");
            progress.setProgress(Double.parseDouble(df.format(percent)));

            if (callBackDeviceInterface != null)
                callBackDeviceInterface.onReceiveOTAProgress(progress);

            // Checked after progress is reported, so the end packet follows a progress report of
            // 100.
            if (startReadPoint > packageCount) {  //最后一包了
                onDownloadFileEnd();
                endSent = true;
                return;
            }

            int dataLength = 0;
            byte[] dataBuff = null;


            if (startReadPoint < packageCount) { //正常数据包
                dataLength = maxLength;
                dataBuff = new byte[4 + maxLength];
            } else if (startReadPoint == packageCount) { //尾包
                // The rest of the file: 600 - (3 - 1) * 256 = 88 bytes. A length that is an exact
                // multiple of 256 gives a full 256 here.
                dataLength = (fileBean.getFileLength() - ((startReadPoint - 1) * maxLength));
                dataBuff = new byte[4 + dataLength];
            }


            // Bytes 0 and 1 take the first two bytes returned by intByteArray for the packet
            // index; bytes 2 and 3 are fixed.
            byte[] point = ByteUtils.intByteArray(startReadPoint);
            dataBuff[0] = point[0];
            dataBuff[1] = point[1];
            dataBuff[2] = 0x07;
            dataBuff[3] = 0x00;
            LogUtils.trace("当前数据长度：" + dataLength);

            // Passes the 1-based packet index, this packet's length and the full packet size. The
            // result is copied after the 4-byte prefix, so it must not be longer than dataLength
            // or arraycopy throws.
            byte[] fileData = FileOperation.readFileByRandomAccess(fileBean, startReadPoint, dataLength, maxLength);

            System.arraycopy(fileData, 0, dataBuff, 4, fileData.length);
            onDownloadFileToPOS(dataBuff);
        }
    }

    /**
     * Sent once startReadPoint exceeds packageCount; it carries no file data.
     */
    public void onDownloadFileEnd() {
        final byte[] fileDatas = {0x00, 0x00, 0x07, (byte) 0xA5};
        onDownloadFileToPOS(fileDatas);
    }

    /**
     * Every download packet passes through here. When cancelled, it resets the packet index and
     * reports status 2 instead of writing.
     */
    public void onDownloadFileToPOS(byte[] data) {
        if (isLoading)  //继续升级
            writeData(PackageUtils.CMD_MANAGE_DOWNLOADBIN, data);
        else {   //终止升级
            startReadPoint = 0;
            if (callBackDeviceInterface != null)
                callBackDeviceInterface.onOTAUpdateStatus(2);
        }
    }

    /**
     * Left empty; DeviceAPICallBack handles the download replies.
     */
    public void onEvent(ResultUpdateAppFirmware result) {
    }
}
