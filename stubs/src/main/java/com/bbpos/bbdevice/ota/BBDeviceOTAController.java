// Stand-in for the BBPOS reader SDK's com.bbpos.bbdevice.ota.BBDeviceOTAController (firmware
// update over the air, a device and remote service): the command layer hands it the reader's
// info and the OTA data frames; the stand-in keeps what it was handed.
package com.bbpos.bbdevice.ota;

import android.content.Context;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class BBDeviceOTAController {
    private static BBDeviceOTAController instance;

    public Hashtable<String, String> readerInfo;
    public final List<String> otaData = new ArrayList<String>();

    public static synchronized BBDeviceOTAController getInstance(Context context, Object listener) {
        if (instance == null) {
            instance = new BBDeviceOTAController();
        }
        return instance;
    }

    public void internalFunction1(boolean last, String data) {
        otaData.add(data);
    }

    public void internalFunction2(Hashtable<String, String> readerInfo) {
        this.readerInfo = readerInfo;
    }
}
