// Stand-in for the DQ reader library's Bluetooth SPP connection service (com.melvelia.libbluetooth),
// which is not in the repo. It holds no connection: nothing is opened or read.
package com.melvelia.libbluetooth;

import android.content.Context;

public class SppConnectMain {

    private static final SppConnectMain INSTANCE = new SppConnectMain();

    public static SppConnectMain getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
