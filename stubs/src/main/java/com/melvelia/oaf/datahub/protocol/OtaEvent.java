// Stand-in for the DQ reader library's firmware-update events (com.melvelia.oaf.datahub.protocol.OtaEvent),
// which are not in the repo: the reader's OTA service posts an OtaResult with its result code and,
// while updating, the progress. Only the members oaf.mpos.DeviceAPICallBack reads; speed and time
// are only logged there, so their units are not known.
package com.melvelia.oaf.datahub.protocol;

public class OtaEvent {

    public enum ResultCode {
        RESULT_SUCCESS,
        RESULT_UPDATING,
        ERR_FILE_NOT_EXIST,
        ERR_NOT_CONNECT,
        ERR_NOT_SUPPORT_OTA,
        ERR_OTHER
    }

    public static class ProgressInfo {
        private double persent;
        private int speed;
        private int time;

        public double getPersent() {
            return persent;
        }

        public int getSpeed() {
            return speed;
        }

        public int getTime() {
            return time;
        }
    }

    public static class OtaResult {
        private ResultCode resultcode;
        private ProgressInfo info;

        public ResultCode getResultcode() {
            return resultcode;
        }

        public ProgressInfo getInfo() {
            return info;
        }
    }
}
