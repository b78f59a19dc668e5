package com.lanlador.paysdk.framework.mposdriver.posflow;

/**
 * 刷卡流程用到的枚举: 动画、读卡方式、流程步骤、界面消息类型和提示文字
 */
public class FlowEnum {

    /**
     * 流程动画; 设备模型按它登记动画图片, 界面消息里传的是它的code
     */
    public enum EnumAnim {
        /** 请插入或打开设备 */
        PlsPlugOrOnDev(1),
        /** 请连接设备 */
        PlsConnectDev(2),
        /** 设备签到中 */
        DevSigning(3),
        /** 请刷卡 */
        PlsSwiper(4),
        /** 请刷卡并输入密码 */
        PlsSwiperPwd(5),
        /** 请挥卡 */
        PlsNfc(6);

        private final int code;

        EnumAnim(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Returns null for a code no animation has.
         */
        public static EnumAnim GetEnumAnim(int code) {
            for (EnumAnim anim : values()) {
                if (anim.code == code) {
                    return anim;
                }
            }
            return null;
        }
    }

    /**
     * 读卡器在一个流程里做的事
     */
    public enum CardReadMode {
        /** 识别设备(读KSN) */
        IdentifyDev,
        /** 刷卡取卡号 */
        SwiperGetCardNo,
        /** 查余额 */
        SwiperBalance,
        /** 消费 */
        SwiperPay,
        /** 打印凭据 */
        PrintBill
    }

    /**
     * 流程步骤; code是流程Handler消息的what
     */
    public enum EnumFlowStep {
        Interrupt(1),
        OpenDev(2),
        ConnectDev(3),
        GetKsn(4),
        SignTpk(5),
        SearchCard(6),
        Finished(7),
        ShowPinDialog(8),
        EnterPin(9),
        PrintBill(10);

        private final int code;

        EnumFlowStep(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Returns null for a code no step has.
         */
        public static EnumFlowStep GetEnumFlowStep(int code) {
            for (EnumFlowStep step : values()) {
                if (step.code == code) {
                    return step;
                }
            }
            return null;
        }
    }

    /**
     * 界面Handler的消息类型; code是消息的what
     */
    public enum UiMessageType {
        Toast(1),
        Text(2),
        Anim(3);

        private final int code;

        UiMessageType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * 读卡时显示的提示
     */
    public enum FlowAction {
        PlsSwiper("请刷卡"),
        PlsSwiperPwd("请刷卡并输入密码"),
        PlsNfc("请挥卡");

        private final String text;

        FlowAction(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
