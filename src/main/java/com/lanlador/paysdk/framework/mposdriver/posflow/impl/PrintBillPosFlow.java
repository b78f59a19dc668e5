package com.lanlador.paysdk.framework.mposdriver.posflow.impl;

import android.content.Context;
import android.os.Message;

import com.lanlador.paysdk.framework.mposdriver.devapi.DevApi;
import com.lanlador.paysdk.framework.mposdriver.handler.DevApiFlowHandler;
import com.lanlador.paysdk.framework.mposdriver.handler.DevApiUiHandler;
import com.lanlador.paysdk.framework.mposdriver.posflow.AttachParam;
import com.lanlador.paysdk.framework.mposdriver.posflow.FlowEnum;
import com.lanlador.paysdk.framework.mposdriver.posflow.PosFlow;
import com.lanlador.paysdk.framework.mposdriver.vo.CommonVO;

/**
 * 打印凭据流程: 打开并连接设备后按PrintBill方式交给驱动打印attachParam里的凭据, 驱动经printBill报结果
 */
public abstract class PrintBillPosFlow extends PosFlow {

    private DevApi devApi;
    private Context context;
    private DevApiUiHandler uiHandler;
    private AttachParam attachParam;
    private boolean stopped = false;

    public PrintBillPosFlow(DevApi devApi, Context context, DevApiUiHandler uiHandler, AttachParam attachParam) {
        this.devApi = devApi;
        this.context = context;
        this.uiHandler = uiHandler;
        this.attachParam = attachParam;
    }

    /**
     * 打印完成
     */
    public abstract void flowFinished(CommonVO vo);

    @Override
    public boolean valid() {
        return devApi != null && uiHandler != null && attachParam != null && attachParam.getPrintBill() != null;
    }

    @Override
    public void start() {
        DevApiFlowHandler flowHandler = new DevApiFlowHandler(context, this) {
            @Override
            public void handlerOpenDev(Message msg) {
                if (stopped) {
                    return;
                }
                CommonVO vo = (CommonVO) msg.obj;
                if (vo.isSuccess()) {
                    devApi.queryKsn();
                } else {
                    end(vo);
                }
            }

            @Override
            public void handlerConnectDev(Message msg) {
                if (!stopped && ((CommonVO) msg.obj).isSuccess()) {
                    devApi.queryKsn();
                }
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

            @Override
            public void handlerInterrupt(Message msg) {
                if (!stopped) {
                    end((CommonVO) msg.obj);
                }
            }
        };
        devApi.attachFlow(context, flowHandler, uiHandler, FlowEnum.CardReadMode.PrintBill, attachParam);
        new Thread(new Runnable() {
            @Override
            public void run() {
                devApi.openDevice();
            }
        }).start();
    }

    private void end(CommonVO error) {
        stop();
        flowInterrupted(error);
    }

    @Override
    public void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        devApi.release();
    }
}
