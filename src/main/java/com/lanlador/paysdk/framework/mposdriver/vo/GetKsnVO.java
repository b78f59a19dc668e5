/*
 * The device serial number (KSN) read from the driver. A successful result holds the KSN; on a
 * failed one the KSN is null.
 */
package com.lanlador.paysdk.framework.mposdriver.vo;

/**
 * 读设备序列号(KSN)的结果
 */
public class GetKsnVO extends BaseVO {

    private String ksn;

    public static GetKsnVO obtain(String ksn) {
        GetKsnVO vo = new GetKsnVO();
        vo.success = true;
        vo.ksn = ksn;
        return vo;
    }

    public static GetKsnVO obtainFailed(String msg) {
        return failed(new GetKsnVO(), msg);
    }

    public String getKsn() {
        return ksn;
    }
}
