/*
 * Lets the user pick a Bluetooth reader. The devices list is the single source for the visible
 * rows. The driver fills it through setDevices and onDevicesFound, and refresh redraws the rows in
 * list order, so a clicked position indexes straight into devices. The connected flag ties
 * onConnected to the dismiss listener: only a dismissal without a connection tells the controller
 * to interrupt.
 */
package com.lanlador.paysdk.framework.mposdriver.widget.btscandialog;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlador.paysdk.R;
import com.lanlador.paysdk.framework.mposdriver.devapi.bluetooth.controller.IBtDevScanController;
import com.lanlador.paysdk.framework.mposdriver.devapi.bluetooth.controller.IBtDevScanViewHolder;
import com.lanlador.paysdk.framework.mposdriver.model.DeviceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙设备搜索框: 显示时开始搜索, 列出驱动搜到的设备, 点一台就交给驱动连接;
 * 连接成功后关闭, 未连接就关闭算用户放弃(interrupt).
 */
public class BtDevScanDialog extends Dialog implements IBtDevScanViewHolder {

    private IBtDevScanController controller;
    /**
     * Row i of adapter always shows devices.get(i) after refresh. setDevices alone does not
     * redraw, so refresh must follow it for clicks to pick the right device.
     */
    private final List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
    private final ArrayAdapter<String> adapter;
    private final TextView tvState;
    /**
     * Reset in show, set in onConnected, and read by the dismiss listener.
     */
    private boolean connected = false;

    public BtDevScanDialog(Context context, DeviceModel deviceModel) {
        super(context);
        setContentView(R.layout.bt_dev_scan_dialog_paysdk);
        ((TextView) findViewById(R.id.tv_scan_title)).setText(
                deviceModel == null ? "选择蓝牙设备" : "选择" + deviceModel.getDevName());
        tvState = (TextView) findViewById(R.id.tv_scan_state);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
        ListView listView = (ListView) findViewById(R.id.list_bt_dev);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no controller attached, clicks do nothing.
                if (controller != null) {
                    // Scanning stops before the connect attempt starts.
                    controller.stopScan();
                    tvState.setText("连接中...");
                    controller.connect(devices.get(position));
                }
            }
        });
        findViewById(R.id.btn_scan_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scan();
            }
        });
        findViewById(R.id.btn_scan_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Runs on every dismissal: the cancel button, the back key, or onConnected. Because
        // onConnected sets connected before dismissing, a successful connection is not treated as
        // the user giving up.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (controller != null) {
                    controller.stopScan();
                    if (!connected) {
                        controller.interrupt();
                    }
                }
            }
        });
    }

    @Override
    public void setBtDevScanController(IBtDevScanController controller) {
        this.controller = controller;
    }

    @Override
    public void show() {
        // The dialog can be shown again, so an earlier connection must not stop a later cancel
        // from interrupting.
        connected = false;
        super.show();
        scan();
    }

    private void scan() {
        // Old results are cleared and drawn away before the new scan starts.
        devices.clear();
        refresh();
        tvState.setText("正在搜索蓝牙设备...");
        if (controller != null) {
            controller.scan();
        }
    }

    @Override
    public void setDevices(List<BluetoothDevice> list) {
        devices.clear();
        if (list != null) {
            devices.addAll(list);
        }
    }

    @Override
    public void refresh() {
        adapter.clear();
        for (BluetoothDevice device : devices) {
            // A device without a name shows "null" on its first line, since string concatenation
            // turns a null name into that text.
            adapter.add(device.getName() + "\n" + device.getAddress());
        }
        adapter.notifyDataSetChanged();
        // With no devices the state text stays as it was, for example the searching text, until
        // onScanFinished.
        if (!devices.isEmpty()) {
            tvState.setText("请选择设备");
        }
    }

    @Override
    public void onConnected(BluetoothDevice btDevice) {
        connected = true;
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onConnectFailed() {
        tvState.setText("连接失败, 请重新选择设备");
    }

    @Override
    public void onDevicesFound(List<BluetoothDevice> list) {
        for (BluetoothDevice device : list) {
            // contains relies on BluetoothDevice.equals, which compares addresses, so a device
            // reported twice is listed once.
            if (!devices.contains(device)) {
                devices.add(device);
            }
        }
        refresh();
    }

    @Override
    public void onScanFinished() {
        // The state text only changes when nothing was found; with devices listed it keeps its
        // earlier text.
        if (devices.isEmpty()) {
            tvState.setText("没有搜到设备, 请点刷新重新搜索");
        }
    }
}
