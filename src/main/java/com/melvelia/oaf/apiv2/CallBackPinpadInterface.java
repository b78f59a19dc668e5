/*
 * PIN entry and MAC results from the device keypad, each wrapped in its own result object.
 */
package com.melvelia.oaf.apiv2;

import com.melvelia.oaf.pinpad.PinBlock;
import com.melvelia.oaf.pinpad.PinpadMacData;

/**
 * 密码键盘结果
 */
public interface CallBackPinpadInterface {

    void onReceivePinPadPinBlock(PinBlock pinBlock);

    void onReceivePinpadMacData(PinpadMacData pinpadMacData);
}
