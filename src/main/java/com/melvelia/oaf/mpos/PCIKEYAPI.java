/*
 * Builds the device's PCI key management commands and posts them as RequestData events on the
 * default EventBus. Each request packs small integer fields into single bytes, adds the key or
 * data bytes, and sends the result with writeData. Replies come back through the shared
 * PCIKEYAPICallBack, which forwards them to the callback given to setCallback.
 */
package com.melvelia.oaf.mpos;

import com.melvelia.common.ByteUtils;
import com.melvelia.oaf.apiv2.CallBackPCIKeyInterface;
import com.melvelia.oaf.apiv2.RequestPCIKeyInterface;
import com.melvelia.oaf.datahub.protocol.PackageUtils;
import com.melvelia.oaf.datahub.protocol.RequestData;

import de.greenrobot.event.EventBus;

public class PCIKEYAPI implements RequestPCIKeyInterface {

    /**
     * Shared by all instances, created only once, and registered on the EventBus by the
     * constructor.
     */
    private static PCIKEYAPICallBack pcikeyAPICallBack;
    private CallBackPCIKeyInterface callBackPCIKeyInterface;


    public PCIKEYAPI() {

        if (pcikeyAPICallBack == null)
            pcikeyAPICallBack = new PCIKEYAPICallBack();
        if (!EventBus.getDefault().isRegistered(pcikeyAPICallBack))
            EventBus.getDefault().register(pcikeyAPICallBack);
    }



    public static void unRegister() {
        EventBus.getDefault().unregister(pcikeyAPICallBack);
    }

    /**
     * A null callback unregisters the shared listener. Otherwise the callback is stored and the
     * listener is registered again if needed.
     */
    public void setCallback(CallBackPCIKeyInterface callBackPCIKeyInterface) {
        if (callBackPCIKeyInterface == null) {
            unRegister();
        } else {
            this.callBackPCIKeyInterface = callBackPCIKeyInterface;
            pcikeyAPICallBack.setCallback(callBackPCIKeyInterface);
            if (!EventBus.getDefault().isRegistered(pcikeyAPICallBack))
                EventBus.getDefault().register(pcikeyAPICallBack);
        }
    }

    private void writeData(byte[] cmd, byte[] params) {
        EventBus.getDefault().post(new RequestData(cmd, params));
    }


    /**
     * Payload layout: [index][key type][user type][algorithm type], then keylength key bytes. Each
     * field keeps only its low 8 bits, so index 0x101 is sent as 0x01. keydata must hold at least
     * keylength bytes, or the copy throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public void requestUpdateWorkingKey(int keyindex, int keytype, int usertype, int algortype, int keylength,
                                        byte[] keydata) {
        byte[] instruction = PackageUtils.CMD_PCIKEYMANAGE_LOADWK;
        byte[] bytes = new byte[4 + keylength];
        int pint = 0;

        bytes[pint] = (byte) (keyindex & 0xFF);

        pint += 1;
        bytes[pint] = (byte) (keytype & 0xFF);

        pint += 1;
        bytes[pint] = (byte) (usertype & 0xFF);

        pint += 1;
        bytes[pint] = (byte) (algortype & 0xFF);

        pint += 1;

        for (int i = 0; i < keylength; i++) {
            bytes[pint] = keydata[i];

            pint += 1;
        }


        writeData(instruction, bytes);
    }


    /**
     * The payload is two bytes, the key index and the key type, each cut to its low 8 bits.
     */
    @Override
    public void requestGetKeyCheckValue(int keyindex, int keytype) {
        byte[] instruction = PackageUtils.CMD_PCIKEYMANAGE_GETKEYCHECKVALUE;
        byte[] bys = new byte[2];
        int pint = 0;

        bys[pint] = (byte) (keyindex & 0xFF);

        pint += 1;
        bys[pint] = (byte) (keytype & 0xFF);

        writeData(instruction, bys);
    }


    /**
     * Payload layout: [index][data type][length], then the data. The length byte keeps only the
     * low 8 bits, so a length of 300 is sent as 44 while all 300 data bytes follow.
     */
    @Override
    public void requestEncryptedData(int keyindex, int datatype, int datalength,
                                     byte[] data) {
        byte[] instruction = PackageUtils.CMD_PCIKEYMANAGE_ENCRYPTEDDATA;
        byte[] bytes = new byte[3 + datalength];
        int pint = 0;

        bytes[pint] = (byte) (keyindex & 0xFF);

        pint += 1;
        bytes[pint] = (byte) (datatype & 0xFF);

        pint += 1;
        bytes[pint] = (byte) (datalength & 0xFF);

        pint += 1;

        for (int i = 0; i < datalength; i++) {
            bytes[pint] = data[i];

            pint += 1;
        }


        writeData(instruction, bytes);

    }


    /**
     * The key type picks the command: 0x14, 0x16 and 0x11 each have their own command, and any
     * other type returns without sending. Payload layout: [type byte][index], then the key. Only
     * 0x14 puts its type in the first byte; the other two put 0 there.
     */
    @Override
    public void requestUpdatemanageKey(int keytype, int keyindex, int keylength, byte[] keydata) {
        byte[] instruction;
        byte[] bytes = new byte[2 + keylength];

        if (keytype == 0x14) {
            instruction = PackageUtils.CMD_PCIKEYMANAGE_LOADTEK;
            bytes[0] = ByteUtils.intByte(keytype);
        } else if (keytype == 0x16) {
            instruction = PackageUtils.CMD_PCIKEYMANAGE_LOADAUTHENKEY;
            bytes[0] = ByteUtils.intByte(0);
        } else if (keytype == 0x11) {
            instruction = PackageUtils.CMD_PCIKEYMANAGE_LOADTMK;
            bytes[0] = ByteUtils.intByte(0);
        } else {
            return;
        }

        bytes[1] = ByteUtils.intByte(keyindex);

        int pint = 2;

        for (int i = 0; i < keylength; i++) {
            bytes[pint] = keydata[i];

            pint += 1;
        }

        writeData(instruction, bytes);
    }
}
