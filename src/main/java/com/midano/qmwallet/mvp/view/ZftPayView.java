/*
 * Runs a Bluetooth card-reader pairing and sign-in flow through the IDCSwiper library: onResume
 * scans for readers, the list shows them, and tapping one connects to it. Library callbacks arrive
 * on mListener; connection results are posted to mHandler, and a successful connection asks for
 * device info, whose terminal serial and KSN go into bond. bond and bondWaySuccess each sign and
 * 3DES-encrypt a request for the presenter, and qianDaoSuccess finally opens QianMingActivity with
 * the returned keys and the payment amount. mIDCSwiper is only assigned in onResume, so onResume
 * must run before any item tap, rescan or card read.
 */
package com.midano.qmwallet.mvp.view;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;
import com.zaldalia.p27.lib.inter.DCSwiper;
import com.zaldalia.p27.lib.inter.DCSwiperControllerListener;
import com.zaldalia.p27.lib.inter.IDCSwiper;
import com.midano.qmwallet.Adapter.DeviceListAdapter;
import com.midano.qmwallet.App;
import com.midano.qmwallet.activity.QianMingActivity;
import com.midano.qmwallet.bean.ZftBondOnBean;
import com.midano.qmwallet.bean.ZftQianDaoOnBean;
import com.midano.qmwallet.config.WholeConfig;
import com.midano.qmwallet.mvp.base.BaseView;
import com.midano.qmwallet.mvp.contract.ZftPayContract;
import com.midano.qmwallet.mvp.presenter.ZftPayPresenter;
import com.midano.qmwallet.utils.CommonUtils;
import com.midano.qmwallet.utils.DES3Utils;
import com.midano.qmwallet.utils.MResource;
import com.midano.qmwallet.utils.ViewHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ZftPayView extends BaseView implements ZftPayContract.View {
    private View mView;

    /**
     * Null when the device has no Bluetooth adapter; onResume then only shows a toast.
     */
    private BluetoothAdapter mBlueAdapter = null;
    /**
     * The adapter holds this same list object, so it is only cleared and refilled in place, never
     * reassigned.
     */
    private List<DcBleDevice> mListUse = new ArrayList<DcBleDevice>();

    /**
     * Set when a scan starts and cleared by onDeviceScanStopped or onStop; it stops a second scan
     * from starting.
     */
    private boolean mIsScanning;// 是否正在扫描蓝牙设备
    /**
     * Limits the enable-Bluetooth prompt to one showing until onStop or a disconnect clears this
     * flag.
     */
    private boolean mIsBlueInfoShow;// 是否显示提示开启蓝牙的Toast

    private ListView mListView;

    private IDCSwiper mIDCSwiper = null;

    private DeviceListAdapter mAdapter;

    private DcBleDevice mDcBleDevice; // 当前连接的外设模型

    private Gson mGson = new Gson();

    private ZftPayPresenter mPresenter;

    private String mMoney = "";//支付钱数

    private LayoutInflater mInflater;

    /**
     * Built without a looper argument, so it runs on the thread that created this view; connection
     * callbacks post codes here so the toasts and the loading view are handled on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // After connecting, device info is requested; the answer returns through
                // onReturnDeviceInfo and starts bond.
                case 1001:
                    dismissLoadingView();
                    showToast("连接成功！");
                    mIDCSwiper.getDeviceInfo();//连接成功后获取设备信息
                    break;
                case 1002:
                    dismissLoadingView();
                    showToast("连接失败！");
                    break;
                case 1003:
                    dismissLoadingView();
                    showToast("未连接设备！");
                    break;
                // A disconnect clears the prompt flag so the next onResume may ask again to enable
                // Bluetooth.
                case 1004:
                    dismissLoadingView();
                    mIsBlueInfoShow = false;
                    showToast("已断开连接！");
                    break;

            }
        }
    };
    private DCSwiperControllerListener mListener = new DCSwiperControllerListener() {
        @Override
        public void onDeviceScanning() {

        }

        @Override
        public void onDeviceScanStopped() {
            mIsScanning = false;
            dismissLoadingView();
        }

        @Override
        public void onDeviceListRefresh(List<DcBleDevice> dcBleDeviceList) {
            // Each refresh replaces the shown devices with the library's latest list.
            mListUse.clear();
            for (DcBleDevice t_device : dcBleDeviceList) {
                mListUse.add(t_device);
            }
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onDeviceConnected() {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(1001);
            }

        }

        @Override
        public void onDeviceConnectedFailed() {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(1002);
            }
        }

        @Override
        public void onDeviceDisconnected() {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(1004);
            }
        }

        @Override
        public void onWaitingForDevice() {

        }

        @Override
        public void onReturnDeviceInfo(Map<String, String> map) {
            // A null map is ignored; otherwise TERMINALSN becomes the terminal number, and KSN is
            // passed on as the PSAM number for both later requests.
            if (map != null) {
                String TERMINALSN = map.get("TERMINALSN");
                String KSN = map.get("KSN");

                bond(TERMINALSN, KSN);
            }
        }

        @Override
        public void onWaitingForCardSwipe() {

        }

        @Override
        public void onReturnCardInfo(Map<String, String> map) {
            String ICCARDFLAG = map.get("ICCARDFLAG");

        }

        @Override
        public void onTimeout() {

        }

        @Override
        public void onError(int errorCode) {

        }

        @Override
        public void onNeedInsertICCard() {

        }

        @Override
        public void onDetectedCard() {

        }

        @Override
        public void onReturnPinBlock(String pinBlock) {

        }

        @Override
        public void onPressCancleKey() {

        }
    };

    /**
     * Builds an MD5 signature over the merchant id, terminal number, bind status "1" and the
     * signing key joined by "|", and lowercases it. The bean is then serialised to JSON,
     * 3DES-encrypted and sent to the zft_bond URL. The terminal and PSAM numbers go along
     * unencrypted so they can come back in bondWaySuccess. If an exception is thrown before the
     * presenter call, it is printed and no request is made.
     */
    private void bond(String t_terminal_no, String t_pasm_no) {
        try {
            // 加签
            String small_merchant_id = WholeConfig.ShangHuNo;
            String terminal_no = t_terminal_no;
            String bind_status = "1";
            String signature = small_merchant_id + "|" + terminal_no + "|" + bind_status + "|" + "YOUR_SIGN_KEY";
            signature = CommonUtils.md5(signature).toLowerCase();
            final ZftBondOnBean bean = new ZftBondOnBean(small_merchant_id, terminal_no, bind_status, signature);
            String data_json = mGson.toJson(bean);
            String data_del = DES3Utils.get3DES(data_json);
            String url = mContext.getResources().getString(MResource.getIdByName(mContext, "string", "zft_bond"));

            mPresenter.bondWay(t_terminal_no, t_pasm_no, url, data_del);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set in initView, so getInstance returns null until obtainRootView has run; after that it
     * points at the most recently built view.
     */
    public static ZftPayView mThis;

    public static ZftPayView getInstance() {
        return mThis;
    }

    public ZftPayView(Context context) {
        super(context);

        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Needs onResume to have assigned mIDCSwiper; shows the loading view and starts a card read
     * for the stored amount.
     */
    public void getCardInfo() {
        this.showLoadingView();
        mIDCSwiper.setSwiperParameters(1, new Integer(2));
        mIDCSwiper.startSwiper(mMoney,30);
    }

    public void setPresenter(ZftPayPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }


    @Override
    public View obtainRootView() {
        mView = mInflater.inflate(MResource.getIdByName(mContext, "layout", "activity_devicelist"), null);

        initView();

        initData();

        return mView;
    }

    private void initView() {
        mThis = this;
        mListView = (ListView) ViewHelper.findView(mView, MResource.getIdByName(mContext, "id", "listview"));

    }

    private void initData() {
        // The amount comes from the host Activity's "money" extra; a missing or empty extra keeps
        // "", and mContext must be an Activity for the cast.
        String money = ((Activity) mContext).getIntent().getStringExtra("money");
        if (!TextUtils.isEmpty(money)) {
            mMoney = money;
        }

        mBlueAdapter = BluetoothAdapter.getDefaultAdapter();
        mAdapter = new DeviceListAdapter(mListUse, mContext);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The loading view stays up until the handler receives a connect result.
                showLoadingView();
                mDcBleDevice = mListUse.get(position); // 当前连接的外设模型
                mIDCSwiper.connectDevice(mDcBleDevice.getAddress(), 20);
            }
        });
    }

    public void onResume() {
        // The shared swiper is fetched and this listener registered on every resume, so callbacks
        // reach this view again after each resume.
        mIDCSwiper = DCSwiper.getInstance(App.getInstance());
        mIDCSwiper.setM_swiperControllerListener(mListener);

        if (mBlueAdapter == null) {
            showToast("没有找到蓝牙设备");
            return;
        }

        // With Bluetooth on, a scan starts unless one is already running.
        if (mBlueAdapter.isEnabled()) {// 蓝牙打开

            dismissLoadingView();

            if (!mIsScanning) {// 如果没有在扫描蓝牙设备，开始扫描
                mIsScanning = true;
                showLoadingView();
                mIDCSwiper.startScan(null, 12); // 开始扫描
            }
        } else {// 未打开蓝牙
            // Asking for 300 seconds of discoverability brings up the system dialog, which also
            // offers to turn Bluetooth on; the flag stops the prompt from repeating on each
            // resume, including the return from that dialog.
            if (!mIsBlueInfoShow) {// 如果没有提示，则显示一遍
                mIsBlueInfoShow = true;
                showToast("请先打开蓝牙");
                Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
                enabler.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
                mContext.startActivity(enabler); // 打开蓝牙设备,弹出系统提示打开蓝牙的对话框
            }
        }
    }

    /**
     * Stops any running scan when the screen leaves view and allows the Bluetooth prompt again on
     * the next resume.
     */
    public void onStop() {
        mIsBlueInfoShow = false;
        if (mIsScanning) {
            mIsScanning = false;
            dismissLoadingView();
            mIDCSwiper.stopScan(); // 停止搜索
        }
    }

    public void rightClick() {
        // Manual rescan clears the list first so old devices disappear; it is ignored while a scan
        // is running.
        if (!mIsScanning) { // 如果没有在扫描蓝牙设备，开始扫描
            mListUse.clear();
            mAdapter.notifyDataSetChanged();
            mIsScanning = true;
            showLoadingView();
            mIDCSwiper.startScan(null, 12); // 开始扫描
        }
    }

    @Override
    public void bondWaySuccess(String t_terminal_no, String t_pasm_no) {
        try {
            // 加签
            String small_merchant_id = WholeConfig.ShangHuNo;
            String terminal_no = t_terminal_no;
            String pasm_no = t_pasm_no;
            String signature = small_merchant_id + "|" + terminal_no + "|" + pasm_no + "|" + "YOUR_SIGN_KEY";
            signature = CommonUtils.md5(signature).toLowerCase();
            final ZftQianDaoOnBean bean = new ZftQianDaoOnBean(small_merchant_id, terminal_no, pasm_no, signature);
            String data_json = mGson.toJson(bean);
            String data_del = DES3Utils.get3DES(data_json);
            String url = mContext.getResources().getString(MResource.getIdByName(mContext, "string", "zft_qiandao"));

            mPresenter.qianDao(url, data_del);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void qianDaoSuccess(String PIN_KEY, String MAC_KEY, String DATA_KEY) {
        mContext.startActivity(new Intent(mContext, QianMingActivity.class)
                .putExtra("pinKey", PIN_KEY)
                .putExtra("macKey", MAC_KEY)
                .putExtra("dataKey", DATA_KEY)
                .putExtra("money", mMoney));
    }
}
