/*
 * Card-payment flow built on `DevPosFlow`. After the KSN is read, the listener checks the device,
 * then `signIfNeeded` may fetch working keys over the network and load them into the device. After
 * that the driver starts reading the card. The card result may first go to the driver's on-phone
 * PIN entry, and then to the listener for server-side preprocessing, before `flowFinished`. The
 * listener's network replies arrive through callbacks, and each one checks the shared `stopped`
 * flag before going on. With a null listener the flow skips the device check, signing and
 * preprocessing.
 */
package com.lanlador.paysdk.framework.mposdriver.posflow.impl;

import android.content.Context;
import android.os.Message;

import com.lanlador.paysdk.framework.mposdriver.devapi.DevApi;
import com.lanlador.paysdk.framework.mposdriver.devapi.DevApiEnum;
import com.lanlador.paysdk.framework.mposdriver.devapi.plus.SignSecretKeyDevApi;
import com.lanlador.paysdk.framework.mposdriver.devapi.plus.SignSingleSecretKeyDevApi;
import com.lanlador.paysdk.framework.mposdriver.handler.DevApiUiHandler;
import com.lanlador.paysdk.framework.mposdriver.posflow.AttachParam;
import com.lanlador.paysdk.framework.mposdriver.posflow.FlowEnum;
import com.lanlador.paysdk.framework.mposdriver.posflow.callback.CheckDevCallback;
import com.lanlador.paysdk.framework.mposdriver.posflow.callback.PreProcessCardInfoCallback;
import com.lanlador.paysdk.framework.mposdriver.posflow.callback.SignTpkCallback;
import com.lanlador.paysdk.framework.mposdriver.vo.BankCardInfoVO;
import com.lanlador.paysdk.framework.mposdriver.vo.CommonVO;
import com.lanlador.paysdk.framework.mposdriver.vo.GetKsnVO;
import com.lanlador.paysdk.framework.mposdriver.vo.SignTpkVO;

/**
 * 刷卡消费流程: 打开设备, (蓝牙设备经搜索界面)连接, 读KSN并由界面校验是否为绑定设备,
 * 需要时网络签到并把工作密钥下载到设备, 然后读卡(含密码), 需要时由服务端预处理卡信息, 最后交给flowFinished.
 */
public abstract class SwiperPayPosFlow extends DevPosFlow {

    /**
     * 流程向界面要的网络数据
     */
    public interface SwiperPayPosFlowRequstDataListener {
        /** 校验KSN是否为当前启用的设备 */
        void checkDev(String ksn, CheckDevCallback callback);

        /** 网络签到取工作密钥 */
        void signTpk(String ksn, DevApiEnum.TYPE_SIGNTPK type, SignTpkCallback callback);

        /** 服务端预处理读卡结果 */
        void preProcessCardInfo(BankCardInfoVO vo, DevApiEnum.TYPE_PREPROCESS_CARDINFO type,
                                PreProcessCardInfoCallback callback);
    }

    /**
     * May be null; every use outside `signIfNeeded` is guarded by that null check.
     */
    private SwiperPayPosFlowRequstDataListener listener;
    /**
     * Passed to the driver in `attach`; the public constructor always uses SwiperPay.
     */
    private FlowEnum.CardReadMode readMode;

    public SwiperPayPosFlow(DevApi devApi, Context context, DevApiUiHandler uiHandler, AttachParam attachParam,
                            SwiperPayPosFlowRequstDataListener listener) {
        this(devApi, context, uiHandler, attachParam, listener, FlowEnum.CardReadMode.SwiperPay);
    }

    /**
     * listener为null时不校验设备、不签到、不预处理(只取卡号)
     */
    SwiperPayPosFlow(DevApi devApi, Context context, DevApiUiHandler uiHandler, AttachParam attachParam,
                     SwiperPayPosFlowRequstDataListener listener, FlowEnum.CardReadMode readMode) {
        super(devApi, context, uiHandler, attachParam);
        this.listener = listener;
        this.readMode = readMode;
    }

    /**
     * 读卡完成
     */
    public abstract void flowFinished(BankCardInfoVO vo);

    @Override
    public void start() {
        attach(new FlowHandler() {
            @Override
            public void handlerGetKsn(Message msg) {
                if (stopped) {
                    return;
                }
                // Declared final so the check callback can still read the KSN when it calls
                // `signIfNeeded`.
                final GetKsnVO vo = (GetKsnVO) msg.obj;
                if (!vo.isSuccess()) {
                    end(CommonVO.obtainFailed(vo.getMsg()));
                } else if (listener == null) {
                    // With no listener the flow goes straight from the KSN to reading the card.
                    devApi.startSwipe();
                } else {
                    listener.checkDev(vo.getKsn(), new CheckDevCallback() {
                        @Override
                        public void callback(CommonVO checked) {
                            // The network reply can arrive after the flow was stopped, so the flag
                            // is checked again here.
                            if (stopped) {
                                return;
                            }
                            if (checked.isSuccess()) {
                                // Passes the KSN from the driver's reply, not from the check
                                // result.
                                signIfNeeded(vo.getKsn());
                            } else {
                                end(checked);
                            }
                        }
                    });
                }
            }

            @Override
            public void handlerSignTpk(Message msg) {
                if (stopped) {
                    return;
                }
                CommonVO vo = (CommonVO) msg.obj;
                // Reading the card starts only after the driver reports the key download
                // succeeded; a failure ends the flow with the driver's result.
                if (vo.isSuccess()) {
                    devApi.startSwipe();
                } else {
                    end(vo);
                }
            }

            /** 手机输密的刷卡器取到密码后, 带密码的卡信息按读卡结果继续 */
            @Override
            public void handlerEnterPin(Message msg) {
                // The card info that comes back with the PIN goes through the same checks as a
                // plain card-read result.
                handlerSearchCard(msg);
            }

            @Override
            public void handlerSearchCard(Message msg) {
                if (stopped) {
                    return;
                }
                BankCardInfoVO vo = (BankCardInfoVO) msg.obj;
                // All four conditions must hold to fetch the PIN on the phone: the read succeeded,
                // a PIN is needed, none is encrypted yet, and the driver is a BtSwiperDevApi.
                if (vo.isSuccess() && vo.isNeedInputPin() && android.text.TextUtils.isEmpty(vo.getEncPin())
                        && devApi instanceof com.lanlador.paysdk.framework.mposdriver.devapi.bluetooth.BtSwiperDevApi) {
                    // 刷卡器没有密码键盘: 由驱动在手机上取密码, 结果经enterPin送回
                    ((com.lanlador.paysdk.framework.mposdriver.devapi.bluetooth.BtSwiperDevApi) devApi).enterPin();
                    return;
                }
                // Failures are rebuilt as a plain failure carrying only the driver's message.
                if (!vo.isSuccess()) {
                    end(CommonVO.obtainFailed(vo.getMsg()));
                } else if (listener != null
                        && devApi.getPreprocessType() != DevApiEnum.TYPE_PREPROCESS_CARDINFO.NONE) {
                    // The preprocessing type is read from the driver a second time here and passed
                    // to the listener; the listener's result, not the raw card info, goes to
                    // `flowFinished`.
                    listener.preProcessCardInfo(vo, devApi.getPreprocessType(), new PreProcessCardInfoCallback() {
                        @Override
                        public void callback(BankCardInfoVO processed) {
                            if (stopped) {
                                return;
                            }
                            if (processed.isSuccess()) {
                                flowFinished(processed);
                            } else {
                                end(CommonVO.obtainFailed(processed.getMsg()));
                            }
                        }
                    });
                } else {
                    // Reached with a null listener or a NONE preprocessing type; the raw card info
                    // goes to `flowFinished` unchanged.
                    flowFinished(vo);
                }
            }
        }, readMode);
        // Attaching first makes sure the open result reaches this flow's handler.
        openDeviceOffUiWhileBluetoothOff();
    }

    /**
     * 设备要签到且这台设备还没下载过工作密钥时先签到, 否则直接读卡
     */
    private void signIfNeeded(String ksn) {
        // Signing is skipped when the driver cannot take a single key set or when `DevApi.isTpk`
        // returns true for this KSN.
        if (!(devApi instanceof SignSingleSecretKeyDevApi) || DevApi.isTpk(ksn)) {
            devApi.startSwipe();
            return;
        }
        // The listener is non-null here, because this method is reached only from the check
        // callback, which exists only when a listener is set.
        listener.signTpk(ksn, DevApiEnum.TYPE_SIGNTPK.SINGLE, new SignTpkCallback() {
            @Override
            public void callback(SignTpkVO vo) {
                if (stopped) {
                    return;
                }
                // On success the three key values and their check values go to the driver; the
                // card read does not start here but after the driver reports the sign result.
                if (vo.isSuccess()) {
                    ((SignSingleSecretKeyDevApi) devApi).signIn(vo.getPik(), vo.getPikCheck(),
                            vo.getTak(), vo.getTakCheck(), vo.getTdk(), vo.getTdkCheck());
                } else {
                    end(CommonVO.obtainFailed(vo.getMsg()));
                }
            }
        });
    }
}
