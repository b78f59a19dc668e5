// Stand-in for the DQ reader library's command request (com.melvelia.oaf.datahub.protocol.RequestData),
// which is not in the repo: oaf.mpos posts one on the EventBus for each command (a PackageUtils
// command code and its parameters) for the reader's protocol layer to frame and send. Nothing here
// receives it: the stand-in APIProxy answers the reader's requests itself.
package com.melvelia.oaf.datahub.protocol;

public class RequestData {

    public final byte[] cmd;
    public final byte[] data;

    public RequestData(byte[] cmd, byte[] data) {
        this.cmd = cmd;
        this.data = data;
    }
}
