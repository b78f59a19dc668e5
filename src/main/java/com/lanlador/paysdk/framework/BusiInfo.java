/*
 * Mutable holder for one payment or bind flow; ErrorHandler reads it as AppEnvService.busiInfo and
 * passes it to the listener callbacks. The fields set at the start describe the order: serial
 * number, amount in yuan as text, reading mode, settlement type, industry, merchant, attach
 * parameters and flow type. tradeNo, retCode, retMsg and payDate are filled in later, so they stay
 * null until then.
 */
package com.lanlador.paysdk.framework;

/**
 * 一次支付流程的业务信息, 随流程事件交给PaySdkListener
 */
public class BusiInfo {
    /** 接入方订单号 */
    private String serialNo;
    /** 金额(元) */
    private String amount;
    /**
     * One of TYPE_NORMAL, TYPE_NFC or TYPE_MOBILE_NFC; it is null until setOpemodeType runs.
     */
    private EnumClass.TYPE_OPEMODE opemodeType;
    /**
     * Settlement choice; its D0 or T1 variant also decides whose industry and merchant apply.
     */
    private EnumClass.TYPE_GETFUND getfundType;
    private IndustryInfo industryInfo;
    private MerchantInfo merchantInfo;
    private String remark;
    /** 附加参数(JSON) */
    private String attachParams;
    /**
     * TYPE_PAY or TYPE_BINDDEV.
     */
    private EnumClass.TYPE_FLOW flowType;
    /** 创建订单后的交易号 */
    private String tradeNo;

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setOpemodeType(EnumClass.TYPE_OPEMODE opemodeType) {
        this.opemodeType = opemodeType;
    }

    public void setGetfundType(EnumClass.TYPE_GETFUND getfundType) {
        this.getfundType = getfundType;
    }

    public void setIndustryInfo(IndustryInfo industryInfo) {
        this.industryInfo = industryInfo;
    }

    public void setMerchantInfo(MerchantInfo merchantInfo) {
        this.merchantInfo = merchantInfo;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Must be JSON object text. ErrorHandler reads its rcmd_merc key, and a null or empty value
     * means no extra parameters.
     */
    public void setAttachParams(String attachParams) {
        this.attachParams = attachParams;
    }

    public void setFlowType(EnumClass.TYPE_FLOW flowType) {
        this.flowType = flowType;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public EnumClass.TYPE_OPEMODE getOpemodeType() {
        return opemodeType;
    }

    public EnumClass.TYPE_GETFUND getGetfundType() {
        return getfundType;
    }

    public IndustryInfo getIndustryInfo() {
        return industryInfo;
    }

    public MerchantInfo getMerchantInfo() {
        return merchantInfo;
    }

    public String getRemark() {
        return remark;
    }

    public String getAttachParams() {
        return attachParams;
    }

    public EnumClass.TYPE_FLOW getFlowType() {
        return flowType;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    /** 流程结果, 由结果页写入后交给接入方 */
    private EnumClass.RET_CODE retCode;
    /**
     * Set separately from retCode, so nothing ties it to retCode.msg.
     */
    private String retMsg;
    /** 支付时间 */
    private String payDate;

    public EnumClass.RET_CODE getRetCode() {
        return retCode;
    }

    public void setRetCode(EnumClass.RET_CODE retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public String getPayDate() {
        return payDate;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }
}
