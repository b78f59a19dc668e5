package com.lanlador.paysdk.framework.mposdriver.posflow.impl;

import android.content.Context;
import android.os.Message;

import com.lanlador.paysdk.framework.mposdriver.devapi.DevApi;
import com.lanlador.paysdk.framework.mposdriver.handler.DevApiUiHandler;
import com.lanlador.paysdk.framework.mposdriver.posflow.AttachParam;
import com.lanlador.paysdk.framework.mposdriver.posflow.FlowEnum;
import com.lanlador.paysdk.framework.mposdriver.vo.CommonVO;

/**
 * 打印凭据流程: 打开并连接设备后按PrintBill方式交给驱动打印attachParam里的凭据, 驱动经printBill报结果
 */
public abstract class PrintBillPosFlow extends DevPosFlow {

    public PrintBillPosFlow(DevApi devApi, Context context, DevApiUiHandler uiHandler, AttachParam attachParam) {
        super(devApi, context, uiHandler, attachParam);
    }

    /**
     * 打印完成
     */
    public abstract void flowFinished(CommonVO vo);

    @Override
    public boolean valid() {
        return super.valid() && attachParam != null && attachParam.getPrintBill() != null;
    }

    /** 打印结果页不停止流程: 中断时自己释放驱动 */
    @Override
    void end(CommonVO error) {
        stop();
        super.end(error);
    }

    @Override
    public void start() {
        attach(new FlowHandler() {
            @Override
            void devOpened() {
                devApi.queryKsn();
            }

            @Override
            public void handlerGetKsn(Message msg) {
                if (!stopped) {
                    devApi.startSwipe();
                }
            }

            @Override
            public void handlerPrintBill(Message msg) {
                if (stopped) {
                    return;
                }
                CommonVO vo = (CommonVO) msg.obj;
                if (vo.isSuccess()) {
                    stop();
                    flowFinished(vo);
                } else {
                    end(vo);
                }
            }
        }, FlowEnum.CardReadMode.PrintBill);
        openDeviceInBackground();
    }
}
