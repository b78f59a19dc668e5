package com.lanlador.paysdk.framework.mposdriver.devapi.bluetooth;

import com.lanlador.paysdk.framework.mposdriver.devapi.DevApi;
import com.lanlador.paysdk.framework.mposdriver.devapi.bluetooth.controller.IBtDevScanController;
import com.lanlador.paysdk.framework.mposdriver.devapi.bluetooth.controller.IBtDevScanViewHolder;

/**
 * 蓝牙设备驱动基类: 搜索界面和搜索控制器, 以及按名称过滤搜索结果
 */
public abstract class BtDevApi extends DevApi {

    /** 蓝牙设备搜索界面 */
    protected IBtDevScanViewHolder scanDialog;
    /** 驱动创建的搜索控制器 */
    protected IBtDevScanController scanController;

    /**
     * 传入设备模型的蓝牙名称关键字, 由驱动工厂在创建驱动后调用
     */
    public void setScanName(String[] scanName) {
        setScanFilter(scanName);
    }

    public void setBtDevScanViewHolder(IBtDevScanViewHolder scanDialog) {
        this.scanDialog = scanDialog;
    }

    /**
     * A null filter keeps the driver's own default names.
     */
    public abstract void setScanFilter(String[] scanFilter);

    /** 显示蓝牙设备搜索界面 */
    public abstract void showDialog();
}
