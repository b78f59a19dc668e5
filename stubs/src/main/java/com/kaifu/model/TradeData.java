// Stand-in for the kaifu phone-NFC payment SDK's TradeData: the trade (or signature upload) the
// caller hands to NFCTool.
package com.kaifu.model;

public class TradeData {
    private String amount;
    private String userId;
    private String sendDate;
    private String sendTime;
    private String sendSeqId;
    private String remark;
    private String netCode;
    private boolean netCodeEnable;
    private String manufacturer;
    private String deviceType;
    private String serialNum;
    private String location;
    private String ip;
    private String imageData;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setSendSeqId(String sendSeqId) {
        this.sendSeqId = sendSeqId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setNetCode(String netCode) {
        this.netCode = netCode;
    }

    public void setNetCodeEnable(boolean netCodeEnable) {
        this.netCodeEnable = netCodeEnable;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    public String getAmount() {
        return amount;
    }

    public String getUserId() {
        return userId;
    }

    public String getSendDate() {
        return sendDate;
    }

    public String getSendSeqId() {
        return sendSeqId;
    }

    public String getRemark() {
        return remark;
    }

    public String getNetCode() {
        return netCode;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public String getImageData() {
        return imageData;
    }
}
