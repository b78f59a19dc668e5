/*
 * Forwards PCIKEYResult replies from the EventBus to the CallBackPCIKeyInterface set through
 * setCallback. The instruction reported in each result picks which callback method receives it.
 */
package com.melvelia.oaf.mpos;

import com.melvelia.oaf.apiv2.CallBackPCIKeyInterface;
import com.melvelia.oaf.datahub.protocol.RequestData;
import com.melvelia.oaf.device.UpdateProgress;
import com.melvelia.oaf.key.PCIKEYResult;

import de.greenrobot.event.EventBus;

public class PCIKEYAPICallBack {

    private CallBackPCIKeyInterface callBackPCIKeyInterface;

    UpdateProgress process = new UpdateProgress();

    public void setCallback(CallBackPCIKeyInterface callBackPCIKeyInterface) {
        this.callBackPCIKeyInterface = callBackPCIKeyInterface;
    }

    private void writeData(byte[] cmd, byte[] data) {
        EventBus.getDefault().post(new RequestData(cmd, data));
    }


    /**
     * Runs on the main thread and does nothing while no callback is set. Working key, check value
     * and encrypted data replies each have their own method.
     */
    public void onEventMainThread(PCIKEYResult result) {
        if (callBackPCIKeyInterface != null) {
            if (result.getPCIKEYInstruction() == PCIKEYResult.PCIKEYINSTRUCTION.INSTRUCTION_PCIKEYMANAGE_LOADWK) {
                callBackPCIKeyInterface.onReceiveUpdateWorkingKey(result);
            } else if (result.getPCIKEYInstruction() == PCIKEYResult.PCIKEYINSTRUCTION.INSTRUCTION_PCIKEYMANAGE_GETKEYCHECKVALUE) {
                // Check value and encrypted data replies pass extracted fields, while working key
                // and other replies pass the whole result.
                callBackPCIKeyInterface.onReceiveGetKeyCheckValue(result.getresultstate(), result.getresponsedata());
            } else if (result.getPCIKEYInstruction() == PCIKEYResult.PCIKEYINSTRUCTION.INSTRUCTION_PCIKEYMANAGE_ENCRYPTEDDATA) {
                callBackPCIKeyInterface.onReceiveEncryptedData(result.getresultstate(), result.getresponsedataLength(), result.getresponsedata());
            } else {
                // Any instruction not matched above ends up here.
                callBackPCIKeyInterface.onReceiveUpdatemanageKey(result);
            }
        }
    }


}
