/*
 * The working keys returned by a network sign-in, each ciphertext paired with its check value. The
 * payment flow reads the values with the getters and passes them to the device's signIn.
 */
package com.lanlador.paysdk.framework.mposdriver.vo;

/**
 * 网络签到取得的工作密钥: 每个密钥(密文)带校验值
 */
public class SignTpkVO extends BaseVO {

    /** MAC密钥 */
    private String tak;
    private String takCheck;
    /** PIN密钥 */
    private String pik;
    private String pikCheck;
    /** 磁道密钥 */
    private String tdk;
    private String tdkCheck;

    /**
     * The parameters run TAK, PIK, TDK, each followed by its check value. SwiperPayPosFlow passes
     * them on to signIn in the order PIK, TAK, TDK.
     */
    public static SignTpkVO obtain(String tak, String takCheck, String pik, String pikCheck,
                                   String tdk, String tdkCheck) {
        SignTpkVO vo = new SignTpkVO();
        vo.success = true;
        vo.tak = tak;
        vo.takCheck = takCheck;
        vo.pik = pik;
        vo.pikCheck = pikCheck;
        vo.tdk = tdk;
        vo.tdkCheck = tdkCheck;
        return vo;
    }

    /**
     * A failed sign-in leaves all six key fields null.
     */
    public static SignTpkVO obtainFailed(String msg) {
        return failed(new SignTpkVO(), msg);
    }

    public String getTak() {
        return tak;
    }

    public String getTakCheck() {
        return takCheck;
    }

    public String getPik() {
        return pik;
    }

    public String getPikCheck() {
        return pikCheck;
    }

    public String getTdk() {
        return tdk;
    }

    public String getTdkCheck() {
        return tdkCheck;
    }
}
