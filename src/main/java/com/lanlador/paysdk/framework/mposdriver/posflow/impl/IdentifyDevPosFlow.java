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
import com.lanlador.paysdk.framework.mposdriver.vo.GetKsnVO;

/**
 * 识别设备流程: 打开设备, (蓝牙设备经搜索界面)连接, 读出设备序列号(KSN)后交给flowFinished.
 */
public abstract class IdentifyDevPosFlow extends PosFlow {

    private DevApi devApi;
    private Context context;
    private DevApiUiHandler uiHandler;
    private AttachParam attachParam;
    private DevApiFlowHandler flowHandler;
    private boolean stopped = false;

    public IdentifyDevPosFlow(DevApi devApi, Context context, DevApiUiHandler uiHandler, AttachParam attachParam) {
        this.devApi = devApi;
        this.context = context;
        this.uiHandler = uiHandler;
        this.attachParam = attachParam;
    }

    /**
     * 读到KSN
     */
    public abstract void flowFinished(GetKsnVO vo);

    @Override
    public boolean valid() {
        return devApi != null && uiHandler != null;
    }

    @Override
    public void start() {
        flowHandler = new DevApiFlowHandler(context, this) {
            @Override
            public void handlerOpenDev(Message msg) {
                if (stopped) {
                    return;
                }
                CommonVO vo = (CommonVO) msg.obj;
                if (vo.isSuccess()) {
                    uiHandler.showAnim(FlowEnum.EnumAnim.PlsPlugOrOnDev);
                    // Not connected yet: the driver shows its scan dialog and reports connectDev later.
                    devApi.queryKsn();
                } else {
                    end(vo);
                }
            }

            @Override
            public void handlerConnectDev(Message msg) {
                if (stopped) {
                    return;
                }
                // A failed connect leaves the scan dialog open for another choice.
                if (((CommonVO) msg.obj).isSuccess()) {
                    devApi.queryKsn();
                }
            }

            @Override
            public void handlerGetKsn(Message msg) {
                if (stopped) {
                    return;
                }
                GetKsnVO vo = (GetKsnVO) msg.obj;
                if (vo.isSuccess()) {
                    flowFinished(vo);
                } else {
                    end(CommonVO.obtainFailed(vo.getMsg()));
                }
            }

            @Override
            public void handlerInterrupt(Message msg) {
                if (stopped) {
                    return;
                }
                end((CommonVO) msg.obj);
            }
        };
        devApi.attachFlow(context, flowHandler, uiHandler, FlowEnum.CardReadMode.IdentifyDev, attachParam);
        // Opened on the calling (UI) thread: the driver's reader controller is created here and its
        // handler needs this thread's looper.
        devApi.openDevice();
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
