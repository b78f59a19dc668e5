/*
 * Wraps Android NFC reader mode: initNFC caches the default adapter and, when NFC is on, registers
 * a callback for NFC-A tags that stores the found tag and notifies the OnUpgradeClick listener.
 * Writing, reading and id lookup then act on that stored tag through NfcUtils, and return a fixed
 * status string when the adapter or tag is missing. closeNfc ends reader mode for the same
 * activity. The listener has to be set before a tag arrives.
 */
package com.midano.qmwallet.utils;

import android.app.Activity;
import android.content.Context;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.Tag;

import com.fm.unionpaysdk.NfcUtils;
import com.midano.qmwallet.friends.utils.ToastUtils;

public class UnionpayTag2 {
    private  Activity mContext;

    private  Tag mTag;
    private OnUpgradeClick onUpgradeClick;

    private  NfcAdapter mNfcAdapter;

    /**
     * Sets mNfcAdapter as a side effect, which the write and close methods rely on later.
     */
    private  boolean hasNfc(Context context) {
        if (context == null) {
            return false;
        }

        boolean bRet = true;
        NfcManager manager = (NfcManager) context.getSystemService(context.NFC_SERVICE);
        mNfcAdapter = manager.getDefaultAdapter();
        if (mNfcAdapter == null || !mNfcAdapter.isEnabled()) {
            bRet = false;
        }

        return bRet;
    }


    public  void initNFC(Context context) {
        // The context must be an Activity, because reader mode is bound to one.
        this.mContext = (Activity) context;
        if (hasNfc(context)) {
            mNfcAdapter.enableReaderMode(mContext,new NfcAdapter.ReaderCallback() {

                @Override
                public void onTagDiscovered(Tag tag) {
                    // Stored before the listener runs so its callback can read the tag.
                    mTag = tag;
                    onUpgradeClick.getTextViewData();
                }
            },NfcAdapter.FLAG_READER_NFC_A, null);

        } else {
        ToastUtils.showToast(context,"手机不支持nfc功能 或手机未打开nfc");
        }
    }


    /**
     *  存储
     */
    public  String writeDataToTag(String data) {

        if (mNfcAdapter == null) {
            return "104";
        }

        if (!mNfcAdapter.isEnabled()) {
            return "104";
        }

        if (mTag == null) {
            return "105";
        }
        return  NfcUtils.writeNdef(mTag,data);


    }

    /**
     *  读取数据
     */
    public  String readTagData() {
        if(mTag == null){
            return "105";
        }
         return  NfcUtils.readNdef(mTag);
    }

    /**
     *  读取 id
     */

    public  String getTagId() {
        String id = "";
        try {
            if(mTag == null){
                return "105";
            }
            // Returns the tag id as hex; an exception here leaves the empty string.
            byte[] id1 = mTag.getId();
            id =   NfcUtils.byte2hex(id1);
        }catch (Exception e){
            e.printStackTrace();
        }
        return  id;
    }

    /**
     * 关闭nfc
     */

    public  void closeNfc() {
        if (mNfcAdapter != null) {
            mNfcAdapter.disableReaderMode(mContext);
        }

    }

    /**
     * 表示当前 版本
     */

    public String getCurrentVersion(){
        return "1.0.3";
    }

    public void setOnUpgradeClick(OnUpgradeClick string){
        this.onUpgradeClick = string;
    }

    public interface OnUpgradeClick{
        void getTextViewData();
    }
}
