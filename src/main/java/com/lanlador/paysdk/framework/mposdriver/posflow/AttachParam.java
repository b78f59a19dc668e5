package com.lanlador.paysdk.framework.mposdriver.posflow;

import com.lanlador.paysdk.framework.mposdriver.devapi.DevApiEnum;
import com.lanlador.paysdk.framework.mposdriver.vo.PrintBillVO;

/**
 * 流程的附加参数: 交易金额、操作方式(挥卡)和要打印的凭据
 */
public class AttachParam {

    /** 交易金额(元) */
    private String price;
    /** 操作方式; null为普通刷卡 */
    private DevApiEnum.TYPE_OPEMODE opeMode;
    /** 要打印的凭据 */
    private PrintBillVO printBill;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public DevApiEnum.TYPE_OPEMODE getOpeMode() {
        return opeMode;
    }

    public void setOpeMode(DevApiEnum.TYPE_OPEMODE opeMode) {
        this.opeMode = opeMode;
    }

    public PrintBillVO getPrintBill() {
        return printBill;
    }

    public void setPrintBill(PrintBillVO printBill) {
        this.printBill = printBill;
    }
}
