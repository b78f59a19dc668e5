/*
 * Shared base for the POS device flows. A subclass's `start` first passes a `FlowHandler` to the
 * driver through `attach`, then opens the device. The handler turns the driver's messages into the
 * next step. A successful open leads to `devOpened`, which either shows the Bluetooth search
 * dialog or asks for the KSN right away. A successful connection also asks for the KSN. A failed
 * open or an interrupt ends the flow. The `stopped` flag is shared by the flow and all its
 * handlers and callbacks, and once it is set every later message is ignored. `stop` also releases
 * the driver, at most once.
 */
package com.lanlador.paysdk.framework.mposdriver.posflow.impl;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Message;

import com.lanlador.paysdk.framework.mposdriver.devapi.DevApi;
import com.lanlador.paysdk.framework.mposdriver.devapi.bluetooth.BtDevApi;
import com.lanlador.paysdk.framework.mposdriver.handler.DevApiFlowHandler;
import com.lanlador.paysdk.framework.mposdriver.handler.DevApiUiHandler;
import com.lanlador.paysdk.framework.mposdriver.posflow.AttachParam;
import com.lanlador.paysdk.framework.mposdriver.posflow.FlowEnum;
import com.lanlador.paysdk.framework.mposdriver.posflow.PosFlow;
import com.lanlador.paysdk.framework.mposdriver.vo.CommonVO;

/**
 * 各设备流程共用的部分: 持有驱动和界面handler, 打开设备、连接后读KSN、中断与停止.
 * 共用成员只在本包可见, 界面里写的匿名子类看不到它们.
 */
public abstract class DevPosFlow extends PosFlow {

    final DevApi devApi;
    final Context context;
    final DevApiUiHandler uiHandler;
    final AttachParam attachParam;
    /**
     * Set by both `end` and `stop`; each handler and callback checks it first, so the driver's
     * late reports after an interruption have no effect.
     */
    boolean stopped = false;
    /**
     * Guards `devApi.release()` so repeated `stop` calls release the driver only once; `end` does
     * not touch it.
     */
    private boolean released = false;

    DevPosFlow(DevApi devApi, Context context, DevApiUiHandler uiHandler, AttachParam attachParam) {
        this.devApi = devApi;
        this.context = context;
        this.uiHandler = uiHandler;
        this.attachParam = attachParam;
    }

    @Override
    public boolean valid() {
        // Only the driver and the UI handler are required; context and attachParam may be null as
        // far as this check goes.
        return devApi != null && uiHandler != null;
    }

    /** 把流程的handler交给驱动 */
    void attach(DevApiFlowHandler flowHandler, FlowEnum.CardReadMode readMode) {
        // Must run before opening the device, otherwise the driver has no flow handler to report
        // the open result to.
        devApi.attachFlow(context, flowHandler, uiHandler, readMode, attachParam);
    }

    /**
     * Opening may wait for the Bluetooth adapter to switch on, so then it runs off the UI thread;
     * with the adapter on it runs on the UI thread (drivers build their PIN keyboard dialog there).
     */
    void openDeviceOffUiWhileBluetoothOff() {
        // A device without a Bluetooth adapter (null) also takes the background path.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled()) {
            devApi.openDevice();
            return;
        }
        openDeviceInBackground();
    }

    /** 在新线程里打开设备(打开可能要等蓝牙开启) */
    void openDeviceInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                devApi.openDevice();
            }
        }).start();
    }

    /** 中断流程: 之后不再处理驱动的回报; 驱动由页面关闭时的stop释放(页面先断开不一致的设备) */
    void end(CommonVO error) {
        // Marks the flow stopped before reporting, so any driver message arriving during or after
        // `flowInterrupted` is dropped.
        stopped = true;
        flowInterrupted(error);
    }

    @Override
    public void stop() {
        stopped = true;
        if (!released) {
            released = true;
            devApi.release();
        }
    }

    /**
     * 流程的handler: 设备打开成功交给devOpened, 失败结束流程; 连接成功后读KSN(连接失败时搜索界面留着另选);
     * 中断时结束流程. 流程停止后不再处理.
     */
    abstract class FlowHandler extends DevApiFlowHandler {

        /**
         * Binds the handler to this flow instance as well as the context, which is why the inner
         * class is not static.
         */
        FlowHandler() {
            super(context, DevPosFlow.this);
        }

        /** 设备已打开: 蓝牙设备未连接时在主线程显示搜索界面(连上后由handlerConnectDev读KSN), 否则直接读KSN */
        void devOpened() {
            // The prompt is shown on both paths, before the KSN is read or the search dialog
            // opens.
            uiHandler.showAnim(FlowEnum.EnumAnim.PlsPlugOrOnDev);
            if (devApi instanceof BtDevApi && !devApi.isConnected()) {
                // The dialog is posted to the UI handler's thread; `stopped` is checked again
                // inside because the flow can stop between posting and running.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!stopped) {
                            ((BtDevApi) devApi).showDialog();
                        }
                    }
                });
            } else {
                devApi.queryKsn();
            }
        }

        @Override
        public void handlerOpenDev(Message msg) {
            if (stopped) {
                return;
            }
            CommonVO vo = (CommonVO) msg.obj;
            // A failed open ends the flow with the driver's own result object as the error.
            if (vo.isSuccess()) {
                devOpened();
            } else {
                end(vo);
            }
        }

        @Override
        public void handlerConnectDev(Message msg) {
            // A failed connection is ignored on purpose, leaving the search dialog open for
            // another device.
            if (!stopped && ((CommonVO) msg.obj).isSuccess()) {
                devApi.queryKsn();
            }
        }

        @Override
        public void handlerInterrupt(Message msg) {
            // A second interrupt after the flow has stopped does not call `flowInterrupted` again.
            if (!stopped) {
                end((CommonVO) msg.obj);
            }
        }
    }
}
