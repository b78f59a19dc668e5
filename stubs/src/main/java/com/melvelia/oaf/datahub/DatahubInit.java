// Stand-in for the DQ reader library's data hub setup (com.melvelia.oaf.datahub.DatahubInit), which
// wires the reader's command protocol to the Bluetooth link and is not in the repo. It wires nothing.
package com.melvelia.oaf.datahub;

public class DatahubInit {

    private static final DatahubInit INSTANCE = new DatahubInit();

    public static DatahubInit getInstance() {
        return INSTANCE;
    }
}
